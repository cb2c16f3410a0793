/*
 * Checked exception for a path string that YamlPath.parse rejects.
 */
package com.install4j.extensions.yaml;

public class YamlPathException extends Exception {
    public YamlPathException(String message) {
        super(message);
    }
}
