package oracle.oc4j.naming.url.opmn;

import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.util.OpmnHelper;
import com.dorbevel.util.ServerProperties;
import com.sun.jndi.toolkit.url.GenericURLContext;
import com.sun.jndi.url.corbaname.corbanameURLContextFactory;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;
import javax.naming.spi.ResolveResult;

/**
 * URLContext implementation for OPMN.  Will resolve any URLs of the form
 * opmn:protocol:sub_url, where "protocol" is a supported URL protocol. Currently,
 * only "corbaname" (for IIOP lookups) is supported. The strategy for resolving the
 * OPMN URLs will be to query OPMN and get the list of OC4Js running, and then to
 * use that list of available OC4Js to create a corbaname URL that can be used
 * to perform the lookup.
 */
public class opmnURLContext extends GenericURLContext
{
  /**
   * Supplies both the OPMN server list and the URL context factories. It is set once at
   * construction, and subclasses share it.
   */
  private OpmnProxy _proxy;

  /**
   * Creates a context that uses the given proxy to talk to OPMN.
   */
  opmnURLContext(Hashtable environment, OpmnProxy proxy)
  {
    super(environment);
    _proxy = proxy;
  }

  /**
   * Uses STANDARD_PROXY, which queries OPMN through OpmnHelper and only hands out a corbaname
   * factory.
   */
  public opmnURLContext(Hashtable environment)
  {
    this(environment, STANDARD_PROXY);
  }

  /**
   * Only names starting with "opmn:corbaname::" are accepted. Any other name fails with
   * IllegalArgumentException, not NamingException.
   */
  protected ResolveResult getRootURLContext(String name,
                                            Hashtable environment)
    throws NamingException
  {
    // Only deal with URLs of certain formats, for now just dealing with CORBA name URLs
    if (!name.startsWith(opmncorbaURLContext.OPMN_IIOP_LOOKUP_URL)) {
      throw new IllegalArgumentException("opmnURLContext: currently only supporting corbaname lookups");
    }

    // Resolution goes to a new opmncorbaURLContext that shares this context's proxy.
    return new opmncorbaURLContext(environment, _proxy).getRootURLContext(name, environment);
  }

  /**
   * With the standard proxy, any scheme other than "corbaname" throws IllegalArgumentException.
   */
  protected ObjectFactory getURLContextFactory(String scheme)
  {
    return _proxy.getURLContextFactory(scheme);
  }

  /**
   * Get a list of servers that are currently running from OPMN
   */
  protected ServerIdentification[] getServersFromOpmn(String opmnHost,
                                                      int opmnPort,
                                                      String oc4jInstanceName,
                                                      String applicationName)
  {
    if (ServerProperties.getOpmnQueryDebug()) {
      System.out.println("Querying opmn at host: " + opmnHost + ", port: " + opmnPort + "for oc4jInstanceName: " + oc4jInstanceName);
    }

    // The connection type is always "iiop". When debug is on, the loop below requires the proxy to
    // return a non-null array.
    ServerIdentification[] serverId =
      _proxy.getServers(opmnHost, opmnPort, oc4jInstanceName, "iiop", applicationName);

    if (ServerProperties.getOpmnQueryDebug()) {
      for (int i = 0; i < serverId.length; i++) {
        System.out.println("servers[" + i + "]: " + serverId[i].getAddress() +
          ", port: " + serverId[i].getPort());
      }
    }

    return serverId;
  }


  /**
   * Supplies the server list from OPMN and the URL context factories.
   */
  interface OpmnProxy
  {
    public ServerIdentification[] getServers(String host, int port, String instanceName,
                                             String connectionType, String applicationName);

    public ObjectFactory getURLContextFactory(String protocol);
  }


  /**
   * Default implementation.
   */
  private static OpmnProxy STANDARD_PROXY = new OpmnProxy() {
      public ServerIdentification[] getServers(String host, int port, String instanceName,
                                               String connectionType, String applicationName)
      {
        return OpmnHelper.getOc4jServers(host, port, instanceName, connectionType, applicationName);
      }

      public ObjectFactory getURLContextFactory(String protocol)
      {
        // This is an exact, case-sensitive match on the protocol name.
        if (protocol.equals("corbaname")) {
          return new corbanameURLContextFactory();
        }
        else
          throw new IllegalArgumentException("opmnURLContext does not support opmn:" + protocol + " URLs");
      }
    };
}
