/*
 * Subclass of YAMLException that only passes its message to the superclass constructor.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.error;

public class MissingEnvironmentVariableException extends YAMLException {
    public MissingEnvironmentVariableException(String message) {
        super(message);
    }
}
