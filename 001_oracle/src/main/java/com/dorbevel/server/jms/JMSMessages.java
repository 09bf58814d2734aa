/*
 * Turns message IDs into text by looking them up in the resource bundle attached to the
 * oracle.j2ee.jms logger and formatting them with MessageFormat. Every getMessage and log overload
 * packs its arguments into an array and funnels into one of three workers. These are
 * getMessage(String, Object[]), the level-checked log methods that return nothing, and the
 * five-argument log that formats, logs and builds an exception. The named severe, warning and info
 * helpers fix each message's level, ID and argument order, so the bundle's {0}, {1} placeholders
 * follow the array order given there.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.jms.config.XMLConfigException;

import java.text.MessageFormat;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.ServerSession;
import javax.jms.Session;
import javax.naming.Context;

import oracle.j2ee.util.CustomerLogger;

/**
 * Formats JMS message strings housed in a message bundle.
 * <p>
 * <b>Usage</b>: To generate a message text string:
 * <PRE>
 * JMSMessages.getMessage("J2EE JMS-nnnnn");       // no substitutions
 * JMSMessages.getMessage("J2EE JMS-nnnnn", p1);   // 1 substitution
 * JMSMessages.getMessage("J2EE JMS-nnnnn", p1,p2);// 2 substitutions
 * ...
 * </PRE>
 * <p>
 * The log methods log a message and, in the variants taking an
 * exception class, also return an exception carrying the message text.
 * Messages at SEVERE level are echoed to standard error.
 */
public class JMSMessages
{
    /*
     * Private constants
     */
    private static final Logger s_logger =
        CustomerLogger.getLogger
        ("oracle.j2ee.jms",
         JMSMessageBundle.class.getName());


    /*
     * Methods
     */
    public static String getMessage(String msgId)
    {
        // With an empty array, any placeholder in the pattern stays literal; for example, {0} is
        // output as {0}.
        return getMessage(msgId,new Object[] { });
    }

    public static String getMessage(String msgId,
                                    Object  arg1)
    {
        return getMessage(msgId,new Object[] { arg1 });
    }
    
    public static String getMessage(String msgId,
                                    Object  arg1,
                                    Object  arg2)
    {
        return getMessage(msgId,new Object[] { arg1, arg2 });
    }

    public static String getMessage(String msgId,
                                    Object  arg1,
                                    Object  arg2,
                                    Object  arg3)
    {
        return getMessage(msgId,new Object[] { arg1, arg2, arg3 });
    }

    public static String getMessage(String msgId,
                                    Object  arg1,
                                    Object  arg2,
                                    Object  arg3,
                                    Object  arg4)
    {
        return getMessage
            (msgId,new Object[] { arg1, arg2, arg3, arg4 });
    }

    public static String getMessage(String   msgId,
                                    Object[] args)
    {
        // An ID missing from the bundle makes getString throw MissingResourceException rather than
        // return a fallback.
        String msg =
            s_logger.getResourceBundle().getString(msgId);
        // Bundle patterns follow MessageFormat rules: a single quote starts quoted text, so a
        // literal apostrophe must be written as two, and numeric arguments are formatted with the
        // locale's grouping.
        return MessageFormat.format(msg, args);
    }


    protected static void log(Level  methodLevel,
                              String msgId)
    {
        log(methodLevel, msgId,new Object[] { });
    }

    protected static void log(Level    methodLevel,
                              String   msgId,
                              Object[] params)
    {
        // Both the formatting and the stderr echo are skipped when the level is disabled, so a
        // disabled message costs no bundle lookup.
        if (s_logger.isLoggable(methodLevel))
        {
            String msg = getMessage(msgId,params);
            s_logger.log(methodLevel,msg);
            printStdErr(methodLevel,msg);
        }
    }


    protected static void log(Level     methodLevel,
                              String    msgId,
                              Throwable ex)
    {
        log(methodLevel,msgId,new Object[] { },ex);
    }

    protected static void log(Level     methodLevel,
                              String    msgId,
                              Object[]  params,
                              Throwable ex)
    {
        // Same level check as above; the throwable is attached to the log record only, not to the
        // stderr line.
        if (s_logger.isLoggable(methodLevel))
        {
            String msg = getMessage(msgId,params);
            s_logger.log(methodLevel,msg,ex);
            printStdErr(methodLevel,msg);
        }
    }


    protected static Exception log(Level  methodLevel,
                                   String msgId,
                                   Class  exClass)
    {
        return log(methodLevel,msgId,new Object[] { },exClass);
    }

    protected static Exception log(Level    methodLevel,
                                   String   msgId,
                                   Object[] params,
                                   Class    excClass)
    {
        // A null throwable makes the worker log the record without one.
        return log(methodLevel,msgId,params,null,excClass);
    }

    protected static Exception log(Level     methodLevel,
                                   String    msgId,
                                   Throwable ex,
                                   Class     exClass)
    {
        return log(methodLevel,msgId,new Object[] { },ex,exClass);
    }

    protected static Exception log(Level     methodLevel,
                                   String    msgId,
                                   Object[]  params,
                                   Throwable ex,
                                   Class     exClass)
    {
        // There is no isLoggable check here: the text is always built because the returned
        // exception needs it. Logger.log drops the record itself if the level is off, and
        // printStdErr runs regardless of the logger's level.
        String msg = getMessage(msgId,params);
        if (ex != null)
            s_logger.log(methodLevel,msg,ex);
        else
            s_logger.log(methodLevel,msg);
        printStdErr(methodLevel,msg);
        // JMSUtils.make builds the exception from its class and the message; callers cast the
        // result to the class they passed.
        return (Exception) JMSUtils.make(exClass,msg);
    }

    /**
     * Compared by Level.intValue: SEVERE is 1000, so SEVERE passes, while WARNING (900) and INFO
     * (800) are not echoed.
     */
    private static Level STDERR_THRESHOLD = Level.SEVERE;

    private static void printStdErr(Level  methodLevel,
                                    String msg)
    {
        if (methodLevel.intValue() >= STDERR_THRESHOLD.intValue())
        {
            // The output reads "*** (SEVERE)" followed by a space and the formatted text.
            System.err.println("*** ("+methodLevel.toString()+")"+" "+msg);
        }
    }


    /**
     * sess must be non-null, since its class is read while building the arguments.
     */
    public static void severeAlienSessionType(ConnectionConsumer cons,Object sess)
            { log(Level.SEVERE,"J2EE JMS-01300",new Object[] { cons,sess.getClass() }); }

    public static void severeConnectionMismatch(ConnectionConsumer cons,
                                                Connection         c1,
                                                Session            sess,
                                                Connection         c2)
            { log(Level.SEVERE,"J2EE JMS-01301",new Object[] { cons,c1,sess,c2 }); }

    public static void severeCannotLoadMessage(MessageConsumer cons,Session sess,Throwable t)
            { log(Level.SEVERE,"J2EE JMS-01303",new Object[] { cons,sess },t); }

    public static void severeCannotGetSession(ServerSession ss,Throwable t)
            { log(Level.SEVERE,"J2EE JMS-01304",new Object[] { ss },t); }

    public static void severeCannotCreateConsumer(Destination d,String sel, Throwable t)
			{ log(Level.SEVERE,"J2EE JMS-01305",new Object[] { d,sel },t); }

    public static void severeConnectionConsumerRunError(ConnectionConsumer cons,Throwable t)
			{ log(Level.SEVERE,"J2EE JMS-01306",new Object[] { cons },t); }


    /**
     * Always throws: the worker's exception is cast to InstantiationException, with args as {0}
     * and ctx as {1}.
     */
    public static void severeUnableToBind(Context ctx, Map args, Throwable t)
        throws InstantiationException
            { throw (InstantiationException)log(Level.SEVERE,"J2EE JMS-02520",
                                                new Object[] { args, ctx },
                                                t, InstantiationException.class); }

    /**
     * The port is boxed, so MessageFormat formats it as a number: 23791 shows as 23,791 in an
     * English locale.
     */
    public static void severePortInUse(int port)
        throws InstantiationException
            { throw (InstantiationException)log(Level.SEVERE, "J2EE JMS-02512",
                  new Object[] { new Integer(port) },
                  InstantiationException.class); }

	
    /**
     * n is boxed as well, so it gets the same locale number formatting in the text.
     */
    public static void severeListenerError(Session sess,MessageListener lis,Message msg,int n)
            { log(Level.SEVERE,"J2EE JMS-01914",new Object[] {sess,lis,msg,new Integer(n)}); }

    public static void severeSessionRunError(Session sess,Throwable t)
            { log(Level.SEVERE,"J2EE JMS-01919",new Object[] { sess },t); }


	/**
	 * clientID fills {0} and connID fills {1}; the throwable goes to the log record.
	 */
	public static void severeCannotSetState(String clientID, String connID, Throwable t)
            { log(Level.SEVERE,"J2EE JMS-02612",new Object[] { clientID, connID }, t); }

    public static void severeCannotGetState(String key, Throwable t)
            { log(Level.SEVERE,"J2EE JMS-02611",new Object[] { key }, t); }

	
    public static void warningBadForeign(String msgType, Message msg, Throwable t)
            { log(Level.WARNING,"J2EE JMS-02601",new Object[] { msgType, msg }, t); }

    public static void warningKnobUpdateError(String knob, Object newValue, Throwable t)
            { log(Level.WARNING,"J2EE JMS-02631",new Object[] { knob, newValue }, t); }

    
    /**
     * Returns the exception rather than throwing it, leaving the caller to decide; the message is
     * logged either way.
     */
    public static XMLConfigException warningDuplicateListener(String listener, String rootTag)
            { return (XMLConfigException)log(Level.WARNING,"J2EE JMS-03181",
                                             new Object[] { listener, rootTag },
                                             XMLConfigException.class); }

    public static XMLConfigException warningListenerNotRegistered(String listener, String rootTag)
            { return (XMLConfigException)log(Level.WARNING,"J2EE JMS-03182",
                                             new Object[] { listener, rootTag },
                                             XMLConfigException.class); }

	
    public static void infoUpdatingSchemaVersion()
            { log(Level.INFO,"J2EE JMS-03206",new Object[] {}); }
	
    public static void infoDirectEnlistment()
            { log(Level.INFO,"J2EE JMS-03280",new Object[] { }); }	

    /**
     * Logged at INFO with the throwable attached, so the code appears in the text and the cause in
     * the record.
     */
    public static void infoHttpTunnelErrorCode(String code, Throwable t)         
        { log(Level.INFO,"J2EE JMS-03315",new Object[] {code}, t); }
}
