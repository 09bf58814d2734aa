package oracle.oc4j.configuration;

import java.util.List;

/**
 * Abstract class for service address query services.
 */
public abstract class ServiceAddressQuery
{
  /** JNDI name to use for ServiceAddressQuery */
  public static final String JNDI_NAME = "oc4j:internal/oracle.oc4j.configuration.ServiceAddressQuery";
  public static final String NO_SERVICE_NAME = null;
  /**
   * A registered factory takes precedence over this instance in getInstance.
   */
  private static volatile ServiceAddressQuery s_instance;
  private static volatile ServiceAddressQueryFactory s_factory;
  /**
   * Used by the factory when a caller passes no connection URI.
   */
  private static String s_globalConnectionURI;
  public enum Reason { NEW_CONNECTION, FAILED_TO_CONNECT, FAILED_DISCONNECTED };
  /**
   * Makes sure the self-initializing class load is tried at most once, even when it registers
   * nothing.
   */
  private static boolean s_selfInitializationAttempted=false;

  /**
   * Get the implementation instance
   *
   * @return the ServiceAddressQuery service implementation instance
   */
  public static ServiceAddressQuery getInstance(String serviceName, String connectionUri)
  {
    if (null == s_factory && null == s_instance && !s_selfInitializationAttempted)
    {
      s_selfInitializationAttempted = true;
      // try to initialize the service.
      try
      {
        // Loading the class runs its static initialization. A failure is ignored, and getInstance
        // may then still return null.
        Class.forName("oracle.oc4j.common.CommonThreadState");
      }
      catch(Exception e)
      {
        // ok
      }
    }
    // A factory is asked on every call. Otherwise the single shared instance is returned.
    return  null != s_factory ? s_factory.create(serviceName, connectionUri) : s_instance;
  }

  public static String getConnectionURI()
  {
    return s_globalConnectionURI;
  }

  public static void setConnectionURI(String connectionURI)
  {
    s_globalConnectionURI = connectionURI;
  }

  public static ServiceAddressQuery getInstance()
  {
    return getInstance(NO_SERVICE_NAME,null);
  }

  /**
   * Set the implementation instance
   *
   * @param impl ServiceAddress implementation instance instance
   */
  protected static void setImpl(final ServiceAddressQuery impl)
  {
    s_instance = impl;
  }

  protected static void setImpl(final ServiceAddressQueryFactory factory)
  {
    s_factory = factory;
  }
  
  /** 
   * Returns the service addresses that can be used to contact a
   * service corresponding to the given service address.
   * @param address A <code>String</code> uri that identifies a service
   * @param protocols An <code>Array</code> of <code>String</code> that identify 
   * the accepted protocols
   * @return the matching service addresses
   */
  public abstract List<ServiceAddress> getAllServiceAddresses(String address,
                                                              String[] protocols);
  
  public ServiceAddress getServiceAddress(String address,
                                          String[] protocols)
  {
    // Shorthand for a first lookup: NEW_CONNECTION with no previous address.
    return getServiceAddress(address,protocols,Reason.NEW_CONNECTION,null);
  }
  
  /** 
   * Get the next service address to query for ServiceAddress definitions, where
   * the sa is derived from these parameters.  The returned ServiceAddress should 
   * only be used if the default connection fails.
   * @param address A <code>String</code> uri that identifies a service
   * @param protocols An <code>Array</code> of <code>String</code> that identify 
   * the preferred protocols
   * @return the next service address
   */
  public abstract ServiceAddress getServiceAddress(String address,
                                          String[] protocols, Reason reason, ServiceAddress lastServiceAddress);
}
