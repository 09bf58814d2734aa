/*
 * Stand-in for the event-processing host's API (no registry serves it): the sink that a stage hands new and old events to.
 */
package com.bea.wlevs.ede.api;

import java.util.List;

public interface REventSink {

    void onREvent(List newEvents, List oldEvents) throws EventRejectedException;
}
