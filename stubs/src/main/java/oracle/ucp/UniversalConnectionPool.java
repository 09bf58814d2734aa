/*
 * Stand-in for the connection-pool library's API (no registry serves it): lends pooled connections
 * and takes them back.
 */
package oracle.ucp;

public interface UniversalConnectionPool {

    UniversalPooledConnection borrowConnection(ConnectionRetrievalInfo connectionRetrievalInfo)
            throws UniversalConnectionPoolException;

    void returnConnection(UniversalPooledConnection pooledConnection) throws UniversalConnectionPoolException;
}
