/*
 * Tests the YAML helpers directly: YamlTextEditor's in-place text edits, the round trip between
 * YamlPath.parse and toString, and YamlNavigator's distinction between a null value and an absent
 * key.
 */
package com.install4j.extensions.yaml;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class YamlTextEditorTest {
    @Test
    void editsKeepCommentsBlankLinesCrlfAndMissingFinalLineBreak() throws Exception {
        // The input mixes CRLF line ends, an inline comment, a blank line and no final line break.
        // The expected output adds "\r\n  - y" and still has no final line break.
        YamlTextEditor editor = new YamlTextEditor("# top\r\na: 1 # one\r\n\r\nlist:\r\n  - x");
        editor.setScalar(YamlPath.parse("$.a"), 2);
        editor.addToList(YamlPath.parse("$.list"), "y");
        assertEquals("# top\r\na: 2 # one\r\n\r\nlist:\r\n  - x\r\n  - y", editor.getContent());
    }

    @Test
    void pathParseAndToStringRoundTripWithQuotedKeys() throws Exception {
        // '' encodes an apostrophe inside a quoted key, and quoting x.y keeps its dot from
        // splitting the key.
        YamlPath path = YamlPath.parse("$.a['it''s'][2]['x.y']");
        assertEquals("$.a['it''s'][2]['x.y']", path.toString());
        List<YamlPath.Segment> segments = path.getSegments();
        assertEquals("it's", ((YamlPath.KeySegment) segments.get(1)).getKey());
        assertEquals(2, ((YamlPath.IndexSegment) segments.get(2)).getIndex());
        assertEquals("x.y", ((YamlPath.KeySegment) segments.get(3)).getKey());
    }

    @Test
    void navigatorTellsPresentNullFromMissingKey() throws Exception {
        Object document = YamlIo.parseValue("a: null\n1: one");
        assertTrue(((Map<?, ?>) document).containsKey("a"));
        assertNull(YamlNavigator.navigate(document, YamlPath.parse("$.a")));
        assertSame(YamlNavigator.MISSING, YamlNavigator.navigate(document, YamlPath.parse("$.b")));
        // YAML reads the key 1 as a number, yet the quoted segment '1' still finds it.
        assertEquals("one", YamlNavigator.navigate(document, YamlPath.parse("$['1']")));
    }
}
