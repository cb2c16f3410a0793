/*
 * Subclass of YAMLException that only carries a message; the fixed serialVersionUID pins its
 * serialized form, so serialized instances stay compatible as long as it is unchanged.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.emitter;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.error.YAMLException;

public class EmitterException extends YAMLException {
    private static final long serialVersionUID = -8280070025452995908L;

    public EmitterException(String msg) {
        super(msg);
    }
}
