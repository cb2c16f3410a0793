/*
 * TagInspector that refuses every global tag: isGlobalTagAllowed returns false whatever tag it
 * gets, null included.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.inspector;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.nodes.Tag;

public final class UnTrustedTagInspector implements TagInspector {
    public boolean isGlobalTagAllowed(Tag tag) {
        return false;
    }
}
