package oracle.j2ee.naming.ldap.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.StartTlsResponse;

import oracle.j2ee.naming.ldap.JndiLdapMessages;
import oracle.j2ee.naming.ldap.PoolingException;
import oracle.j2ee.naming.ldap.ucp.LdapConnectionFactoryAdapter;
import oracle.ucp.AbandonedConnectionTimeoutCallback;
import oracle.ucp.ConnectionHarvestingCallback;
import oracle.ucp.TimeToLiveConnectionTimeoutCallback;
import oracle.ucp.UniversalConnectionPool;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.UniversalPooledConnection;
import oracle.ucp.UniversalPooledConnectionStatus;

/**
 * Proxy implementation for the underlying {@link DirContext} connection
 * acquired from the UCP connection pool.
 * <p>
 * 
 * <pre>
 * 
 * The Proxy performs the following tasks:
 * 
 *   1. Notify the UCP connection pool when the connection is closed by the
 *      application towards the end of the request, by invoking the close() method.
 *   2. Heart beat the underlying physical connection before serving the
 *      user on every request.
 *   3. Interface implemented by the heartbeat proxies are dynamically
 *      determined by the implemented interfaces of the underlying
 *      connection.
 * 
 * Please see the javadoc for each method for further details.
 * 
 * </pre>
 * 
 */
class DirContextProxy implements InvocationHandler {

    // The actual connection to inovke the methods on.
    private DirContext m_proxiedConnection;

    // The pool the connection is borrowed from and returned to.
    private UniversalConnectionPool m_universalConnectionPool;

    // The universal pooled connection for returning the connection to the pool.
    private UniversalPooledConnection m_universalPooledConnection;

    // The methods with Name parameters whose arguments are filtered.
    private final static String[] METHODS_WITH_NAME_PARAMETERS = { "bind", "composeName", "createSubcontext", "destroySubcontext", "getAttributes",
            "getNameParser", "getSchema", "getSchemaClassDeclaration", "list", "listBindings", "lookup", "lookupLink", "modifyAttributes",
            "rebind", "rename", "search", "unbind" };

    /**
     * Calls that change directory content. After a communication failure they rethrow the cause
     * and are never repeated on another server.
     */
    private static final String NO_RETRY_METHODS[] = { "bind", "createSubcontext", "destroySubcontext", "modifyAttributes", "rebind", "rename", "unbind" };

    // The LDAP protocol handler specification.
    private static final String LDAP_PROTOCOL = "ldap://";

    // The LDAPS protocol handler specification.
    private static final String LDAPS_PROTOCOL = "ldaps://";

    /**
     * Open StartTLS responses created through this proxy, decremented when a
     * WrappedStartTlsResponse is closed. While above zero, failover borrows no replacement, and
     * close marks the connection replace-on-return.
     */
    private int startTlsCounter;

    RetryHandler m_retryHandler;
    /**
     * Only the two-argument constructor sets this. Thin proxies close their context directly and
     * never heartbeat, use the pool or retry.
     */
    private boolean m_thinMode;

    /**
     * Sets give constant-time lookup by method name on every call.
     */
    private static final HashSet<String> METHODS_WITH_NAME_PARAMETER_SET = new HashSet<String>();
    private static final HashSet<String> NO_RETRY_MTHODS_SET = new HashSet<String>();

    static {
        METHODS_WITH_NAME_PARAMETER_SET.addAll(Arrays.asList(METHODS_WITH_NAME_PARAMETERS));
        NO_RETRY_MTHODS_SET.addAll(Arrays.asList(NO_RETRY_METHODS));
    }

    /**
     * Thin proxy for a context not borrowed from the pool. The retry handler reads its servers
     * from this context's environment.
     */
    DirContextProxy(Object proxiedConnection)
    {
        this(
                proxiedConnection, 
                new RetryHandlerImpl(
                        LdapConnectionFactoryAdapter.getAddressServiceProvider(),
                        (DirContext)proxiedConnection
                )
        );
    }
    
    DirContextProxy(Object proxiedConnection, RetryHandler retryHandler) {
        this.m_retryHandler = retryHandler;
        this.m_proxiedConnection = (DirContext) proxiedConnection;
        this.m_thinMode = true;
    }

    /**
     * Sets only the retry handler: no connection, no pool, and thin mode stays false.
     */
    DirContextProxy(RetryHandler retryHandler) {
        this.m_retryHandler = retryHandler;
    }
    
    /**
     * Constructs an instance of the DirContextProxy with the underlying
     * connection to the physical connection and the UCP for notifying the
     * closure of the connection.
     * 
     * @param proxiedConnection
     * @param universalConnectionPool
     * @param universalPooledConnection
     * @param retryHandler
     */
    DirContextProxy(Object proxiedConnection, UniversalConnectionPool universalConnectionPool, UniversalPooledConnection universalPooledConnection, RetryHandler retryHandler) {
        // Pooled mode: m_thinMode stays false, so calls heartbeat and close returns the connection
        // to the pool.
        this.m_universalConnectionPool = universalConnectionPool;
        this.m_universalPooledConnection = universalPooledConnection;
        this.m_proxiedConnection = (DirContext) proxiedConnection;
        this.m_retryHandler = retryHandler;
        
    }

    DirContextProxy(Object proxiedConnection, UniversalConnectionPool universalConnectionPool, UniversalPooledConnection universalPooledConnection) {
        this(
                proxiedConnection, 
                universalConnectionPool, 
                universalPooledConnection, 
                new RetryHandlerImpl(
                        LdapConnectionFactoryAdapter.getAddressServiceProvider(),
                        (DirContext) proxiedConnection
                )
        );
    }

    /**
     * Overriden method for invoking the close method on the proxy so that we
     * can notify the UCP that the connection is closed by the application.
     * 
     * @param proxy
     *            The object on which the method is invoked.
     * @param method
     *            The Method object corresponding to the invoked method.
     * @param args
     *            An array of Objects containing the arguments to the method.
     * @throws java.lang.Throwable
     *             The exception to be thrown.
     * @return The result of the method call.
     */
    public Object invoke(Object proxy, Method method, Object args[]) throws Throwable {
        // Handle close explicitly and all the other methods generically.
        if (!"close".equals(method.getName())) {
            // Never reset to false. The loop ends only by a return or a throw.
            boolean isFailoverRequired=false;
            do {
                try {
                    // Handle filtering of methods/arguments here if
                    // necessary.
                    filterNameArguments(method, args);

                    // Each pooled call heartbeats the physical connection first.
                    if (!m_thinMode)
                        m_universalPooledConnection.heartbeat();

                    // args is null for methods without parameters, which Method.invoke accepts.
                    Object retval = method.invoke(m_proxiedConnection, args);

                    // Contexts returned by calls are wrapped in thin proxies. Closing them closes
                    // that context directly and never returns this pooled connection.
                    if (retval instanceof DirContext) {
                       
                        DirContextProxy thinProxy =new DirContextProxy(retval);
                        retval = Proxy.newProxyInstance(this.getClass().getClassLoader(), InitialDirContextProxyFactory.createInterfaces(retval), thinProxy);
                        JndiLdapMessages.fineThinProxyCreated(retval);
                        
                    } else if(retval instanceof StartTlsResponse){
                        
                        // The wrapper lets closing the TLS response lower this proxy's
                        // startTlsCounter.
                        retval = new WrappedStartTlsResponse ((StartTlsResponse) retval, this);
                        incrStartTls();
                        JndiLdapMessages.fineWrappedStartTlsResponseCreated(retval);
                    }

                    return retval;
                    
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the caller sees the directory's own
                    // exception.
                    Throwable cause = e.getCause();
                    // check if there is a chance of retry
                    if (m_thinMode || !isFailoverableException(cause)) {
                        if (cause instanceof NamingException) {
                            throw (NamingException) cause;
                        } else {
                            throw cause;
                        }
                    }
                    // log retry attempt
                    JndiLdapMessages.infoAttemptRetry(cause);

                    // For a repeatable method with no StartTLS response open, the failed connection
                    // is marked close-on-return and handed back so the pool closes it. Its URL is
                    // dropped from the known servers, a replacement is borrowed, and the loop
                    // repeats the call. Otherwise the cause is rethrown.
                    if (!NO_RETRY_MTHODS_SET.contains(method.getName()) && this.startTlsCounter < 1) {
                        JndiLdapMessages.fineMarkedCloseOnReturn(m_universalPooledConnection);
                        m_universalPooledConnection.setStatus(UniversalPooledConnectionStatus.STATUS_CLOSE_ON_RETURN);
                        JndiLdapMessages.fineReturnContextToPool(m_universalPooledConnection);
                        // since we set the status as CLOSE_ON_RETURN, pool will close it.
                        m_universalConnectionPool.returnConnection(m_universalPooledConnection);
                        
                        // getAllServers returns the handler's own set, so removals accumulate
                        // across retries. Once every server has failed, the original cause is
                        // thrown. A URL that is not a valid URI makes invoke throw
                        // URISyntaxException.
                        String actualUrl = (String) m_proxiedConnection.getEnvironment().get(Context.PROVIDER_URL);
                        m_retryHandler.getAllServers().remove(new URI(actualUrl));
                        if (m_retryHandler.getAllServers().size() < 1) {
                            throw cause;
                        }
                        
                        // Reached only with no StartTLS response open, so a replacement is
                        // borrowed here.
                        JndiLdapMessages.infoReplaceConnection(m_universalPooledConnection);
                        // Both fields now point at the replacement, so later calls, Controls
                        // and close use it.
                        m_universalPooledConnection = m_universalConnectionPool.borrowConnection(m_universalPooledConnection.getConnectionRetrievalInfo());
                        m_proxiedConnection = (DirContext) m_universalPooledConnection.getPhysicalConnection();
                        // Keeps the loop running, so the same method and arguments run on the
                        // new connection.
                        isFailoverRequired = true;
                    } else {
                        throw cause;
                    }
                    
                }
            } while (isFailoverRequired);
        } else {
            invokeClose();
            return null;
        }
        return null;
    }

    /**
     * Pooled: heartbeat, then return the connection to the pool. It is marked replace-on-return
     * while StartTLS responses are open, so the pool replaces it rather than reusing it. Thin:
     * close the context itself. Pool errors are logged and rethrown as PoolingException.
     */
    private void invokeClose() throws NamingException {
        try {
            if (!m_thinMode) {
                m_universalPooledConnection.heartbeat();
                if (this.startTlsCounter > 0) { 
                    m_universalPooledConnection.setStatus(UniversalPooledConnectionStatus.STATUS_REPLACE_ON_RETURN);
                }
                JndiLdapMessages.fineReturnContextToPool(m_universalPooledConnection);
                m_universalConnectionPool.returnConnection(m_universalPooledConnection);
                
            } else {
                JndiLdapMessages.fineCloseUnpooledContext(m_proxiedConnection);
                m_proxiedConnection.close();
            }
        } catch (UniversalConnectionPoolException e) {
            JndiLdapMessages.warnCloseException(e);
            throw new PoolingException(e);
        }
    }

    /**
     * Only communication-level failures lead to failover; all other naming errors reach the
     * caller.
     */
    private static boolean isFailoverableException(Throwable cause) {
        return (cause instanceof CommunicationException || cause instanceof ServiceUnavailableException);
    }
    
    /**
     * Filters method arguments if necessary. If the first argument of one of the name taking methods is a String or
     * Name beginning with ldap:// or ldaps://, the URL components are passed through {@link #filterForRds(String)}.
     * 
     * @param method
     *                the method
     * @param args
     *                the args
     * @throws InvalidNameException
     */
    private static void filterNameArguments(Method method, Object[] args) throws InvalidNameException {
        // Only the first argument is examined. Every listed method takes its name there.
        if (METHODS_WITH_NAME_PARAMETER_SET.contains(method.getName())) {
            // the method name is one of the ones we need to filter, so check the name parameter (should always be the
            // first).
            if ((args.length > 0) && (args[0] != null)) {
                Object nameObject = args[0];
                if (nameObject instanceof String) {
                    String nameString = (String) args[0];
                    if (nameString.startsWith(LDAP_PROTOCOL) || nameString.startsWith(LDAPS_PROTOCOL)) {
                        nameString = filterForRds(nameString);
                        args[0] = nameString;
                    }
                } else if (nameObject instanceof Name) {
                    ArrayList<String> newElements = new ArrayList<String>();
                    boolean changed = false;
                    Name name = (Name) nameObject;
                    for (int i = 0; i < name.size(); i++) {
                        String nameComponent = name.get(i);
                        if (nameComponent.startsWith(LDAP_PROTOCOL) || nameComponent.startsWith(LDAPS_PROTOCOL)) {
                            nameComponent = filterForRds(nameComponent);
                            changed = true;
                        }
                        newElements.add(nameComponent);
                    }
                    // Rewrites the caller's Name in place, only when a component changed. Remove
                    // then add at the same index keeps order and size.
                    if (changed) {
                        int i = 0;
                        for (String nameComponent : newElements) {
                            name.remove(i);
                            name.add(i, nameComponent);
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the name component to use for a URL name component. Currently the
     * component is returned unchanged.
     * 
     * @param nameComponent
     *                the nameComponent to modify
     * @return the nameComponent to use
     */
    private static String filterForRds(String nameComponent) {
        return nameComponent;
    }
    
    public int getStartTlsCounter() {
        return startTlsCounter;
    }

    public void incrStartTls() {
        this.startTlsCounter++;
    }

    public void decrStartTls() {
        this.startTlsCounter--;
    }
    
    /**
     * Exposes pool features of the current pooled connection, which failover may have replaced. On
     * a thin proxy the pooled connection field is null, so these calls throw NullPointerException.
     */
    class Controls { 

        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#registerAbandonedConnectionTimeoutCallback(oracle.ucp.AbandonedConnectionTimeoutCallback)}
         * @param cbk See. {@link oracle.ucp.UniversalPooledConnection#registerAbandonedConnectionTimeoutCallback(oracle.ucp.AbandonedConnectionTimeoutCallback)}
         */
        public void registerAbandonedConnectionTimeoutCallback(AbandonedConnectionTimeoutCallback cbk) throws NamingException{
            try {
                m_universalPooledConnection.registerAbandonedConnectionTimeoutCallback(cbk);
            }
            catch(UniversalConnectionPoolException e) {
                throw new PoolingException(e);
            }
        }

        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#removeAbandonedConnectionTimeoutCallback()}
         */
        public void removeAbandonedConnectionTimeoutCallback() throws NamingException {
            try {
                m_universalPooledConnection.removeAbandonedConnectionTimeoutCallback();
            }
            catch(UniversalConnectionPoolException e){
                throw new PoolingException(e);
            }
        }

        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#registerTimeToLiveConnectionTimeoutCallback(oracle.ucp.TimeToLiveConnectionTimeoutCallback)}
         * @param cbk See. {@link oracle.ucp.UniversalPooledConnection#registerTimeToLiveConnectionTimeoutCallback(oracle.ucp.TimeToLiveConnectionTimeoutCallback)}
         */
        public void registerTimeToLiveConnectionTimeoutCallback(TimeToLiveConnectionTimeoutCallback cbk) throws NamingException {
            try {
                m_universalPooledConnection.registerTimeToLiveConnectionTimeoutCallback(cbk);
            }
            catch(UniversalConnectionPoolException e) {
                throw new PoolingException(e);
            }
        }
        
        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#removeTimeToLiveConnectionTimeoutCallback()}
         */
        public void removeTimeToLiveConnectionTimeoutCallback() throws NamingException {
            try {
                m_universalPooledConnection.removeTimeToLiveConnectionTimeoutCallback();
            }
            catch(UniversalConnectionPoolException e){
                throw new PoolingException(e);
            }
        }
        
        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#setConnectionHarvestable(boolean)} 
         * @param isConnectionHarvestable See. {@link oracle.ucp.UniversalPooledConnection#setConnectionHarvestable(boolean)}
         */
        public void setConnectionHarvestable(boolean isConnectionHarvestable) throws NamingException {
            try {
                m_universalPooledConnection.setConnectionHarvestable(isConnectionHarvestable);
            }
            catch(UniversalConnectionPoolException e) {
                throw new PoolingException(e);
            }
        }
        
        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#isConnectionHarvestable()}
         */
        public boolean isConnectionHarvestable() throws NamingException {
            return m_universalPooledConnection.isConnectionHarvestable();
        }
        
        
        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#registerConnectionHarvestingCallback(oracle.ucp.ConnectionHarvestingCallback)}
         * @param cbk See. {@link oracle.ucp.UniversalPooledConnection#registerConnectionHarvestingCallback(oracle.ucp.ConnectionHarvestingCallback)}
         */
        public void registerConnectionHarvestingCallback(ConnectionHarvestingCallback cbk) throws NamingException {
            try {
                m_universalPooledConnection.registerConnectionHarvestingCallback(cbk);
            }
            catch(UniversalConnectionPoolException e) {
                throw new PoolingException(e);
            }
        }
        
        /** 
         * See. {@link oracle.ucp.UniversalPooledConnection#removeConnectionHarvestingCallback()}
         */
        public void removeConnectionHarvestingCallback() throws NamingException {
            try {
                m_universalPooledConnection.removeConnectionHarvestingCallback();
            }
            catch(UniversalConnectionPoolException e){
                throw new PoolingException(e);
            }     
        }
        
        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#applyConnectionLabel(String, String)}
         * @param key See. {@link oracle.ucp.UniversalPooledConnection#applyConnectionLabel(String, String)}
         * @param value See. {@link oracle.ucp.UniversalPooledConnection#applyConnectionLabel(String, String)}
         */
        public void applyConnectionLabel(String key, String value) throws NamingException {
            try {
                m_universalPooledConnection.applyConnectionLabel(key, value);
            }
            catch(UniversalConnectionPoolException e){
                throw new PoolingException(e);
            }
        }
        
        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#removeConnectionLabel(String)}
         * @param key See. {@link oracle.ucp.UniversalPooledConnection#removeConnectionLabel(String)}
         */
        public void removeConnectionLabel(String key) throws NamingException{
            try {
                m_universalPooledConnection.removeConnectionLabel(key);
            }
            catch(UniversalConnectionPoolException e){
                throw new PoolingException(e);
            }   
        }
        
        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#getConnectionLabels()}
         */
        public Properties getConnectionLabels() throws NamingException {
            try {
                return m_universalPooledConnection.getConnectionLabels();
            }
            catch(UniversalConnectionPoolException e){
                throw new PoolingException(e);
            }
        }
        
        /**
         * See. {@link oracle.ucp.UniversalPooledConnection#getUnmatchedConnectionLabels(java.util.Properties)}
         * @param requestedLabels See. {@link oracle.ucp.UniversalPooledConnection#getUnmatchedConnectionLabels(java.util.Properties)}
         */
        public Properties getUnmatchedConnectionLabels(Properties requestedLabels) throws NamingException {
            try {
                return m_universalPooledConnection.getUnmatchedConnectionLabels(requestedLabels);
            }
            catch(UniversalConnectionPoolException e){
                throw new PoolingException(e);
            }
        }
    }
    
    /*
     * Provides the set of known servers and the next server to use on retry.
     */
    interface RetryHandler {
        public URI getNextServer();
        public Set<URI> getAllServers();
    }
    
    /**
     * Reads the requested URL from the context environment and expands it into all server URIs
     * through the address service provider.
     */
    static class RetryHandlerImpl implements RetryHandler{

        DirContext m_ctx;
        private HashSet<URI> m_allServers;
        private LdapConnectionFactoryAdapter.AddressServiceProvider m_addressServiceProvier;
        private String m_requestedUrl;
        private String m_lastUrl;

        RetryHandlerImpl(LdapConnectionFactoryAdapter.AddressServiceProvider addressServiceProvider, DirContext ctx) {
            m_addressServiceProvier = addressServiceProvider;
            m_ctx = ctx;

            // Failures here are printed, not rethrown. If one happens before the set is created,
            // getAllServers returns null.
            try {
                m_requestedUrl = (String) ctx.getEnvironment().get("oracle.j2ee.ldap.internal.requestedUrl");
                m_lastUrl = (String) ctx.getEnvironment().get(Context.PROVIDER_URL);
                m_allServers = new HashSet<URI>();
                m_allServers.addAll(addressServiceProvider.getAllServiceAddresses(m_requestedUrl));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Returns the live set, not a copy. Callers removing entries change this handler's state.
         */
        public Set<URI> getAllServers() {
            return m_allServers;
        }

        /**
         * Returns null when the provider rejects the requested URL as an invalid URI.
         */
        public URI getNextServer() {
            URI nextUri = null;
            try {
                nextUri = m_addressServiceProvier.queryForServiceAddress(m_requestedUrl);
            } catch (URISyntaxException e) {
                // an invalid address yields null instead of an exception
            }
            return nextUri;
        }

    }
}
