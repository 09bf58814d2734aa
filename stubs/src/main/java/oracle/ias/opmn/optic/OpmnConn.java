/*
 * Stand-in for the process manager's (OPMN) client API: it answers from the local instances that
 * stubs.instances.LocalInstances reads from its settings file (none by default), not from a
 * running process manager.
 */
package oracle.ias.opmn.optic;

/** A port a process listens on, with its protocol type. */
public class OpmnConn {
    private final String type, host, port;

    OpmnConn(String type, String host, String port) {
        this.type = type;
        this.host = host;
        this.port = port;
    }

    public String getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }
}
