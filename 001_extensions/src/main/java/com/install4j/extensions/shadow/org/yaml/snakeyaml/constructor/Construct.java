/*
 * Builds an object from a node, with a second step that gets both the node and the object already
 * built.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.constructor;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.nodes.Node;

public interface Construct {
    Object construct(Node node);

    void construct2ndStep(Node node, Object object);
}
