package oracle.j2ee.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import oracle.j2ee.naming.ldap.PoolingException;
import oracle.j2ee.naming.ldap.config.LdapPoolConfig;
import oracle.j2ee.naming.ldap.config.LdapPoolLocator;
import oracle.j2ee.naming.ldap.config.LdapPoolPropertiesReader;
import oracle.j2ee.naming.ldap.proxy.InitialDirContextProxyFactory;
import oracle.j2ee.naming.ldap.ucp.LdapConnectionFactoryAdapter;
import oracle.j2ee.naming.ldap.ucp.LdapConnectionRetrievalInfo;
import oracle.ucp.UniversalConnectionPool;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.UniversalPooledConnection;

/**
 * The pooling Initial context factory for OC4J.
 * 
 * LDAP connection pooling uses the Universal Connection Pool. To enable LDAP
 * connection pooling include the <code>oracle.j2ee.naming.ldap.Name
 * </code>
 * property in the Hashtable properties passed to your InitialContext
 * constructor.
 * 
 * @see javax.naming.ldap.InitialDirContext
 * @see javax.naming.ldap.InitialLdapContext
 * @see oracle.ucp.UniversalConnectionPool
 * 
 */
public class LdapInitialContextFactory implements InitialContextFactory
{
  
  public final static String PROVIDER_URLS      = "com.oracle.ucp.ldap.ProviderUrls";
  public final static String LB_POLICY          = "com.oracle.ucp.ldap.LoadBalancePolicy";
  public final static String PROXIED_CONNECTION = "com.oracle.ucp.ldap.ProxiedConnection";
  
  /**
   * The name of the LdapPool in the site configuration.
   */
  public final static String LDAP_POOL_CONFIG_NAME = "oracle.j2ee.naming.ldap.Name";

  /**
   * Property in the initialization Hashtable options for disabling pooling.
   * Valid values are <code>true</code> and <code>false</code> (case
   * does not matter)
   */
  private final static String LDAP_POOLING_ENABLED = "oracle.j2ee.naming.ldap.PoolingEnabled";

  private LdapConnectionFactoryAdapter ldapConnectionFactoryAdapter;
  
  /**
   * Default constructor.
   */
  public LdapInitialContextFactory()
  {
    super();
  }

  /**
   * Find a UniversalConnectionPool for the specified <code>env</code>
   * options.
   * 
   * @throws NamingException
   *           if no pool can be found or error occurs when creating defaulted
   *           pool
   */
  private synchronized UniversalConnectionPool findPool(LdapConnectionRetrievalInfo env)
    throws UniversalConnectionPoolException , NamingException
  {
    if (LdapPoolLocator.isAdhocMode())
    {
      // In adhoc mode the JNDI properties are processed before the pool name, URL and principal
      // are read.
      LdapPoolPropertiesReader.processJndiProperties(env);
    }
    
    String name = env.get(LDAP_POOL_CONFIG_NAME);
    String url = env.get(Context.PROVIDER_URL);
    String principal = env.get(Context.SECURITY_PRINCIPAL);

    // The pool is located by name, provider URL and principal together.
    LdapPoolConfig poolConfig = LdapPoolLocator.locatePool(name, url, principal);

    return poolConfig.getLdapConnectionPool();
  }

  /**
   * Synchronized so that each factory instance creates only one adapter.
   */
  synchronized LdapConnectionFactoryAdapter getLdapContextFactoryAdapter() {
    if(ldapConnectionFactoryAdapter==null) {
      ldapConnectionFactoryAdapter = new LdapConnectionFactoryAdapter();
    }
    return ldapConnectionFactoryAdapter;
  }  

  // @see javax.naming.spi.InitialContextFactory#getInitialContext(java.util.Hashtable)
  public Context getInitialContext(final Hashtable environment) throws NamingException
  {
    final String enablePooling = (String) environment.get(LDAP_POOLING_ENABLED);
    boolean bypassPooling = true;
    // Pooling is on only when the flag parses as "true", in any case. An absent, empty or other
    // value bypasses the pool.
    if (null == enablePooling || "".equals(enablePooling))
    {
      bypassPooling = true;
    }
    else
    {
      // bypass pooling is inverse of pooling enabling flag...
      bypassPooling = !Boolean.parseBoolean(enablePooling);
    }

    Context ctx = null;
    try
    {

      // Outside adhoc mode, a missing or empty pool name always gives a direct connection with no
      // proxy, whatever the flag says. With a name present, the flag is ignored and the pool is
      // always used.
      if (!LdapPoolLocator.isAdhocMode())
      {
        final String name = (String) environment.get(LDAP_POOL_CONFIG_NAME);
        if (null == name || "".equals(name))
        {
          // pooling is forcibly disabled...
          bypassPooling = true;

          LdapConnectionRetrievalInfo connectionInfo = new LdapConnectionRetrievalInfo();
          // The caller's Hashtable is copied, so entries added while finding the pool do not reach
          // it.
          connectionInfo.putAll(environment);
          
          ctx = (Context) getLdapContextFactoryAdapter().createConnection(connectionInfo);
          return ctx;
        }
      }

      // In adhoc mode the flag decides. Without pooling, a fresh connection is still wrapped in a
      // proxy.
      if (bypassPooling && LdapPoolLocator.isAdhocMode())
      {
        LdapConnectionRetrievalInfo connectionInfo = new LdapConnectionRetrievalInfo();
        connectionInfo.putAll(environment);

        // Adhoc mode without pooling: wrap a fresh connection in a proxy
        ctx = (Context) getLdapContextFactoryAdapter().createConnection(connectionInfo);
        ctx = (Context) InitialDirContextProxyFactory.createInitialContextProxy(ctx);
      }
      else
      {
        // Pooling is enabled
        LdapConnectionRetrievalInfo connectionInfo = new LdapConnectionRetrievalInfo();
        connectionInfo.putAll(environment);

        final UniversalConnectionPool pool = findPool(connectionInfo);
        final UniversalPooledConnection pooledConnection = pool.borrowConnection(connectionInfo);
        ctx = (Context) InitialDirContextProxyFactory.createInitialContextProxy(pool, pooledConnection);
      }
      return ctx;
    }

    catch (UniversalConnectionPoolException e)
    {
      final Throwable t = e.getCause();
      // A NamingException cause is rethrown unwrapped so callers see the original directory error.
      // Anything else becomes a PoolingException.
      if ((null != t) && (t instanceof NamingException))
      {
        throw (NamingException) t;
      }
      
      throw new PoolingException(e);
    }
  } // end getInitialContext(..)
}
