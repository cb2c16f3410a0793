/*
 * Runs WriteYamlFileAction, which writes out/new.yml under the context's directory, either from
 * valueText or from an installer variable. The text is written verbatim or reformatted. The last
 * test also checks that both YAML actions mask valueText in the log when logReplacement is off.
 */
package com.install4j.extensions.yaml;

import com.install4j.runtime.installer.RunContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class WriteYamlFileActionTest {
    @TempDir
    File dir;
    private RunContext context;

    @BeforeEach
    void setUp() {
        context = new RunContext(dir);
    }

    @Test
    void writesTextVerbatimIntoNewFolder() throws Exception {
        // out does not exist in the fresh directory, so the action must create it. With reformat
        // off, the text, its comment and its spacing are written as given.
        assertTrue(action("{a: 1}  # kept\n", false).execute(context));
        assertEquals("{a: 1}  # kept\n", read());
    }

    @Test
    void writesTextReformatted() throws Exception {
        // The flow mapping comes out in block style, with the list items at column zero under b.
        assertTrue(action("{a: 1, b: [x, y]}", true).execute(context));
        assertEquals("a: 1\nb:\n- x\n- y\n", read());
    }

    @Test
    void writesVariable() throws Exception {
        // LinkedHashMap fixes the key order name, ports, which the expected text depends on. The
        // Integer items are written unquoted.
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("name", "app");
        value.put("ports", List.of(80, 443));
        context.setVariable("config", value);
        WriteYamlFileAction action = action("", false);
        action.setValueSource(YamlValueSource.VARIABLE);
        action.setValueVariableName("config");
        assertTrue(action.execute(context));
        assertEquals("name: app\nports:\n- 80\n- 443\n", read());
    }

    @Test
    void invalidTextOrMissingVariableWritesNothing() throws Exception {
        // The unclosed flow sequence and the undefined variable both return false, and the final
        // check shows that neither wrote the file.
        assertFalse(action("a: [1", false).execute(context));
        WriteYamlFileAction action = action("", false);
        action.setValueSource(YamlValueSource.VARIABLE);
        action.setValueVariableName("undefined");
        assertFalse(action.execute(context));
        assertFalse(new File(dir, "out/new.yml").exists());
    }

    @Test
    void valueTextIsMaskedInLogWhenLogReplacementIsOff() {
        // With logReplacement at its default, valueText is logged as given. Once it is off,
        // valueText is masked for both actions, while path still logs its value.
        WriteYamlFileAction write = action("secret", false);
        ModifyYamlPathAction modify = new ModifyYamlPathAction();
        assertEquals("secret", write.getLogValueForProperty("valueText", "secret"));
        assertEquals("secret", modify.getLogValueForProperty("valueText", "secret"));
        write.setLogReplacement(false);
        modify.setLogReplacement(false);
        assertNotEquals("secret", write.getLogValueForProperty("valueText", "secret"));
        assertNotEquals("secret", modify.getLogValueForProperty("valueText", "secret"));
        assertEquals("$.a", modify.getLogValueForProperty("path", "$.a"));
    }

    private WriteYamlFileAction action(String valueText, boolean reformat) {
        WriteYamlFileAction action = new WriteYamlFileAction();
        action.setFile(new File("out/new.yml"));
        action.setValueText(valueText);
        action.setReformat(reformat);
        return action;
    }

    private String read() throws Exception {
        return new String(Files.readAllBytes(new File(dir, "out/new.yml").toPath()), StandardCharsets.UTF_8);
    }
}
