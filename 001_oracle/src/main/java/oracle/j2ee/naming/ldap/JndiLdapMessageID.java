package oracle.j2ee.naming.ldap;

import oracle.annotation.logging.Category;
import oracle.annotation.logging.MessageInfo;
import oracle.annotation.logging.Publish;
import oracle.annotation.logging.Severity;

/** LDAP Naming JNDI message ids
  * JndiLdapMessageBundle contains the messages corresponding to these
  * message ids
  */

public interface JndiLdapMessageID
{

  /** Message ID prefix */
  String PREFIX = "J2EE JNDI-";

  /** JNDI-06001
   *
   * Attempt to create a proxy for a connection that was null
   */
  @MessageInfo(id="J2EE JNDI-06001", severity=Severity.WARNING, publish = Publish.YES)
  String KEY_PROXIED_CONNECTION_IS_NULL = PREFIX + "06001";

  /** JNDI-06002
   *
   * Connection pool is not initialized
   */
  @MessageInfo(id="J2EE JNDI-06002", severity=Severity.WARNING, publish = Publish.YES)
  String KEY_POOL_IS_NULL = PREFIX + "06002";

  /** JNDI-06003
   *
   * Returned from the NamingEnumeration proxy when one is being closed
   */
  @MessageInfo(id="J2EE JNDI-06003", severity=Severity.FINE, publish = Publish.YES)
  String KEY_CLOSING_NAMING_ENUM = PREFIX + "06003";

  /** JNDI-06004
   *
   * Returned from the Context proxy when a pooled connection is being
   * returned to the pool on close
   */
  @MessageInfo(id="J2EE JNDI-06004", severity=Severity.FINE, publish = Publish.YES)
  String KEY_RETURNING_CONTEXT_TO_POOL = PREFIX + "06004";

  /** JNDI-06005
   *
   * Returned from the Context proxy when a non-pooled connection is being
   * closed
   */
  @MessageInfo(id="J2EE JNDI-06005", severity=Severity.FINE, publish = Publish.YES)
  String KEY_CLOSING_UNPOOLED_CONTEXT = PREFIX + "06005";

  /** JNDI-06006
   *
   * Returned from the Context proxy when an exception is encountered while
   * attempting to close it
   */
  @MessageInfo(id="J2EE JNDI-06006", severity=Severity.WARNING, publish = Publish.YES)
  String KEY_EXCEPTION_ON_CLOSE = PREFIX + "06006";

  /** JNDI-06007
   *
   * Returned when Context proxy is created
   */
  @MessageInfo(id="J2EE JNDI-06007", severity=Severity.FINE, publish = Publish.YES)
  String KEY_CONTEXT_PROXY_CREATED = PREFIX + "06007";

  /** JNDI-06008
   *
   * Returned when NamingEnumeration proxy is created
   */
  @MessageInfo(id="J2EE JNDI-06008", severity=Severity.FINE, publish = Publish.YES)
  String KEY_NAMING_ENUM_PROXY_CREATED = PREFIX + "06008";

   /**
   * Returned when a thin proxy is created.
   */
  @MessageInfo(id="J2EE JNDI-06009", severity=Severity.FINE, publish = Publish.YES)
  String KEY_THIN_PROXY_CREATED = PREFIX + "06009";

  /**
   * Returned when WrappedStartTlsResponse is created.
   */
  @MessageInfo(id="J2EE JNDI-06010", severity=Severity.FINE, publish = Publish.YES)
  String KEY_WRAPPED_START_TLS_RESPONSE_CREATED = PREFIX + "06010";

  /** JNDI-06011
   *
   * Attempt a retry attempt due to the exception indicated
   */
  @MessageInfo(id="J2EE JNDI-06011", severity=Severity.INFO, publish = Publish.YES)
  String KEY_ATTEMPT_RETRY = PREFIX + "06011";

  /** JNDI-06012
   *
   * Marking connection to close on return
   */
  @MessageInfo(id="J2EE JNDI-06012", severity=Severity.FINE, publish = Publish.YES)
  String KEY_CLOSE_ON_RETURN = PREFIX + "06012";

  /** JNDI-06013
   *
   * Replacing bad connection
   */
  @MessageInfo(id="J2EE JNDI-06013", severity=Severity.INFO, publish = Publish.YES)
  String KEY_REPLACING_CONNECTION = PREFIX + "06013";

  /** JNDI-06014
   *
   * No LDAP context factory available
   */
  @MessageInfo(id="J2EE JNDI-06014",
    severity=Severity.SEVERE,
    category = Category.CONFIGURATION, 
    publish = Publish.YES, 
    cause="No LdapCtxFactory available", 
    action="Ensure that an LDAP Context factory is available and configured.")
  String KEY_NO_CTX_FACTORY = PREFIX + "06014";

  /** JNDI-06015
   *
   * LDAP context factory could not be instantiated
   */
  @MessageInfo(id="J2EE JNDI-06015",
    severity=Severity.SEVERE,
    category = Category.CONFIGURATION, 
    publish = Publish.YES, 
    cause="Failed to instantiate LdapCtxFactory",
    action="Ensure that LDAP Context factory is properly configured.")
  String KEY_CTX_FACTORY_INSTANTIATION = PREFIX + "06015";

  /** JNDI-06016
   *
   * User provided LDAP context factory could not be instantiated
   */
  @MessageInfo(id="J2EE JNDI-06016",
    severity=Severity.SEVERE,
    category = Category.CONFIGURATION, 
    publish = Publish.YES, 
    cause="Failed to instantiate user specified LdapCtxFactory",
    action="Ensure that external LDAP Context factory is properly configured")
  String KEY_USER_PROVIDED_CTX_FACTORY = PREFIX + "06016";

  /** JNDI-06017
   *
   * Failed to connect to the LDAP server
   */
  @MessageInfo(id="J2EE JNDI-06017", severity=Severity.FINE, publish = Publish.YES)
  String KEY_CONNECTION_COMM_EXCEPTION = PREFIX + "06017";

  /** JNDI-06018
   *
   * Load balancing policy could not be instantiated
   */
  @MessageInfo(id="J2EE JNDI-06018",
    severity=Severity.SEVERE,
    category = Category.CONFIGURATION,      
    publish = Publish.YES, 
    cause="Invalid load balancing policy specified",
    action="Ensure that load balancing policy is properly configured and conforms to correct interface")
  String KEY_INVALID_LB_POLICY = PREFIX + "06018";

  /** JNDI-06019
   *
   * NamingException while trying to close underlying context
   */
  @MessageInfo(id="J2EE JNDI-06019", severity=Severity.WARNING, publish = Publish.YES)
  String KEY_CLOSING_UNDERLYING_CONTEXT_EXCEPTION = PREFIX + "06019";

  /** JNDI-06020
   *
   * Pooled context created
   */
  @MessageInfo(id="J2EE JNDI-06020", severity=Severity.FINE, publish = Publish.YES)
  String KEY_CREATED_POOLED_CONTEXT = PREFIX + "06020";

  /** JNDI-06021
   *
   * Invalid abandoned connection timeout specified
   */
  @MessageInfo(id="J2EE JNDI-06021", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION, 
    cause="an invalid abandoned connection timeout value was specified",
    action="Ensure that abandoned connection timeout value is in acceptable range")
  String KEY_INVALID_ABANDONED_CONNECTION_TIMEOUT = PREFIX + "06021";

  /** JNDI-06022
   *
   * Invalid connection harvest max count specified
   */
  @MessageInfo(id="J2EE JNDI-06022", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION,
    cause="an invalid connection harvest max count was specified",
    action="Ensure that invalid connection harvest max count is in acceptable range")
  String KEY_INVALID_CONNECTION_HARVEST_MAX_COUNT = PREFIX + "06022";

  /** JNDI-06023
   *
   * Invalid connection harvest trigger count specified
   */
  @MessageInfo(id="J2EE JNDI-06023", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION, 
    cause="an invalid connection harvest trigger count was specified",
    action="Ensure that invalid connection harvest trigger count is in acceptable range")
  String KEY_INVALID_CONNECTION_HARVEST_TRIGGER_COUNT = PREFIX + "06023";

  /** JNDI-06024
   *
   * Invalid connection wait timeout specified
   */
  @MessageInfo(id="J2EE JNDI-06024", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION,
    cause="an invalid connection wait timeout was specified",
    action="Ensure that invalid connection wait timeout is in acceptable range")
  String KEY_INVALID_CONNECTION_WAIT_TIMEOUT = PREFIX + "06024";

  /** JNDI-06025
   *
   * Invalid failover value specified
   */
  @MessageInfo(id="J2EE JNDI-06025", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION,
    cause="an invalid failover value was specified",
    action="Ensure that invalid failover value is consistent with pool")
  String KEY_INVALID_FAILOVER = PREFIX + "06025";

  /** JNDI-06026
   *
   * Invalid inactive timeout specified
   */
  @MessageInfo(id="J2EE JNDI-06026", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION,
    cause="an invalid inactive connection timeout value was specified",
    action="Ensure that inactive connection timeout value is in acceptable range")
  String KEY_INVALID_INACTIVE_TIMEOUT = PREFIX + "06026";

  /** JNDI-06027
   *
   * Invalid initial pool size setting specified
   */
  @MessageInfo(id="J2EE JNDI-06027", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION,
    cause="an invalid initial pool size setting was specified",
    action="Ensure that initial pool size setting is in acceptable range")
  String KEY_INVALID_INITIAL_POOL_SIZE = PREFIX + "06027";

  /** JNDI-06028
   *
   * Invalid max pool size setting specified
   */
  @MessageInfo(id="J2EE JNDI-06028", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION, 
    cause="an invalid maximum pool size setting was specified",
    action="Ensure that maximum pool size is in acceptable range")
  String KEY_INVALID_MAX_POOL_SIZE = PREFIX + "06028";

  /** JNDI-06029
   *
   * Invalid min pool size setting specified
   */
  @MessageInfo(id="J2EE JNDI-06029", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION,
    cause="an invalid minimum pool size setting was specified",
    action="Ensure that minimum pool size is in acceptable range")
  String KEY_INVALID_MIN_POOL_SIZE = PREFIX + "06029";

  /** JNDI-06030
   *
   * Invalid runtime load balancing setting specified
   */
  @MessageInfo(id="J2EE JNDI-06030", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION, 
    cause="an invalid runtime load balancing setting was specified",
    action="Ensure that runtime load balancing setting is consistent with pool")
  String KEY_INVALID_RLB = PREFIX + "06030";

  /** JNDI-06031
   *
   * Invalid timeout check interval setting specified
   */
  @MessageInfo(id="J2EE JNDI-06031", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION, 
    cause="an invalid timeout check interval was specified",
    action="Ensure that timeout check interval is in acceptable range")
  String KEY_INVALID_TIMEOUT_CHECK_INTERVAL = PREFIX + "06031";

  /** JNDI-06032
   *
   * Invalid time to live setting specified
   */
  @MessageInfo(id="J2EE JNDI-06032", severity=Severity.SEVERE, publish = Publish.YES, 
    category = Category.CONFIGURATION, 
    cause="an invalid time to live value was specified",
    action="Ensure that time to live value is in acceptable range")
  String KEY_INVALID_TIME_TO_LIVE = PREFIX + "06032";

  /** JNDI-06033
   *
   * Ldap connection pool started
   */
  @MessageInfo(id="J2EE JNDI-06033", severity=Severity.INFO, publish = Publish.YES)
  String KEY_POOL_STARTED = PREFIX + "06033";

  /** JNDI-06034
   *
   * Ldap connection pool start failed
   */
  @MessageInfo(id="J2EE JNDI-06034", severity=Severity.SEVERE, publish = Publish.YES,
      cause="Failed to start LDAP connection pool",
      action="Ensure pool is properly configured")
  String KEY_POOL_START_FAILED = PREFIX + "06034";

}
