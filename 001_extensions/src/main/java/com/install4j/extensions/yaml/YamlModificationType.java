/*
 * Lists the three kinds of YAML modification, each shown through toString() as its readable label.
 */
package com.install4j.extensions.yaml;

public enum YamlModificationType {
    SET_VALUES("Set values"),
    DELETE_KEYS("Delete keys"),
    ADD_TO_LISTS("Add to lists");

    private final String verbose;

    YamlModificationType(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
