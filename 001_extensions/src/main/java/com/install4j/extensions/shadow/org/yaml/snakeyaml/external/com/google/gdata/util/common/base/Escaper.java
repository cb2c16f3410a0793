/*
 * Escapes a whole String, or turns one Appendable into another.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.external.com.google.gdata.util.common.base;

public interface Escaper {
    String escape(String string);

    Appendable escape(Appendable appendable);
}
