/*
 * Abstract event base that hands its start and end marks straight to Event and adds no state of
 * its own.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.events;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.error.Mark;

public abstract class CollectionEndEvent extends Event {
    public CollectionEndEvent(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }
}
