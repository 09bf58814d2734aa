/*
 * Static helpers that report RMI interceptor events using the patterns in
 * RMIInterceptorMessageBundle. The logger is fetched through CustomerLogger once, when the class
 * initializes, and every helper shares it through one AnnotatedLogger. The two request helpers
 * check isLoggable before building their argument arrays. The ECID helper logs with the throwable
 * attached. The three exc helpers format a message text and return it to the caller.
 */
package oracle.j2ee.rmi.interceptors;

import com.dorbevel.server.rmi.RMIInterceptorContext;

import java.util.logging.Logger;

import oracle.j2ee.util.AnnotatedLogger;
import oracle.j2ee.util.CustomerLogger;

public class RMIInterceptorMessages
{
  /**
   * Built with the bundle's class name, so the ids given to m_logger resolve to the patterns in
   * RMIInterceptorMessageBundle.
   */
  private static Logger m_customerLogger = 
    CustomerLogger.getLogger(CustomerLogger.RMI_INTERCEPTOR_LOGGER_NAME,
                             RMIInterceptorMessageBundle.class.getName());
  
  private static AnnotatedLogger m_logger = new AnnotatedLogger(m_customerLogger);
  
  public static Logger getLogger()
  {
    return m_customerLogger;
  }
  
  public static void fineInterceptorReceiveRequest(String interceptorName,
                                                   Object context,
                                                   RMIInterceptorContext metaContext)
  {
    // Checking first avoids calling toString on both contexts when the message would be dropped; a
    // null context is shown as a marker string instead.
    if (m_logger.isLoggable("J2EE RMI-02001"))
    {
      m_logger.log("J2EE RMI-02001",
                   new Object[]
          {
            interceptorName,
            context == null ? "<NULL, Context>" : context.toString(),
            metaContext == null ? "<NULL, RMIInterceptorContext>" : metaContext.toString()
          });
    }
  }
  
  public static void finerInterceptorReceiveRequestCCE(String interceptorName,
                                                   Object receivedContext,
                                                   String desiredContextClassName)
  {
    if (m_logger.isLoggable("J2EE RMI-02002"))
    {
      m_logger.log("J2EE RMI-02002",
                   new Object[]
          {
            interceptorName,
            receivedContext == null ? "<NULL, Context>" : receivedContext.toString(),
            desiredContextClassName
          });
    }
  }
  
  /**
   * Has no isLoggable check, so the one-element argument array is built on every call.
   */
  public static void warnExceptionGettingECID(Throwable th)
  {
    m_logger.logWithThrowable("J2EE RMI-02003", 
                              th, 
                              new Object[]{th});  
  }
  
  public static String excInvokeSendInterceptor()
  {
    return m_logger.getFormattedMessage("J2EE RMI-02004", 
                                        new Object[]{});
  }
  
  public static String excReceiveReplyNotifications()
  {
    return m_logger.getFormattedMessage("J2EE RMI-02005", 
                                        new Object[]{});
  }
  
  public static String excReceiveNotifications()
  {
    return m_logger.getFormattedMessage("J2EE RMI-02006", 
                                        new Object[]{});
  }
}
