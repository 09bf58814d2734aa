/*
 * Stand-in for the management service's endpoint query API (EQA over RDS): it answers from the
 * local instances that stubs.instances.LocalInstances reads from its settings file (none by
 * default), not from a running management service.
 */
package oracle.as.management.rds.remotequery;

import java.util.Iterator;

/** Hands out the endpoints a filter accepts, one at a time. */
public class ClientLoadBalancer {
    private final Iterator<QueryEndpoint> endpoints;

    ClientLoadBalancer(Iterator<QueryEndpoint> endpoints) {
        this.endpoints = endpoints;
    }

    /** The next endpoint, or null when all have been handed out. */
    public QueryEndpoint getNextEndpoint() {
        return endpoints.hasNext() ? endpoints.next() : null;
    }
}
