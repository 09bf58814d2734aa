/*
 * Stand-in for the management service's endpoint query API (EQA over RDS): it answers from the
 * local instances that stubs.instances.LocalInstances reads from its settings file (none by
 * default), not from a running management service.
 */
package oracle.as.management.rds.client;

public class RDSClientException extends Exception {
    public RDSClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
