package oracle.j2ee.naming.ldap;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import oracle.j2ee.naming.ldap.ucp.LdapConnectionPool;
import oracle.j2ee.util.AnnotatedLogger;
import oracle.j2ee.util.CustomerLogger;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.UniversalPooledConnection;

/**
 * Static entry points, one per message id. Each passes its key and arguments to the single shared
 * AnnotatedLogger, so callers never handle keys or texts directly.
 */
public class JndiLdapMessages
{
  /**
   * Keys are resolved against JndiLdapMessageBundle, and log configuration for
   * "oracle.j2ee.jndi.ldap" governs every message here.
   */
  private static Logger m_logger =
      CustomerLogger.getLogger("oracle.j2ee.jndi.ldap", JndiLdapMessageBundle.class.getName());

  private static AnnotatedLogger annotatedLogger = new AnnotatedLogger(m_logger);

  /**
   * This instance method returns the same static logger the static methods use.
   */
  protected Logger getLogger()
  {
    return m_logger;
  }

  /**
   * Lets callers skip building costly arguments when the level is disabled.
   */
  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  /**
   * JNDI-06001
   * Attempt was made to create a proxy with a null underlying connection
   */
  public static void warnProxiedConnectionNull()
  {
      // The text has no placeholder, so no argument is passed.
      annotatedLogger.log(JndiLdapMessageID.KEY_PROXIED_CONNECTION_IS_NULL);
  }

  /**
   * JNDI-06002
   * Attempt was made to use a pool that has not been initialized
   */
  public static void warnConnectionPoolNull()
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_POOL_IS_NULL);
  }

  /**
   * JNDI-06003
   * NamingEnumeration proxy close
   */
  public static void debugClosingNamingEnumeration(Object e)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_CLOSING_NAMING_ENUM, e);
  }

  /**
   * JNDI-06004
   * Returning pooled instance to pool
   */
  public static void fineReturnContextToPool(UniversalPooledConnection pooledConnection)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_RETURNING_CONTEXT_TO_POOL, pooledConnection);
  }

  /**
   * JNDI-06005
   * Closing unpooled context
   */
  public static void fineCloseUnpooledContext(DirContext ctx)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_CLOSING_UNPOOLED_CONTEXT, ctx);
  }

  /**
   * JNDI-06006
   * Exception encountered while closing context
   */
  public static void warnCloseException(UniversalConnectionPoolException e)
  {
      // The exception is passed both as the attached throwable and, through its message, as {0}. A
      // null e throws NullPointerException here, before anything is logged.
      annotatedLogger.logWithThrowable(JndiLdapMessageID.KEY_EXCEPTION_ON_CLOSE, e, e.getMessage());
  }

  /**
   * JNDI-06007
   * returned when a Context proxy is created
  */
  public static void fineProxyCreated(Object proxy)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_CONTEXT_PROXY_CREATED, proxy);
  }

  /**
   * JNDI-06008
   * Returned when a NamingEnumeration proxy is created
  */
  public static void fineNamingEnumerationProxyCreated(Object proxy)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_NAMING_ENUM_PROXY_CREATED, proxy);
  }
 
  /**
   * JNDI-06009
   * Returned when a thin proxy is created.
  */
  public static void fineThinProxyCreated(Object proxy)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_THIN_PROXY_CREATED, proxy);
  }

  /**
   * JNDI-06010
   * Returned when WrappedStartTlsResponse is created.
   */
  public static void fineWrappedStartTlsResponseCreated(Object wrappedStartTlsResponse)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_WRAPPED_START_TLS_RESPONSE_CREATED, wrappedStartTlsResponse);
  }

  /**
   *  JNDI-06011
   *  Will attempt a retry for the throwable given as the cause
  */
  public static void infoAttemptRetry(Throwable cause)
  {
      // Only the message string is logged; the throwable itself is not attached, so no stack trace
      // appears. A null cause throws NullPointerException, and a cause with no message yields a
      // null argument.
      annotatedLogger.log(JndiLdapMessageID.KEY_ATTEMPT_RETRY, cause.getMessage());
  }

  /**
   *  JNDI-06012
   *  Marking connection to close on return
  */
  public static void fineMarkedCloseOnReturn(UniversalPooledConnection connection)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_CLOSE_ON_RETURN, connection);
  }

  /**
   *  JNDI-06013
   *  Replacing bad connection
   */
  public static void infoReplaceConnection(UniversalPooledConnection connection)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_REPLACING_CONNECTION, connection);
  }

  /**
   *  JNDI-06014
   *  No LDAP context factory available
  */
  public static void severeNoLdapCtxFactory()
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_NO_CTX_FACTORY);
  }


  /**
   *  JNDI-06015
   *  Cannot Load LDAP context factory
  */
  public static void severeLdapCtxFactoryInstantiationException(Class clazz, 
    Throwable throwable)
  {
      // Argument order matches the text: class as {0}, message as {1}. The throwable must not be
      // null because its message is read first.
      annotatedLogger.logWithThrowable(JndiLdapMessageID.KEY_CTX_FACTORY_INSTANTIATION, throwable, 
        clazz, throwable.getMessage());
  }

  /**
   *  JNDI-06016
   * User specified context factory could not be instantiated
  */
  public static void severeCannotLoadUserLdapProvider(String ldapProvider)
  {
      // Only the provider string is logged; no exception accompanies this message.
      annotatedLogger.log(JndiLdapMessageID.KEY_USER_PROVIDED_CTX_FACTORY, ldapProvider);
  }

  /**
   *  JNDI-06017
   *  connection communication exception
  */
  public static void fineExceptionOnConnect(String message)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_CONNECTION_COMM_EXCEPTION, message);
  }

  /**
   *  JNDI-06018
   *  Specified load balancing policy cannot be loaded
   */
  public static void severeInvalidLbPolicy(String policyString)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_LB_POLICY, policyString);
  }

  /**
   *  JNDI-06019
   *  Exception trying to close underlying Context
  */
  public static void warnClosingUnderlyingException(NamingException ex)
  {
      // As with 06006, the exception supplies both the attached throwable and {0}, and must not be
      // null.
      annotatedLogger.logWithThrowable(JndiLdapMessageID.KEY_CLOSING_UNDERLYING_CONTEXT_EXCEPTION, 
        ex, ex.getMessage());
  }

  /**
   *  JNDI-06020
   * Pooled context created
   */
  public static void fineCreatedPooledContext(UniversalPooledConnection connection)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_CREATED_POOLED_CONTEXT, connection);
  }

  /**
   *  JNDI-06021
   * Invalid abandoned connection timeout specified
  */
  public static void severeInvalidAbandonedConnectionTimeout(int abandonedConnectionTimeout)
  {
      // The rejected int is boxed and shown as {0}. The same pattern applies to the other
      // invalid-setting methods below.
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_ABANDONED_CONNECTION_TIMEOUT, 
        abandonedConnectionTimeout);
  }

  /**
   *  JNDI-06022
   * Invalid connection harvest max count specified
  */
  public static void severeInvalidConnectionHarvestMaxCount(int connectionHarvestMaxCount)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_CONNECTION_HARVEST_MAX_COUNT, 
        connectionHarvestMaxCount);
  }

  /**
   *  JNDI-06023
   * Invalid connection harvest trigger count specified
  */
  public static void severeInvalidConnectionHarvestTriggerCount(int connectionHarvestTriggerCount)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_CONNECTION_HARVEST_TRIGGER_COUNT, 
        connectionHarvestTriggerCount);
  }

  /**
   *  JNDI-06024
   * Invalid connection wait timeout specified
  */
  public static void severeInvalidConnectionWaitTimeout(int connectionWaitTimeout)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_CONNECTION_WAIT_TIMEOUT, 
        connectionWaitTimeout);
  }

  /**
   *  JNDI-06025
   * Invalid failover setting specified
  */
  public static void severeInvalidFailoverSpecified(boolean failoverEnabled)
  {
      // The argument is a boolean, so {0} receives true or false rather than an option name.
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_FAILOVER, 
        failoverEnabled);
  }

  /**
   *  JNDI-06026
   * Invalid inactive connection timeout value specified
  */
  public static void severeInvalidInactiveConnectionTimeout(int inactiveConnectionTimeout)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_INACTIVE_TIMEOUT, 
        inactiveConnectionTimeout);
  }

  /**
   *  JNDI-06027
   * Invalid initial pool size setting specified
  */
  public static void severeInvalidInitialPoolSize(int initialPoolSize)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_INITIAL_POOL_SIZE, 
        initialPoolSize);
  }

  /**
   *  JNDI-06028
   * Invalid max pool size setting specified
  */
  public static void severeInvalidMaxPoolSize(int maxPoolSize)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_MAX_POOL_SIZE, 
        maxPoolSize);
  }

  /**
   *  JNDI-06029
   * Invalid min pool size setting specified
  */
  public static void severeInvalidMinPoolSize(int minPoolSize)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_MIN_POOL_SIZE, 
        minPoolSize);
  }

  /**
   *  JNDI-06030
   * Invalid runtime load balancing setting specified
  */
  public static void severeInvalidRuntimeLoadBalancingEnabled(boolean runtimeLoadBalancingEnabled)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_RLB, 
          runtimeLoadBalancingEnabled);
  }

  /**
   *  JNDI-06031
   * Invalid timeout check interval specified
  */
  public static void severeInvalidTimeoutCheckInterval(int timeoutCheckInterval)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_TIMEOUT_CHECK_INTERVAL, 
        timeoutCheckInterval);
  }

  /**
   *  JNDI-06032
   * Invalid time to live setting specified
  */
  public static void severeInvalidTimeToLive(int timeToLiveConnectionTimeout)
  {
      annotatedLogger.log(JndiLdapMessageID.KEY_INVALID_TIME_TO_LIVE, 
        timeToLiveConnectionTimeout);
  }

  /**
   *  JNDI-06033
   * Ldap connection pool started
  */
  public static void fineLdapConnectionPoolStarted(LdapConnectionPool ldapConnectionPool)
  {
      // JndiLdapMessageID declares 06033 with INFO severity, whatever this method's name prefix
      // says. The pool object itself is the argument.
      annotatedLogger.log(JndiLdapMessageID.KEY_POOL_STARTED,
          ldapConnectionPool);
  }

  /**
   *  JNDI-06034
   * Ldap connection pool start failed
  */
  public static void severeFailedStartingLdapConnectionPool(LdapConnectionPool ldapConnectionPool)
  {
      // The pool object is the only argument; no cause is attached to this message.
      annotatedLogger.log(JndiLdapMessageID.KEY_POOL_START_FAILED,
          ldapConnectionPool);
  }
}
