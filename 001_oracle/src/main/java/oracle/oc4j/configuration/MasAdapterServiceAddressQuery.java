/*
 * Resolves a logical service address string to physical addresses by querying a remote endpoint
 * registry through a lazily opened query connection. Both lookups first normalize the address into
 * host:port form plus a protocol list. They then run a query on service address alone to learn
 * which components own matching endpoints, and query again with those components and the protocols
 * added. getAllServiceAddresses turns each endpoint of the second query into a fixed-endpoint
 * address, while getServiceAddress wraps a client load balancer over the second filter and returns
 * an address that can later be rotated. Every remote call goes through a handler that the
 * constructor can accept as a replacement; close releases the connection, and the next lookup
 * opens a new one.
 */
package oracle.oc4j.configuration;

import com.dorbevel.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import oracle.as.management.rds.client.RDSClientException;
import oracle.as.management.rds.remotequery.ClientLoadBalancer;
import oracle.as.management.rds.remotequery.ClientLoadBalancerFactory;
import oracle.as.management.rds.remotequery.EndpointFilter;
import oracle.as.management.rds.remotequery.QueryConnection;
import oracle.as.management.rds.remotequery.QueryConnectionFactory;
import oracle.as.management.rds.remotequery.QueryEndpoint;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.OC4JPrivilegedAction;
import oracle.oc4j.security.OC4JSecurity;
import oracle.oc4j.util.Closeable;

public class MasAdapterServiceAddressQuery extends ServiceAddressQuery
                                           implements Closeable
{
  protected static Logger s_logger = TraceLogger.getLogger(MasAdapterServiceAddressQuery.class);
  protected final static String SCHEME_DELIM = "://";
  protected final static String PATH_DELIM = "/";
  /**
   * Static, so connection creation and close in every instance of this class synchronize on the
   * same monitor.
   */
  private static final Object m_lock = new Object();
  private final EqaClbHandlerI m_eqaClbHandler;
  /**
   * Volatile so that the unsynchronized first read in eqa_getQueryConnection sees a connection
   * published under the lock. It is null until first use and again after close.
   */
  private volatile QueryConnection m_queryConnection;

  public MasAdapterServiceAddressQuery(String connectionURI, EqaClbHandlerI handler)
  {
    // With no handler supplied, the default handler talks to the URL derived from connectionURI.
    m_eqaClbHandler = null == handler
                      ? new EqaClbHandler(MasAdapterServiceAddressQuery.toConnectionURL(connectionURI))
                      : handler;
  }
  
  private EqaClbHandlerI getHandler()
  {
    return m_eqaClbHandler;
  }
  
  public static String toConnectionURL(String connectionURI)
  {
    String connectionURL;
    if ((null == connectionURI) || (connectionURI.equals("RDS://internal")) )
    {
      connectionURL = "RDS://internal";
    }
    else
    {
      if (connectionURI.endsWith("/cdsproxy/remotequery"))
      {
        connectionURL = connectionURI;
      }
      else
      {
        connectionURL = connectionURI  + "/cdsproxy/remotequery";
      }

      if (!connectionURL.startsWith("http://"))
      {
        connectionURL = "http://" + connectionURL;
      }
    }
    
    return connectionURL;
  }

  protected String determinePath(String address)
  {
    int schemeDelimPos = address.indexOf(SCHEME_DELIM);
    if (schemeDelimPos > 0)
      address = address.substring(schemeDelimPos + SCHEME_DELIM.length());

    String path = null;
    int pathIdx = address.indexOf(PATH_DELIM);
    if (pathIdx > -1)
    {
      path = address.substring(pathIdx); // keep initial path delim
    }

    return path;
  }

  /**
   * Duplicates collapse, so several endpoints of one component contribute a single component id to
   * the second query.
   */
  private HashSet<String> getOwningComponents(Collection<QueryEndpoint> physicalEndpoints)
  {
    HashSet<String> owningComponents = new HashSet<String>();
    for (QueryEndpoint endpoint : physicalEndpoints)
    {
      owningComponents.add(endpoint.getComponentId());
    }

    return owningComponents;
  }
  
  public List<ServiceAddress> getAllServiceAddresses(String address_,
                                                String[] protocols)
  {
    // Returns null when no connection is available or the address is null. It also returns null
    // when the first query finds nothing, because the physical-address fallback yields null unless
    // createPhysicalServiceAddress is overridden. Otherwise the result is a list, possibly empty
    // after protocol filtering.
    QueryConnection qc = eqa_getQueryConnection();
    if ((null == qc) || (null == address_))
      return null;
    
    List<ServiceAddress> result = new ArrayList<ServiceAddress>();
    StringBuilder address = new StringBuilder();
    // format may add the address's own scheme to the protocol list, so the reassigned array is
    // what both filters and the scheme check in filteredAdd see.
    protocols = format(address_, address,protocols);
    String logicalServiceAddress = address.toString();
    EndpointFilter filter;
    Collection<QueryEndpoint> physicalEndpoints;
    filter = createQuery1Filter(protocols,logicalServiceAddress);
    physicalEndpoints = eqa_getEndpoints(qc,filter);
    if ((null == physicalEndpoints) || (physicalEndpoints.isEmpty()))
    {
      //no endpoint matches so try the address string itself
      ServiceAddress sa = createPhysicalServiceAddress(address_);
      if (null == sa)
        result = null;
      else
        filteredAdd(result,sa,protocols);
    }
    else  // use the matching endpoint's component name to find all matching endpoints
    {
      // The path is taken from the original string, because the normalized logical address has had
      // it removed.
      String path = determinePath(address_);
      HashSet<String> owningComponents = getOwningComponents(physicalEndpoints);
      // Adds the comma-joined protocols and the owning component ids found above as filter
      // criteria next to the same service address.
      filter = createQuery2Filter(logicalServiceAddress,protocols,owningComponents);
      physicalEndpoints = eqa_getEndpoints(qc,filter);
      for (QueryEndpoint endpoint: physicalEndpoints)
      {
        // Each endpoint becomes a fixed address without a balancer, so these entries never rotate.
        // filteredAdd then drops any whose URI scheme is not in the protocol list.
        ServiceAddress sa = createMappedServiceAddress(endpoint,logicalServiceAddress,path);
        filteredAdd(result,sa,protocols);
      }
    } 

    return result;
  }

  /**
   * Get a template for a ServiceAddress that has a load balancer assigned to it.
   */
  public ServiceAddress getServiceAddress(String address_, 
                                          String[] protocols, 
                                          Reason reason, 
                                          ServiceAddress lastServiceAddress)
  {
    QueryConnection qc = eqa_getQueryConnection();
    if ((null == qc) || (null == address_))
      return null;

    MasAdapterServiceAddress result = null;
    // A previous MasAdapterServiceAddress is rotated to its balancer's next endpoint instead of
    // querying again. Any other non-null previous address yields null, and only a null one starts
    // a fresh lookup.
    if (lastServiceAddress instanceof MasAdapterServiceAddress)
    {
      result = rotate((MasAdapterServiceAddress)lastServiceAddress);
    }
    else
    if (null != lastServiceAddress)
      result = null;
    else
    if (null != address_)
    {
      StringBuilder address = new StringBuilder();
      protocols = format(address_, address,protocols);
      String logicalServiceAddress = address.toString();
      String path = determinePath(address_);
      EndpointFilter filter1 = createQuery1Filter(protocols, logicalServiceAddress);
      Collection<QueryEndpoint> physicalEndpoints = eqa_getEndpoints(qc, filter1);
      if ((null != physicalEndpoints) && (!physicalEndpoints.isEmpty()))
      {
        HashSet<String> owningComponents = getOwningComponents(physicalEndpoints);
        EndpointFilter filter2 = createQuery2Filter(logicalServiceAddress, 
                                                     protocols,
                                                     owningComponents);
        // The load balancer is built from the second filter, the one restricted to the owning
        // components and protocols.
        ClientLoadBalancer clientLoadBalancer = clb_getClientLoadBalancer(filter2);
        if (null != clientLoadBalancer)
        {
          Balancer balancer = createBalancer(clientLoadBalancer);
          // Checked because the address constructor takes the balancer's first element as its
          // current endpoint; an empty balancer would give an address with no endpoint.
          if (balancer.hasMoreElements())
            result = createBalancerServiceAddress(balancer,logicalServiceAddress,path);
        }
        // With no balancer, or an empty one, the lookup falls back to
        // createPhysicalServiceAddress, which returns null in this class.
        result = null == result
                 ? createPhysicalServiceAddress(address_)
                 : result;
       }
    }
    return result;
  }

  /**
   * Default handler. Each remote call runs inside OC4JSecurity.doPrivileged when security is on,
   * and any exception, checked or not, is rethrown wrapped in a RuntimeException.
   */
  static class EqaClbHandler implements EqaClbHandlerI
  {
    private final String m_connectionUrl;

    EqaClbHandler(String connectionUrl)
    {
      m_connectionUrl = connectionUrl;
    }

    public QueryConnection getQueryConnection()
    {
      try
      {
        if (OC4JSecurity.isSecurityOn()) 
        {
          OC4JPrivilegedAction<QueryConnection> action =
            new OC4JPrivilegedAction<QueryConnection>() 
            {
                public QueryConnection oc4jRun() throws Exception
                {
                  return callGetQueryConnection();
                }
            };
            return OC4JSecurity.doPrivileged(action);
        }
        else
        {
          return callGetQueryConnection();
        }
      }
      catch(Exception e)
      {
        throw new RuntimeException(e);
      }
    }

    private QueryConnection callGetQueryConnection() throws RDSClientException
    {
      // Installs this class's loader as the thread context class loader for the factory call. The
      // finally block restores the caller's loader even when the call throws.
      ClassLoader prevLoader = Thread.currentThread().getContextClassLoader();
      try
      {
        Thread.currentThread().setContextClassLoader(EqaClbHandler.class.getClassLoader());
        return QueryConnectionFactory.getInstance(this.m_connectionUrl);
      }
      finally
      {
        Thread.currentThread().setContextClassLoader(prevLoader);
      }
    }

    public Collection<QueryEndpoint> getEndpoints(final QueryConnection qc,
                                                  final EndpointFilter filter)
    {
      try
      {
        if (OC4JSecurity.isSecurityOn())
        {
          OC4JPrivilegedAction<Collection<QueryEndpoint>> action =
            new OC4JPrivilegedAction<Collection<QueryEndpoint>>() 
            {
                public Collection<QueryEndpoint> oc4jRun() throws Exception
                {
                  return callGetEndpoints(qc,filter);
                }
            };
          return OC4JSecurity.doPrivileged(action);
        }
        else
        {
          return callGetEndpoints(qc,filter);
        }
      }
      catch(Exception e)
      {
        throw new RuntimeException(e);
      }
    }

    private Collection<QueryEndpoint> callGetEndpoints(QueryConnection qc, EndpointFilter filter)
      throws RDSClientException
    { 
      // Same context-loader swap as for the connection, around the endpoint query.
      ClassLoader prevLoader = Thread.currentThread().getContextClassLoader();
      try
      {
        Thread.currentThread().setContextClassLoader(EqaClbHandler.class.getClassLoader());
        return qc.getEndpoints(filter);
      }
      finally
      {
        Thread.currentThread().setContextClassLoader(prevLoader);
      }
    }

    public ClientLoadBalancer getClientLoadBalancer(final EndpointFilter filter)
    {
      try
      {
        if (OC4JSecurity.isSecurityOn())
        {
          OC4JPrivilegedAction<ClientLoadBalancer> action = 
            new OC4JPrivilegedAction<ClientLoadBalancer>() 
            {
                public ClientLoadBalancer oc4jRun() throws Exception
                {
                  return callGetClientLoadBalancer(filter);
                }
            };
          return OC4JSecurity.doPrivileged(action);
        }
        else
        {
          return callGetClientLoadBalancer(filter);
        }
      }
      catch(Exception e)
      {
        throw new RuntimeException(e);
      }
    }

    private ClientLoadBalancer callGetClientLoadBalancer(final EndpointFilter filter) throws RDSClientException
    {        
      // Same context-loader swap, around building the load balancer for the filter against the
      // stored connection URL.
      ClassLoader prevLoader = Thread.currentThread().getContextClassLoader();
      try
      {
        Thread.currentThread().setContextClassLoader(EqaClbHandler.class.getClassLoader());
        return ClientLoadBalancerFactory.getInstance(this.m_connectionUrl,filter);
      }
      finally
      {
        Thread.currentThread().setContextClassLoader(prevLoader);
      }
    }
  }

  public void close() throws IOException
  {
    // Closes and clears the connection under the lock that guards its creation. A later lookup
    // then opens a new one, so the query stays usable after close.
    synchronized(m_lock)
    {
      QueryConnection qc = m_queryConnection;
      if (null != qc)
      {
        qc.close();
      }
      m_queryConnection = null;
    }
  }

  ////////////////////////////////////////////////////
  //  -- Utility methods 
  ///////////////////////////////////////////////////
  protected String concat(String[] arr)
  {
    // Joins with commas, the form the endpoint filter is given for protocols and component ids;
    // null input stays null.
    return null == arr ? null : StringUtils.join(arr,",");
  }

  protected String concat(Collection coll)
  {
    return null == coll ? null : StringUtils.join(coll,",");
  }

  protected boolean hasProtocol(String[] target, String protocol)
  {
    // A null protocol list or a null scheme counts as a match, so with no list every scheme is
    // accepted.
    return (null == protocol) || (null == target)
           ? true
           : StringUtils.contains(target,protocol); 
  }

  protected String[] format(String address, StringBuilder reformedAddress, String[] protocols)
  {
    Set<String> protocolSet = null;
    if (null != protocols)
    {
      protocolSet = new HashSet(Arrays.asList(protocols));
    }
    
    if (null != reformedAddress)  // reset value
      reformedAddress.setLength(0);
    
    if (null != address)
    {
      int pos = address.indexOf(SCHEME_DELIM);
      if (pos > 0)
      {
        if (null != reformedAddress)
        {
          String s = address;
          // remove trailing path components
          while(s.lastIndexOf('/') != (pos + SCHEME_DELIM.length()-1))
          {
            s = s.substring(0,s.lastIndexOf('/'));
          }
          reformedAddress.append(s.substring(pos + SCHEME_DELIM.length()));
        }
         
        if (null == protocolSet)
        {
          protocolSet = new HashSet<String>();
        }
        protocolSet.add(address.substring(0,pos).toString());
      }
      else  // no scheme: drop the path
      {
        if (null != reformedAddress)
        {
          int pathDelimIdx = address.indexOf(PATH_DELIM);
          String s = address;
          if (pathDelimIdx > -1)
          {
            s = address.substring(0,pathDelimIdx);
          }
          //else just address
          
          reformedAddress.append(s);
        }
      } 
    }

    // The set is returned only when its size differs from the input length. Duplicates in the
    // input also change the size, so {http, http} comes back as a one-element array.
    return (null != protocolSet) && (protocolSet.size() != (null == protocols ? 0 : protocols.length))
           ? protocolSet.toArray(new String[0])
           : protocols;
  }

  protected MasAdapterServiceAddress createPhysicalServiceAddress(String physicalAddress)
  {
     // Fallback for addresses with no matching endpoints. It returns null here, so both lookups
     // report nothing for such addresses unless this method is overridden.
     return null;
  }

  protected MasAdapterServiceAddress createBalancerServiceAddress(Balancer balancer,
                                                                  String logicalServiceAddress,
                                                                  String path)
  {    
    return MasAdapterServiceAddress.create(eqa_getQueryConnection(), 
                                  balancer,
                                  logicalServiceAddress, 
                                  path);
  }

  protected ServiceAddress createMappedServiceAddress(QueryEndpoint endpoint,
                                                      String logicalServiceAddress, 
                                                      String path)
  {
    return MasAdapterServiceAddress.create(eqa_getQueryConnection(), 
                                  endpoint,
                                  logicalServiceAddress,path);
  }

  protected Balancer createBalancer(ClientLoadBalancer clientLoadBalancer)
  { 
    return new Balancer(clientLoadBalancer);
  }
  
  protected MasAdapterServiceAddress rotate(MasAdapterServiceAddress sa)
  {
    return sa.rotate();
  }
  
  private QueryConnection eqa_getQueryConnection()
  {
    // Double-checked lazy creation. The volatile field is read once without locking, then
    // rechecked under the lock, so concurrent callers create one connection per instance until
    // close clears it. If the handler throws, the field stays null.
    QueryConnection qc = m_queryConnection;
    if (null == qc)
    {
      // ensure only one Query Connection for this service address query.
      synchronized(m_lock)
      {
        qc = m_queryConnection;
        if (null == qc)
        {
          qc = getHandler().getQueryConnection();
          m_queryConnection = qc;
        }
      }
    }
    
    return qc;
  }

  private Collection<QueryEndpoint> eqa_getEndpoints(QueryConnection qc, EndpointFilter filter)
  {
    return getHandler().getEndpoints(qc,filter);
  }

  private ClientLoadBalancer clb_getClientLoadBalancer(EndpointFilter filter)
  {
    return getHandler().getClientLoadBalancer(filter);
  }

  private EndpointFilter createQuery1Filter(String[] protocols, String address)
  {
    // Filters on service address alone, so the first query finds the owning components whatever
    // their protocol.
    EndpointFilter filter = new EndpointFilter(null, null, null, null);
    filter.setFilter(EndpointFilter.FilterSubject.ServiceAddress, address);
    return filter;
  }

  private EndpointFilter createQuery2Filter(String logicalServiceAddress,
                                            String[] protocols, 
                                            HashSet<String> owningComponents)
  {
    EndpointFilter filter = new EndpointFilter(null, null, concat(protocols), null);
    filter.setFilter(EndpointFilter.FilterSubject.ServiceAddress,logicalServiceAddress);
    filter.setFilter(EndpointFilter.FilterSubject.ComponentId, concat(owningComponents));
    return filter;
  }

  private void filteredAdd(List<ServiceAddress> result, ServiceAddress sa, String[] protocols)
  {
    // Null addresses are skipped, as are addresses whose URI scheme is absent from the protocol
    // list.
    if ((null == sa) || (!hasProtocol(protocols,sa.getPhysicalAddress().getScheme())))
      return;
    
    result.add(sa);
  }

  /**
   * Adapts a client load balancer to an Enumeration by reading one endpoint ahead, so
   * hasMoreElements can answer without consuming anything. The sequence ends at the first null
   * from getNextEndpoint, after which nextElement returns null instead of throwing.
   */
  static class Balancer implements Enumeration<QueryEndpoint>
  {
    final ClientLoadBalancer m_clb;
    QueryEndpoint m_lookAhead;

    Balancer(ClientLoadBalancer clb)
    {
      this.m_clb = clb;
      this.m_lookAhead = null == this.m_clb
                         ? null
                         : this.m_clb.getNextEndpoint();
    }

    public boolean hasMoreElements()
    {
      return null != m_lookAhead;
    }

    public QueryEndpoint nextElement() 
    {
      QueryEndpoint current = m_lookAhead;
     
     // Once the lookahead is null the balancer is no longer asked, which also covers a null
     // balancer.
     if (null != m_lookAhead)
      m_lookAhead = m_clb.getNextEndpoint();
     
      return current;
    }
  }

  /**
   * Routes every remote call through one interface, so the constructor can take a replacement
   * handler instead of the RDS-backed default.
   */
  interface EqaClbHandlerI
  {
    QueryConnection getQueryConnection();
    Collection<QueryEndpoint> getEndpoints(final QueryConnection qc, final EndpointFilter filter);
    ClientLoadBalancer getClientLoadBalancer(final EndpointFilter filter);
  }
}
