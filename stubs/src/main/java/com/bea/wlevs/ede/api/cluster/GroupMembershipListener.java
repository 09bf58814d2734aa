/*
 * Stand-in for the event-processing host's API (no registry serves it): a bean told of each change in the server group.
 */
package com.bea.wlevs.ede.api.cluster;

public interface GroupMembershipListener {

    void onMembershipChange(Server localServer, Configuration currentConfig);
}
