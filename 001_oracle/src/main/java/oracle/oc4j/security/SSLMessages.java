/*
 * Logs three SSL configuration events through one logger shared by the class; each method passes a
 * fixed message id and its arguments, packed as an Object array.
 */
package oracle.oc4j.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.security.SecurityMessageBundle;
import oracle.j2ee.util.AnnotatedLogger;
import oracle.j2ee.util.CustomerLogger;

/**
 * Log messages of the SSL configuration, in the category "oracle.j2ee.security".
 */
public class SSLMessages
{
  /**
   * Created once when the class loads, so the category and bundle are the same for all three
   * messages.
   */
  private static AnnotatedLogger m_annotatedLogger = new AnnotatedLogger(
    CustomerLogger.getLogger("oracle.j2ee.security", SecurityMessageBundle.class.getName()));

  public static void logReadingKeystore(String fileName)
  { m_annotatedLogger.log(SecurityMessageIDs.KEY_SSL_READINGKEYSTORE, new Object[]{fileName}); }

  public static void logInitializingSecurityProvider(String providerClass)
  { m_annotatedLogger.log(SecurityMessageIDs.KEY_SSL_PROVIDER_INITIALIZATION_1, new Object[]{providerClass}); }

  /**
   * The provider class goes first in the argument array and the reason second.
   */
  public static void logInitializingSecurityProviderFailure(String providerClass, String reason)
  { m_annotatedLogger.log(SecurityMessageIDs.KEY_SSL_PROVIDER_INITIALIZATION_FAILURE_2, new Object[]{providerClass, reason}); }
}
