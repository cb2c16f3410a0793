/*
 * Turns a path string such as $.metadata[0]['name'] into an unmodifiable list of key and index
 * segments, here key metadata, index 0, key name. Navigation code walks these segments in order,
 * and toString() writes them back in a form that parse reads to the same segments. child and
 * parent build new paths from a copy or a view of the segment list and leave the current path
 * unchanged.
 */
package com.install4j.extensions.yaml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** <p>Parses and represents a restricted YAML navigation path.</p> */
public class YamlPath {
    private final List<Segment> segments;

    private YamlPath(List<Segment> segments) {
        this.segments = segments;
    }

    /**
     * <p>Supported syntax is {@code $} followed by {@code .key}, {@code ['key']} and
     * {@code [index]} segments, eg. {@code $.metadata[0]['name']}.</p>
     *
     * @param path - the path to parse
     */
    public static YamlPath parse(String path) throws YamlPathException {
        if (path == null || path.isEmpty() || path.charAt(0) != '$') {
            throw new YamlPathException("Path must start with '$'");
        }
        List<Segment> segments = new ArrayList<>();
        int pos = 1;
        while (pos < path.length()) {
            char c = path.charAt(pos);
            // A dot key runs up to the next '.' or '[', so it may contain quotes, spaces or ']'.
            if (c == '.') {
                pos++;
                int start = pos;
                while (pos < path.length() && path.charAt(pos) != '.' && path.charAt(pos) != '[') {
                    pos++;
                }
                // An empty dot key, as in "$." or "$.a..b", is rejected.
                if (pos == start) {
                    throw error(path, pos);
                }
                segments.add(new KeySegment(path.substring(start, pos)));
            } else if (c == '[') {
                pos++;
                // Inside a quoted key, a doubled quote stands for one quote, so ['it''s'] gives
                // the key it's.
                if (pos < path.length() && path.charAt(pos) == '\'') {
                    pos++;
                    StringBuilder key = new StringBuilder();
                    boolean closed = false;
                    while (pos < path.length()) {
                        char kc = path.charAt(pos);
                        if (kc == '\'') {
                            if (pos + 1 < path.length() && path.charAt(pos + 1) == '\'') {
                                key.append('\'');
                                pos += 2;
                            } else {
                                closed = true;
                                pos++;
                                break;
                            }
                        } else {
                            key.append(kc);
                            pos++;
                        }
                    }
                    // Running out of input before the closing quote, as in "['abc", reports the
                    // position at the end of the path.
                    if (!closed) {
                        throw error(path, pos);
                    }
                    // The closing quote must be followed directly by ']', so "['a' ]" is rejected.
                    if (pos >= path.length() || path.charAt(pos) != ']') {
                        throw error(path, pos);
                    }
                    pos++;
                    segments.add(new KeySegment(key.toString()));
                } else {
                    int start = pos;
                    while (pos < path.length() && path.charAt(pos) != ']') {
                        pos++;
                    }
                    if (pos >= path.length()) {
                        throw error(path, pos);
                    }
                    String indexText = path.substring(start, pos);
                    pos++;
                    try {
                        // Integer.parseInt accepts a sign, so [-1] parses to index -1; spaces or
                        // letters, as in [ 0] or [x], produce the numeric index error.
                        segments.add(new IndexSegment(Integer.parseInt(indexText)));
                    } catch (NumberFormatException e) {
                        throw new YamlPathException("Only numeric list indices are supported, not [" + indexText + "]");
                    }
                }
            } else {
                throw error(path, pos);
            }
        }
        return new YamlPath(Collections.unmodifiableList(segments));
    }

    private static YamlPathException error(String path, int pos) {
        // The position is a zero-based index into the path string.
        return new YamlPathException("Invalid path \"" + path + "\" at position " + pos + ". Supported syntax: $.key, $['key'], $[0]");
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public boolean isRoot() {
        return segments.isEmpty();
    }

    public YamlPath child(String key) {
        List<Segment> childSegments = new ArrayList<>(this.segments);
        childSegments.add(new KeySegment(key));
        return new YamlPath(Collections.unmodifiableList(childSegments));
    }

    public YamlPath parent() {
        // Must not be called on the root path: with no segments, subList(0, -1) throws. The result
        // is a view of this path's segment list.
        return new YamlPath(Collections.unmodifiableList(segments.subList(0, segments.size() - 1)));
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("$");
        for (Segment segment : segments) {
            if (segment instanceof KeySegment) {
                String key = ((KeySegment) segment).getKey();
                // Keys made only of letters, digits, '_' and '-' use the dot form; any other key,
                // including the empty key, is written as ['...'] with quotes doubled, matching
                // what parse expects.
                if (key.matches("[A-Za-z0-9_-]+")) {
                    result.append('.').append(key);
                } else {
                    result.append("['").append(key.replace("'", "''")).append("']");
                }
            } else {
                result.append('[').append(((IndexSegment) segment).getIndex()).append(']');
            }
        }
        return result.toString();
    }

    public static abstract class Segment {
    }

    public static class KeySegment extends Segment {
        private final String key;

        public KeySegment(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public static class IndexSegment extends Segment {
        private final int index;

        public IndexSegment(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
