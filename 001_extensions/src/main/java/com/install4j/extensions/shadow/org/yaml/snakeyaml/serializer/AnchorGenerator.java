/*
 * Supplies the next anchor name for a given node.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.serializer;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.nodes.Node;

public interface AnchorGenerator {
    String nextAnchor(Node node);
}
