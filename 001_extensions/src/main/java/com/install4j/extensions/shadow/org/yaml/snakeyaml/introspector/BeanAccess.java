/*
 * Lists three bean access modes: default, field and property.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.introspector;

public enum BeanAccess {
    DEFAULT,
    FIELD,
    PROPERTY;

    private BeanAccess() {
    }
}
