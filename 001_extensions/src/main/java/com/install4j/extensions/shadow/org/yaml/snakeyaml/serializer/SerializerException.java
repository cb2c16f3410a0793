/*
 * Subclass of YAMLException that only carries a message; the fixed serialVersionUID pins its
 * serialized form, so serialized instances stay compatible as long as it is unchanged.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.serializer;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.error.YAMLException;

public class SerializerException extends YAMLException {
    private static final long serialVersionUID = 2632638197498912433L;

    public SerializerException(String message) {
        super(message);
    }
}
