/*
 * Stand-in for the event-processing host's API (no registry serves it): a sink's refusal of events.
 */
package com.bea.wlevs.ede.api;

public class EventRejectedException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
