/*
 * Represents one resolved service address that yields a physical URI, either a fixed URI supplied
 * directly or one built from a query endpoint's protocol, host and port plus a stored path.
 * Instances backed by a load balancer share one endpoint enumeration. The constructor takes the
 * first endpoint from it when no endpoint or URI is given, and each rotate call takes the next
 * element and wraps it in a new instance. Earlier instances therefore keep their own endpoint
 * while the shared enumeration advances. getPhysicalAddress prefers the fixed URI and otherwise
 * derives the URI from the current endpoint.
 */
package oracle.oc4j.configuration;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;

import oracle.as.management.rds.remotequery.QueryConnection;
import oracle.as.management.rds.remotequery.QueryEndpoint;

public class MasAdapterServiceAddress implements ServiceAddress
{
  private final String m_logicalServiceAddress;
  private final URI m_physicalUri;
  private final QueryConnection m_queryConnection;
  /**
   * Endpoint this instance resolves to. It never changes after construction, because rotate
   * returns a new instance instead of updating this one. It is null when the address wraps a fixed
   * URI, or when neither an endpoint nor a balancer was given.
   */
  private QueryEndpoint m_current;
  /**
   * Shared by reference with every instance produced by rotate, so taking an element through any
   * of them advances the same sequence for all.
   */
  private Enumeration<QueryEndpoint> m_balancedEndpoints;
  private String m_path;
  
  protected MasAdapterServiceAddress(String logicalServiceAddress,
                                    URI physicalUri, 
                                    QueryConnection queryConnection,
                                    QueryEndpoint endpoint,
                                    Enumeration<QueryEndpoint> balancer,
                                    String path)
  {
    m_logicalServiceAddress = logicalServiceAddress;
    m_physicalUri = physicalUri;
    m_queryConnection = queryConnection;
    m_balancedEndpoints = balancer;
    // A balancer element is consumed here only when neither an endpoint nor a URI was passed, as
    // in the balancer factory method. rotate passes the element it already took, so no second
    // element is read.
    m_current = (null == endpoint) && (null == physicalUri)
                ? clb_nextBalancedEndpoint() 
                : endpoint;
    m_path = path;
  }

  static ServiceAddress create(QueryConnection queryConnection,
                                 QueryEndpoint endpoint,
                                 String logicalServiceAddress,
                                 String path)
  { 
    return new MasAdapterServiceAddress(logicalServiceAddress, 
                                        null, 
                                        queryConnection, 
                                        endpoint, 
                                        null,
                                        path); 
  }

  static MasAdapterServiceAddress create(URI physicalUri)
  {
    return new MasAdapterServiceAddress(null,
                                        physicalUri, 
                                        null, 
                                        null,
                                        null,
                                        null); 
  }
  
  /**
   * Builds a load-balanced address whose current endpoint is the balancer's first element, read by
   * the constructor.
   */
  static MasAdapterServiceAddress create(QueryConnection queryConnection, 
                                 Enumeration<QueryEndpoint> balancer,
                                 String logicalServiceAddress,
                                 String path)
  { 
    return new MasAdapterServiceAddress(logicalServiceAddress, 
                                        null, 
                                        queryConnection, 
                                        null, 
                                        balancer,
                                        path); 
  }

  /**
   * Returns null for addresses without a balancer, and also when the balancer yields null, which
   * the Balancer lookahead enumeration does once it is exhausted. Otherwise the copy keeps the
   * logical address, path and connection, shares the same enumeration and points at the newly
   * taken endpoint.
   */
  MasAdapterServiceAddress rotate()
  {
    if (null == clb_getBalancedEndpoints())
      return null;
    
    QueryEndpoint next = clb_nextBalancedEndpoint();   
    return null == next 
           ? null
           : new MasAdapterServiceAddress(m_logicalServiceAddress,
                                          m_physicalUri,
                                          eqa_getQueryConnection(),
                                          next,
                                          clb_getBalancedEndpoints(),
                                          m_path);
  }
  
  protected QueryConnection eqa_getQueryConnection()
  {
    return m_queryConnection;
  }

  protected QueryEndpoint eqa_getCurrent()
  {
    return m_current;
  }

  protected Enumeration<QueryEndpoint> clb_getBalancedEndpoints()
  {
    return m_balancedEndpoints;
  }

  protected QueryEndpoint clb_nextBalancedEndpoint()
  {
    // Returns null instead of reading when there is no balancer, so addresses built from a single
    // endpoint or a URI never rotate.
    return null == m_balancedEndpoints
           ? null
           : m_balancedEndpoints.nextElement();
  }

  protected URI eqa_getCurrentPhysicalAddress()
  {
    QueryEndpoint current = eqa_getCurrent();
    
    if (null == current)
      return null;

    String scheme = current.getProtocol();
    String host = current.getHostname();
    int port = current.getPort();

    URI result = null;
    try
    {
      result = new URI(scheme,null,host,port,m_path,null,null);
    }
    catch(URISyntaxException e)
    {
      throw new RuntimeException(e);
    }

    return result;
  }
  
  /**
   * Returns a physical address that can be used to contact a
   * Service that implements a service corresponding to the service address
   * on which this <code>ServiceAddress</code> is based.
   * @return A physical address that maps to the service corresponding to the
   * service address on which this instance is based.
   */
  public URI getPhysicalAddress()
  {
    return null != m_physicalUri          // direct URI
           ? m_physicalUri
           : eqa_getCurrentPhysicalAddress();   // MAS Adapter template
  }
}
