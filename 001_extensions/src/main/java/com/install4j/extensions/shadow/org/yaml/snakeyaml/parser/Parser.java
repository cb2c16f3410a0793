/*
 * Pull interface over events that can check the next event's ID, peek at the next event without
 * consuming it, or take it.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.parser;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.events.Event;

public interface Parser {
    boolean checkEvent(Event.ID event);

    Event peekEvent();

    Event getEvent();
}
