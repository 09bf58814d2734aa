/*
 * Stand-in for the management service's endpoint query API (EQA over RDS): it answers from the
 * local instances that stubs.instances.LocalInstances reads from its settings file (none by
 * default), not from a running management service.
 */
package oracle.as.management.rds.remotequery;

public class QueryConnectionFactory {
    /** A connection to the service at the URL; every URL names the local one. */
    public static QueryConnection getInstance(String url) {
        return new QueryConnection();
    }
}
