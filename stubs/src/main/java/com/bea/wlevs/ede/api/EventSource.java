/*
 * Stand-in for the event-processing host's API (no registry serves it): a stage that the host gives the sender of its output.
 */
package com.bea.wlevs.ede.api;

public interface EventSource {

    void setEventSender(EventSender sender);
}
