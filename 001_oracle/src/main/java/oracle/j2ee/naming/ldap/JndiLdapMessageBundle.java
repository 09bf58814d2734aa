/*
 * Supplies the message texts for the log keys declared in JndiLdapMessageID, which this class
 * implements so that the KEY_ constants can be used unqualified. Each text is looked up by key
 * when a JndiLdapMessages method logs that key, and the method's arguments fill the numbered
 * placeholders. For example, infoAttemptRetry passes the cause's message, which becomes {0} in
 * "Attempting retry due to error: {0}". Keys without placeholders, such as KEY_POOL_IS_NULL, are
 * logged with no arguments.
 */
package oracle.j2ee.naming.ldap;

import oracle.j2ee.util.LogMessageBundle;

/** The resource bundle for this package. It holds the message texts for
 * the resource identifiers declared in JndiLdapMessageID.
 */

public class JndiLdapMessageBundle
  extends LogMessageBundle
  implements JndiLdapMessageID
{
  /**
   * Each row pairs a key with its text. A key with no row here has no text to look up.
   * KEY_CTX_FACTORY_INSTANTIATION takes two arguments, the class as {0} and the throwable's
   * message as {1}. In the failover and runtime load balancing texts, the doubled single quotes
   * print one literal quote around the boolean value, following MessageFormat quoting.
   */
  private final static Object[][] CONTENTS =
  {
    { KEY_PROXIED_CONNECTION_IS_NULL,
      "Context to be proxied is null" },
    { KEY_POOL_IS_NULL,
      "Connection pool is not initialized" },
    { KEY_CLOSING_NAMING_ENUM,
      "Closing Naming Enumeration {0}" },
    { KEY_RETURNING_CONTEXT_TO_POOL,
      "Returning context to pool {0}" },
    { KEY_CLOSING_UNPOOLED_CONTEXT,
      "Closing non-pooled context {0}" },
    { KEY_EXCEPTION_ON_CLOSE,
      "Exception closing context {0}" },
    { KEY_CONTEXT_PROXY_CREATED,
      "Created Context proxy {0}" },
    { KEY_NAMING_ENUM_PROXY_CREATED,
      "Created NamingEnumeration proxy {0}" },
    { KEY_THIN_PROXY_CREATED,
      "Created thin proxy {0}" },
    { KEY_WRAPPED_START_TLS_RESPONSE_CREATED,
      "Created WrappedStartTlsResponse {0}" },
    { KEY_ATTEMPT_RETRY,
      "Attempting retry due to error: {0}" },
    { KEY_CLOSE_ON_RETURN,
      "Marking connection to close {0}" },
    { KEY_REPLACING_CONNECTION,
      "Replacing bad connection" },
    { KEY_NO_CTX_FACTORY,
      "No LdapCtxFactory available" }, 
    { KEY_CTX_FACTORY_INSTANTIATION, 
      "Cannot instantiate LdapCtxFactory {0}, exception: {1}" }, 
    { KEY_USER_PROVIDED_CTX_FACTORY, 
      "Cannot instantiate user specified LdapCtxFactory: {0}" }, 
    { KEY_CONNECTION_COMM_EXCEPTION, 
      "Failed to connect to LDAP server: {0}" }, 
    { KEY_INVALID_LB_POLICY, 
      "Invalid load balancing policy specified: {0}" }, 
    { KEY_CLOSING_UNDERLYING_CONTEXT_EXCEPTION,
      "Exception trying to close underlying LDAP Context: {0}" },
    { KEY_CREATED_POOLED_CONTEXT,
      "Created pooled context: {0}" },
    { KEY_INVALID_ABANDONED_CONNECTION_TIMEOUT,
      "Invalid abandoned connection timeout specified: {0}" },
    { KEY_INVALID_CONNECTION_HARVEST_MAX_COUNT, 
      "Invalid connection harvest max count specified: {0}" },
    { KEY_INVALID_CONNECTION_HARVEST_TRIGGER_COUNT, 
      "Invalid connection harvest trigger count specified: {0}" },
    { KEY_INVALID_CONNECTION_WAIT_TIMEOUT, 
      "Invalid connection wait timeout specified: {0}" }, 
    { KEY_INVALID_FAILOVER, 
      "Failover option ''{0}'' not supported for this pool" }, 
    { KEY_INVALID_INACTIVE_TIMEOUT, 
      "Invalid inactive timeout value specified: {0}" }, 
    { KEY_INVALID_INITIAL_POOL_SIZE, 
      "Invalid initial pool size specified: {0}" }, 
    { KEY_INVALID_MAX_POOL_SIZE, 
      "Invalid maximum pool size specified: {0}" }, 
    { KEY_INVALID_MIN_POOL_SIZE, 
      "Invalid minimum pool size specified: {0}" },
    { KEY_INVALID_RLB,
      "Runtime load balancing setting ''{0}'' not supported for this pool" },
    { KEY_INVALID_TIMEOUT_CHECK_INTERVAL, 
      "Invalid timeout check interval specified: {0}" }, 
    { KEY_INVALID_TIME_TO_LIVE,
      "Invalid time to live value specified: {0}" }, 
    { KEY_POOL_STARTED, 
      "Pool {0} has been started" }, 
    { KEY_POOL_START_FAILED, 
      "Pool {0} failed to start" }
  };

  /**
   * Hands the shared static table itself to the LogMessageBundle superclass, not a copy, so a
   * change to its rows would affect every lookup.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
