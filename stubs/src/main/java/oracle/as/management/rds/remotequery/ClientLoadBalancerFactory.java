/*
 * Stand-in for the management service's endpoint query API (EQA over RDS): it answers from the
 * local instances that stubs.instances.LocalInstances reads from its settings file (none by
 * default), not from a running management service.
 */
package oracle.as.management.rds.remotequery;

import oracle.as.management.rds.client.RDSClientException;

public class ClientLoadBalancerFactory {
    /** A balancer over the endpoints the filter accepts now. */
    public static ClientLoadBalancer getInstance(String url, EndpointFilter filter) throws RDSClientException {
        return new ClientLoadBalancer(new QueryConnection().getEndpoints(filter).iterator());
    }
}
