/*
 * Stand-in for the event-processing host's API (no registry serves it): the builder that fills an event property by property.
 */
package com.bea.wlevs.ede.api;

public interface EventBuilder {

    void put(String propertyName, Object value);

    Object createEvent();

    interface Factory {

        EventBuilder createBuilder();
    }
}
