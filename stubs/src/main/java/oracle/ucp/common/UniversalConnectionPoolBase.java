/*
 * Stand-in for the connection-pool library's API (no registry serves it): a pool's name, settings
 * and life cycle. Negative numbers are refused. The maximum pool size, the wait for a free
 * connection and the load-balancing switch act (UniversalConnectionPoolImpl); the timeouts,
 * harvesting and validation settings are kept for the caller and nothing else; the failover
 * switch is not kept (the LDAP pool answers it itself).
 */
package oracle.ucp.common;

import oracle.ucp.ConnectionRetrievalInfo;
import oracle.ucp.UniversalConnectionPool;
import oracle.ucp.UniversalConnectionPoolException;

public abstract class UniversalConnectionPoolBase implements UniversalConnectionPool {

    private volatile String name;
    private volatile int abandonedConnectionTimeout;
    private volatile int connectionHarvestMaxCount = 1;
    private volatile int connectionHarvestTriggerCount = Integer.MAX_VALUE;
    /** Seconds a borrower waits for a connection when the pool is full. */
    private volatile int connectionWaitTimeout = 3;
    private volatile int inactiveConnectionTimeout;
    private volatile int initialPoolSize;
    private volatile int maxPoolSize = Integer.MAX_VALUE;
    private volatile int minPoolSize;
    private volatile int timeoutCheckInterval = 30;
    private volatile int timeToLiveConnectionTimeout;
    private volatile boolean runtimeLoadBalancingEnabled;
    private volatile boolean validateConnectionOnBorrow;
    private volatile ConnectionRetrievalInfo connectionRetrievalInfo;
    private volatile boolean running;

    private static int checked(String what, int value) throws UniversalConnectionPoolException {
        if (value < 0) {
            throw new UniversalConnectionPoolException("invalid " + what + ": " + value);
        }
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConnectionRetrievalInfo(ConnectionRetrievalInfo connectionRetrievalInfo) {
        this.connectionRetrievalInfo = connectionRetrievalInfo;
    }

    /**
     * Starting only sets the running flag in this stub and opens no connections, so the initial
     * and minimum pool sizes take no effect here, unlike the library, where starting a pool opens
     * its initial connections.
     */
    public void start() throws UniversalConnectionPoolException {
        running = true;
    }

    /**
     * Stopping only clears the running flag in this stub; closing the available connections is
     * left to UniversalConnectionPoolImpl's override, unlike the library, where stopping a pool
     * also closes its connections.
     */
    public void stop() throws UniversalConnectionPoolException {
        running = false;
    }

    public boolean isLifecycleRunning() {
        return running;
    }

    public int getAbandonedConnectionTimeout() {
        return abandonedConnectionTimeout;
    }

    public void setAbandonedConnectionTimeout(int seconds) throws UniversalConnectionPoolException {
        abandonedConnectionTimeout = checked("abandoned connection timeout", seconds);
    }

    public int getConnectionHarvestMaxCount() {
        return connectionHarvestMaxCount;
    }

    public void setConnectionHarvestMaxCount(int count) throws UniversalConnectionPoolException {
        connectionHarvestMaxCount = checked("connection harvest max count", count);
    }

    public int getConnectionHarvestTriggerCount() {
        return connectionHarvestTriggerCount;
    }

    public void setConnectionHarvestTriggerCount(int count) throws UniversalConnectionPoolException {
        connectionHarvestTriggerCount = checked("connection harvest trigger count", count);
    }

    public int getConnectionWaitTimeout() {
        return connectionWaitTimeout;
    }

    public void setConnectionWaitTimeout(int seconds) throws UniversalConnectionPoolException {
        connectionWaitTimeout = checked("connection wait timeout", seconds);
    }

    public int getInactiveConnectionTimeout() {
        return inactiveConnectionTimeout;
    }

    public void setInactiveConnectionTimeout(int seconds) throws UniversalConnectionPoolException {
        inactiveConnectionTimeout = checked("inactive connection timeout", seconds);
    }

    public int getInitialPoolSize() {
        return initialPoolSize;
    }

    public void setInitialPoolSize(int size) throws UniversalConnectionPoolException {
        initialPoolSize = checked("initial pool size", size);
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(int size) throws UniversalConnectionPoolException {
        maxPoolSize = checked("max pool size", size);
    }

    public int getMinPoolSize() {
        return minPoolSize;
    }

    public void setMinPoolSize(int size) throws UniversalConnectionPoolException {
        minPoolSize = checked("min pool size", size);
    }

    public int getTimeoutCheckInterval() {
        return timeoutCheckInterval;
    }

    public void setTimeoutCheckInterval(int seconds) throws UniversalConnectionPoolException {
        timeoutCheckInterval = checked("timeout check interval", seconds);
    }

    public int getTimeToLiveConnectionTimeout() {
        return timeToLiveConnectionTimeout;
    }

    public void setTimeToLiveConnectionTimeout(int seconds) throws UniversalConnectionPoolException {
        timeToLiveConnectionTimeout = checked("time to live connection timeout", seconds);
    }

    public void setFailoverEnabled(boolean enabled) throws UniversalConnectionPoolException {
    }

    public boolean isRuntimeLoadBalancingEnabled() {
        return runtimeLoadBalancingEnabled;
    }

    public void setRuntimeLoadBalancingEnabled(boolean enabled) throws UniversalConnectionPoolException {
        runtimeLoadBalancingEnabled = enabled;
    }

    public boolean getValidateConnectionOnBorrow() {
        return validateConnectionOnBorrow;
    }

    public void setValidateConnectionOnBorrow(boolean validate) {
        validateConnectionOnBorrow = validate;
    }

    @Override
    public String toString() {
        return name;
    }
}
