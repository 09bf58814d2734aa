/*
 * Stand-in for the management service's endpoint query API (EQA over RDS): it answers from the
 * local instances that stubs.instances.LocalInstances reads from its settings file (none by
 * default), not from a running management service.
 */
package oracle.as.management.rds.remotequery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import oracle.as.management.rds.client.RDSClientException;
import stubs.instances.LocalInstances;

/** A connection to the endpoint query service. */
public class QueryConnection {
    QueryConnection() {
    }

    /** The endpoints of the listed instances that the filter accepts. */
    public Collection<QueryEndpoint> getEndpoints(EndpointFilter filter) throws RDSClientException {
        Collection<QueryEndpoint> result = new ArrayList<QueryEndpoint>();
        try {
            for (LocalInstances.Instance instance : LocalInstances.get()) {
                for (String[] port : instance.ports) {
                    QueryEndpoint endpoint = new QueryEndpoint(instance.type + "Component", instance.id, instance.address,
                        instance.index, port[0], port[1], Integer.parseInt(port[2]));
                    if (filter.accepts(endpoint))
                        result.add(endpoint);
                }
            }
        } catch (IOException | NumberFormatException e) {
            throw new RDSClientException("Cannot read the instance settings", e);
        }
        return result;
    }

    public void close() {
    }
}
