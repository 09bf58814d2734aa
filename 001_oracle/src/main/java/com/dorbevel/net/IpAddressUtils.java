package com.dorbevel.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * This class provides the default IPv4 addresses and a method to set
 * the preferred IP protocol stack.
 */
public final class IpAddressUtils
{
  // ---------------------------------------------------------------------
    // Static Variables
    // ---------------------------------------------------------------------

    static final String SYSPROP_PREFER_IPv4_STACK = "java.net.preferIPv4Stack";

    static final String IPv4_ANY_ADDRESS               = "0.0.0.0";
    static final String IPv4_LOOPBACK_ADDRESS          = "127.0.0.1";
    static final String IPv4_DEFAULT_MULTICAST_ADDRESS = "230.230.0.1";

    private static Logger logger = TraceLogger.getLogger(IpAddressUtils.class);

  // ---------------------------------------------------------------------
  // Public Static Methods
  // ---------------------------------------------------------------------

  /**
   * Return the InetAddress which represents a generic IPv4 Any Address.
   *
   * @exception UnknownHostException exception method:getIpAnyAddress cannot
   *                                 be determined.
   */
  public static InetAddress getIpAnyAddress()
    throws UnknownHostException
  {
    // getByName on a literal address string parses it without a name-service lookup.
    return InetAddress.getByName(IPv4_ANY_ADDRESS);
  }

  /**
   * Return the IP Address as String which represents the IPv4 version
   * of AnyAddress ("0.0.0.0").
   */
  public static String getIpAnyAddressAsString()
  {
    return IPv4_ANY_ADDRESS ;
  }

  /**
   * Return the InetAddress which represents an IPv4 Loopback Address.
   *
   * @exception UnknownHostException exception method:getIpLoopbackAddress cannot
   *                                 be determined.
   */
  public static InetAddress getIpLoopbackAddress()
    throws UnknownHostException
  {
    return InetAddress.getByName(IPv4_LOOPBACK_ADDRESS);
  }
  
  /**
   * Return the IP Address as String which represents the IPv4 version
   * of LoopbackAddress ("127.0.0.1").
   */
  public static String getIpLoopbackAddressAsString()
  {
    return IPv4_LOOPBACK_ADDRESS  ;
  }

  /**
   * Return the InetAddress which represents the default IPv4
   * multicast address (230.230.0.1).
   *
   * @exception UnknownHostException exception method:getIpDefaultMulticastAddress cannot
   *                                 be determined.
   */
  public static InetAddress getIpDefaultMulticastAddress()
    throws UnknownHostException
  {
    return InetAddress.getByName(IPv4_DEFAULT_MULTICAST_ADDRESS);
  }

  /**
   * Return the IP Address as String which represents the default IPv4
   * multicast address ("230.230.0.1").
   */
  public static String getIpDefaultMulticastAddressAsString()
  {
    return IPv4_DEFAULT_MULTICAST_ADDRESS;
  }

  /**
   * Sets the guarded system property {@code java.net.preferIPv4Stack}
   * to {@code true} if it is unset or empty; an existing non-empty
   * value is left unchanged.
   */
  public static void setIpAddressStack() {
    // An unset or empty property is treated the same way; only then is
    // the default applied.
    String preferIPv4Stack =
      (String) AccessController.doPrivileged (
          new PrivilegedAction() { 
           // Reading the property needs permission under a Security Manager. The privileged block
           // lets this class's own grant suffice, whatever the caller holds.
           public Object run() { 
             return System.getProperty(IpAddressUtils.SYSPROP_PREFER_IPv4_STACK);
           } 
         }
      );
      
    final String EMPTY = "";
    // Mapping null to empty lets one equals test cover both the unset and the empty case.
    if (null == preferIPv4Stack) {
      preferIPv4Stack = EMPTY;
    }

    if (EMPTY.equals(preferIPv4Stack)) {
      // The property is set in a privileged block so this works under a
      // Security Manager.

      AccessController.doPrivileged(
          new PrivilegedAction()
	{
	  public Object run() {

	    // The previous value returned by setProperty is discarded. The JDK reads this property
	    // when its networking code initialises, so this call has effect only if made before that.
	    return System.setProperty(
	        SYSPROP_PREFER_IPv4_STACK, Boolean.TRUE.toString());
	  }
	}
      );

      // The isLoggable checks avoid building the argument array when FINEST is off.
      if (logger.isLoggable(Level.FINEST))
        logger.log(Level.FINEST,
	    "No ''{0}'' system property specified, defaulting to 'true'.",
	    new Object[] {SYSPROP_PREFER_IPv4_STACK});
    } else {
      // Any non-empty value, "false" included, is kept. In MessageFormat patterns a doubled quote
      // yields one literal quote, so the name and value print in single quotes.
      if (logger.isLoggable(Level.FINEST))
        logger.log(Level.FINEST, "''{0}''"
	    + " system property previously specified with value ''{1}'',"
            + " not applying default value.",
	    new Object[] {SYSPROP_PREFER_IPv4_STACK, preferIPv4Stack});
    }
  }

} // end of class IpAddressUtils
