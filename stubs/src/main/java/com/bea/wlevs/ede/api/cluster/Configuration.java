/*
 * Stand-in for the event-processing host's API (no registry serves it): the server group as it is after a change.
 */
package com.bea.wlevs.ede.api.cluster;

public interface Configuration {

    Server getCoordinator();
}
