/*
 * Lists three kinds of comment: blank line, block and in-line.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.comments;

public enum CommentType {
    BLANK_LINE,
    BLOCK,
    IN_LINE;

    private CommentType() {
    }
}
