/*
 * Stand-in for the connection-pool library's API (no registry serves it): an adapter that knows the
 * pool it makes connections for.
 */
package oracle.ucp.common;

import oracle.ucp.ConnectionFactoryAdapter;
import oracle.ucp.UniversalConnectionPool;

public abstract class ConnectionFactoryAdapterBase implements ConnectionFactoryAdapter {

    private volatile UniversalConnectionPool universalConnectionPool;

    public UniversalConnectionPool getUniversalConnectionPool() {
        return universalConnectionPool;
    }

    public void setUniversalConnectionPool(UniversalConnectionPool universalConnectionPool) {
        this.universalConnectionPool = universalConnectionPool;
    }
}
