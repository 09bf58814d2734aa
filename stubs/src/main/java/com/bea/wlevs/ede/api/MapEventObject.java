/*
 * Stand-in for the event-processing host's API (no registry serves it): an event held as a map of property names to values, with its type.
 */
package com.bea.wlevs.ede.api;

import java.util.HashMap;

public class MapEventObject extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    private final EventType eventType;

    public MapEventObject(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
