package oracle.j2ee.naming.ldap.ucp;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import oracle.j2ee.naming.ldap.config.LdapPoolConfig;
import oracle.ucp.ConnectionFactoryAdapter;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.UniversalPooledConnection;
import oracle.ucp.UniversalPooledConnectionStatus;
import oracle.ucp.common.UniversalConnectionPoolImpl;

/**
 * LDAP context pool that, at borrow time, prefers a connection whose PROVIDER_URL matches the next
 * server, taken from the queue of earlier misses or queried from the address provider.
 */
public class LdapConnectionPool extends UniversalConnectionPoolImpl
{
  private static final Logger LOG =  Logger.getLogger(LdapConnectionPool.class.getName());
  
  private LdapPoolConfig ldapPoolConfig;
   
  /**
   * Servers recorded when a borrow found no matching connection. They are consumed before a fresh
   * address is queried.
   */
  Queue<URI> nextServerQueue = new ConcurrentLinkedQueue<URI>(); // servers to try next
  
  public LdapConnectionPool(ConnectionFactoryAdapter connectionFactoryAdapter) throws UniversalConnectionPoolException
  {
      super(connectionFactoryAdapter);
  }
  
  public LdapPoolConfig getLdapPoolConfig()
  {
      return ldapPoolConfig;
  }
  
  public void setLdapConfig(LdapPoolConfig pLdapPoolConfig)
  {
     this.ldapPoolConfig = pLdapPoolConfig;
  }
  
  public boolean isRuntimeLoadBalancingEnabled() {
    return true;
  }
  
  public boolean isFailoverEnabled() {
    return true;
  }

  URI getNextCachedServer() { // null when no server is queued
    URI retval;
    try { retval = nextServerQueue.remove(); }
    catch (NoSuchElementException e) { retval = null; }
    return retval;
  }
  
  /**
   * Delegates to the collection based variant.
   * @deprecated
   */
  @Deprecated
  protected UniversalPooledConnection selectConnectionPerRuntimeLoadBalancing(UniversalPooledConnection[] conns) {
      return selectConnectionPerRuntimeLoadBalancing(Arrays.asList(conns));
  }
  
  /**
   * Refreshes the connection retrieval info from the context's current environment
   * before handing the connection back to the pool.
   */
  @Override
  public void returnConnection(UniversalPooledConnection pooledConnection)  throws UniversalConnectionPoolException {
    // If the environment cannot be read, the exception is thrown and the connection is not handed
    // back to the pool.
    try
    {
        LdapContext ctx = (LdapContext) pooledConnection.getPhysicalConnection();
        LdapConnectionRetrievalInfo cri = new LdapConnectionRetrievalInfo();
        cri.putAll((Map<? extends String, ? extends String>) ctx.getEnvironment() );
        ((LdapUniversalPooledConnection) pooledConnection).setConnectionRetrievalInfo( cri);
    }
    catch (NamingException e)
    {
        throw new UniversalConnectionPoolException( e);
    }
    super.returnConnection(pooledConnection);
  }  
  
  /**
   * Returns a usable connection on the chosen server, or null. On a miss it may close one idle
   * connection to make room, queues the server, and returns null so the caller creates a
   * connection instead.
   */
  protected UniversalPooledConnection selectConnectionPerRuntimeLoadBalancing(Collection<UniversalPooledConnection> conns)
  {
    UniversalPooledConnection retval = null;
    URI nextServer = null;

    // Repeats only after a connection fails validation; a miss returns from inside the loop.
    while (retval == null) {

      if ((conns != null) && (conns.size() > 0)) // control may come here from very beginning or from prior pass.
      {
        // get first connection to get the requested url info
        UniversalPooledConnection firstConn = conns.iterator().next();

        Hashtable<?, ?> connectionInfo = null;
        try
        {
         connectionInfo = ((Context) firstConn.getPhysicalConnection()).getEnvironment();
        }
        catch (NamingException ne) // can't do much
        {
          return retval;
        }
        // The full URL list stored at creation, not the single address this context connected to.
        final String requestedUrl = (String) connectionInfo.get(LdapConnectionFactoryAdapter.REQUESTED_URL);
        /*
         * SEARCH FOR CACHED SERVER*
         */
        nextServer = getNextCachedServer();

        if (nextServer == null) // requery for next server
        {
          try {
          nextServer = LdapConnectionFactoryAdapter.getAddressServiceProvider().queryForServiceAddress(requestedUrl);
          if (nextServer == null){
            nextServer = new URI(requestedUrl);
          }
          }
          catch (java.net.URISyntaxException e) // unrecoverable
          {
            return retval;
          }
        } // end if cached server not found - try query
      
      }



      /*
       * SEARCH FOR REMOVE CONNECTION FROM POOL*
       */
      // create new list of connections to remove "bad" connections
      List<UniversalPooledConnection> connectionList = new ArrayList<UniversalPooledConnection>(conns);

      Iterator<UniversalPooledConnection> it = connectionList.iterator();
      while (it.hasNext())
      {
        UniversalPooledConnection pc = it.next();

        // Only connections in normal status are candidates.
        if (!pc.getStatus().equals(UniversalPooledConnectionStatus.STATUS_NORMAL))
          it.remove();
      }

      if (connectionList.size() == 0) // no usable connections left
        break;

      // sort List by last accessed

      Collections.sort(connectionList, new Comparator() {
        public int compare(Object first, Object second)
        {
          // Sorts ascending by last access time, so the last element is the most recently used
          // connection.
          return Long.valueOf(((UniversalPooledConnection) first).getLastAccessedTime()).compareTo(((UniversalPooledConnection) second)
            .getLastAccessedTime());
        }

      });

      for (UniversalPooledConnection conn : connectionList)
      {
        LdapUniversalPooledConnection ldapConn = (LdapUniversalPooledConnection) conn;

        Hashtable<?, ?> connectionEnv;
        try
        {
          connectionEnv = ((Context) ldapConn.getPhysicalConnection()).getEnvironment();
        }
        catch (NamingException e)
        {
          break;
        }

        if (connectionEnv.get(Context.PROVIDER_URL).equals(nextServer.toString()))
        {
          retval = ldapConn;
          break;
        }
      }
      // checks availability to remove connection
      if (retval == null)
      {
        // Closes a connection only when the pool is at its maximum size and at least one
        // connection is available.
        if (getAvailableConnectionsCount() > 0
          && getAvailableConnectionsCount() + getBorrowedConnectionsCount() >= getMaxPoolSize())
        {
          try
          {
            removeAndCloseOneAvailableConnection(connectionList.get(connectionList.size() - 1));
          }
          catch (UniversalConnectionPoolException e)
          {
            LOG.log(Level.SEVERE, "Error attempting to remove connection", e);
          }
        }
        // record the fact that we've attempted connection to this provider
        nextServerQueue.add(nextServer);
        // ask again for new connection
       return null;     // trip iterate in calling routine
      }
      // validate connection
      if (getValidateConnectionOnBorrow() && !retval.isValid())
      {
        // With retval set back to null, the outer loop runs again and looks for another matching
        // connection.
        try
        {
          // make the same reference avaialble
          // for invalid connection removal
          UniversalPooledConnection invalidConn = retval;
          // will automatically query for another connection
          retval = null;
          // remove from available connection count.
          removeAndCloseOneAvailableConnection(invalidConn);

        }
        catch (Exception ex)
        {
          LOG.log(Level.SEVERE, "Error attempting to replace invalid connection", ex);
        }
      }
    }
    return retval;
  }
}
