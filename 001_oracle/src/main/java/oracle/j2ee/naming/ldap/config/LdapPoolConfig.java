package oracle.j2ee.naming.ldap.config;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.j2ee.naming.ldap.JndiLdapMessages;
import oracle.j2ee.naming.ldap.PoolingException;
import oracle.j2ee.naming.ldap.ucp.LdapConnectionFactoryAdapter;
import oracle.j2ee.naming.ldap.ucp.LdapConnectionPool;
import oracle.j2ee.naming.ldap.ucp.LdapConnectionRetrievalInfo;
import oracle.ucp.UniversalConnectionPoolException;

/**
 * An LdapConfig object holds the configuration of LDAP pooling and LDAP failover.
 *
 */
public class LdapPoolConfig
{
    /**
     * Create a new LdapPoolConfig.
     */
    public LdapPoolConfig()
    {
        // env is created once here and never replaced, so it is not null afterwards.
        env = new Hashtable<String, String>();
    }

    /**
     * A name representing this LdapPoolConfig.
     *
     * @return a name for this LdapPoolConfig.
     */
    public String getName()
    {
        return name;
    }

    /**
     * A name representing this LdapPoolConfig.
     *
     * @param newName a name for this LdapPoolConfig.
     */
    public void setName(String newName)
    {
        name = newName;
        nameSet = true;
        // An existing pool is renamed at once. With no pool the name is kept here and applied by
        // syncToUCP.
        if (ldapConnectionPool != null)
        {
            ldapConnectionPool.setName(newName);
        }
    }

    /**
     * Return the maximum time in seconds that an application can retain a connection object that the LDAP connection pool has deemed abandoned.
     *
     * @return the time in seconds before an abandoned connection can be harvested.
     */
    public int getAbandonedConnectionTimeout()
    {
        // Until a pool exists the value comes from the local field. Afterwards it comes from the
        // pool, so a property never set here reports the pool's own value rather than 0.
        return ldapConnectionPool == null?abandonedConnectionTimeout:ldapConnectionPool.getAbandonedConnectionTimeout();
    }

    /**
     * Set the maximum time in seconds that an application can retain a connection object that the LDAP connection pool has deemed abandoned.
     *
     * @param abandonedConnectionTimeout the maximum time in seconds that an application can retain a connection object that the LDAP connection pool has deemed abandoned
     *
     * @throws PoolingException if there is an error setting the abandoned connection timeout
     */
    public void setAbandonedConnectionTimeout(int abandonedConnectionTimeout) throws PoolingException
    {
        // The local field and flag are updated before the pool call. If the pool rejects the
        // value, they still hold it and the getter keeps returning the pool's value. The next
        // syncToUCP pushes the rejected value again.
        this.abandonedConnectionTimeout = abandonedConnectionTimeout;
        abandonedConnectionTimeoutSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setAbandonedConnectionTimeout(abandonedConnectionTimeout);
            }
            catch (UniversalConnectionPoolException e)
            {
                // The rejected value is logged before the pool exception is wrapped in a
                // PoolingException.
                JndiLdapMessages.severeInvalidAbandonedConnectionTimeout(abandonedConnectionTimeout);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return the maximum number of connections that can be recovered from the pool and closed as deemed abandoned in one connection harvesting operation.
     *
     * @return the maximum number of connections that can be recovered from the pool and closed as deemed abandoned in one connection harvesting operation.
     */
    public int getConnectionHarvestMaxCount()
    {
        return ldapConnectionPool == null?connectionHarvestMaxCount:ldapConnectionPool.getConnectionHarvestMaxCount();
    }

    /**
     * Set the maximum number of connections that can be recovered from the pool and closed as deemed abandoned in one connection harvesting operation.
     *
     * @param connectionHarvestMaxCount the maximum number of connections that can be recovered from the pool and closed as deemed abandoned in one connection harvesting operation.
     *
     * @throws PoolingException if there is an error setting the harvest max count.
     *
     * @see LdapConnectionPool#setConnectionHarvestMaxCount
     */
    public void setConnectionHarvestMaxCount(int connectionHarvestMaxCount) throws PoolingException
    {
        connectionHarvestMaxCountSet = true;
        this.connectionHarvestMaxCount = connectionHarvestMaxCount;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setConnectionHarvestMaxCount(connectionHarvestMaxCount);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidConnectionHarvestMaxCount(connectionHarvestMaxCount);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return the minimum number of available connections in the pool at which abandoned connections are recovered.
     *
     * @return the minimum number of available connections in the pool at which abandoned connections are recovered.
     */
    public int getConnectionHarvestTriggerCount()
    {
        return ldapConnectionPool == null?connectionHarvestTriggerCount:ldapConnectionPool.getConnectionHarvestTriggerCount();
    }

    /**
     * Set the minimum number of available connections in the pool at which abandoned connections are recovered.
     *
     * @param connectionHarvestTriggerCount the minimum number of available connections in the pool at which abandoned connections are recovered.
     *
     * @throws PoolingException if there is an error setting the harvest trigger count.
     */
    public void setConnectionHarvestTriggerCount(int connectionHarvestTriggerCount) throws PoolingException
    {
        this.connectionHarvestTriggerCount = connectionHarvestTriggerCount;
        connectionHarvestTriggerCountSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setConnectionHarvestTriggerCount(connectionHarvestTriggerCount);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidConnectionHarvestTriggerCount(connectionHarvestTriggerCount);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return the maximum time in seconds that applications wait for a connection when there is no available connection and the number of Connections retrieved from the Cache is less than the Maximum Connection Pool Size.
     *
     * @return the maximum time in seconds that applications wait for a connection when there is no available connection and the number of Connections retrieved from the Cache is less than the Maximum Connection Pool Size.
     */
    public int getConnectionWaitTimeout()
    {
        return ldapConnectionPool == null?connectionWaitTimeout:ldapConnectionPool.getConnectionWaitTimeout();
    }

    /**
     * Set the maximum time in seconds that applications wait for a connection when there is no available connection and the number of Connections retrieved from the Cache is less than the Maximum Connection Pool Size.
     *
     * @param connectionWaitTimeout the maximum time in seconds that applications wait for a connection when there is no available connection and the number of Connections retrieved from the Cache is less than the Maximum Connection Pool Size.
     *
     * @throws PoolingException if there is an error setting the connection wait timeout
     */
    public void setConnectionWaitTimeout(int connectionWaitTimeout) throws PoolingException
    {
        this.connectionWaitTimeout = connectionWaitTimeout;
        connectionWaitTimeoutSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setConnectionWaitTimeout(connectionWaitTimeout);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidConnectionWaitTimeout(connectionWaitTimeout);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return whether failover is enabled.
     *
     * @return whether failover is enabled.
     */
    public boolean isFailoverEnabled()
    {
        return ldapConnectionPool == null?failoverEnabled:ldapConnectionPool.isFailoverEnabled();
    }

    /**
     * Set whether failover is enabled.
     *
     * @param failoverEnabled whether failover is enabled.
     *
     * @throws PoolingException if there is an error setting failover enabled.
     */
    public void setFailoverEnabled(boolean failoverEnabled) throws PoolingException
    {
        this.failoverEnabled = failoverEnabled;
        failoverEnabledSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setFailoverEnabled(failoverEnabled);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidFailoverSpecified(failoverEnabled);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return the maximum time in seconds that a connection can remain inactive in the connection pool before being abandoned.
     *
     * @return the maximum time is seconds that a connection can remain inactive.
     */
    public int getInactiveConnectionTimeout()
    {
        return ldapConnectionPool == null?inactiveConnectionTimeout:ldapConnectionPool.getInactiveConnectionTimeout();
    }

    /**
     * Set the maximum time in seconds that a connection can remain inactive in the connection pool before being abandoned.
     *
     * @param inactiveConnectionTimeout the maximum time is seconds that a connection can remain inactive.
     *
     * @throws PoolingException if there is an error setting the inactive connection timeout.
     */
    public void setInactiveConnectionTimeout(int inactiveConnectionTimeout) throws PoolingException
    {
        this.inactiveConnectionTimeout = inactiveConnectionTimeout;
        inactiveConnectionTimeoutSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setInactiveConnectionTimeout(inactiveConnectionTimeout);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidInactiveConnectionTimeout(inactiveConnectionTimeout);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return the initial number of connections allocated by the connection pool during initialization.
     *
     * @return the initial number of connections allocated by the connection pool during initialization.
     */
    public int getInitialPoolSize()
    {
        return ldapConnectionPool == null ? initialPoolSize:ldapConnectionPool.getInitialPoolSize();
    }

    /**
     * Set the initial number of connections allocated by the connection pool during initialization.
     *
     * @param initialPoolSize the initial number of connections allocated by the connection pool during initialization.
     *
     * @throws PoolingException if there is an error setting the initial pool size.
     */
    public void setInitialPoolSize(int initialPoolSize) throws PoolingException
    {
        this.initialPoolSize = initialPoolSize;
        initialPoolSizeSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setInitialPoolSize(initialPoolSize);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidInitialPoolSize(initialPoolSize);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return the maximum number of connections that the connection pool contains.
     *
     * @return the maximum number of connections that the connection pool contains.
     */
    public int getMaxPoolSize()
    {
        return ldapConnectionPool == null?maxPoolSize:ldapConnectionPool.getMaxPoolSize();
    }

    /**
     * Set the maximum number of connections that the connection pool contains.
     *
     * @param maxPoolSize the maximum number of connections that the connection pool contains.
     *
     * @throws PoolingException if there is an error setting the maximum number of pool connections.
     */
    public void setMaxPoolSize(int maxPoolSize) throws PoolingException
    {
        this.maxPoolSize = maxPoolSize;
        maxPoolSizeSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setMaxPoolSize(maxPoolSize);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidMaxPoolSize(maxPoolSize);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return the minimum number of connections that the connection pool contains.
     *
     * @return the minimum number of connections that the the connection pool contains
     */
    public int getMinPoolSize()
    {
        return ldapConnectionPool == null?minPoolSize:ldapConnectionPool.getMinPoolSize();
    }

    /**
     * Set the minimum number of connections that the connection pool contains.
     *
     * @param minPoolSize the minimum number of connections that the the connection pool contains
     *
     * @throws PoolingException if there is an error setting the minimum pool size.
     */
    public void setMinPoolSize(int minPoolSize) throws PoolingException
    {
        this.minPoolSize = minPoolSize;
        minPoolSizeSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setMinPoolSize(minPoolSize);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidMinPoolSize(minPoolSize);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return whether runtime load balancing is enabled.
     *
     * @return whether runtime load balancing is enabled.
     */
    public boolean isRuntimeLoadBalancingEnabled()
    {
        return ldapConnectionPool == null?runtimeLoadBalancingEnabled:ldapConnectionPool.isRuntimeLoadBalancingEnabled();
    }

    /**
     * Set whether runtime load balancing is enabled.
     *
     * @param runtimeLoadBalancingEnabled whether runtime load balancing is enabled.
     *
     * @throws PoolingException if there is an error setting runtime load balancing enabled.
     */
    public void setRuntimeLoadBalancingEnabled(boolean runtimeLoadBalancingEnabled) throws PoolingException
    {
        this.runtimeLoadBalancingEnabled = runtimeLoadBalancingEnabled;
        runtimeLoadBalancingEnabledSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setRuntimeLoadBalancingEnabled(runtimeLoadBalancingEnabled);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidRuntimeLoadBalancingEnabled(runtimeLoadBalancingEnabled);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return the time interval that the pool is checked for abandoned or timed out connections i.e. for connections that have exceeded the Abandoned Connection Timeout, Inactive Connection Timeout, or TimeToLiveConnectionTimeout.
     *
     * @return the time interval the pool is checked for abandoned or timed out connections.
     */
    public int getTimeoutCheckInterval()
    {
        return ldapConnectionPool == null?timeoutCheckInterval:ldapConnectionPool.getTimeoutCheckInterval();
    }

    /**
     * Set the time interval that the pool is checked for abandoned or timed out connections i.e. for connections that have exceeded the Abandoned Connection Timeout, Inactive Connection Timeout, or TimeToLiveConnectionTimeout.
     *
     * @param timeoutCheckInterval the time interval the pool is checked for abandoned or timed out connections.
     *
     * @throws PoolingException if there is an error setting the timeout check interval.
     */
    public void setTimeoutCheckInterval(int timeoutCheckInterval) throws PoolingException
    {
        this.timeoutCheckInterval = timeoutCheckInterval;
        timeoutCheckIntervalSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setTimeoutCheckInterval(timeoutCheckInterval);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidTimeoutCheckInterval(timeoutCheckInterval);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return the maximum time in seconds to keep a connection active after the connection has been created.
     *
     * @return the maximum time to keep a connection active after the connection has been created.
     */
    public int getTimeToLiveConnectionTimeout()
    {
        return ldapConnectionPool == null?timeToLiveConnectionTimeout:ldapConnectionPool.getTimeToLiveConnectionTimeout();
    }

    /**
     * Set the maximum time in seconds to keep a connection active after the connection has been created.
     *
     * @param timeToLiveConnectionTimeout the maximum time to keep a connection active after the connection has been created.
     *
     * @throws PoolingException if there is an error setting the time to live.
     */
    public void setTimeToLiveConnectionTimeout(int timeToLiveConnectionTimeout) throws PoolingException
    {
        this.timeToLiveConnectionTimeout = timeToLiveConnectionTimeout;
        timeToLiveConnectionTimeoutSet = true;
        if (ldapConnectionPool != null)
        {
            try
            {
                ldapConnectionPool.setTimeToLiveConnectionTimeout(timeToLiveConnectionTimeout);
            }
            catch (UniversalConnectionPoolException e)
            {
                JndiLdapMessages.severeInvalidTimeToLive(timeToLiveConnectionTimeout);
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Return whether every connection is tested before being returned by the pool to the application.
     *
     * @return whether every connection is tested before being returned by the pool to the application.
     */
    public boolean isValidateConnectionOnBorrow()
    {
        return ldapConnectionPool == null?validateConnectionOnBorrow:ldapConnectionPool.getValidateConnectionOnBorrow();
    }

    /**
     * Set whether every connection is tested before being returned by the pool to the application.
     *
     * @param validateConnectionOnBorrow whether every connection is tested before being returned by the pool to the application.
     */
    public void setValidateConnectionOnBorrow(boolean validateConnectionOnBorrow)
    {
        // Unlike the other pool setters, the pool call here is not inside a try, and nothing is
        // logged or wrapped.
        this.validateConnectionOnBorrow = validateConnectionOnBorrow;
        validateConnectionOnBorrowSet = true;
        if (ldapConnectionPool != null)
        {
            ldapConnectionPool.setValidateConnectionOnBorrow(validateConnectionOnBorrow);
        }
    }

    /**
     * Return environment applicable to the pool.
     * This environment specifies the initial context properties such as java.naming.provider.url and java.naming.security.principal.
     *
     * @return environment applicable to the pool.
     */
    public Hashtable<String,String> getEnv()
    {
        // The live table is returned, so entries changed through it reach the pool on the next
        // sync, as with addEnvProperty.
        return env;
    }

    /**
     * Add a property to the environment applicable to the pool.
     *
     * @param pName the name of the property.
     * @param value the value of the property.
     */
    public void addEnvProperty(String pName, String value)
    {
        // The value is not passed to an existing pool; the retrieval info is rebuilt from env only
        // in syncToUCP and applyConfigurationToUCP. Hashtable rejects a null name or value with
        // NullPointerException.
        env.put(pName, value);
    }

    /**
     * Return the underlying LdapConnectionPool.
     *
     * @return the underlying LdapConnectionPool.
     */
    public LdapConnectionPool getLdapConnectionPool()
    {
        return ldapConnectionPool;
    }

    /**
     * Set the underlying LdapConnectionPool.
     *
     * @param ldapConnectionPool the LdapConnectionPool.
     */
    public void setLdapConnectionPool(LdapConnectionPool ldapConnectionPool)
    {
        // Replacing the pool pushes no configuration to it and does not point it back at this
        // config. Flagged values reach it only on the next start or syncToUCP, while the getters
        // read from it at once.
        this.ldapConnectionPool = ldapConnectionPool;
    }

    /**
     * Instantiate the connection pool if necessary and configure it as per the LdapPoolConfig and finally start it.
     *
     * @throws NamingException if there is an error instantiating the connection pool or starting it.
     */
    public void start() throws NamingException
    {
        try
        {
            if (ldapConnectionPool == null)
            {
                // The adapter and the pool refer to each other, so the adapter is given the pool
                // right after the pool is built with it. The pool is then pointed back at this
                // config.
                LdapConnectionFactoryAdapter lcfa = new LdapConnectionFactoryAdapter();
                ldapConnectionPool = new LdapConnectionPool(lcfa);
                lcfa.setUniversalConnectionPool(ldapConnectionPool);
                ldapConnectionPool.setLdapConfig(this);
            }
            // Flagged values are pushed before start so the pool starts with this configuration
            // rather than its own settings.
            syncToUCP();
            ldapConnectionPool.start();
            JndiLdapMessages.fineLdapConnectionPoolStarted(ldapConnectionPool);
        }
        catch (UniversalConnectionPoolException ucpe)
        {
            JndiLdapMessages.severeFailedStartingLdapConnectionPool(ldapConnectionPool);
            throw new PoolingException(ucpe);
        }
    }

    /**
     * Shutdown the underlying UCP.
     *
     * @throws NamingException if there is an error shutting the pool.
     */
    public void stop() throws NamingException
    {
        // With no pool, stop does nothing.
        if (ldapConnectionPool != null)
        {
            try
            {
                // Only a running pool is stopped, so a second stop skips the pool call. The pool
                // reference is kept, so a later start reuses the same pool instead of building a
                // new one.
                if (ldapConnectionPool.isLifecycleRunning())
                {
                    ldapConnectionPool.stop();
                }
            }
            catch (UniversalConnectionPoolException e)
            {
                throw new PoolingException(e);
            }
        }
    }

    /**
     * Set the parameters of the underlying pool to the parameters in the specified configuration.
     *
     * @param cfg the configuration
     *
     * @throws NamingException if there is an error setting the config in the pool.
     */
    protected void applyConfigurationToUCP(LdapPoolConfig cfg) throws NamingException
    {
        try
        {
            if (ldapConnectionPool == null)
            {
                LdapConnectionFactoryAdapter lcfa = new LdapConnectionFactoryAdapter();
                ldapConnectionPool = new LdapConnectionPool(lcfa);
                lcfa.setUniversalConnectionPool(ldapConnectionPool);
                ldapConnectionPool.setLdapConfig(this);
            }

            // Only properties explicitly set on cfg are copied, so an unset field in cfg never
            // overwrites a value already held here or in the pool with its 0 or false default.
            // Each value goes through this object's setter, which also marks it as set here and
            // pushes it to the pool created just above. If cfg has a pool of its own, cfg's
            // getters read the values from that pool rather than from its fields.
            if (cfg.isAbandonedConnectionTimeoutSet())
            {
                setAbandonedConnectionTimeout(cfg.getAbandonedConnectionTimeout());
            }
            if (cfg.isConnectionHarvestMaxCountSet())
            {
                setConnectionHarvestMaxCount(cfg.getConnectionHarvestMaxCount());
            }
            if (cfg.isConnectionHarvestTriggerCountSet())
            {
                setConnectionHarvestTriggerCount(cfg.getConnectionHarvestTriggerCount());
            }
            if (cfg.isConnectionWaitTimeoutSet())
            {
                setConnectionWaitTimeout(cfg.getConnectionWaitTimeout());
            }
            if (cfg.isFailoverEnabledSet())
            {
                setFailoverEnabled(cfg.isFailoverEnabled());
            }
            if (cfg.isInactiveConnectionTimeoutSet())
            {
                setInactiveConnectionTimeout(cfg.getInactiveConnectionTimeout());
            }
            if (cfg.isInitialPoolSizeSet())
            {
                setInitialPoolSize(cfg.getInitialPoolSize());
            }
            if (cfg.isMaxPoolSizeSet())
            {
                setMaxPoolSize(cfg.getMaxPoolSize());
            }
            if (cfg.isMinPoolSizeSet())
            {
                setMinPoolSize(cfg.getMinPoolSize());
            }
            if (cfg.isNameSet())
            {
                setName(cfg.getName());
            }
            if (cfg.isRuntimeLoadBalancingEnabledSet())
            {
                setRuntimeLoadBalancingEnabled(cfg.isRuntimeLoadBalancingEnabled());
            }
            if (cfg.isTimeoutCheckIntervalSet())
            {
                setTimeoutCheckInterval(cfg.getTimeoutCheckInterval());
            }
            if (cfg.isTimeToLiveConnectionTimeoutSet())
            {
                setTimeToLiveConnectionTimeout(cfg.getTimeToLiveConnectionTimeout());
            }
            if (cfg.isValidateConnectionOnBorrowSet())
            {
                setValidateConnectionOnBorrow(cfg.isValidateConnectionOnBorrow());
            }

            // The known URL list and the retrieval info are built from this object's own env, not
            // from cfg's env.
            if (env != null)
            {
                String principal = env.get(Context.SECURITY_PRINCIPAL);
                String url = env.get(Context.PROVIDER_URL);
                if (url != null) {
                    addKnownUrlAndPrincipal(url, principal);
                }
            }

            // A new retrieval info is built on every call and filled from env as it is at this
            // moment. Later env changes need another sync to reach the pool.
            LdapConnectionRetrievalInfo connRetrievalInfo = new LdapConnectionRetrievalInfo();
            connRetrievalInfo.putAll(env);
            ldapConnectionPool.setConnectionRetrievalInfo(connRetrievalInfo);
        }
        catch (UniversalConnectionPoolException ucpe)
        {
            throw new PoolingException(ucpe);
        }
    }

    // Synchronizes the config to the UCP from the values set through the LdapPoolConfig setters
    protected void syncToUCP() throws NamingException
    {
        // With no pool this does nothing. Values stay in the local fields until start or
        // applyConfigurationToUCP creates a pool.
        if (ldapConnectionPool != null)
        {
            // Each flagged value is pushed again through its setter, so values stored while no
            // pool existed reach the pool here. Unflagged properties keep whatever the pool
            // already holds.
            if (isAbandonedConnectionTimeoutSet())
            {
                setAbandonedConnectionTimeout(abandonedConnectionTimeout);
            }
            if (isConnectionHarvestMaxCountSet())
            {
                setConnectionHarvestMaxCount(connectionHarvestMaxCount);
            }
            if (isConnectionHarvestTriggerCountSet())
            {
                setConnectionHarvestTriggerCount(connectionHarvestTriggerCount);
            }
            if (isConnectionWaitTimeoutSet())
            {
                setConnectionWaitTimeout(connectionWaitTimeout);
            }
            if (isFailoverEnabledSet())
            {
                setFailoverEnabled(failoverEnabled);
            }
            if (isInactiveConnectionTimeoutSet())
            {
                setInactiveConnectionTimeout(inactiveConnectionTimeout);
            }
            if (isInitialPoolSizeSet())
            {
                setInitialPoolSize(initialPoolSize);
            }
            if (isMaxPoolSizeSet())
            {
                setMaxPoolSize(maxPoolSize);
            }
            if (isMinPoolSizeSet())
            {
                setMinPoolSize(minPoolSize);
            }
            if (isNameSet())
            {
                setName(name);
            }
            if (isRuntimeLoadBalancingEnabledSet())
            {
                setRuntimeLoadBalancingEnabled(runtimeLoadBalancingEnabled);
            }
            if (isTimeoutCheckIntervalSet())
            {
                setTimeoutCheckInterval(timeoutCheckInterval);
            }
            if (isTimeToLiveConnectionTimeoutSet())
            {
                setTimeToLiveConnectionTimeout(timeToLiveConnectionTimeout);
            }
            if (isValidateConnectionOnBorrowSet())
            {
                setValidateConnectionOnBorrow(validateConnectionOnBorrow);
            }

            if (env != null)
            {
                String principal = env.get(Context.SECURITY_PRINCIPAL);
                String url = env.get(Context.PROVIDER_URL);
                if (url != null) {
                    // This runs on every sync with a non-null URL, and the list keeps duplicates.
                    // Starting the same config three times leaves three equal entries. Lookups
                    // still work because isKnownUrlAndPrincipal only tests containment.
                    addKnownUrlAndPrincipal(url, principal);
                }
                // The requested URL is recorded only the first time a provider URL is seen. Later
                // syncs with a different java.naming.provider.url leave the earlier entry in
                // place. Because it is written into env, it is also passed to the pool in the
                // retrieval info built below and in every later sync.
                if (url != null && env.get("oracle.j2ee.ldap.internal.requestedUrl") == null) {
                    env.put("oracle.j2ee.ldap.internal.requestedUrl",url);
                }
            }

            LdapConnectionRetrievalInfo connRetrievalInfo = new LdapConnectionRetrievalInfo();
            connRetrievalInfo.putAll(env);
            ldapConnectionPool.setConnectionRetrievalInfo(connRetrievalInfo);
        }
    }

    /**
     * Flag as to whether this is the default LdapPoolConfig
     *
     * @return whether this is the default LdapPoolConfig.
     */
    public boolean isDefault()
    {
        // The literal goes first so a null name returns false instead of throwing.
        return "default".equals(getName());
    }

    /**
     * Add the specified principal,url pair the accessible list of pairs.
     *
     * @param url the URL
     * @param principal the principal.
     */
    public void addKnownUrlAndPrincipal(String url, String principal) {
        UrlAndPrincipal uap = new UrlAndPrincipal();
        uap.url = url;
        uap.principal = principal;
        // The check is made when a pair is added, not when it is looked up. A config named
        // "default" before any pair is added records none, so isKnownUrlAndPrincipal is always
        // false for it.
        if (!isDefault()) {
            knownUrlsAndPrincipals.add(uap);
        }
    }

    /**
     * Indicates whether the specified combination of URL and principal was used at some time.
     *
     * @param url the URL.
     * @param principal the principal.
     *
     * @return whether the specified combination of URL and principal was used at some time.
     */
    public boolean isKnownUrlAndPrincipal(String url, String principal) {
        UrlAndPrincipal uap = new UrlAndPrincipal();
        uap.url = url;
        uap.principal = principal;
        // Matching uses UrlAndPrincipal.equals, so a null principal matches only a stored null
        // principal, and URLs must be exactly equal strings.
        return knownUrlsAndPrincipals.contains(uap);
    }

    // Property fields
    LdapConnectionPool ldapConnectionPool;
    /**
     * These fields hold 0 or false until set. The matching Set flag tells an explicit 0 or false
     * from a value never set, and only flagged values are pushed to the pool.
     */
    private int abandonedConnectionTimeout;
    private int connectionHarvestMaxCount;
    private int connectionHarvestTriggerCount;
    private int connectionWaitTimeout;
    private boolean failoverEnabled;
    private int inactiveConnectionTimeout;
    private int initialPoolSize;
    private int maxPoolSize;
    private int minPoolSize;
    private boolean runtimeLoadBalancingEnabled;
    private int timeoutCheckInterval;
    private int timeToLiveConnectionTimeout;
    private boolean validateConnectionOnBorrow;
    private Hashtable<String,String> env;
    private String name;

    // Flags for checking if fields have been set allowing proper deployment to the UCP
    private boolean nameSet;
    private boolean abandonedConnectionTimeoutSet;
    private boolean connectionHarvestMaxCountSet;
    private boolean connectionHarvestTriggerCountSet;
    private boolean connectionWaitTimeoutSet;
    private boolean failoverEnabledSet;
    private boolean inactiveConnectionTimeoutSet;
    private boolean initialPoolSizeSet;
    private boolean maxPoolSizeSet;
    private boolean minPoolSizeSet;
    private boolean runtimeLoadBalancingEnabledSet;
    private boolean timeoutCheckIntervalSet;
    private boolean timeToLiveConnectionTimeoutSet;
    private boolean validateConnectionOnBorrowSet;

    // List of url and principal pairs used at some time.

    private List<UrlAndPrincipal> knownUrlsAndPrincipals = new ArrayList<UrlAndPrincipal>();

    /**
     * The class is not static, so every pair holds a reference to the LdapPoolConfig that created
     * it.
     */
    class UrlAndPrincipal {
        String url;
        String principal;

        @Override
        public boolean equals(Object o) {
            // Two pairs are equal only when both url and principal are equal, with null equal only
            // to null. The explicit null checks give the same result as the Objects.equals calls
            // alone.
            if (!(o instanceof UrlAndPrincipal)) {
                return false;
            }

            UrlAndPrincipal u = (UrlAndPrincipal) o;
            if (u.url == null && url != null) {
                return false;
            }

            if (url == null && u.url != null) {
                return false;
            }

            if (u.principal == null && principal != null) {
                return false;
            }

            if (principal == null && u.principal != null) {
                return false;
            }

            return Objects.equals(u.principal, principal) && Objects.equals(u.url, url);
        }

        @Override
        public int hashCode() {
            // XOR of the two hashes is consistent with equals, but swapping the values gives the
            // same hash. For example, url "a" with principal "b" and url "b" with principal "a"
            // hash alike yet are not equal.
            return ((principal==null)?0:principal.hashCode()) ^ ((url == null)?0:url.hashCode());
        }
    }

    public boolean isNameSet()
    {
        return nameSet;
    }

    public boolean isAbandonedConnectionTimeoutSet()
    {
        return abandonedConnectionTimeoutSet;
    }

    public boolean isConnectionHarvestMaxCountSet()
    {
        return connectionHarvestMaxCountSet;
    }

    public boolean isConnectionHarvestTriggerCountSet()
    {
        return connectionHarvestTriggerCountSet;
    }

    public boolean isConnectionWaitTimeoutSet()
    {
        return connectionWaitTimeoutSet;
    }

    public boolean isFailoverEnabledSet()
    {
        return failoverEnabledSet;
    }

    public boolean isInactiveConnectionTimeoutSet()
    {
        return inactiveConnectionTimeoutSet;
    }

    public boolean isInitialPoolSizeSet()
    {
        return initialPoolSizeSet;
    }

    public boolean isMaxPoolSizeSet()
    {
        return maxPoolSizeSet;
    }

    public boolean isMinPoolSizeSet()
    {
        return minPoolSizeSet;
    }

    public boolean isRuntimeLoadBalancingEnabledSet()
    {
        return runtimeLoadBalancingEnabledSet;
    }

    public boolean isTimeoutCheckIntervalSet()
    {
        return timeoutCheckIntervalSet;
    }

    public boolean isTimeToLiveConnectionTimeoutSet()
    {
        return timeToLiveConnectionTimeoutSet;
    }

    public boolean isValidateConnectionOnBorrowSet()
    {
        return validateConnectionOnBorrowSet;
    }
}
