/*
 * Decides, tag by tag, whether a global tag may be accepted.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.inspector;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.nodes.Tag;

public interface TagInspector {
    boolean isGlobalTagAllowed(Tag tag);
}
