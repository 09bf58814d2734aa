/*
 * Static methods that log the JNDI messages from JndiMessageBundle through one shared
 * AnnotatedLogger. Each method pairs a fixed message ID with the arguments its text needs. Methods
 * that take a Throwable call logWithThrowable so the cause is logged with the message, and the
 * rest call plain log. invalidLookupType checks whether its message is loggable before building
 * its argument.
 */
package oracle.j2ee.jndi;

import com.dorbevel.server.rmi.RMIInitialContext;

import oracle.j2ee.util.AnnotatedLogger;
import oracle.j2ee.util.CustomerLogger;

public class JndiMessages
{
    /**
     * Created once when the class loads, under logger name "oracle.j2ee.jndi", with
     * JndiMessageBundle's class name so each message ID resolves to that bundle's text.
     */
    private static AnnotatedLogger m_annotatedLogger = 
        new AnnotatedLogger(CustomerLogger.getLogger("oracle.j2ee.jndi", JndiMessageBundle.class.getName()));
        
    /**
     * The reference name fills {0} of message 00001, and the reason is attached as the logged
     * cause.
     */
    public static void invalidResourceEnvironmentReference(String resourceEnvRefName, Throwable reason)
    {
        m_annotatedLogger.logWithThrowable(
            "J2EE JNDI-00001", 
            reason, 
            new Object[] { resourceEnvRefName });
    }
    
    public static void invalidResourceReference(String resourceRefName, Throwable reason)
    {
        m_annotatedLogger.logWithThrowable(
            "J2EE JNDI-00002", 
            reason, 
            new Object[] { resourceRefName });
    }
    
    public static void invalidEJBReference(String ejbRefName, Throwable reason)
    {
        m_annotatedLogger.logWithThrowable(
            "J2EE JNDI-00009", 
            reason, 
            new Object[] { ejbRefName });
    }
    
    public static void invalidPersistenceUnitReference(String refName, Throwable reason)
    {
        m_annotatedLogger.logWithThrowable(
            "J2EE JNDI-00012", 
            reason, 
            new Object[] { refName });
    }
    
    public static void invalidPersistenceContextReference(String refName, Throwable reason)
    {
        m_annotatedLogger.logWithThrowable(
            "J2EE JNDI-00013", 
            reason, 
            new Object[] { refName });
    }
    
    public static void invalidResourceReferenceLocation(String resourceRefName)
    {
        m_annotatedLogger.log(
            "J2EE JNDI-00003", 
            new Object[] { resourceRefName });
    }
    
    public static void invalidReferencePossibleCircularReference(String refName, String location)
    {
        // refName fills {0} and location fills {1}, matching the placeholder order in message
        // 00006.
        m_annotatedLogger.log(
            "J2EE JNDI-00006", 
            new Object[] { refName , location});
    }
    
    public static void noTypeFoundAtLocation(String type, String location)
    {
        // Argument order matters: type fills {0} and location fills {1} in message 00004.
        m_annotatedLogger.log( 
            "J2EE JNDI-00004", 
            new Object[] { type, location });
    }
    
    public static void emptyStackWithAssociateUserEnabled()
    {
        // Messages 00007 and 00008 have no placeholders, so an empty argument array is passed.
        m_annotatedLogger.log("J2EE JNDI-00007", new Object[]{});
    }
    
    public static void emptyStackAfterDisAssociateUser()
    {
        m_annotatedLogger.log("J2EE JNDI-00008", new Object[]{});
    }
    
    public static void multipleReferencesOnRefName(String name)
    {
        m_annotatedLogger.log("J2EE JNDI-00010", new Object[]{name});
    }
    
    public static void invalidLookupType()
    {
        // The check comes first, so the list of valid lookup types is fetched from
        // RMIInitialContext only when the message will actually be logged.
        if(isLoggable("J2EE JNDI-00011"))
        {
            m_annotatedLogger.log(
                "J2EE JNDI-00011", 
                new Object[]{RMIInitialContext.getListOfValidLookupTypes()});
        }
    }
    
    public static void logException(Throwable reason)
    {
             // Message 00005 has no placeholders, so the Throwable carries all the detail.
             m_annotatedLogger.logWithThrowable(
            "J2EE JNDI-00005", 
            reason,
             new Object[]{});
    }
    
    
    private static boolean isLoggable(String messageId)
    {
        // Asks the shared logger about one message ID; only invalidLookupType calls it.
        return m_annotatedLogger.isLoggable(messageId);
    }  
    


}
