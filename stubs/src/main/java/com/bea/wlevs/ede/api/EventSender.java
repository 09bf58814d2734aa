/*
 * Stand-in for the event-processing host's API (no registry serves it): what a stage sends its output through.
 */
package com.bea.wlevs.ede.api;

import java.util.List;

public interface EventSender {

    void sendEvent(List newEvents, List oldEvents);
}
