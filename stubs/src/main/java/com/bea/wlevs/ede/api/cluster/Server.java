/*
 * Stand-in for the event-processing host's API (no registry serves it): one server of the group.
 */
package com.bea.wlevs.ede.api.cluster;

public class Server {

    private final String name;
    private final int identity;

    public Server(String name, int identity) {
        this.name = name;
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public int getIdentity() {
        return identity;
    }
}
