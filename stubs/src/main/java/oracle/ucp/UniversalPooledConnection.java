/*
 * Stand-in for the connection-pool library's API (no registry serves it): one physical connection
 * in a pool, with its status, last use, labels and callbacks.
 */
package oracle.ucp;

import java.util.Properties;

public interface UniversalPooledConnection {

    Object getPhysicalConnection();

    ConnectionRetrievalInfo getConnectionRetrievalInfo();

    UniversalPooledConnectionStatus getStatus();

    void setStatus(UniversalPooledConnectionStatus status);

    long getLastAccessedTime();

    /** Marks the connection as used now. */
    void heartbeat();

    boolean isValid();

    void registerAbandonedConnectionTimeoutCallback(AbandonedConnectionTimeoutCallback cbk)
            throws UniversalConnectionPoolException;

    void removeAbandonedConnectionTimeoutCallback() throws UniversalConnectionPoolException;

    void registerTimeToLiveConnectionTimeoutCallback(TimeToLiveConnectionTimeoutCallback cbk)
            throws UniversalConnectionPoolException;

    void removeTimeToLiveConnectionTimeoutCallback() throws UniversalConnectionPoolException;

    void setConnectionHarvestable(boolean connectionHarvestable) throws UniversalConnectionPoolException;

    boolean isConnectionHarvestable();

    void registerConnectionHarvestingCallback(ConnectionHarvestingCallback cbk) throws UniversalConnectionPoolException;

    void removeConnectionHarvestingCallback() throws UniversalConnectionPoolException;

    void applyConnectionLabel(String key, String value) throws UniversalConnectionPoolException;

    void removeConnectionLabel(String key) throws UniversalConnectionPoolException;

    Properties getConnectionLabels() throws UniversalConnectionPoolException;

    /** The requested labels this connection does not carry with the same value. */
    Properties getUnmatchedConnectionLabels(Properties requestedLabels) throws UniversalConnectionPoolException;
}
