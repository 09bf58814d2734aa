package com.dorbevel.util;

/**
 * Static accessors over OC4JProperties entries. Each setter writes the JVM-wide system property
 * under the entry's name, as the string "true" or "false".
 */
public class RMIProperties {
  public static boolean getRmiAltMarshallDebug()
  {
    return OC4JProperties.RMI_ALT_MARSHALL_DEBUG.getBooleanValue();
  }
  /**
   * The change is visible to every class in this JVM, not just RMI code.
   */
  public static void setRmiAltMarshallDebug(boolean value)
  {
    System.setProperty(OC4JProperties.RMI_ALT_MARSHALL_DEBUG.getName(), String.valueOf(value));
  }

  public static boolean getRmiAltMarshall() {
    return OC4JProperties.RMI_ALT_MARSHALL.getBooleanValue();
  }

  public static boolean getRmiVerbose()
  {
    return OC4JProperties.RMI_VERBOSE.getBooleanValue();
  }
  public static void setRmiVerbose(boolean value)
  {
    System.setProperty(OC4JProperties.RMI_VERBOSE.getName(), String.valueOf(value));
  }

  public static boolean getRmiDebug()
  {
    return OC4JProperties.RMI_DEBUG.getBooleanValue();
  }
  public static void setRmiDebug(boolean value)
  {
    System.setProperty(OC4JProperties.RMI_DEBUG.getName(), String.valueOf(value));
  }

  public static boolean getRmiDisablePropagation() {
    return OC4JProperties.RMI_DISABLEPROPAGATION.getBooleanValue();
  }

  /**
   * Returned as configured; no unit or range is applied here.
   */
  public static int getRmiClientConnectionTimeout() {
    return OC4JProperties.RMI_CLIENT_CONNECTION_TIMEOUT.getIntValue();
  }

  /**
   * Whether plaintext passwords are propagated.
   */
  public static boolean getRmiPlaintextPasswords()
  {
    return OC4JProperties.RMI_PLAINTEXT_PASSWORDS.getBooleanValue();
  }

  /**
   * Property is used to determine the non-SSL RMI port number.
   * @return the non-SSL RMI port number
   */
  public static int getPortRmi()
  {
    // Non-SSL port; getPortRmis reads a separate entry for the SSL port.
    return OC4JProperties.PORT_RMI.getIntValue();
  }

  /**
   * Property is used to determine the SSL RMI port number.
   * @return the SSL RMI port number
   */
  public static int getPortRmis()
  {
    return OC4JProperties.PORT_RMIS.getIntValue();
  }

  /**
   * Whether RMI context caching is disabled.
   *
   * @return true if RMI context should NOT be pooled
   */
  public static boolean getNoRMIContextCache()
  {
    // The sense is inverted: true means RMI contexts are not cached.
    return OC4JProperties.NORMICONTEXTCACHE.getBooleanValue();
  }

  /**
   * whether or not to perform load balancing on lookups.
   */
  public static boolean getLoadBalanceOnLookup()
  {
    return OC4JProperties.LOADBALANCEONLOOKUP.getBooleanValue();
  }

  /**
   * Whether a dedicated RMI connection should be used.
   *
   * @return true if oc4j dedicated connection was requested
   */
  public static boolean getDedicatedConnection()
  {
    // This flag and getDedicatedRMIContext read separate entries and can be set independently.
    return OC4JProperties.DEDICATED_CONNECTION.getBooleanValue();
  }

  /**
   * Extends dedicated connection to RMIContext structure.
   *
   * @return true if dedicated RMIContext was requested
   */
  public static boolean getDedicatedRMIContext()
  {
    return OC4JProperties.DEDICATED_RMICONTEXT.getBooleanValue();
  }

  /**
   * Configures the server for caching client contexts.
   *
   * @return the configured client context cache size
   */
  public static int getRmiClientcontextCache()
  {
    // A size, so unlike the flags above it is read as an int.
    return OC4JProperties.RMI_CLIENTCONTEXT_CACHE.getIntValue();
  }
  
}
