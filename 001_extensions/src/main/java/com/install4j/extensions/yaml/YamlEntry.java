/*
 * Immutable record of one entry found in YAML text: its line, indentation, whether it is a
 * sequence item, its key and the start and end of a value on the same line. A negative valueStart
 * means there is no such value. asInlineInSequenceItem returns a copy with only its flag set, so
 * the original is never changed.
 */
package com.install4j.extensions.yaml;

class YamlEntry {
    private final int line;
    private final int indent;
    private final boolean sequenceItem;
    private final String key;
    /**
     * A negative value means no value is inline; hasInlineValue checks only this field, not
     * valueEnd.
     */
    private final int valueStart;
    private final int valueEnd;
    private final boolean inlineInSequenceItem;

    /**
     * Entries built through this constructor always start with the sequence-item-inline flag
     * false.
     */
    YamlEntry(int line, int indent, boolean sequenceItem, String key, int valueStart, int valueEnd) {
        this(line, indent, sequenceItem, key, valueStart, valueEnd, false);
    }

    private YamlEntry(int line, int indent, boolean sequenceItem, String key, int valueStart, int valueEnd, boolean inlineInSequenceItem) {
        this.line = line;
        this.indent = indent;
        this.sequenceItem = sequenceItem;
        this.key = key;
        this.valueStart = valueStart;
        this.valueEnd = valueEnd;
        this.inlineInSequenceItem = inlineInSequenceItem;
    }

    /**
     * Copies every field and sets only the flag to true, so instances can be shared safely.
     */
    YamlEntry asInlineInSequenceItem() {
        return new YamlEntry(line, indent, sequenceItem, key, valueStart, valueEnd, true);
    }

    boolean isInlineInSequenceItem() {
        return inlineInSequenceItem;
    }

    int getLine() {
        return line;
    }

    int getIndent() {
        return indent;
    }

    boolean isSequenceItem() {
        return sequenceItem;
    }

    String getKey() {
        return key;
    }

    int getValueStart() {
        return valueStart;
    }

    int getValueEnd() {
        return valueEnd;
    }

    boolean hasInlineValue() {
        return valueStart >= 0;
    }
}
