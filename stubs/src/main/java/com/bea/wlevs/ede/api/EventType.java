/*
 * Stand-in for the event-processing host's API (no registry serves it): a registered event type; its builders make map events of this type.
 */
package com.bea.wlevs.ede.api;

public class EventType {

    private final String typeName;

    public EventType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public EventBuilder.Factory getEventBuilderFactory() {
        return () -> new EventBuilder() {
            private final MapEventObject event = new MapEventObject(EventType.this);

            public void put(String propertyName, Object value) {
                event.put(propertyName, value);
            }

            public Object createEvent() {
                return event;
            }
        };
    }
}
