/*
 * Takes events one at a time for output, and any write failure surfaces as an IOException.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.emitter;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.events.Event;

import java.io.IOException;

public interface Emitable {
    void emit(Event event) throws IOException;
}
