/*
 * Turns a JNDI provider URL into an RMILocation subclass holding host, port, secure flag,
 * application and instance name; the location then builds a direct or tunnelled client transport,
 * or a server lookup strategy. createRMILocation splits the URL at its first colon and picks the
 * subclass from the protocol and the environment's lookup mode. Each subclass constructor sets
 * urlInstance and secure, then calls parseURL, which strips the leading "//", then the
 * "/application" suffix, then a ":port". Host resolution goes through a DnsClient, so a caller can
 * supply its own resolver.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.net.IpAddressUtils;
import com.dorbevel.server.cluster.ServerIdentification;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.NamingException;

import oracle.j2ee.jndi.JndiMessages;
import oracle.j2ee.rmi.RMIMessages;
import oracle.oc4j.rmi.ClientRmiTransport;
import oracle.oc4j.rmi.tunnelling.TunnelledRmiTransport;
import oracle.oc4j.util.MASUtil;

public abstract class RMILocation {
    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int DEFAULT_HTTPS_PORT = 443;
    public static final int DEFAULT_ONS_REQUEST_PORT = 6003;

    public static final String DEFAULT_OC4J_INSTANCE_NAME = "home";
    protected String urlInstance;
    protected int port;
    /**
     * Starts as "home" and is replaced by OPMN port parsing or by the EQA constructors.
     */
    protected String oc4jInstanceName = DEFAULT_OC4J_INSTANCE_NAME;
    protected String application = null;
    protected boolean secure = false;

    /**
     * Resolved once when the class loads; it is null if both lookups in getLocalHost fail.
     */
    protected static final InetAddress LOCALHOST = getLocalHost();
    /**
     * True when sun.net.inetaddr.ttl is unset or "-1", the JDK setting for caching successful
     * lookups forever.
     */
    protected static final boolean CACHE_DNS_LOOKUP_FOREVER = System.getProperty("sun.net.inetaddr.ttl", "-1").equals("-1");

    protected DnsClient m_dnsClient;
    
    /**
     * Resolver used by the overloads that take no DnsClient; it delegates straight to InetAddress.
     */
    static DnsClient defaultDnsClient = new DnsClient() {
        public InetAddress getByName(String name) throws UnknownHostException {
            return InetAddress.getByName(name);     
        }
        public InetAddress[] getAllByName(String name) throws UnknownHostException {
            return InetAddress.getAllByName(name);     
        }
    };

  public static RMILocation createRMILocation(String urlLocation) throws NamingException {
    return createRMILocation(defaultDnsClient, urlLocation);
  }

  public static RMILocation createRMILocation(String urlLocation, Map environment) throws NamingException {
    return createRMILocation(defaultDnsClient, urlLocation, environment);
  }

    /**
     * Supplies an empty environment, so the lookup-mode checks below see no settings.
     */
    public static RMILocation createRMILocation(DnsClient dnsClient, String urlLocation) throws NamingException {
      return createRMILocation(dnsClient, urlLocation, new Hashtable());
    }
    
    /**
     * Checks run in a fixed order: a null URL is accepted only under MAS, where the location is
     * built from the environment; then a protocol prefix and a valid lookup mode are required
     * before any subclass is chosen.
     */
    public static RMILocation createRMILocation(DnsClient dnsClient, String urlLocation, Map environment) throws NamingException {
        if (urlLocation == null) {
            if (isClientRunningInMAS())
                return createNewInternalRDSLocation(dnsClient, environment);

            throw new NamingException(RMIMessages.excLocationNullProviderURL());
        }

        int colonPos = urlLocation.indexOf(':');
        if (colonPos < 0) {
            throw new NamingException(RMIMessages.excLocationProviderURLNoProtocol(urlLocation));
        }

        if (!RMIInitialContext.isValidLookupType(environment)) {
            JndiMessages.invalidLookupType();
            throw new NamingException(RMIMessages.excLocationInvalidLookupMode("oc4j.jndi.lookupMode"));
        }

        String protocol = urlLocation.substring(0, colonPos);
        String details = urlLocation.substring(colonPos + 1);
        // The tunnelling test runs first, so a URL it accepts never reaches later branches.
        // ormi/ormis URLs need a lookup mode: standalone gives OrmiLocation, managed gives
        // EQALocation with the environment's instance name and HTTP path, and any other mode
        // fails.
        if (TunnelledRmiLocation.isTunnelingUrl(protocol, details)) {
            return new TunnelledRmiLocation(dnsClient, details);
        }
        else if (OrmiLocation.isOrmiUrl(protocol, details))
            if (RMIInitialContext.isStandaloneLookup(environment))
              return new OrmiLocation(dnsClient, protocol, details);
            else
            if (RMIInitialContext.isManagedLookup(environment))
              return new EQALocation(dnsClient, details, protocol, RMIInitialContext.getInstanceName(environment),RMIInitialContext.getExternalHttpPath(environment));
            else
              throw new NamingException(RMIMessages.excLocationInvalidLookupType());
        else if (protocol.equals("http") || protocol.equals("https"))
            return new OldTunnelledLocation(dnsClient, protocol, details);
        else if (protocol.equals("lookup"))
            return new LookupLocation(dnsClient, details);
        else if (protocol.equals("opmn")) {
            // The compatibility flag selects the older OPMN lookup; otherwise the same URL feeds
            // the EQA lookup strategy.
            if (RMIInitialContext.isOpmnCompatibiltyEnabled(environment))
                return new OpmnLocation(dnsClient, details);
            else
                return new OpmnEQALocation(dnsClient, details);
        }
        else {
            throw new NamingException(RMIMessages.excLocationInvalidProviderURL());
        }
    }

    /**
     * Builds a location from the environment alone; the application name is mandatory, while
     * protocol, instance name and external HTTP path are passed on as found.
     */
    private static InternalEQALocation createNewInternalRDSLocation(DnsClient dnsClient, Map environment) throws NamingException {

        if (RMIInitialContext.getApplication(environment) == null) {
            throw new NamingException(RMIMessages.excLocationNullAppName());
        }

        return new InternalEQALocation(dnsClient, RMIInitialContext.getApplication(environment), RMIInitialContext.getProtocol(environment),RMIInitialContext.getInstanceName(environment),RMIInitialContext.getExternalHttpPath(environment));
    }

  private static boolean isClientRunningInMAS() {
    return MASUtil.isMasEnabled();
  }

  protected RMILocation(DnsClient dnsClient) {
    m_dnsClient = dnsClient;
  }

  protected void parseURL() throws NamingException {
    stripProtocolAndPunctuation();
    stripApplicationFromEnd();

    // Set before parsing, so a missing or unparsable port falls back to the subclass default.
    port = getDefaultPort();

    int colonPos = urlInstance.indexOf(":");
    // A colon at index 0 is ignored and the whole string stays as the host.
    if (colonPos > 0) {
        parseValueAfterColon(colonPos);
        urlInstance = urlInstance.substring(0, colonPos);
    }
  }

  /**
   * A non-numeric value is swallowed and the default port kept, so "h:abc" yields getDefaultPort()
   * and host "h".
   */
  protected void parseValueAfterColon(int colonPos) {
      try {
        port = Integer.parseInt(urlInstance.substring(colonPos + 1));
      } catch (NumberFormatException e) {}
  }

  /**
   * Called from parseURL inside the subclass constructor, so an override cannot rely on fields the
   * subclass assigns later in its own constructor.
   */
  protected abstract int getDefaultPort();

  /**
   * Everything after the first slash becomes the application, so "h:1234/a/b" gives application
   * "a/b"; a slash at index 0 is left in place.
   */
  protected void stripApplicationFromEnd() {
    int slashPos = urlInstance.indexOf("/");
    if (slashPos > 0) {
        application = urlInstance.substring(slashPos + 1);
        urlInstance = urlInstance.substring(0, slashPos);
    }
  }

  protected void stripProtocolAndPunctuation() throws NamingException
    {
            int slashIndex = urlInstance.indexOf("//");
            if (slashIndex < 0) {
                throw new NamingException(RMIMessages.excLocationInvalidProviderURL());
            }
            urlInstance = urlInstance.substring(slashIndex + 2);
    }

  /**
   * Overridden only by locations that reach a single server; lookup-style locations use
   * createLookupStrategy instead.
   */
  protected ClientRmiTransport getTransport() throws UnknownHostException, MalformedURLException  {
    throw new RuntimeException(RMIMessages.excLocationNotSingle());
  }

  String getHost() {
    return urlInstance;
  }

  public boolean isLookupURL() {
    return false;
  }

  public boolean isSecureProtocol() {
    return secure;
  }

  String getOc4jInstanceName() {
    return oc4jInstanceName;
  }

  String getApplication() {
    return application;
  }

  /**
   * Local means the resolved address equals this machine's address, the loopback address or the
   * any address.
   */
  public boolean isLocal() throws UnknownHostException {
    InetAddress address = getAddress();

    return LOCALHOST.equals(address) || address.getHostAddress().equals(IpAddressUtils.getIpLoopbackAddressAsString())
    || address.getHostAddress().equals(IpAddressUtils.getIpAnyAddressAsString());
  }

  /**
   * With several addresses one is chosen at random; floor(random * length) is already below
   * length, e.g. 0.7 with three addresses gives index 2. A null array falls back to getByName.
   */
  InetAddress getAddress() throws UnknownHostException
  {
    InetAddress[] addresses = m_dnsClient.getAllByName(getHost());

    if (addresses != null)
    {
      // pick one of the resolved addresses at random
      int idx = (int)Math.floor(Math.random() * addresses.length);
      return addresses[idx % addresses.length];
    }

    return m_dnsClient.getByName(getHost());
  }

  /**
   * Tries the machine's own host name, then the name "localhost"; failures are only logged at
   * finer level.
   */
  static final InetAddress getLocalHost()
  {
    InetAddress localhost = null;

    try
    {
      localhost = InetAddress.getLocalHost();
    }
    catch (UnknownHostException e)
    {
      RMIMessages.finerThrowable("Cannot get Localhost: " + e.getMessage(),e);
    }

    try
    {
      if (localhost == null)
        localhost = InetAddress.getByName("localhost");
    }
    catch (UnknownHostException e)
    {
      RMIMessages.finerThrowable("Cannot get Localhost: " + e.getMessage(),e);
    }

    return localhost;
  }

  /**
   * Served in-process only when this location is local, the server listens on the parsed port and
   * it hosts the parsed application.
   */
  boolean isRequestForLocalServer(RMIClient server) throws UnknownHostException {
    return isLocal() && server.isListeningToPort(port)
                && server.isMatchingApplication(application);
  }

  protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException {
    throw new RuntimeException(RMIMessages.excLocationNotLookupURL());
  }

  /**
   * Connects straight to a server named by cluster identification, taking only the secure flag
   * from this location; the address is resolved with InetAddress, not m_dnsClient.
   */
  ClientRmiTransport getTransportForServer(ServerIdentification serverIdentification) throws UnknownHostException {
    return ClientRmiTransport.createDirectTransport(InetAddress.getByName(serverIdentification.getAddress()),
                                            serverIdentification.getPort(), secure);
  }

  /**
   * Direct ormi/ormis location; only the exact protocol "ormis" makes it secure, which also
   * selects the secure default port.
   */
  static class OrmiLocation extends RMILocation {
    public OrmiLocation(DnsClient dnsClient, String protocol, String details) throws NamingException {
      super(dnsClient);
      secure = protocol.equals("ormis");
      urlInstance = details;
      parseURL();
    }

    protected int getDefaultPort() {
      return secure ? 23943 : 23791;
    }

    protected ClientRmiTransport getTransport() throws UnknownHostException {
      return ClientRmiTransport.createDirectTransport(getAddress(), port, secure);
    }

    /**
     * A host that resolves to more than one address is treated as a lookup URL; a resolution
     * failure means a single direct target.
     */
    public boolean isLookupURL() {
      try {
        InetAddress[] addresses = m_dnsClient.getAllByName(getHost());
        return addresses != null && addresses.length > 1;
      } catch (UnknownHostException e) {
        return false;
      }
    }

    /**
     * Resolves the host again and gives every address, with the parsed port, to the DNS lookup
     * strategy.
     */
    protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException {
        if (!isLookupURL()) {
          throw new RuntimeException(RMIMessages.excLocationNotLookupURL());
        } else {
          InetAddress[] addresses = m_dnsClient.getAllByName(getHost());
          return RmiServerLookupStrategy.createDnsLookupStrategy(addresses, port);
        }
    }

    private static boolean isOrmiUrl(String protocol, String details) {
      return (protocol.equals("ormi") || protocol.equals("ormis")) && details.startsWith("//");
    }
  }

  static class OldTunnelledLocation extends RMILocation {
    OldTunnelledLocation(DnsClient dnsClient, String protocol, String details) throws NamingException {
      super(dnsClient);
      urlInstance = details;
      secure = protocol.equals("https");
      if (!details.startsWith("ormi:")) {
        throw new NamingException(RMIMessages.excLocationNotORMIProtocol());
      }
      parseURL();
      if (application != null)  // drop an "@..." suffix from the application name
      {
          int  atSign = application.indexOf ("@");
          if (atSign != -1)
              application = application.substring (0, atSign);
      }
    }

    protected int getDefaultPort() {
      return secure ? DEFAULT_HTTPS_PORT : DEFAULT_HTTP_PORT;
    }

    protected ClientRmiTransport getTransport() throws UnknownHostException, MalformedURLException {
      StringBuffer sb = new StringBuffer ("http");
      if (secure) sb.append('s');
      sb.append("://").append(urlInstance);
      if (port != getDefaultPort()) {
        sb.append(':').append(port);
      }
      sb.append(TunnelledRmiTransport.getRequestPath(application));
      return ClientRmiTransport.createTunnelledTransport(sb.toString());
    }
  }

  /**
   * Secure only when details begin with "ormis:"; always a lookup URL, and the peer strategy gets
   * the host string unresolved.
   */
  static class LookupLocation extends RMILocation {
    public LookupLocation(DnsClient dnsClient, String details) throws NamingException {
      super(dnsClient);
      urlInstance = details;
      if (urlInstance.startsWith("ormis:")) {
        secure = true;
      }
      parseURL();
    }

    protected int getDefaultPort() {
      return secure ? 23943 : 23791;
    }

    protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException {
      return RmiServerLookupStrategy.createPeerLookupStrategy(getHost(), port, secure);
    }

    public boolean isLookupURL() {
      return true;
    }
  }

// OPMN
  static class OpmnLocation extends RMILocation {
    /**
     * The "ormis" prefix test also matches "ormis:" details.
     */
    public OpmnLocation(DnsClient dnsClient, String details) throws NamingException {
      super(dnsClient);
      urlInstance = details;
      secure = urlInstance.startsWith("ormis");
      parseURL();
    }

    /**
     * After the host, "h:6004:inst" gives port 6004 and instance "inst"; "h:6004" gives port 6004
     * and the default instance; "h:inst" fails parseInt after the name is stored, keeping "inst"
     * and the default port. With two colons a bad port throws before the name is stored, so the
     * default instance remains.
     */
    protected void parseValueAfterColon(int colonPos) {
      try {
        int nextColonPos = urlInstance.indexOf(":", colonPos+1);

        if (nextColonPos > 0) {
          port = Integer.parseInt(urlInstance.substring(colonPos+1, nextColonPos));
          oc4jInstanceName = urlInstance.substring(nextColonPos+1);
        }  else {
          oc4jInstanceName = urlInstance.substring(colonPos+1);

          port = Integer.parseInt(oc4jInstanceName);
          oc4jInstanceName = DEFAULT_OC4J_INSTANCE_NAME;
        }
      } catch (NumberFormatException e) {}
    }

    protected int getDefaultPort() {
      return DEFAULT_ONS_REQUEST_PORT;
    }

    protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException {
      // Unlike the EQA variants, passes the resolved host name rather than the raw host string.
      return RmiServerLookupStrategy.createOpmnLookupStrategy(getAddress().getHostName(), port, getOc4jInstanceName(), secure);
    }

    public boolean isLookupURL() {
      return true;
    }

  }

  /**
   * Parses like OpmnLocation but builds an EQA lookup strategy, deriving the protocol string from
   * the secure flag and passing no external HTTP path.
   */
  static class OpmnEQALocation extends OpmnLocation {
    OpmnEQALocation(DnsClient dnsClient, String details) throws NamingException {
      super(dnsClient, details);
    }

    protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException {
      String protocol = secure ? "ormis" : "ormi";

      return RmiServerLookupStrategy.createEQALookupStrategy(getHost(), port, oc4jInstanceName, protocol, secure, application, null);
    }
  }

// EQA
  static class EQALocation extends OrmiLocation {
    private final static int DEFAULT_IAS_PORT = 8888;


    private String m_protocol = null;
    private String m_externalHttpPath = null;
    /**
     * The OrmiLocation constructor parses first, already using this class's default port;
     * oc4jInstanceName is then replaced by the environment value, and m_protocol is assigned here
     * because its field initializer runs after the superclass constructor.
     */
    public EQALocation(DnsClient dnsClient, String details,String protocol,String instanceName,String externalHttpPath) throws NamingException {
      super(dnsClient, protocol, details);
      oc4jInstanceName = instanceName;
      m_protocol = protocol;
      m_externalHttpPath = externalHttpPath;
    }

    protected int getDefaultPort() {
      return DEFAULT_IAS_PORT;
    }

    public boolean isLookupURL() {
      return true;
    }

    /**
     * Combines the raw host, parsed port and application with the environment's protocol and
     * external HTTP path.
     */
    protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException {
      return RmiServerLookupStrategy.createEQALookupStrategy(getHost(), port, oc4jInstanceName, m_protocol, secure, application, m_externalHttpPath);
    }

  }

// EQAS InternalEQALocation
  static class InternalEQALocation extends EQALocation{
    /**
     * details is null, which the superclass accepts only because parseURL does nothing here;
     * urlInstance stays null, port stays 0, and the application comes from the environment.
     */
    public InternalEQALocation(DnsClient dnsClient, String applicationName,String protocol,String instanceName,String externalHttpPath) throws NamingException {

      super(dnsClient, null,protocol,instanceName,externalHttpPath);
      application = applicationName;
    }

    protected void parseURL() throws NamingException {
      // WARNING do nothing
    }
  }

  class URLProfile {
      InetAddress address;
      boolean isRemote= false;                               // indicates whether url is remote or not
      boolean hasProvidedURL = false;
      String ipString = null;
      InetAddress[] addresses = null;
  }

	/**
	 * Resolver for the lookups in this class that go through m_dnsClient; getTransportForServer
	 * and getLocalHost call InetAddress directly.
	 */
	static interface DnsClient {
		public InetAddress getByName(String name) throws UnknownHostException;

		public InetAddress[] getAllByName(String name) throws UnknownHostException;
}}
