/*
 * Stand-in for the connection-pool library's API (no registry serves it): makes, wraps and closes
 * the physical connections of a pool.
 */
package oracle.ucp;

public interface ConnectionFactoryAdapter {

    Object createConnection(ConnectionRetrievalInfo connectionRetrievalInfo) throws UniversalConnectionPoolException;

    UniversalPooledConnection createPooledConnection(Object connection, ConnectionRetrievalInfo connectionRetrievalInfo)
            throws UniversalConnectionPoolException;

    void closeConnection(Object connection) throws UniversalConnectionPoolException;
}
