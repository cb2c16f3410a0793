/*
 * Checked exception for edits that were rejected, whose message ModifyYamlPathAction logs
 * unchanged.
 */
package com.install4j.extensions.yaml;

public class YamlEditException extends Exception {
    public YamlEditException(String message) {
        super(message);
    }
}
