/*
 * Stand-in for the event-processing host's API (no registry serves it): the repository of event types by name.
 */
package com.bea.wlevs.ede.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventTypeRepository {

    private final Map<String, EventType> types = new ConcurrentHashMap<String, EventType>();

    /** Registers a type under its name, as the host does from its configuration. */
    public void registerEventType(EventType type) {
        types.put(type.getTypeName(), type);
    }

    /** The type of that name, or null when none is registered. */
    public EventType getEventType(String typeName) {
        return typeName == null ? null : types.get(typeName);
    }
}
