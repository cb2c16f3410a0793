/*
 * Lists four node kinds: scalar, sequence, mapping and anchor.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.nodes;

public enum NodeId {
    scalar,
    sequence,
    mapping,
    anchor;

    private NodeId() {
    }
}
