/*
 * Turns a single object into a Node.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.representer;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.nodes.Node;

public interface Represent {
    Node representData(Object object);
}
