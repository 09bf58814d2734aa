/*
 * Opens pooled LDAP contexts for a UCP pool and wraps and closes them. createConnection merges the
 * named pool's configured environment with the request and checks the URL scheme. It records the
 * requested URL list and registers the URL and principal with the pool config. It then tries
 * candidate servers one at a time until a context opens: first servers queued by
 * LdapConnectionPool, then addresses from the address provider. Server lookup and load balancing
 * go through the static AddressServiceProvider, which each constructor replaces and
 * LdapConnectionPool also reads. Physical context creation goes through the per-instance
 * LdapContextFactoryService.
 */
package oracle.j2ee.naming.ldap.ucp;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

import oracle.j2ee.naming.ldap.JndiLdapMessages;
import oracle.j2ee.naming.ldap.PoolingException;
import oracle.j2ee.naming.ldap.config.LdapPoolConfig;
import oracle.j2ee.naming.ldap.config.LdapPoolLocator;
import oracle.j2ee.naming.ldap.lb.LoadBalancingPolicy;
import oracle.j2ee.naming.ldap.lb.LocalServiceAddressQuery;
import oracle.oc4j.configuration.ServiceAddress;
import oracle.oc4j.configuration.ServiceAddressQuery;
import oracle.ucp.ConnectionRetrievalInfo;
import oracle.ucp.UniversalConnectionPool;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.UniversalPooledConnection;
import oracle.ucp.common.ConnectionFactoryAdapterBase;
import oracle.ucp.common.UniversalConnectionPoolBase;

/**
 * This class utilizes UCP API to provide LDAP connection pooling
 */
public class LdapConnectionFactoryAdapter extends ConnectionFactoryAdapterBase
{

    /**
     * Key under which the originally requested provider URLs are kept in the connection environment.
     */
    public static final String REQUESTED_URL = "oracle.j2ee.ldap.internal.requestedUrl";

    /**
     * Opens the physical contexts tried by createConnection; assigned only in the constructors.
     */
    private LdapContextFactoryService ldapContextFactoryService;

    private static final String LDAP_SCHEME = "ldap://";

    private static final String LDAPS_SCHEME = "ldaps://";

    private static final String JAVA_NAMING_LDAP_FACTORY_SOCKET = "java.naming.ldap.factory.socket";

    /**
     * Default factory service; it picks the JNDI LDAP factory class once, at construction.
     */
    static class LdapContextFactoryServiceImpl implements LdapContextFactoryService
    {
        private InitialContextFactory icf;

        LdapContextFactoryServiceImpl()
        {
            // Throws RuntimeException from the constructor when no factory class can be resolved.
            icf = getInitialContextFactory();
        }
        
        /**
         * Lets a caller supply the factory used by getPhysicalConnection.
         */
        LdapContextFactoryServiceImpl(InitialContextFactory icf) {
            this.icf = icf;
        }

        /**
         * Returns null instead of throwing, so getInitialContextFactory can fall through to the
         * next candidate class.
         */
        private Class resolveClass(String className)
        {
            try
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException x)
            {
                return null;
            }
        }

        /*
         * Instantiates the LDAP ctx factory directly:
         * 
         * 1. If user provides a ctx factory, use it.
         * 
         * 2. If LDAPCtxFactory exists, use it
         * 
         * 3. If LDAPCtxFactory does not exist but IBM LDAPCtxFactory exists, use it.
         * 
         * 4. Otherwise, we should not be here.
         */
        public InitialContextFactory getInitialContextFactory()
        {
            InitialContextFactory retval = null;
            Class clazz = null;

            // A provider named in this system property takes priority, and an unloadable name
            // fails at once rather than falling back to the built-in factories.
            String ldapProvider = System.getProperty("oracle.j2ee.naming.ldap.LdapProvider");
            if (ldapProvider != null)
            {
                clazz = resolveClass(ldapProvider);
                if (clazz == null)
                {
                    JndiLdapMessages.severeCannotLoadUserLdapProvider(ldapProvider);
                    throw new RuntimeException("Cannot resolve " + ldapProvider);
                }
            }

            // Reached with clazz null only when the property is unset, so the two built-in factory
            // names are tried in order.
            if (clazz == null)
            {
                clazz = resolveClass("com.sun.jndi.ldap.LdapCtxFactory");
            }

            if (clazz == null)
            {
                clazz = resolveClass("com.ibm.jndi.LDAPCtxFactory");
            }

            // The JDK's factory sits in a package the JDK does not export, so the class is not
            // instantiated here: NamingManager makes the factory and calls it for each connection.
            if (clazz != null)
            {
                try
                {
                    final String factoryName = clazz.getName();
                    // Each call clones the caller's table and adds the factory class name to the
                    // clone, so the caller's environment never gains INITIAL_CONTEXT_FACTORY.
                    retval = new InitialContextFactory()
                    {
                        public Context getInitialContext(Hashtable env) throws NamingException
                        {
                            Hashtable factoryEnv = (Hashtable) env.clone();
                            factoryEnv.put(Context.INITIAL_CONTEXT_FACTORY, factoryName);
                            return NamingManager.getInitialContext(factoryEnv);
                        }
                    };
                }
                catch (Throwable x)
                {
                    JndiLdapMessages.severeLdapCtxFactoryInstantiationException(clazz, x);
                    throw new RuntimeException(x);
                }
            }
            // retval stays null only when no class resolved, so the message then names a null
            // class.
            if (retval == null)
            {
                JndiLdapMessages.severeNoLdapCtxFactory();
                throw new RuntimeException("Cannot insantiate " + clazz);
            }
            return retval;
        }

        /**
         * Synchronized, so context creation through one service instance happens one call at a
         * time.
         */
        public synchronized Context getPhysicalConnection(Hashtable env) throws NamingException
        {
            return icf.getInitialContext(env);
        }
    }

    public LdapContextFactoryService getLdapContextFactoryService()
    {
        return ldapContextFactoryService;
    }

    /**
     * Static and shared by every adapter; the last adapter constructed decides which provider all
     * of them, and LdapConnectionPool, use.
     */
    private static AddressServiceProvider addressServiceProvider;

    public Object createConnection(ConnectionRetrievalInfo connectionRetrievalInfo) throws UniversalConnectionPoolException
    {
        try
        {
            // The cast requires the pool to pass an LdapConnectionRetrievalInfo; any other type
            // throws ClassCastException.
            LdapConnectionRetrievalInfo retrievalInfo = (LdapConnectionRetrievalInfo) connectionRetrievalInfo;
            // outside ad-hoc mode, start from the configured pool environment
            // and let the passed-in values override it
            String poolName = retrievalInfo.get("oracle.j2ee.naming.ldap.Name");
            // In ad-hoc mode, or without a pool name, only the passed-in values are used.
            if ((poolName != null) && (!LdapPoolLocator.isAdhocMode()))
            {
                LdapPoolConfig cfg = LdapPoolLocator.locatePool(poolName, null, null);
                if (cfg != null)
                {
                    LdapConnectionRetrievalInfo mergedInfo = new LdapConnectionRetrievalInfo();
                    // The config is copied first and the request second, so on duplicate keys the
                    // request's value wins.
                    mergedInfo.putAll(cfg.getEnv());
                    // take everything we got and override
                    mergedInfo.putAll(retrievalInfo);
                    retrievalInfo = mergedInfo;
                }
            }

            String providerUrls = null;
            // The UCP provider-URL key takes precedence over the standard JNDI PROVIDER_URL.
            if (retrievalInfo
                .get("com.oracle.ucp.ldap.ProviderUrls") != null)
            {
                providerUrls = retrievalInfo.get("com.oracle.ucp.ldap.ProviderUrls");
            }
            else
            {
                providerUrls = retrievalInfo.get(Context.PROVIDER_URL);
            }

            if (providerUrls == null || !(providerUrls.toLowerCase().startsWith(LDAP_SCHEME) || providerUrls.toLowerCase().startsWith(LDAPS_SCHEME)))
            {
                MalformedURLException urle = new MalformedURLException(providerUrls);
                throw new UniversalConnectionPoolException(urle);
            }

            String principal = retrievalInfo.get(Context.SECURITY_PRINCIPAL);
            String credentials = retrievalInfo.get(Context.SECURITY_CREDENTIALS);

            // remember the originally requested provider URLs
            if (retrievalInfo.get(REQUESTED_URL) == null)
            {
                // Set only once, so retries keep the full original list even though PROVIDER_URL
                // is overwritten with a single server below. LdapConnectionPool reads this key
                // back from a context's environment to requery servers.
                retrievalInfo.put(REQUESTED_URL, providerUrls);
            }

            UniversalConnectionPool universalConnectionPool = getUniversalConnectionPool();

            if (universalConnectionPool != null)
            {
                LdapPoolConfig poolConfig = ((LdapConnectionPool) getUniversalConnectionPool()).getLdapPoolConfig();
                // Only when a pool is attached; an adapter with no pool skips this and the
                // cached-server lookup.
                poolConfig.addKnownUrlAndPrincipal(providerUrls, principal);
            }

            // Must run before any address query so a local load-balancing handler is in place.
            addressServiceProvider.ensureLbHandlerSet(retrievalInfo);

            Context ctx = null;
            CommunicationException lastCommException = null;

            // Each address tried is removed from this set; the loop ends on a context, an empty
            // set, or a server that was not in the set.
            HashSet<URI> providersLeft = new HashSet<URI>();
            providersLeft.addAll(addressServiceProvider.getAllServiceAddresses(providerUrls));

            boolean encounteredUnexpectedServer = false;
            while (!encounteredUnexpectedServer && (ctx == null && providersLeft.size() > 0))
            {
                URI nextServer = null;
                String providerUrl;

                // Servers come from the queue that LdapConnectionPool fills when it finds no
                // pooled connection for the server it chose.
                if (universalConnectionPool != null)
                    nextServer = ((LdapConnectionPool) getUniversalConnectionPool()).getNextCachedServer();

                if (nextServer != null)
                {
                    providerUrl = nextServer.toString();
                    // remove returns false for a server already tried or never listed. That
                    // attempt still runs, but the loop stops after it.
                    Boolean b = providersLeft.remove(nextServer);
                    encounteredUnexpectedServer = b.equals(Boolean.FALSE);
                }
                else
                {
                    try
                    {
                        // Asks the provider for the next server, using its last choice for this
                        // URL list as a hint.
                        URI resolvedAddress = addressServiceProvider.queryForServiceAddress(providerUrls);
                        if (resolvedAddress != null)
                        {
                            providerUrl = resolvedAddress.toString();
                            Boolean b = providersLeft.remove(resolvedAddress);
                            encounteredUnexpectedServer = b.equals(Boolean.FALSE);
                        }
                        else
                        {
                            // The whole list string goes to the factory, and the set is not
                            // reduced. With AddressServiceProviderImpl this branch is not reached,
                            // because its query falls back to the first listed URL instead of
                            // returning null.
                            providerUrl = providerUrls;
                        }
                    }
                    catch (URISyntaxException u)
                    {
                        throw new PoolingException(u);
                    }
                }
                // The shared environment now names the one server being tried, and that server is
                // the URL the context records.
                retrievalInfo.put(Context.PROVIDER_URL, providerUrl);

                try
                {
                    ctx = ldapContextFactoryService.getPhysicalConnection(retrievalInfo);
                }
                catch (CommunicationException ce)
                {
                    // Only CommunicationException moves on to the next server; any other
                    // NamingException reaches the outer catch and ends the attempt.
                    lastCommException = ce;
                    JndiLdapMessages.fineExceptionOnConnect((ce.getMessage() == null) ? "" : ce.getMessage());
                }
            }
            //check if an expected successful connection creation was obtained
            if (ctx == null)
            {
                //report the last CommunicationException, if any
                if(lastCommException != null)
                {
                    // The last network failure, if any, is surfaced in preference to a generic
                    // message.
                    throw new UniversalConnectionPoolException(lastCommException);
                }
                else
                {
                    throw new UniversalConnectionPoolException("cannot establish context");
                }
            }
            
            return ctx;
        }
        catch (NamingException e)
        {
            // Naming errors from context creation are rethrown as the pool's exception type.
            throw new UniversalConnectionPoolException(e);
        }
    }

    /**
     * Returns null when the policy key is absent or valueOf throws for the given name, so
     * ensureLbHandlerSet treats an unknown policy as none.
     */
    private LoadBalancingPolicy getLocalLbPolicy(LdapConnectionRetrievalInfo env)
    {
        String policyString = env.get("com.oracle.ucp.ldap.LoadBalancePolicy");
        LoadBalancingPolicy requestedPolicy = null;

        if (policyString != null)
        {
            try
            {
                requestedPolicy = LoadBalancingPolicy.valueOf(policyString);
            }
            catch (Exception ex)
            {
                // ignore invalid policies
            }
        }

        return requestedPolicy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.ucp.ConnectionFactoryAdapter#closeConnection(java.lang.Object)
     */
    public void closeConnection(Object object) throws UniversalConnectionPoolException
    {
        // The pool hands back the object that createConnection returned, so it is cast to Context.
        // A failed close is logged and not rethrown.
        Context ctx = (Context) object;
        try
        {
            ctx.close();
        }
        catch (NamingException ex)
        {
            JndiLdapMessages.warnClosingUnderlyingException(ex);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * oracle.ucp.ConnectionFactoryAdapter#createPooledConnection(java.lang.Object,
     * oracle.ucp.ConnectionRetrievalInfo)
     */
    public UniversalPooledConnection createPooledConnection(Object connection,
                ConnectionRetrievalInfo connectionRequestInfo) throws UniversalConnectionPoolException
    {
        // Wraps the raw context with the pool and the request info that created it.
        UniversalConnectionPoolBase connectionPool = (UniversalConnectionPoolBase) getUniversalConnectionPool();
        UniversalPooledConnection newConnection = new LdapUniversalPooledConnection((LdapConnectionPool) connectionPool,
            connection, (LdapConnectionRetrievalInfo) connectionRequestInfo, true);

        JndiLdapMessages.fineCreatedPooledContext(newConnection);

        return newConnection;
    }

    /**
     * Used by LdapConnectionPool when it needs a new server for a requested URL list.
     */
    public static AddressServiceProvider getAddressServiceProvider()
    {
        return addressServiceProvider;
    }

    /**
     * Replaces the static provider for all adapters, together with this instance's factory
     * service.
     */
    LdapConnectionFactoryAdapter(AddressServiceProvider sp, LdapContextFactoryService ldapContextFactoryService)
    {
        addressServiceProvider = sp;
        this.ldapContextFactoryService = ldapContextFactoryService;
    }

    /**
     * Builds the default provider and resolves the LDAP context factory at once.
     */
    public LdapConnectionFactoryAdapter()
    {
        addressServiceProvider = new AddressServiceProviderImpl();
        ldapContextFactoryService = new LdapContextFactoryServiceImpl();
    }

    /**
     * Separates address lookup and load-balancing setup from connection creation.
     */
    public interface AddressServiceProvider
    {

        /**
         * @param providerUrls
         * @return the {@link List} of URIs which could be declared ( space separated ) list.
         * @throws UniversalConnectionPoolException
         */
        List<URI> getAllServiceAddresses(String providerUrls) throws UniversalConnectionPoolException;

        /**
         * @param providerUrls
         * @return a provider URI.
         * @throws URISyntaxException
         */
        URI queryForServiceAddress(String providerUrls) throws URISyntaxException;

        /**
         * @param env
         * @throws UniversalConnectionPoolException
         */
        void ensureLbHandlerSet(LdapConnectionRetrievalInfo env) throws UniversalConnectionPoolException;
    }

    /**
     * An inner class, so each instance belongs to an adapter and can call getLocalLbPolicy.
     */
    public class AddressServiceProviderImpl implements AddressServiceProvider
    {

        /**
         * True when no ServiceAddressQuery instance was available, so a LocalServiceAddressQuery
         * is used and its load-balancing handler is managed here.
         */
        private boolean noMas;

        public ServiceAddressQuery serviceAddressQuery;

        /**
         * Last address chosen per provider URL string, passed back to the query as a hint. The map
         * is concurrent because connections can be created from several threads.
         */
        Map<String, ServiceAddress> lastServiceAddress = new ConcurrentHashMap<String, ServiceAddress>();

        AddressServiceProviderImpl()
        {
            this(ServiceAddressQuery.getInstance());
        }

        AddressServiceProviderImpl(ServiceAddressQuery serviceAddressQuery)
        {
            // With no query instance, the local query is used and noMas is set.
            if (serviceAddressQuery == null)
            {
                this.serviceAddressQuery = new LocalServiceAddressQuery();
                noMas = true;
            }
            else
            {
                this.serviceAddressQuery = serviceAddressQuery;
                noMas = false;
            }
        }

        public boolean isNoMas()
        {
            return noMas;
        }

        public List<URI> getAllServiceAddresses(String providerUrls) throws UniversalConnectionPoolException
        {
            List<ServiceAddress> saList = serviceAddressQuery.getAllServiceAddresses(providerUrls, null);
            List<URI> uriList = new ArrayList<URI>();
            if (saList != null)
            {
                for (ServiceAddress serviceAddress : saList)
                {
                    uriList.add(serviceAddress.getPhysicalAddress());
                }
            }
            else
            {
                String[] urls = providerUrls.split(" ");
                if (urls != null)
                {
                    for (String url : urls)
                    {
                        try
                        {
                            uriList.add(new URI(url));
                        }
                        catch (URISyntaxException e)
                        {
                            // A malformed entry fails the whole lookup rather than being skipped.
                            throw new UniversalConnectionPoolException(e);
                        }
                    }
                }
            }
            return uriList;
        }

        public URI queryForServiceAddress(final String providerUrls) throws URISyntaxException
        {
            ServiceAddress serviceAddress = serviceAddressQuery.getServiceAddress(providerUrls, null,
                ServiceAddressQuery.Reason.NEW_CONNECTION, getLastServiceAddress(providerUrls));
            if (serviceAddress != null)
            {
                lastServiceAddress.put(providerUrls, serviceAddress);
            }
            URI physicalAddress = serviceAddress != null ? serviceAddress.getPhysicalAddress() : null;
            if (physicalAddress == null)
            {
                String[] urls = providerUrls.split(" ");
                return new URI(urls[0]);
            }
            else
            {
                return physicalAddress;
            }
        }

        /**
         * Guards the null key, since ConcurrentHashMap.get throws on null.
         */
        ServiceAddress getLastServiceAddress(String providerUrls)
        {
            return providerUrls == null ? null : lastServiceAddress.get(providerUrls);
        }

        /**
         * Does nothing when a remote query is in use. Locally, a requested policy replaces any
         * handler of another class, falling back to round robin if the requested handler cannot be
         * created; with no policy, round robin is installed only when no handler is set yet.
         */
        public void ensureLbHandlerSet(LdapConnectionRetrievalInfo env) throws UniversalConnectionPoolException
        {
            if (noMas)
            {
                // The cast holds because the constructor sets noMas only with a
                // LocalServiceAddressQuery.
                LocalServiceAddressQuery localServiceAddressQuery = (LocalServiceAddressQuery) serviceAddressQuery;
                LoadBalancingPolicy policy = getLocalLbPolicy(env);
                Class lbClass = null;
                if (policy != null)
                {
                    lbClass = policy.getPolicyClass();
                    // Comparing handler classes avoids replacing a handler that already matches
                    // the policy on every connection.
                    if (!localServiceAddressQuery.isHandlerSet() || !localServiceAddressQuery.getLbHandler().getClass().equals(lbClass))
                    {
                        try
                        {
                            localServiceAddressQuery.setLbHandler(policy.createHandler());
                        }
                        catch (InstantiationException e)
                        {
                            try
                            {
                                // Falls back to round robin; a failure here too is surfaced as a
                                // pool exception.
                                localServiceAddressQuery.setLbHandler(LoadBalancingPolicy.ROUND_ROBIN.createHandler());
                            }
                            catch (InstantiationException e1)
                            {
                                throw new UniversalConnectionPoolException(e1.getMessage());
                            }
                        }
                    }
                }
                else
                {
                    // An existing handler is kept, so an earlier policy stays in force for later
                    // requests that name none.
                    if (!localServiceAddressQuery.isHandlerSet())
                    {
                        try
                        {
                            localServiceAddressQuery.setLbHandler(LoadBalancingPolicy.ROUND_ROBIN.createHandler());
                        }
                        catch (InstantiationException e)
                        {
                            throw new UniversalConnectionPoolException(e.getMessage());
                        }
                    }
                }

            }
        }

    }

    /**
     * Creates a physical context from an environment table; the adapter calls it once per
     * candidate server.
     */
    public interface LdapContextFactoryService
    {
        Context getPhysicalConnection(Hashtable env) throws NamingException;
    }
}
