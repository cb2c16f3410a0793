/*
 * Package-private producer with one method that yields the next Event.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.parser;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.events.Event;

interface Production {
    Event produce();
}
