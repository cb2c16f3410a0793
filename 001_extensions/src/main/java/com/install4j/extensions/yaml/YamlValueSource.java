/*
 * Names two possible value sources, and each constant carries a display label.
 */
package com.install4j.extensions.yaml;

/**
 * Defines the source of a value.
 */
public enum YamlValueSource {

    TEXT("Text"),
    VARIABLE("Variable");

    private final String verbose;

    YamlValueSource(String verbose) {
        this.verbose = verbose;
    }

    /**
     * Returns the label, such as "Text", instead of the constant name TEXT.
     */
    @Override
    public String toString() {
        return verbose;
    }
}
