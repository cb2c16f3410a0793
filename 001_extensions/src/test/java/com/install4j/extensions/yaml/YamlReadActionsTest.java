/*
 * Runs ReadYamlPathAction and CountYamlPathAction through their shared base and stores each result
 * in the variable result. app.yml holds two documents: the first has a db mapping and a three-item
 * flow list, and the second has one key. The tests check scalar reads, reads from a chosen
 * document, a mapping spread into prefixed variables and merged into a map variable, counting, and
 * path variables. The last test checks that each failure returns false and sets nothing.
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
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class YamlReadActionsTest {
    @TempDir
    File dir;
    private RunContext context;

    @BeforeEach
    void setUp() throws Exception {
        context = new RunContext(dir);
        write("app.yml", "db:\n  host: localhost\n  port: 5432\nservers: [a, b, c]\n---\nsecond: doc\n");
    }

    @Test
    void readsScalarAndValueInSecondDocument() throws Exception {
        // Without a document index, the first document is read.
        assertTrue(action(new ReadYamlPathAction(), "$.db.host").execute(context));
        assertEquals("localhost", context.getVariable("result"));

        ReadYamlPathAction second = action(new ReadYamlPathAction(), "$.second");
        // Index 1 is zero-based, so it selects the document after the --- separator.
        second.setDocumentIndex(1);
        assertTrue(second.execute(context));
        assertEquals("doc", context.getVariable("result"));
    }

    @Test
    void readsMappingIntoPrefixedVariablesMergedIntoMapVariable() throws Exception {
        // The existing map has host old and user admin. Afterwards the variable holds host
        // localhost and port 5432 from the file, plus user admin, so read values overwrite old
        // ones and keys found only in the old map are kept.
        context.setVariable("db", new LinkedHashMap<>(Map.of("host", "old", "user", "admin")));
        ReadYamlPathAction action = action(new ReadYamlPathAction(), "$.db");
        action.setMappingToInstallerVariables(true);
        action.setVariablePrefix("db.");
        action.setMappingVariableName("db");
        assertTrue(action.execute(context));
        assertEquals("localhost", context.getVariable("db.host"));
        // port comes back as the Integer 5432, not as text.
        assertEquals(5432, context.getVariable("db.port"));
        assertEquals(Map.of("host", "localhost", "port", 5432, "user", "admin"), context.getVariable("db"));
    }

    @Test
    void countsElements() throws Exception {
        // The flow list [a, b, c] counts as 3, stored as an Integer.
        assertTrue(action(new CountYamlPathAction(), "$.servers").execute(context));
        assertEquals(3, context.getVariable("result"));
    }

    @Test
    void pathResolvesInstallerVariables() throws Exception {
        context.setVariable("section", "db");
        // ${installer:section} is replaced by db before the path is used, giving $.db.port.
        assertTrue(action(new ReadYamlPathAction(), "$.${installer:section}.port").execute(context));
        assertEquals(5432, context.getVariable("result"));
    }

    @Test
    void failuresReturnFalse() throws Exception {
        // The failures are, in order: a missing key, a non-numeric index, document index 2 when
        // there are only two documents, mapping to variables on a list, and invalid YAML.
        assertFalse(action(new ReadYamlPathAction(), "$.db.user").execute(context));
        assertFalse(action(new ReadYamlPathAction(), "$.db[x]").execute(context));
        ReadYamlPathAction outOfRange = action(new ReadYamlPathAction(), "$");
        outOfRange.setDocumentIndex(2);
        assertFalse(outOfRange.execute(context));
        ReadYamlPathAction notMapping = action(new ReadYamlPathAction(), "$.servers");
        notMapping.setMappingToInstallerVariables(true);
        assertFalse(notMapping.execute(context));

        write("invalid.yml", "a: [1, 2\n");
        ReadYamlPathAction invalid = action(new ReadYamlPathAction(), "$.a");
        invalid.setFile(new File("invalid.yml"));
        assertFalse(invalid.execute(context));
        // Each test gets a new context, so null here shows that none of the failed reads set
        // result.
        assertNull(context.getVariable("result"));
    }

    /**
     * The generic return type keeps the subclass, so callers can use setDocumentIndex and the
     * mapping setters without a cast.
     */
    private <T extends AbstractYamlReadAction> T action(T action, String path) {
        action.setFile(new File("app.yml"));
        action.setPath(path);
        action.setVariableName("result");
        return action;
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
