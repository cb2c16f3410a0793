/*
 * Package-private one-step state whose expect() may throw IOException.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.emitter;

import java.io.IOException;

interface EmitterState {
    void expect() throws IOException;
}
