package stubs.rmi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import com.dorbevel.server.rmi.RMIInitialContext;

/**
 * The tests' JNDI factory: what oracle.j2ee.rmi.RMIInitialContextFactory does (a context from
 * RMIInitialContext) without its thread's cache. That factory needs com.oracle.naming.J2EEContext,
 * which is not in the build yet.
 */
public class RmiContextFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return new RMIInitialContext(environment).get();
    }
}
