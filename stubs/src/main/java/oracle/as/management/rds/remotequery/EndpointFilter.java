/*
 * Stand-in for the management service's endpoint query API (EQA over RDS): it answers from the
 * local instances that stubs.instances.LocalInstances reads from its settings file (none by
 * default), not from a running management service.
 */
package oracle.as.management.rds.remotequery;

import java.util.EnumMap;
import java.util.Map;

/**
 * Which endpoints a query returns: each criterion set (not null) must match, ignoring case; a
 * criterion may list several accepted values separated by commas.
 */
public class EndpointFilter {
    public enum FilterSubject { ComponentType, ComponentId, Protocol, ServiceAddress }

    private final Map<FilterSubject, String> filters = new EnumMap<FilterSubject, String>(FilterSubject.class);

    public EndpointFilter(String componentType, String componentId, String protocols, String serviceAddress) {
        setFilter(FilterSubject.ComponentType, componentType);
        setFilter(FilterSubject.ComponentId, componentId);
        setFilter(FilterSubject.Protocol, protocols);
        setFilter(FilterSubject.ServiceAddress, serviceAddress);
    }

    public void setFilter(FilterSubject subject, String value) {
        filters.put(subject, value);
    }

    boolean accepts(QueryEndpoint endpoint) {
        return matches(FilterSubject.ComponentType, endpoint.componentType)
            && matches(FilterSubject.ComponentId, endpoint.componentId)
            && matches(FilterSubject.Protocol, endpoint.protocol)
            && matches(FilterSubject.ServiceAddress, endpoint.serviceAddress);
    }

    private boolean matches(FilterSubject subject, String value) {
        String accepted = filters.get(subject);
        if (accepted == null)
            return true;
        for (String one : accepted.split(",")) {
            if (one.trim().equalsIgnoreCase(value))
                return true;
        }
        return false;
    }
}
