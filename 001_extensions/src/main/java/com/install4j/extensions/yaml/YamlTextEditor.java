package com.install4j.extensions.yaml;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a YAML document given as text.
 * 
 * Only the lines required for the changes are modified. Everything else is preserved exactly, including
 * comments, blank lines and formatting.
 * 
 * Scalars are formatted with {@link YamlIo#formatScalar(Object)} and must fit on a single line.
 * 
 * In particular, the following documents cannot be modified with this class:
 * <ul>
 *   <li>Documents containing YAML directives (lines starting with <code>%</code>)</li>
 *   <li>Mapping values that are nested mappings, lists or multi-line scalars when value replacement is requested</li>
 *   <li>Mapping values that are flow collections (<code>[...]</code> / <code>{...}</code>), block scalars,
 *       anchors, aliases or tags when value replacement is requested</li>
 *   <li>Deletion of the first key of a list item like <code>- key: value</code></li>
 * </ul>
 * 
 * A YamlTextEditor operates on a single document.
 */
public class YamlTextEditor {

    /**
     * All edits change these lines in place, and getContent renders them back to text.
     */
    private final YamlLines lines;

    /**
     * Creates a new YamlTextEditor for the given document content.
     *
     * @param content The YAML document content
     */
    public YamlTextEditor(String content) {
        lines = YamlLines.split(content);
    }

    /**
     * Returns the current document content.
     *
     * @return The document content, exactly as edited so far
     */
    public String getContent() {
        return lines.render();
    }

    /**
     * Assigns a scalar value to the mapping key targeted by the given path.
     * <br><br>
     * If the key addresses an existing entry, its value is replaced. Otherwise a new entry is appended
     * to the parent mapping.
     *
     * @param path A path whose last segment is the key to assign
     * @param value The value to assign
     * @throws YamlEditException If the edit operation is invalid
     */
    public void setScalar(YamlPath path, Object value) throws YamlEditException {
        List<YamlPath.Segment> segments = path.getSegments();
        if (segments.isEmpty() || !(segments.get(segments.size() - 1) instanceof YamlPath.KeySegment)) {
            throw new YamlEditException("The target of a value assignment must be a mapping key");
        }
        String key = ((YamlPath.KeySegment) segments.get(segments.size() - 1)).getKey();
        // The parent may be a key with an empty value, in which case the new key starts a nested
        // mapping there.
        Scope scope = navigateScope(segments.subList(0, segments.size() - 1), true);
        YamlEntry entry = findKey(scope, key);
        if (entry != null) {
            replaceValue(entry, formatChecked(value));
        } else {
            // A missing key cannot be appended to a list scope, because its entries are items, not
            // keys.
            if (isSequenceScope(scope)) {
                throw new YamlEditException("The path " + path + " addresses a key in a list");
            } else {
                // The key goes through the scalar formatter too, so it is quoted the same way as
                // values.
                insertEntry(scope, formatChecked(key) + ": " + formatChecked(value));
            }
        }
    }

    /**
     * Deletes the mapping key or sequence item targeted by the given path.
     * <br><br>
     * The deleted mapping entry or list item is completely removed, including nested mappings and lists.
     * Deletion of the first key of a list item like <code>- key: value</code> is not supported. Delete
     * the entire list item instead.
     *
     * @param path A path addressing the mapping key or the sequence item to delete
     * @throws YamlEditException If the edit operation is invalid
     */
    public void delete(YamlPath path) throws YamlEditException {
        List<YamlPath.Segment> segments = path.getSegments();
        if (segments.isEmpty()) {
            throw new YamlEditException("The root of the document cannot be deleted");
        }
        YamlPath.Segment last = segments.get(segments.size() - 1);
        // Deletion never creates an empty scope, so a parent without nested content fails here.
        Scope scope = navigateScope(segments.subList(0, segments.size() - 1), false);
        YamlEntry entry;
        if (last instanceof YamlPath.KeySegment) {
            entry = findKey(scope, ((YamlPath.KeySegment) last).getKey());
            if (entry == null) {
                throw new YamlEditException("The key " + ((YamlPath.KeySegment) last).getKey() + " does not exist");
            }
            // The first key shares its line with the dash, so removing that line would remove the
            // whole item.
            if (entry.isInlineInSequenceItem()) {
                throw new YamlEditException("The first key of a list item cannot be deleted, delete the list item instead");
            }
        } else {
            entry = findItem(scope, ((YamlPath.IndexSegment) last).getIndex());
        }
        // The removed range covers the entry line and every continuation line up to
        // continuationEnd, which is exclusive.
        lines.removeRange(entry.getLine(), continuationEnd(entry));
    }

    /**
     * Adds an item to the list addressed by the given path.
     * <br><br>
     * If the addressed entry has an empty value, a new block list is started below it.
     *
     * @param path A path addressing the list
     * @param value The value to add
     * @throws YamlEditException If the edit operation is invalid
     */
    public void addToList(YamlPath path, Object value) throws YamlEditException {
        Scope scope = navigateScope(path.getSegments(), true);
        String itemLine = indentString(scope.indent) + "- " + formatChecked(value);
        // An empty scope only comes from an empty-valued entry, so the first item goes directly
        // below that entry's line.
        if (scope.entries.isEmpty()) {
            lines.insert(scope.anchorLine + 1, itemLine);
        } else if (isSequenceScope(scope)) {
            // The new item goes after the last item and its nested lines, ahead of any trailing
            // comments.
            lines.insert(blockEnd(scope.entries.get(scope.entries.size() - 1)), itemLine);
        } else {
            throw new YamlEditException("The path " + path + " addresses a mapping, not a list");
        }
    }

    /**
     * Navigates a path to the scope addressed by it.
     *
     * @param segments The segments to navigate
     * @param allowNewMapping If true, the last segment may address an entry with an empty value, which
     *            yields an empty scope indented by two spaces relative to the entry
     * @return The scope addressed by the given segments
     * @throws YamlEditException If the path is invalid
     */
    private Scope navigateScope(List<YamlPath.Segment> segments, boolean allowNewMapping) throws YamlEditException {
        Scope scope = rootScope();
        for (int i = 0; i < segments.size(); i++) {
            YamlPath.Segment segment = segments.get(i);
            YamlEntry entry;
            if (segment instanceof YamlPath.KeySegment) {
                String key = ((YamlPath.KeySegment) segment).getKey();
                entry = findKey(scope, key);
                if (entry == null) {
                    throw new YamlEditException("The key " + key + " does not exist");
                }
            } else {
                entry = findItem(scope, ((YamlPath.IndexSegment) segment).getIndex());
            }
            boolean last = i == segments.size() - 1;
            // Only the final segment may resolve to an empty value. Intermediate segments must
            // already have nested content.
            scope = childScope(entry, allowNewMapping && last);
            if (scope == null) {
                throw new YamlEditException("The path cannot be resolved: the value at segment " + (i + 1) + " is a scalar");
            }
        }
        return scope;
    }

    /**
     * @return The root scope of the document
     * @throws YamlEditException If the document is empty or contains unsupported constructs
     */
    private Scope rootScope() throws YamlEditException {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int indent = YamlLineScanner.indent(line);
            if (YamlLineScanner.isBlank(line) || YamlLineScanner.isComment(line, indent) ||
                    YamlLineScanner.isDocumentStart(line) || YamlLineScanner.isDocumentEnd(line)) {
                continue;
            }
            // Only the first content line is checked for a directive, after blank, comment and
            // document markers are skipped.
            if (line.charAt(indent) == '%') {
                throw new YamlEditException("YAML directives are not supported");
            }
            // The block begins at the first content line, which parseBlock always adds, so the
            // root scope is never empty and the -1 anchor is never used for insertion.
            return new Scope(parseBlock(i, indent), indent, -1);
        }
        throw new YamlEditException("The YAML document is empty");
    }

    /**
     * @param entry An entry whose value should be the scope
     * @param allowEmpty Whether an empty scope is returned for an entry without a value
     * @return The scope below the entry, or null if it has no nested scope
     * @throws YamlEditException If the document contains unsupported constructs
     */
    private Scope childScope(YamlEntry entry, boolean allowEmpty) throws YamlEditException {
        if (entry.isSequenceItem()) {
            return itemScope(entry);
        } else if (entry.hasInlineValue()) {
            return null;
        }
        List<YamlEntry> child = childBlock(entry, true);
        if (child != null) {
            // The indent comes from the actual first child line, so existing indentation widths
            // are respected.
            int indent = YamlLineScanner.indent(lines.get(child.get(0).getLine()));
            return new Scope(child, indent, entry.getLine());
        }
        // An entry with an empty value becomes an empty scope two columns deeper, anchored at the
        // entry's line. For "tags:" at column 0, a new line is inserted right after it at column
        // 2.
        return allowEmpty ? new Scope(new ArrayList<YamlEntry>(), entry.getIndent() + 2, entry.getLine()) : null;
    }

    /**
     * @param item A sequence item
     * @return The scope below the sequence item, or null if it is a scalar item
     * @throws YamlEditException If the item is a flow collection or the document contains unsupported constructs
     */
    private Scope itemScope(YamlEntry item) throws YamlEditException {
        String line = lines.get(item.getLine());
        int contentStart = YamlLineScanner.sequenceContentStart(line, item.getIndent());
        String rest = line.substring(contentStart).trim();
        // A bare "-", optionally followed by a comment, has its content on the following lines.
        if (rest.isEmpty() || rest.startsWith("#")) {
            // pure block item (e.g. "-")
            List<YamlEntry> child = childBlock(item, false);
            return child != null ? new Scope(child, YamlLineScanner.indent(lines.get(child.get(0).getLine())), item.getLine()) : null;
        } else if (rest.startsWith("[") || rest.startsWith("{")) {
            throw new YamlEditException("Flow collections cannot be modified");
        } else if (YamlLineScanner.scanKey(line, contentStart) != null) {
            // compact mapping item (e.g. "- key: value")
            List<YamlEntry> entries = new ArrayList<YamlEntry>();
            // In "  - name: x" the first key sits at column 4, which becomes the scope indent. New
            // keys then line up under "name" rather than under the dash.
            YamlEntry inlineEntry = YamlLineScanner.parseEntry(line, item.getLine(), contentStart).asInlineInSequenceItem();
            entries.add(inlineEntry);
            // Further keys of the item sit at contentStart. parseBlock stops at the next "- "
            // because its indent is lower.
            entries.addAll(parseBlock(item.getLine() + 1, contentStart));
            return new Scope(entries, contentStart, item.getLine());
        } else {
            // scalar item
            return null;
        }
    }

    /**
     * @param entry An entry
     * @param allowSameIndentSequence Whether block sequences at the same indent as the entry are part of it
     * @return The entries of the block below the entry, or null if it has none
     * @throws YamlEditException If the document contains unsupported constructs
     */
    private List<YamlEntry> childBlock(YamlEntry entry, boolean allowSameIndentSequence) throws YamlEditException {
        for (int i = entry.getLine() + 1; i < lines.size(); i++) {
            String line = lines.get(i);
            int indent = YamlLineScanner.indent(line);
            if (YamlLineScanner.isBlank(line) || YamlLineScanner.isComment(line, indent)) {
                continue;
            }
            // A document end before any nested content means the entry has no block.
            if (YamlLineScanner.isDocumentEnd(line)) {
                return null;
            }
            if (indent > entry.getIndent()) {
                return parseBlock(i, indent);
            } else if (allowSameIndentSequence && indent == entry.getIndent() && YamlLineScanner.isSequenceItem(line, indent)) {
                return parseBlock(i, indent);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Parses all entries of a block from the given line.
     *
     * @param startLine The first line of the block
     * @param indent The indent of the block
     * @return The entries of the block
     * @throws YamlEditException If the document contains unsupported constructs
     */
    private List<YamlEntry> parseBlock(int startLine, int indent) throws YamlEditException {
        List<YamlEntry> entries = new ArrayList<YamlEntry>();
        for (int i = startLine; i < lines.size(); i++) {
            String line = lines.get(i);
            int lineIndent = YamlLineScanner.indent(line);
            if (YamlLineScanner.isBlank(line) || YamlLineScanner.isComment(line, lineIndent)) {
                continue;
            }
            // A lower indent, a "..." document end or a key after list items closes the block. Deeper
            // lines belong to the preceding entry and are skipped.
            if (lineIndent < indent || YamlLineScanner.isDocumentEnd(line) || lineIndent == indent && !entries.isEmpty()
                    && entries.get(0).isSequenceItem() && !YamlLineScanner.isSequenceItem(line, lineIndent)) {
                break;
            } else if (lineIndent > indent) {
                // nested content of the previous entry
                continue;
            }
            entries.add(YamlLineScanner.parseEntry(line, i, lineIndent));
        }
        return entries;
    }

    private YamlEntry findKey(Scope scope, String key) throws YamlEditException {
        if (isSequenceScope(scope)) {
            throw new YamlEditException("The key " + key + " addresses a mapping, but the target is a list");
        }
        for (YamlEntry entry : scope.entries) {
            if (key.equals(entry.getKey())) {
                return entry;
            }
        }
        return null;
    }

    private YamlEntry findItem(Scope scope, int index) throws YamlEditException {
        // An empty scope is accepted here and then reported as out of range by the loop below.
        if (!scope.entries.isEmpty() && !isSequenceScope(scope)) {
            throw new YamlEditException("The index [" + index + "] addresses a list, but the target is a mapping");
        }
        int current = 0;
        for (YamlEntry entry : scope.entries) {
            // A negative index never matches and ends as out of range.
            if (current++ == index) {
                return entry;
            }
        }
        throw new YamlEditException("The list index [" + index + "] is out of range");
    }

    private boolean isSequenceScope(Scope scope) {
        // Whether a scope is a list is decided by its first entry alone. An empty scope is never a
        // list.
        return !scope.entries.isEmpty() && scope.entries.get(0).isSequenceItem();
    }

    /**
     * Replaces the value of the given mapping entry.
     *
     * @param entry A mapping entry
     * @param formattedValue The formatted new value
     * @throws YamlEditException If the entry has no scalar value or the document contains unsupported constructs
     */
    private void replaceValue(YamlEntry entry, String formattedValue) throws YamlEditException {
        String line = lines.get(entry.getLine());
        if (hasContinuation(entry)) {
            throw new YamlEditException("The value at line " + (entry.getLine() + 1) + " is a nested mapping, list or multi-line scalar");
        } else if (entry.hasInlineValue()) {
            String value = line.substring(entry.getValueStart(), entry.getValueEnd());
            char first = value.charAt(0);
            // A leading indicator character marks a value whose extent or meaning a plain
            // replacement would break.
            if (first == '|' || first == '>' || first == '[' || first == '{' || first == '&' || first == '*' || first == '!') {
                throw new YamlEditException("The value at line " + (entry.getLine() + 1) + " is a flow collection, block scalar, anchor, alias or tag and cannot be replaced");
            }
            // Only the characters between valueStart and valueEnd are swapped, so the key, its
            // spacing and any trailing comment stay as they are.
            lines.set(entry.getLine(), line.substring(0, entry.getValueStart()) + formattedValue + line.substring(entry.getValueEnd()));
        } else {
            // the value is empty: preserve an existing comment
            int colonEnd = YamlLineScanner.scanKeyColonEnd(line, entry.getIndent());
            int contentStart = YamlLineScanner.skipSpaces(line, colonEnd);
            String rest = line.substring(contentStart);
            String replacement = line.substring(0, colonEnd) + " " + formattedValue;
            if (!rest.isEmpty()) {
                replacement += " " + rest;
            }
            lines.set(entry.getLine(), replacement);
        }
    }

    /**
     * Inserts a new entry at the end of the given mapping scope.
     *
     * @param scope The scope to add the entry to
     * @param entryLine The new entry line without indent
     * @throws YamlEditException If the document contains unsupported constructs
     */
    private void insertEntry(Scope scope, String entryLine) throws YamlEditException {
        int insertIndex = scope.entries.isEmpty() ? scope.anchorLine + 1 :
                blockEnd(scope.entries.get(scope.entries.size() - 1));
        lines.insert(insertIndex, indentString(scope.indent) + entryLine);
    }

    /**
     * @param entry A mapping entry
     * @return Whether the entry has continuation lines (i.e. a nested value)
     * @throws YamlEditException If the document contains unsupported constructs
     */
    private boolean hasContinuation(YamlEntry entry) throws YamlEditException {
        for (int i = entry.getLine() + 1; i < lines.size(); i++) {
            String line = lines.get(i);
            int indent = YamlLineScanner.indent(line);
            if (YamlLineScanner.isBlank(line) || YamlLineScanner.isComment(line, indent)) {
                continue;
            }
            // Only the first non-blank, non-comment line decides: a deeper indent, or a list item at
            // the key's indent, means the value continues below the key.
            return indent > entry.getIndent() || indent == entry.getIndent() && YamlLineScanner.isSequenceItem(line, indent);
        }
        return false;
    }

    /**
     * @param entry An entry
     * @return The exclusive end line index of the entry and its continuation lines
     * @throws YamlEditException If the document contains unsupported constructs
     */
    private int continuationEnd(YamlEntry entry) throws YamlEditException {
        int i;
        for (i = entry.getLine() + 1; i < lines.size(); i++) {
            String line = lines.get(i);
            // Blank lines and deeper-indented lines, including comments, count as part of the
            // entry, so a delete also removes its trailing blank lines. So do the items of a key's
            // list at the key's indent. A comment at the entry's indent or less ends the range and
            // is kept.
            int indent = YamlLineScanner.indent(line);
            if (!YamlLineScanner.isBlank(line) && indent <= entry.getIndent() && !(!entry.isSequenceItem()
                    && indent == entry.getIndent() && YamlLineScanner.isSequenceItem(line, indent))) {
                break;
            }
        }
        return i;
    }

    /**
     * @param entry An entry
     * @return The exclusive end line index of the entry and its complete block, excluding trailing blank
     *         lines and comments that belong to the surrounding text
     * @throws YamlEditException If the document contains unsupported constructs
     */
    private int blockEnd(YamlEntry entry) throws YamlEditException {
        int i = entry.getLine() + 1;
        while (i < lines.size()) {
            String line = lines.get(i);
            int indent = YamlLineScanner.indent(line);
            if (YamlLineScanner.isBlank(line) || YamlLineScanner.isComment(line, indent)) {
                i++;
            } else if (indent > entry.getIndent()) {
                i++;
            } else {
                break;
            }
        }
        // Walk back over trailing blank and comment lines so that new lines go directly after the
        // last content line. Such lines stay attached to the text that follows. The bound stops
        // before the entry's own line.
        while (i > entry.getLine() + 1) {
            String previous = lines.get(i - 1);
            int indent = YamlLineScanner.indent(previous);
            if (YamlLineScanner.isBlank(previous) || YamlLineScanner.isComment(previous, indent)) {
                i--;
            } else {
                break;
            }
        }
        return i;
    }

    /**
     * @param value A value to format
     * @return The formatted scalar
     * @throws YamlEditException If the value spans multiple lines
     */
    private static String formatChecked(Object value) throws YamlEditException {
        String formatted = YamlIo.formatScalar(value);
        // Each edit sets or inserts exactly one line, so a formatted value containing either line
        // break character is rejected.
        if (formatted.indexOf('\n') >= 0 || formatted.indexOf('\r') >= 0) {
            throw new YamlEditException("Multi-line values cannot be set, only single-line scalars are supported");
        }
        return formatted;
    }

    private static String indentString(int indent) {
        StringBuilder result = new StringBuilder(indent);
        for (int i = 0; i < indent; i++) {
            result.append(' ');
        }
        return result.toString();
    }

    /**
     * A parsed block: entries holds its entries at one indent, indent is the column used for
     * inserted lines, and anchorLine is the line after which insertion happens while the scope is
     * empty.
     */
    private static class Scope {
        private final List<YamlEntry> entries;
        private final int indent;
        private final int anchorLine;

        Scope(List<YamlEntry> entries, int indent, int anchorLine) {
            this.entries = entries;
            this.indent = indent;
            this.anchorLine = anchorLine;
        }
    }
}
