/*
 * Stand-in for the connection-pool library's pool (no registry serves it): a small working pool in
 * memory. A borrower gets an available connection whose retrieval info equals its request (chosen by
 * selectConnectionPerRuntimeLoadBalancing when runtime load balancing is on, else the first one),
 * else a new one from the adapter while the pool is below its maximum size,
 * else it waits up to the connection wait timeout for one to come back. A connection handed back is
 * kept (normal), closed (close on return, or any once the pool is stopped), or closed and replaced
 * by a new one (replace on return). Validation on borrow is left to the load-balancing subclass.
 */
package oracle.ucp.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.ucp.ConnectionFactoryAdapter;
import oracle.ucp.ConnectionRetrievalInfo;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.UniversalPooledConnection;
import oracle.ucp.UniversalPooledConnectionStatus;

public class UniversalConnectionPoolImpl extends UniversalConnectionPoolBase {

    private final ConnectionFactoryAdapter adapter;
    private final List<UniversalPooledConnection> available = new ArrayList<UniversalPooledConnection>();
    private final Set<UniversalPooledConnection> borrowed = new HashSet<UniversalPooledConnection>();

    public UniversalConnectionPoolImpl(ConnectionFactoryAdapter adapter) throws UniversalConnectionPoolException {
        if (adapter == null) {
            throw new UniversalConnectionPoolException("no connection factory adapter");
        }
        this.adapter = adapter;
    }

    public synchronized UniversalPooledConnection borrowConnection(ConnectionRetrievalInfo connectionRetrievalInfo)
            throws UniversalConnectionPoolException {
        long deadline = System.currentTimeMillis() + getConnectionWaitTimeout() * 1000L;
        while (true) {
            if (!isLifecycleRunning()) {
                throw new UniversalConnectionPoolException("pool " + this + " is not running");
            }
            List<UniversalPooledConnection> matching = new ArrayList<UniversalPooledConnection>();
            for (UniversalPooledConnection pc : available) {
                if (connectionRetrievalInfo.equals(pc.getConnectionRetrievalInfo())) {
                    matching.add(pc);
                }
            }
            UniversalPooledConnection pc = isRuntimeLoadBalancingEnabled()
                    ? selectConnectionPerRuntimeLoadBalancing(matching)
                    : (matching.isEmpty() ? null : matching.get(0));
            if (pc == null && available.size() + borrowed.size() < getMaxPoolSize()) {
                pc = adapter.createPooledConnection(adapter.createConnection(connectionRetrievalInfo),
                        connectionRetrievalInfo);
            }
            if (pc != null) {
                available.remove(pc);
                borrowed.add(pc);
                pc.heartbeat();
                return pc;
            }
            long wait = deadline - System.currentTimeMillis();
            if (wait <= 0) {
                throw new UniversalConnectionPoolException("no connection available in pool " + this);
            }
            try {
                wait(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new UniversalConnectionPoolException(e);
            }
        }
    }

    public synchronized void returnConnection(UniversalPooledConnection pooledConnection)
            throws UniversalConnectionPoolException {
        if (!borrowed.remove(pooledConnection)) {
            throw new UniversalConnectionPoolException("connection not borrowed from pool " + this);
        }
        notifyAll();
        UniversalPooledConnectionStatus status = pooledConnection.getStatus();
        if (status.equals(UniversalPooledConnectionStatus.STATUS_NORMAL) && isLifecycleRunning()) {
            pooledConnection.heartbeat();
            available.add(pooledConnection);
            return;
        }
        adapter.closeConnection(pooledConnection.getPhysicalConnection());
        if (status.equals(UniversalPooledConnectionStatus.STATUS_REPLACE_ON_RETURN) && isLifecycleRunning()) {
            ConnectionRetrievalInfo info = pooledConnection.getConnectionRetrievalInfo();
            available.add(adapter.createPooledConnection(adapter.createConnection(info), info));
        }
    }

    /**
     * Closes an available connection and takes it out of the pool; it is marked close-on-return, so
     * that it is no longer a candidate for selection.
     */
    public synchronized void removeAndCloseOneAvailableConnection(UniversalPooledConnection pooledConnection)
            throws UniversalConnectionPoolException {
        if (!available.remove(pooledConnection)) {
            throw new UniversalConnectionPoolException("connection not available in pool " + this);
        }
        pooledConnection.setStatus(UniversalPooledConnectionStatus.STATUS_CLOSE_ON_RETURN);
        adapter.closeConnection(pooledConnection.getPhysicalConnection());
        notifyAll();
    }

    public synchronized int getAvailableConnectionsCount() {
        return available.size();
    }

    public synchronized int getBorrowedConnectionsCount() {
        return borrowed.size();
    }

    /**
     * Picks one of the available connections that match a request, or null to have a new one made;
     * the first here. Pools that balance load between servers override it.
     */
    protected UniversalPooledConnection selectConnectionPerRuntimeLoadBalancing(
            Collection<UniversalPooledConnection> connections) {
        return connections.isEmpty() ? null : connections.iterator().next();
    }

    /** Closes the available connections; borrowed ones are closed when they come back. */
    @Override
    public synchronized void stop() throws UniversalConnectionPoolException {
        super.stop();
        while (!available.isEmpty()) {
            removeAndCloseOneAvailableConnection(available.get(0));
        }
    }
}
