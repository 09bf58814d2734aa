/*
 * Builds the JNDI naming context for RMI lookups from a caller-supplied environment table, and
 * offers static helpers that read and interpret that table's properties. get() chooses a
 * context-creation path from the load-balance setting and provider URL. It then copies the
 * environment into the new context and binds credentials to the calling thread. When the provider
 * URL is judged secure it attaches an SSL configuration, and finally it opens remote connections.
 * Property helpers trim values and fall back to defaults when a key is absent or the table is
 * null.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.util.RMIProperties;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.j2ee.naming.SecurityContextHelper;
import oracle.oc4j.runtime.SecureProtocol;
import oracle.oc4j.security.SecurityContextI;
import oracle.oc4j.security.SecurityServices;
import oracle.oc4j.security.ssl.SSLConfigI;

/*
 * The implementation of the JNDI InitialContext associated with RMI
 * protocols (ormi, iiop).
 */
public class RMIInitialContext {

  static final String SSL_RMI_TAG = "rmi";

  // RMI provider properties
  public static final String LOAD_BALANCE = "oracle.j2ee.rmi.loadBalance"; // "context"
                                                                           // or
                                                                           // "lookup"
                                                                           // load
                                                                           // balancing
  public static final String IMMEDIATE_AUTH = "oracle.j2ee.rmi.immediateAuth"; // immediate
                                                                                // authentication

  // JNDI provider properties
  public static final String CACHING = "oracle.j2ee.naming.caching"; // context
                                                                     // caching
                                                                     // enabling

  public static final String PROTOCOL = "oc4j.jndi.protocol";
  public static final String LOOKUP_MODE = "oc4j.jndi.lookupMode";
  public static final String INSTANCE_NAME = "oc4j.jndi.instanceName";
  public static final String APPLICATION_NAME = "oc4j.jndi.application";
  public static final String EXTERNAL_HTTP_PATH = "oc4j.jndi.eqa.externalPath";
  public static final String OPMN_COMPATIBILITY = "oc4j.jndi.opmn.compatiblity";

  /**
   * getProtocol maps a property value to one of these names without regard to case, and returns
   * the name in lower case.
   */
  enum Protocol {
    ORMI, ORMIS, IIOP, IIOPS, IAS, LOOKUP
  }

  /**
   * Chosen by LOOKUP_MODE without regard to case; an absent value means STANDALONE.
   */
  enum LookupType {
    STANDALONE, MANAGED
  }

  // default values
  public static final Protocol DEFAULT_PROTOCOL = Protocol.ORMI;
  public static final LookupType DEFAULT_LOOKUP = LookupType.STANDALONE;
  public static final String DEFAULT_APPLICATION = "default";

  /**
   * Held by reference, not copied, so get() and the private getters read whatever the table holds
   * at the time of the call.
   */
  private Hashtable environment;

  private final SecurityContextHelper m_securityContextHelper;

  public RMIInitialContext(Hashtable environment) {
    this(environment, SecurityContextHelper.getInstance());
  }

  /**
   * Takes the security helper directly instead of the shared instance used by the public
   * constructor.
   */
  RMIInitialContext(Hashtable environment,
      SecurityContextHelper securityContextHelper) {
    this.environment = environment;
    this.m_securityContextHelper = securityContextHelper;
  }

  /*
   * Returns a context for the implemented protocol.
   */
  public Context get() throws NamingException {
    RMIClient rmiClient = RMIClient.getInstance();

    RMIClientContext context = (isLoadBalancePerContext(environment) ? rmiClient
        .createLoadBalancedContext(environment)
        : isLoadBalanceOnLookup(environment) ? rmiClient
            .createLoadBalanceOnLookupContext(environment) : isLocalClientRequest(environment) ? rmiClient
            .createLocalClientContext(environment)
            : rmiClient.getContext(environment));

    // keep a copy of the lookup environment in the context
    context.environment = new HashMap(environment);

    // Credentials are bound to the thread only when the context reports both a user name and a
    // password, but the values bound are read from this object's own environment table.
    if ((context.getUserName() != null)
        && ((context.getPasswordAsString() != null))) {
      m_securityContextHelper.associateUserToThread(getUserName(),
          getPassword());
    }

    // The SSL configuration is set ahead of establishRemoteConnections below.
    if (isSecureProtocol()) {
      context.setSSLConfig(determineSSLConfig());
    }

    context.establishRemoteConnections();

    return context;
  }

  /**
   * Joins every LookupType name in declaration order with ", ", giving "STANDALONE, MANAGED"; the
   * flag keeps a separator from being written before the first name.
   */
  public static String getListOfValidLookupTypes() {
    StringBuffer strBufferToReturn = new StringBuffer();
    LookupType[] lookupValues = LookupType.values();
    boolean nextElementSeparator = false;

    for (LookupType type : lookupValues) {
      if (!nextElementSeparator) {
        // set the flag when the 1st element is processed
        nextElementSeparator = true;
      } else {
        strBufferToReturn.append(", ");
      }

      strBufferToReturn.append(type.toString());
    }

    return strBufferToReturn.toString();
  }

  /**
   * With no provider URL the answer is false, but a URL that RMILocation rejects with
   * NamingException counts as secure, so get() then tries to build an SSL configuration.
   */
  boolean isSecureProtocol() {
    String providerUrl = getProviderURL();

    if (null == providerUrl) {
      // can't know without information
      return false;
    }

    try {
      return RMILocation.createRMILocation(providerUrl).isSecureProtocol();
    } catch (NamingException e) {
      // coudn't guess anything
      return true;
    }
  }

  /**
   * The security context is always created for ORMIS with this environment; an IOException while
   * fetching the SSL configuration is rethrown as NamingException with the original as its cause.
   */
  SSLConfigI determineSSLConfig() throws NamingException {

    // Create the security context for the ORMIS protocol and get its SSL
    // configuration from the SecurityServices.
    SecurityContextI ctx = SecurityServices.getInstance()
        .createSecurityContext(SecureProtocol.ORMIS,
            environment);

    try {
      return SecurityServices.getInstance().getSSLConfig(ctx);
    } catch (IOException e) {
      throw (NamingException) new NamingException(e.getMessage()).initCause(e);
    }
  }

  static String getInstanceName(Map environment) {
    return (String) environment.get(INSTANCE_NAME);
  }

  static String getApplication(Map environment) {
    return (String) environment.get(APPLICATION_NAME);
  }

  /**
   * An absent value gives STANDALONE, while a value that matches no constant, such as "remote",
   * makes valueOf throw IllegalArgumentException.
   */
  static LookupType getLookupType(Map environment) {
    String lookupString = (String) environment.get(LOOKUP_MODE);
    return (lookupString == null ? DEFAULT_LOOKUP
        : convertToLookupType(lookupString));
  }

  /**
   * An absent value counts as valid because getLookupType then uses the default; "managed" and
   * "MANAGED" both pass because of the upper-casing.
   */
  static boolean isValidLookupType(Map environment) {
    String lookupString = (String) environment.get(LOOKUP_MODE);

    if (lookupString == null) {
      return true;
    } else {
      try {
        convertToLookupType(lookupString);
      } catch (IllegalArgumentException exception) {
        return false;
      }
    }

    return true;
  }

  static boolean isOpmnCompatibiltyEnabled(Map environment) {
    String compatibilityFlag = (String) environment.get(OPMN_COMPATIBILITY);
    // Only the exact string "true" turns this on; "TRUE" or " true" do not, unlike values read
    // through isEnabled.
    return (compatibilityFlag != null) && compatibilityFlag.equals("true");
  }

  static String getExternalHttpPath(Map environment) {
    return (String) environment.get(EXTERNAL_HTTP_PATH);
  }

  private static LookupType convertToLookupType(String lookupString) {
    return LookupType.valueOf(lookupString.toUpperCase());
  }

  /**
   * Return the protocol named in the given environment, in lower case. If
   * there is none, return the default protocol.
   */
  static String getProtocol(Map environment) {
    String protocolString = (String) environment.get(PROTOCOL);

    if (protocolString == null) {
      return DEFAULT_PROTOCOL.toString().toLowerCase();
    }

    // An unknown name such as "http" makes valueOf throw IllegalArgumentException; "IIOP" and
    // "iiop" both return "iiop".
    Protocol protocol = Protocol.valueOf(protocolString.toUpperCase());
    return protocol.toString().toLowerCase();
  }

  static boolean isManagedLookup(Map environment) {
    return getLookupType(environment) == LookupType.MANAGED;
  }

  static boolean isStandaloneLookup(Map environment) {
    return getLookupType(environment) == LookupType.STANDALONE;
  }

  private String getPassword() {
    return (String) environment
        .get(javax.naming.Context.SECURITY_CREDENTIALS);
  }

  private String getUserName() {
    return (String) environment.get(javax.naming.Context.SECURITY_PRINCIPAL);
  }

  private String getProviderURL() {
    return (String) environment.get(javax.naming.Context.PROVIDER_URL);
  }

  /**
   * A null table means enabled; otherwise CACHING goes through isEnabled, and when it is absent
   * the default is the opposite of on-lookup load balancing.
   */
  public static boolean isJ2EEContextCachingEnabled(Hashtable environment) {
    if (environment == null) {
      // caching is enabled by default
      return true;
    }

    return isEnabled(
        getEnvironmentProperty(environment, RMIInitialContext.CACHING),
        !isLoadBalanceOnLookup(environment));
  }

  /**
   * Only "true", "on" or "enabled", ignoring case, count as on; any other present value such as
   * "yes" gives false rather than the default.
   */
  private static boolean isEnabled(String propertyString, boolean defaultValue) {
    if (propertyString == null) {
      // Not present, use default.
      return defaultValue;
    }

    // Enable string has been specified, try to interpret it.
    return "true".equalsIgnoreCase(propertyString)
        || "on".equalsIgnoreCase(propertyString)
        || "enabled".equalsIgnoreCase(propertyString);
  }

  private static boolean isLoadBalancePerContext(Hashtable environment) {
    if (environment == null) {
      return false;
    }

    // The value is trimmed first, so " Context " also matches.
    return "context".equalsIgnoreCase(getEnvironmentProperty(environment,
        RMIInitialContext.LOAD_BALANCE));
  }

  private static boolean isLoadBalanceOnLookup(Hashtable environment) {
    if (environment == null) {
      return false;
    }

    String setting = getEnvironmentProperty(environment,
        RMIInitialContext.LOAD_BALANCE);

    // An absent setting falls back to RMIProperties, so on-lookup balancing, and the caching
    // default that depends on it, can change without any entry in the environment.
    if (setting == null) {
      // Not present, use default (from properties).
      return RMIProperties.getLoadBalanceOnLookup();
    }

    // Enable string has been specified, try to interpret it.
    return "lookup".equalsIgnoreCase(setting);
  }

  private static boolean isLocalClientRequest(Hashtable environment) {
    if (environment == null) {
      return false;
    }

    String providerUrl = (String) environment
        .get(javax.naming.Context.PROVIDER_URL);

    if (providerUrl == null) {
      // Not present, not a local request.
      return false;
    }

    // The prefix test is case-sensitive and the URL is not trimmed, unlike properties read through
    // getEnvironmentProperty.
    return providerUrl.startsWith("local://");
  }

  /**
   * Off when the table is null or the key is absent.
   */
  static boolean isImmediateAuth(Hashtable environment) {
    if (environment == null) {
      return false;
    }

    return isEnabled(
        getEnvironmentProperty(environment, RMIInitialContext.IMMEDIATE_AUTH),
        false);
  }

  /**
   * Accepts a value of any type through toString and trims it, returning null for an absent key;
   * callers check the table for null first.
   */
  private static String getEnvironmentProperty(Hashtable environment,
      String propertyName) {
    Object propertyObject = environment.get(propertyName);

    // Convert to a trimmed string.
    return (propertyObject == null ? null : propertyObject.toString().trim());
  }
}
