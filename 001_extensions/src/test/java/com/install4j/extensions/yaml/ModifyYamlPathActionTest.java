/*
 * Runs ModifyYamlPathAction against YAML files written into a fresh temporary directory, which is
 * also where the RunContext resolves the relative file names given to each action. Each test
 * builds actions through the action helpers, executes them in order on the same file, and compares
 * the whole file text with CONFIG after plain string replacements. Because of this, every
 * assertion also checks that untouched comments, blank lines and indentation survive byte for
 * byte. Refused edits must return false and leave the file as it was, and an edit that changes
 * nothing must not rewrite the file.
 */
package com.install4j.extensions.yaml;

import com.install4j.runtime.installer.RunContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static com.install4j.extensions.yaml.YamlModificationType.*;
import static org.junit.jupiter.api.Assertions.*;

class ModifyYamlPathActionTest {
    /**
     * The tests' string replacements depend on these exact substrings: a full-line comment, an
     * inline comment after host, a blank line after port, a block list under tags, and a last key
     * with no value.
     */
    private static final String CONFIG = "# settings\nserver:\n  host: localhost  # the host\n  port: 8080\n\ntags:\n  - a\n  - b\nempty:\n";

    /**
     * JUnit gives each test a new directory, and setUp writes CONFIG into it again, so no test
     * sees another test's edits.
     */
    @TempDir
    File dir;
    private RunContext context;

    @BeforeEach
    void setUp() throws Exception {
        // Actions receive relative Files such as config.yml, and the results are read back from
        // dir, so the edits land in this directory.
        context = new RunContext(dir);
        write("config.yml", CONFIG);
    }

    @Test
    void setsValuesFromText() throws Exception {
        // The host value is replaced in place and its inline comment is kept. The new key timeout
        // goes after port at the same two-space indent, and port is left as it is.
        assertTrue(action(SET_VALUES, "$.server", "{host: example.com, timeout: 30}").execute(context));
        assertEquals(CONFIG.replace("localhost", "example.com").replace("8080\n", "8080\n  timeout: 30\n"), read("config.yml"));
    }

    @Test
    void setsValuesFromVariableOverlaidWithInstallerVariables() throws Exception {
        // The map supplies port 9090, but the installer variable port (7070) wins once the overlay
        // is on. There is no variable named host, so host comes from the map.
        context.setVariable("defaults", Map.of("host", "example.com", "port", 9090));
        context.setVariable("port", 7070);
        ModifyYamlPathAction action = action(SET_VALUES, "$.server", "");
        action.setValueSource(YamlValueSource.VARIABLE);
        action.setValueVariableName("defaults");
        action.setOverlayInstallerVariables(true);
        assertTrue(action.execute(context));
        assertEquals(CONFIG.replace("localhost", "example.com").replace("8080", "7070"), read("config.yml"));
    }

    @Test
    void deletesKeyAndListItem() throws Exception {
        assertTrue(action(DELETE_KEYS, "$.server.port", "").execute(context));
        assertTrue(action(DELETE_KEYS, "$.tags[0]", "").execute(context));
        // Deleting port also removes the blank line that follows it, while deleting $.tags[0]
        // removes only the "  - a" line.
        assertEquals(CONFIG.replace("  port: 8080\n\n", "").replace("  - a\n", ""), read("config.yml"));
    }

    @Test
    void addsToListAndUnderEmptyKey() throws Exception {
        // The flow list [c, d] adds two items at the existing items' indent. The scalar x under
        // the valueless key empty starts a new block list at the end of the file.
        assertTrue(action(ADD_TO_LISTS, "$.tags", "[c, d]").execute(context));
        assertTrue(action(ADD_TO_LISTS, "$.empty", "x").execute(context));
        assertEquals(CONFIG.replace("  - b\n", "  - b\n  - c\n  - d\n") + "  - x\n", read("config.yml"));
    }

    @Test
    void editsListWrittenAtTheKeysOwnIndent() throws Exception {
        // Here the list items sit at the key's own column. Setting a scalar there is refused,
        // adding keeps column zero and puts c before next, and deleting removes the key together
        // with all its items.
        write("flat.yml", "list:\n- a\n- b\nnext: 1\n");
        assertFalse(action(SET_VALUES, "$.list", "x", "flat.yml").execute(context));
        assertTrue(action(ADD_TO_LISTS, "$.list", "c", "flat.yml").execute(context));
        assertEquals("list:\n- a\n- b\n- c\nnext: 1\n", read("flat.yml"));
        assertTrue(action(DELETE_KEYS, "$.list", "", "flat.yml").execute(context));
        assertEquals("next: 1\n", read("flat.yml"));
    }

    @Test
    void refusedEditsLeaveFilesUntouched() throws Exception {
        assertFalse(action(SET_VALUES, "$.server", "x").execute(context));
        assertEquals(CONFIG, read("config.yml"));

        // The multi-document file, the tab-indented file and the missing file are all refused, and
        // the missing file is not created.
        write("multi.yml", "a: 1\n---\nb: 2\n");
        assertFalse(action(SET_VALUES, "$.a", "2", "multi.yml").execute(context));
        assertEquals("a: 1\n---\nb: 2\n", read("multi.yml"));
        write("tabs.yml", "server:\n\thost: x\n");
        assertFalse(action(SET_VALUES, "$.server.host", "y", "tabs.yml").execute(context));
        assertEquals("server:\n\thost: x\n", read("tabs.yml"));
        assertFalse(action(SET_VALUES, "$.a", "2", "missing.yml").execute(context));
        assertFalse(new File(dir, "missing.yml").exists());

        write("empty.yml", "# only a comment\n");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped so the action's log line can be checked; the finally block
        // restores it even if the assertion fails.
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            assertFalse(action(SET_VALUES, "$.a", "1", "empty.yml").execute(context));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("[INFO] ModifyYamlPathAction: The YAML document is empty"));
        assertEquals("# only a comment\n", read("empty.yml"));
    }

    @Test
    void unchangedFileIsNotWrittenAndFailsOnlyWithFailIfNoReplacement() throws Exception {
        File file = new File(dir, "config.yml");
        // Setting port to its current 8080 changes nothing. The first run returns true, and the
        // run with failIfNoReplacement returns false. The unchanged timestamp shows that neither
        // run rewrote the file.
        assertTrue(file.setLastModified(1_000_000_000_000L));
        ModifyYamlPathAction action = action(SET_VALUES, "$.server.port", "8080");
        assertTrue(action.execute(context));
        action.setFailIfNoReplacement(true);
        assertFalse(action.execute(context));
        assertEquals(1_000_000_000_000L, file.lastModified());
        assertEquals(CONFIG, read("config.yml"));
    }

    private ModifyYamlPathAction action(YamlModificationType type, String path, String valueText) {
        return action(type, path, valueText, "config.yml");
    }

    /**
     * The file stays relative so that it resolves against the context's directory, not the working
     * directory.
     */
    private ModifyYamlPathAction action(YamlModificationType type, String path, String valueText, String file) {
        ModifyYamlPathAction action = new ModifyYamlPathAction();
        action.setFiles(new File[]{new File(file)});
        action.setModificationType(type);
        action.setPath(path);
        action.setValueText(valueText);
        return action;
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
