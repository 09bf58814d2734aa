/*
 * Stand-in for the event-processing host's API (no registry serves it): the sink that a stage hands its new events to.
 */
package com.bea.wlevs.ede.api;

import java.util.List;

public interface EventSink {

    void onEvent(List newEvents) throws EventRejectedException;
}
