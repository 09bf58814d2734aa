/*
 * Stand-in for the management service's endpoint query API (EQA over RDS): it answers from the
 * local instances that stubs.instances.LocalInstances reads from its settings file (none by
 * default), not from a running management service.
 */
package oracle.as.management.rds.remotequery;

/**
 * One port of one instance. The component is the instance (its id), of type "&lt;type&gt;Component"
 * (an OC4J instance is an "OC4JComponent"); the process index is the instance's index in its set.
 */
public class QueryEndpoint {
    final String componentType, componentId, serviceAddress, processIndex, protocol, hostname;
    private final int port;

    QueryEndpoint(String componentType, String componentId, String serviceAddress, String processIndex,
                  String protocol, String hostname, int port) {
        this.componentType = componentType;
        this.componentId = componentId;
        this.serviceAddress = serviceAddress;
        this.processIndex = processIndex;
        this.protocol = protocol;
        this.hostname = hostname;
        this.port = port;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getProcessIndex() {
        return processIndex;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHostname() {
        return hostname;
    }

    public int getPort() {
        return port;
    }
}
