/*
 * Resolves JNDI object requests by handing back the context that one of two client initial context
 * factories returns from getThreadLocalContext, or a binding inside it. getObjectInstance reads
 * the configured initial factory name from the environment and returns null unless it matches one
 * of the recognised factory classes. With no object it returns that context itself. With an object
 * it passes both to lookupBinding, which looks up String names only.
 */
package oracle.j2ee.jndi.client.java;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

import oracle.j2ee.naming.ApplicationClientInitialContextFactory;
import oracle.j2ee.rmi.RMIInitialContextFactory;

public class javaURLContextFactory implements ObjectFactory {
    /**
     * The environment must not be null, because the factory name is read from it before any check.
     * name and nameCtx are not used.
     */
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?,?> environment) throws Exception {
        String initialContextFactory = (String)environment.get("java.naming.factory.initial");
        // Returning null follows the ObjectFactory contract for "cannot create this object", so
        // any other configured initial factory makes this factory decline.
        if (initialContextFactory == null || !isSupportedContextFactoryType(initialContextFactory)) {
            return null;
        }

        // A null object asks for the context as a whole rather than for a binding in it.
        if (obj == null) {
            if (isApplicationClientInitialContextFactory(initialContextFactory)) {
                return ApplicationClientInitialContextFactory.getThreadLocalContext();
            }
            if (isRmiClientInitialContextFactory(initialContextFactory)) {
                return RMIInitialContextFactory.getThreadLocalContext();
            }
        }
        else {
            Context clientContext = null;

            if(isApplicationClientInitialContextFactory(initialContextFactory)) {
                clientContext = ApplicationClientInitialContextFactory.getThreadLocalContext();
            }
            else if (isRmiClientInitialContextFactory(initialContextFactory)) {
                clientContext = RMIInitialContextFactory.getThreadLocalContext();
            }

            // A null context from the factory falls through to the final return null instead of
            // raising an error.
            if (clientContext != null) {
                return lookupBinding(clientContext, obj);
            }
        }

        return null;
    }

    /**
     * Only a String is looked up, and it is passed unchanged. A Name or any other type gives null,
     * and a NamingException from lookup propagates to the caller.
     */
    private static Object lookupBinding(Context context, Object obj) throws NamingException {
        if (obj instanceof String) {
            String lookupName = (String)obj;

            if (context == null) {
                throw new NamingException("Client context not set on current thread");
            }

            return context.lookup(lookupName);
        }
        else {
            return null;
        }
    }
    
    /**
     * True when the name matches any of the four accepted class names: two for the application
     * client factory and two for the RMI factory.
     */
    private static boolean isSupportedContextFactoryType(String initialContextFactory) {
        return isApplicationClientInitialContextFactory(initialContextFactory) 
            || isRmiClientInitialContextFactory(initialContextFactory);
    }
    
    /**
     * Both the oracle.j2ee and the com.dorbevel class names are accepted, so either configured
     * name is recognised. The match is exact and case-sensitive.
     */
    private static boolean isApplicationClientInitialContextFactory(String initialContextFactory) {
        return  initialContextFactory.equals(ApplicationClientInitialContextFactory.class.getName()) ||  
                (initialContextFactory.equals(com.dorbevel.server.ApplicationClientInitialContextFactory.class.getName()));
    }
    
    
    /**
     * Uses the same exact, case-sensitive match as the application client check, here against the
     * two RMI factory class names. A name with different case or extra whitespace is not
     * recognised.
     */
    private static boolean isRmiClientInitialContextFactory(String initialContextFactory) {
        return  initialContextFactory.equals(RMIInitialContextFactory.class.getName()) ||
                (initialContextFactory.equals(com.dorbevel.server.rmi.RMIInitialContextFactory.class.getName()));
    }
}
