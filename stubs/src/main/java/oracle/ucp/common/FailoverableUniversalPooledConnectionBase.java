/*
 * Stand-in for the connection-pool library's API (no registry serves it): a pooled connection with
 * its status, last use, labels and callbacks. Callbacks are kept, never called (the stand-in pool
 * neither times out nor harvests connections); whether it is valid is up to the subclass.
 */
package oracle.ucp.common;

import java.util.Map;
import java.util.Properties;

import oracle.ucp.AbandonedConnectionTimeoutCallback;
import oracle.ucp.ConnectionHarvestingCallback;
import oracle.ucp.ConnectionRetrievalInfo;
import oracle.ucp.TimeToLiveConnectionTimeoutCallback;
import oracle.ucp.UniversalConnectionPool;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.UniversalPooledConnection;
import oracle.ucp.UniversalPooledConnectionStatus;

public abstract class FailoverableUniversalPooledConnectionBase implements UniversalPooledConnection {

    private final Object connection;
    private final ConnectionRetrievalInfo connectionRetrievalInfo;
    private volatile UniversalPooledConnectionStatus status = UniversalPooledConnectionStatus.STATUS_NORMAL;
    private volatile long lastAccessedTime = System.currentTimeMillis();
    private final Properties labels = new Properties();
    private AbandonedConnectionTimeoutCallback abandonedCallback;
    private TimeToLiveConnectionTimeoutCallback timeToLiveCallback;
    private ConnectionHarvestingCallback harvestingCallback;
    private boolean harvestable = true;

    /** The pool and the failover flag are the caller's; this base needs neither. */
    protected FailoverableUniversalPooledConnectionBase(UniversalConnectionPool pool, Object connection,
            ConnectionRetrievalInfo connectionRetrievalInfo, boolean failoverEnabled) throws UniversalConnectionPoolException {
        if (connection == null) {
            throw new UniversalConnectionPoolException("no physical connection");
        }
        this.connection = connection;
        this.connectionRetrievalInfo = connectionRetrievalInfo;
    }

    public Object getPhysicalConnection() {
        return connection;
    }

    public ConnectionRetrievalInfo getConnectionRetrievalInfo() {
        return connectionRetrievalInfo;
    }

    public UniversalPooledConnectionStatus getStatus() {
        return status;
    }

    public void setStatus(UniversalPooledConnectionStatus status) {
        this.status = status;
    }

    public long getLastAccessedTime() {
        return lastAccessedTime;
    }

    public void heartbeat() {
        lastAccessedTime = System.currentTimeMillis();
    }

    public synchronized void registerAbandonedConnectionTimeoutCallback(AbandonedConnectionTimeoutCallback cbk) {
        abandonedCallback = cbk;
    }

    public synchronized void removeAbandonedConnectionTimeoutCallback() {
        abandonedCallback = null;
    }

    public synchronized void registerTimeToLiveConnectionTimeoutCallback(TimeToLiveConnectionTimeoutCallback cbk) {
        timeToLiveCallback = cbk;
    }

    public synchronized void removeTimeToLiveConnectionTimeoutCallback() {
        timeToLiveCallback = null;
    }

    public synchronized void setConnectionHarvestable(boolean connectionHarvestable) {
        harvestable = connectionHarvestable;
    }

    public synchronized boolean isConnectionHarvestable() {
        return harvestable;
    }

    public synchronized void registerConnectionHarvestingCallback(ConnectionHarvestingCallback cbk) {
        harvestingCallback = cbk;
    }

    public synchronized void removeConnectionHarvestingCallback() {
        harvestingCallback = null;
    }

    public void applyConnectionLabel(String key, String value) {
        labels.setProperty(key, value);
    }

    public void removeConnectionLabel(String key) {
        labels.remove(key);
    }

    public Properties getConnectionLabels() {
        Properties copy = new Properties();
        copy.putAll(labels);
        return copy;
    }

    public Properties getUnmatchedConnectionLabels(Properties requestedLabels) {
        Properties unmatched = new Properties();
        for (Map.Entry<Object, Object> label : requestedLabels.entrySet()) {
            if (!label.getValue().equals(labels.get(label.getKey()))) {
                unmatched.put(label.getKey(), label.getValue());
            }
        }
        return unmatched;
    }
}
