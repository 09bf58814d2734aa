/*
 * Central point for the RMI layer's log messages: one static logger, looked up by the name
 * oracle.j2ee.rmi with the RMIMessageBundle class name as its bundle, is wrapped in an
 * AnnotatedLogger, and every method hands a fixed message id plus its arguments to that wrapper.
 * Methods whose names start with a level log at once, while the exc methods return the formatted
 * message text so the caller can put it into an exception. Ids RMI-00xxx cover general RMI events
 * and RMI-03xxx the ECID interceptor. The two static fields must keep their order, because the
 * second wraps the first.
 */
package oracle.j2ee.rmi;

import com.dorbevel.server.rmi.Credentials;

import java.util.logging.Logger;

import oracle.j2ee.util.AnnotatedLogger;
import oracle.j2ee.util.CustomerLogger;


public class RMIMessages
{

/**
 * Declared before m_logger because Java runs static initializers in textual order; moving it below
 * would hand the AnnotatedLogger constructor a null logger.
 */
private static Logger m_customerLogger =
        CustomerLogger.getLogger("oracle.j2ee.rmi", RMIMessageBundle.class.getName());

private static AnnotatedLogger m_logger =
        new AnnotatedLogger(m_customerLogger);

/**
 * Returns the plain Logger rather than the wrapper, so callers that check levels or add handlers
 * act on the same instance all these messages pass through.
 */
public static Logger getLogger()
{
    return m_customerLogger;
}


public static void warningReleaseErrorDuringShutdown(Throwable reason)
{
    m_logger.logWithThrowable("J2EE RMI-00001", reason);
}


/**
 * The exception is passed both as the attached throwable and, through e.getMessage(), as the third
 * message argument after hostname and the boxed port, so e must not be null. Unlike the other
 * methods, this one also echoes the message to the console.
 */
public static void severeUnableToCreateSocket(String hostname, int port, Exception e)
{
    m_logger.logAndEchoToConsole("J2EE RMI-00002", e, hostname, port, e.getMessage());
}


/**
 * Only the context name and credentials.getUsername() are formatted, so no password reaches the
 * log, and a null credentials object throws NullPointerException here. The bad-password case uses
 * id 00004, while the unknown-user case below uses 00003.
 */
public static void infoLoginFailedWithBadPassword(String contextName, Credentials credentials)
{
    m_logger.log("J2EE RMI-00004", contextName, credentials.getUsername());
}


public static void infoLoginFailedWithUnknownUser(String contextName, Credentials credentials)
{
    m_logger.log("J2EE RMI-00003", contextName, credentials.getUsername());
}


public static void infoLoginNotPermitted(String contextName, Credentials credentials)
{
    m_logger.log("J2EE RMI-00005", contextName, credentials.getUsername());
}


/**
 * The bound value and the failure reason are both plain message arguments here, not an attached
 * throwable, so how they render depends on the message text.
 */
public static void infoRemoteBindFailed(String name, Object value, Throwable reason)
{
    m_logger.log("J2EE RMI-00006", name, value, reason);
}


/**
 * The two finerThrowable overloads map to different ids: the single-argument form logs 00008, and
 * the form with a leading string logs 00007.
 */
public static void finerThrowable(Throwable e)
{
    m_logger.log("J2EE RMI-00008", e);
}


public static void finerThrowable(String s, Throwable e)
{
    m_logger.log("J2EE RMI-00007", s, e);
}


public static void warningExceptionOriginatesFromTheRemoteServer(Throwable e)
{
    m_logger.log("J2EE RMI-00009", e);
}


/**
 * The three ECID interceptor methods use the separate 03001 to 03003 range, one id per interceptor
 * phase: send request, receive request, associate context.
 */
public static void finerThrowableInECIDInterceptorSendRequest(Throwable t)
{
    m_logger.log("J2EE RMI-03001", t);
}


public static void finerThrowableInECIDInterceptorReceiveRequest(Throwable t)
{
    m_logger.log("J2EE RMI-03002", t);
}


public static void finerThrowableInECIDInterceptorAssociateContext(Throwable t)
{
    m_logger.log("J2EE RMI-03003", t);
}


/**
 * From here on, each method returns formatted text instead of logging; int parameters such as
 * defaultPort, cmd or status are autoboxed to Integer and passed as message arguments.
 */
public static String excRecordedRemoteException(Throwable throwable)
{
    return m_logger.getFormattedMessage("J2EE RMI-00010", throwable);
}


public static String excNonOrmiServer()
{
    return m_logger.getFormattedMessage("J2EE RMI-00011");
}


public static String excNonOrmiServerLikelyHttp()
{
    return m_logger.getFormattedMessage("J2EE RMI-00012");
}


public static String excNonOrmiServerTryDefault(int defaultPort)
{
    return m_logger.getFormattedMessage("J2EE RMI-00013", defaultPort);
}


public static String excUnsupportedSerializationType(int serializationType)
{
    return m_logger.getFormattedMessage("J2EE RMI-00014", serializationType);
}


public static String excUnknownRMITypeId()
{
    return m_logger.getFormattedMessage("J2EE RMI-00015");
}


public static String excCannotCreateInterfaceType(String message)
{
    return m_logger.getFormattedMessage("J2EE RMI-00016", message);
}


public static String excNoInitialContextEnvironment()
{
    return m_logger.getFormattedMessage("J2EE RMI-00017");
}


public static String excReadHeaderDisconnected()
{
    return m_logger.getFormattedMessage("J2EE RMI-00018");
}


public static String excUnmarshalParamTooLong()
{
    return m_logger.getFormattedMessage("J2EE RMI-00019");
}


public static String excLocationNullProviderURL()
{
    return m_logger.getFormattedMessage("J2EE RMI-00020");
}


public static String excLocationProviderURLNoProtocol(String url)
{
    return m_logger.getFormattedMessage("J2EE RMI-00021", url);
}


public static String excLocationInvalidLookupMode(String mode)
{
    return m_logger.getFormattedMessage("J2EE RMI-00022", mode);
}


public static String excLocationInvalidLookupType()
{
    return m_logger.getFormattedMessage("J2EE RMI-00023");
}


public static String excLocationInvalidProviderURL()
{
    return m_logger.getFormattedMessage("J2EE RMI-00024");
}


public static String excLocationNullAppName()
{
    return m_logger.getFormattedMessage("J2EE RMI-00025");
}


public static String excLocationNotSingle()
{
    return m_logger.getFormattedMessage("J2EE RMI-00026");
}


public static String excLocationNotLookupURL()
{
    return m_logger.getFormattedMessage("J2EE RMI-00027");
}


public static String excLocationNotORMIProtocol()
{
    return m_logger.getFormattedMessage("J2EE RMI-00028");
}


public static String excContextNoRMIClient()
{
    return m_logger.getFormattedMessage("J2EE RMI-00029");
}


public static String excContextAlreadyBound(String name)
{
    return m_logger.getFormattedMessage("J2EE RMI-00030", name);
}


public static String excContextNullNameInBind()
{
    return m_logger.getFormattedMessage("J2EE RMI-00031");
}


/**
 * Argument order matters in both rename messages: oldName fills the first placeholder and newName
 * the second.
 */
public static String excContextRenameAlreadyBound(String oldName, String newName)
{
    return m_logger.getFormattedMessage("J2EE RMI-00032", oldName, newName);
}


public static String excContextRenameFailed(String oldName, String newName)
{
    return m_logger.getFormattedMessage("J2EE RMI-00033", oldName, newName);
}


public static String excConnectionUnknownORMICmd(int cmd)
{
    return m_logger.getFormattedMessage("J2EE RMI-00034", cmd);
}


public static String excConnectionStripForBackwardsCompat()
{
    return m_logger.getFormattedMessage("J2EE RMI-00035");
}


public static String excClientContextNoServersFound(String strategy)
{
    return m_logger.getFormattedMessage("J2EE RMI-00036", strategy);
}


public static String excClientContextNoProviderURL(String parameter)
{
    return m_logger.getFormattedMessage("J2EE RMI-00037", parameter);
}


public static String excClientDisconnected(String disconnectMessage)
{
    return m_logger.getFormattedMessage("J2EE RMI-00038", disconnectMessage);
}


public static String excClientUnhandledContext(String context)
{
    return m_logger.getFormattedMessage("J2EE RMI-00039", context);
}


public static String excClientMarshalNotSerializable(String msg)
{
    return m_logger.getFormattedMessage("J2EE RMI-00040", msg);
}


public static String excClientInterceptorError()
{
    return m_logger.getFormattedMessage("J2EE RMI-00041");
}


public static String excClientReturnValueDeserializationError(String msg)
{
    return m_logger.getFormattedMessage("J2EE RMI-00042", msg);
}


public static String excClientNotSerializable(String msg)
{
    return m_logger.getFormattedMessage("J2EE RMI-00043", msg);
}


public static String excClientMarshalError(String msg)
{
    return m_logger.getFormattedMessage("J2EE RMI-00045", msg);
}


public static String excClientExceptionDeserializationError(String msg)
{
    return m_logger.getFormattedMessage("J2EE RMI-00046", msg);
}


public static String excClientExceptionReadError(String msg)
{
    return m_logger.getFormattedMessage("J2EE RMI-00047", msg);
}


public static String excClientInvalidReturnCmd(int status)
{
    return m_logger.getFormattedMessage("J2EE RMI-00048", status);
}


public static String excClientFailover()
{
    return m_logger.getFormattedMessage("J2EE RMI-00049");
}


public static String excClientProxyInstantiationError(String msg)
{
    return m_logger.getFormattedMessage("J2EE RMI-00050", msg);
}


public static String excClientAlreadyBound(String name)
{
    return m_logger.getFormattedMessage("J2EE RMI-00051", name);
}


public static String excClientCantSendToServer()
{
    return m_logger.getFormattedMessage("J2EE RMI-00052");
}


public static String excClientConflictingDomains()
{
    return m_logger.getFormattedMessage("J2EE RMI-00053");
}


public static String excClientNullDomain()
{
    return m_logger.getFormattedMessage("J2EE RMI-00054");
}


}
