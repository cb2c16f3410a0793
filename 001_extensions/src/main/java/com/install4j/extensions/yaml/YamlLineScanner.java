package com.install4j.extensions.yaml;

/** <p>Low level line scanning helpers for YAML text.</p> */
class YamlLineScanner {

    private YamlLineScanner() {
    }

    /**
     * Counts leading spaces, e.g. "  a: 1" gives 2. A tab anywhere in the leading whitespace
     * throws, also after spaces as in "  \tx".
     */
    static int indent(String line) throws YamlEditException {
        int indent = 0;
        while (indent < line.length()) {
            char c = line.charAt(indent);
            if (c == ' ') {
                indent++;
            } else if (c == '\t') {
                throw new YamlEditException("Tab indentation is not supported");
            } else {
                break;
            }
        }
        return indent;
    }

    static boolean isBlank(String line) {
        return line.trim().isEmpty();
    }

    /**
     * indent must be the result of indent(), so the checked character is the first non-space one.
     */
    static boolean isComment(String line, int indent) {
        return indent < line.length() && line.charAt(indent) == '#';
    }

    /**
     * Only a bare marker counts; "--- a" is not a document start, while surrounding spaces are
     * ignored.
     */
    static boolean isDocumentStart(String line) {
        return line.trim().equals("---");
    }

    static boolean isDocumentEnd(String line) {
        return line.trim().equals("...");
    }

    /**
     * <p>Scans the key starting at {@code indent} of a mapping entry and returns the
     * index after the colon separator.</p>
     *
     * @param line - the YAML line
     * @param indent - the index where the key starts
     * @return the index after the colon separator
     * @throws YamlEditException if the key cannot be parsed
     */
    static int scanKeyColonEnd(String line, int indent) throws YamlEditException {
        int[] keySpan = scanKey(line, indent);
        if (keySpan == null) {
            throw new YamlEditException("Cannot parse line: " + line.trim());
        }
        return keySpan[2];
    }

    static boolean isSequenceItem(String line, int indent) {
        // The dash must be followed by a space or the line end, so "-1" or "-x" is read as a plain
        // scalar, not an item.
        return indent < line.length() && line.charAt(indent) == '-'
                && (indent + 1 == line.length() || line.charAt(indent + 1) == ' ');
    }

    /**
     * <p>Returns the index of the first non space character after a sequence item dash.</p>
     *
     * @param line - the YAML line
     * @param indent - the index of the dash
     * @return the index where the item content starts
     */
    static int sequenceContentStart(String line, int indent) {
        int pos = indent + 1;
        while (pos < line.length() && line.charAt(pos) == ' ') {
            pos++;
        }
        return pos;
    }

    static YamlEntry parseEntry(String line, int lineIndex, int indent) throws YamlEditException {
        if (isSequenceItem(line, indent)) {
            // Sequence items carry no key, and -1 marks that no value position was scanned.
            return new YamlEntry(lineIndex, indent, true, null, -1, -1);
        }

        int[] keySpan = scanKey(line, indent);
        if (keySpan == null) {
            throw new YamlEditException("Cannot parse line " + (lineIndex + 1) + ": " + line.trim());
        }
        // The span includes any quotes, which decodeKey removes.
        String key = decodeKey(line.substring(keySpan[0], keySpan[1]));

        int pos = skipSpaces(line, keySpan[2]);
        int valueStart = -1;
        int valueEnd = -1;
        // A line like "key:" or "key: # note" has no inline value, so both positions stay -1.
        if (pos < line.length() && line.charAt(pos) != '#') {
            valueStart = pos;
            valueEnd = scanValueEnd(line, pos);
        }
        return new YamlEntry(lineIndex, indent, false, key, valueStart, valueEnd);
    }

    /**
     * <p>Scans a mapping key starting at {@code indent}.</p>
     *
     * @param line - the YAML line
     * @param indent - the index where the key starts
     * @return the key start, the index after the key and the index after the colon, or
     * null if the line does not contain a mapping key in the supported syntax
     * @throws YamlEditException if a quoted key is unterminated
     */
    static int[] scanKey(String line, int indent) throws YamlEditException {
        // indent must point inside the line, otherwise charAt throws.
        char first = line.charAt(indent);
        if (first == '\'' || first == '"') {
            int end = scanQuoted(line, indent, first);
            int pos = skipSpaces(line, end + 1);
            // The colon must be followed by a space or the line end, so 'a':b is not accepted as a
            // key.
            if (pos < line.length() && line.charAt(pos) == ':' && (pos + 1 == line.length() || line.charAt(pos + 1) == ' ')) {
                return new int[]{indent, end + 1, pos + 1};
            }
            return null;
        }
        for (int pos = indent; pos < line.length(); pos++) {
            char c = line.charAt(pos);
            // A plain key ends at the first colon followed by a space or the line end, so "a:b: c"
            // has key "a:b". For "  name: x" the result is {2, 6, 7}.
            if (c == ':' && (pos + 1 == line.length() || line.charAt(pos + 1) == ' ')) {
                // A line starting with ": " has an empty plain key and is not supported.
                if (pos == indent) {
                    return null;
                }
                return new int[]{indent, pos, pos + 1};
            }
        }
        return null;
    }

    /** <p>Returns the index of the closing quote of a quoted scalar starting at {@code start}.</p> */
    private static int scanQuoted(String line, int start, char quote) throws YamlEditException {
        int pos = start + 1;
        while (pos < line.length()) {
            char c = line.charAt(pos);
            if (c == quote) {
                // Inside single quotes a doubled quote stands for one quote and does not close the
                // scalar.
                if (quote == '\'' && pos + 1 < line.length() && line.charAt(pos + 1) == '\'') {
                    pos += 2;
                    continue;
                }
                return pos;
            }
            // A backslash in double quotes skips the escaped character, so \" does not close the
            // scalar.
            if (quote == '"' && c == '\\') {
                pos++;
            }
            pos++;
        }
        throw new YamlEditException("Unterminated quoted scalar: " + line.trim());
    }

    /**
     * <p>Returns the index after a mapping value. A comment following whitespace is not
     * part of the value, trailing whitespace is trimmed.</p>
     */
    private static int scanValueEnd(String line, int valueStart) throws YamlEditException {
        char first = line.charAt(valueStart);
        if (first == '\'' || first == '"') {
            // A quoted value ends right after its closing quote, so any trailing comment is left
            // out.
            return scanQuoted(line, valueStart, first) + 1;
        }
        int end = line.length();
        // '#' starts a comment only after a space, so "a#b" stays whole while "v # c" ends after
        // "v".
        for (int pos = valueStart; pos + 1 < line.length(); pos++) {
            if (line.charAt(pos) == ' ' && line.charAt(pos + 1) == '#') {
                end = pos;
                break;
            }
        }
        while (end > valueStart && line.charAt(end - 1) == ' ') {
            end--;
        }
        return end;
    }

    static int skipSpaces(String line, int pos) {
        while (pos < line.length() && line.charAt(pos) == ' ') {
            pos++;
        }
        return pos;
    }

    private static String decodeKey(String key) throws YamlEditException {
        if (key.length() >= 2 && key.charAt(0) == '\'') {
            // The span from scanKey always ends with the closing quote, so cutting off the last
            // character removes it.
            return key.substring(1, key.length() - 1).replace("''", "'");
        }
        if (key.length() >= 2 && key.charAt(0) == '"') {
            String content = key.substring(1, key.length() - 1);
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < content.length(); i++) {
                char c = content.charAt(i);
                if (c == '\\' && i + 1 < content.length()) {
                    i++;
                    char escaped = content.charAt(i);
                    switch (escaped) {
                        case '"': result.append('"'); break;
                        case '\\': result.append('\\'); break;
                        case 'n': result.append('\n'); break;
                        case 't': result.append('\t'); break;
                        case 'r': result.append('\r'); break;
                        // Escapes other than these are rejected rather than decoded incorrectly.
                        default: throw new YamlEditException("Unsupported escape sequence \\" + escaped + " in key " + key);
                    }
                } else {
                    result.append(c);
                }
            }
            return result.toString();
        }
        return key;
    }
}
