package com.install4j.extensions.yaml;

import java.util.List;
import java.util.Map;

/** <p>Resolves a {@link YamlPath} against a parsed YAML document.</p> */
public class YamlNavigator {
    /** Marker returned when a path or document does not exist. */
    public static final Object MISSING = new Object();

    private YamlNavigator() {
    }

    /**
     * An empty path returns the document itself. A null value that is present comes back as null,
     * never as MISSING.
     */
    public static Object navigate(Object document, YamlPath path) {
        Object current = document;
        for (YamlPath.Segment segment : path.getSegments()) {
            if (segment instanceof YamlPath.KeySegment) {
                if (!(current instanceof Map)) {
                    return MISSING;
                }
                current = getByStringKey((Map<?, ?>) current, ((YamlPath.KeySegment) segment).getKey());
            } else {
                if (!(current instanceof List)) {
                    return MISSING;
                }
                List<?> list = (List<?>) current;
                int index = ((YamlPath.IndexSegment) segment).getIndex();
                // Negative or out-of-range indices count as absent.
                current = index >= 0 && index < list.size() ? list.get(index) : MISSING;
            }
            // Stops at the first absent segment, so later segments never see MISSING as a
            // container.
            if (current == MISSING) {
                return MISSING;
            }
        }
        return current;
    }

    /**
     * <p>Looks up a map key by its string representation. The fast path uses the key object
     * as is. If this fails, it compares the string representation of the keys, which lets
     * for example integer keys unquoted in the yaml file be looked up by their textual
     * form in the navigation path.</p>
     */
    private static Object getByStringKey(Map<?, ?> map, String key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        // Linear fallback where the first entry in iteration order whose text matches wins, e.g.
        // integer key 1 is found by "1".
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (String.valueOf(entry.getKey()).equals(key)) {
                return entry.getValue();
            }
        }
        return MISSING;
    }
}
