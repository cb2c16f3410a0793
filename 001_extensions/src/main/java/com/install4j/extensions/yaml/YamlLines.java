/*
 * Splits YAML text into lines, keeping each line's terminator in a parallel list so that render()
 * reproduces the input byte for byte when nothing is edited. Callers edit through set, insert and
 * removeRange, which keep both lists the same length. Inserted lines take the first terminator
 * found in the text, or "\n" if the text has none.
 */
package com.install4j.extensions.yaml;

import java.util.ArrayList;
import java.util.List;

/** <p>Line based representation of a YAML text file, preserving line terminators.</p> */
class YamlLines {
    private final List<String> lines = new ArrayList<>();
    private final List<String> terminators = new ArrayList<>();
    private String dominantTerminator = "\n";

    static YamlLines split(String content) {
        YamlLines result = new YamlLines();
        int start = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '\n' || c == '\r') {
                String terminator;
                // A "\r\n" pair counts as one terminator, and i moves onto the '\n' so it is not
                // read again as a second line break.
                if (c == '\r' && i + 1 < content.length() && content.charAt(i + 1) == '\n') {
                    terminator = "\r\n";
                    i++;
                } else {
                    terminator = String.valueOf(c);
                }
                if (result.lines.isEmpty()) {
                    result.dominantTerminator = terminator;
                }
                // i now points at the last terminator character, so the line ends terminator
                // length minus one before it; for "a\r\n", i is 2 and the line is content 0 to 1,
                // "a".
                result.lines.add(content.substring(start, terminatorStart(i, terminator)));
                result.terminators.add(terminator);
                start = i + 1;
            }
        }
        // A last line with no terminator gets an empty one so render() adds none, while text
        // ending in a terminator produces no extra empty line.
        if (start < content.length()) {
            result.lines.add(content.substring(start));
            result.terminators.add("");
        }
        return result;
    }

    private static int terminatorStart(int i, String terminator) {
        return i - terminator.length() + 1;
    }

    int size() {
        return lines.size();
    }

    String get(int index) {
        return lines.get(index);
    }

    void set(int index, String line) {
        lines.set(index, line);
    }

    void insert(int index, String line) {
        // When appending after a last line with no terminator, that line gets the usual terminator
        // and the new line gets none, so the text still ends without a line break.
        if (index == lines.size() && !lines.isEmpty() && terminators.get(index - 1).isEmpty()) {
            terminators.set(index - 1, dominantTerminator);
            lines.add(line);
            terminators.add("");
        } else {
            lines.add(index, line);
            terminators.add(index, dominantTerminator);
        }
    }

    /**
     * Removes lines and their terminators together so the two lists stay aligned.
     */
    void removeRange(int from, int toExclusive) {
        lines.subList(from, toExclusive).clear();
        terminators.subList(from, toExclusive).clear();
    }

    String render() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            result.append(lines.get(i)).append(terminators.get(i));
        }
        return result.toString();
    }
}
