/*
 * Builds JNDI contexts for RMI clients from a caller-supplied environment and, when that
 * environment enables URL context factories, also stores the new context for the calling thread.
 * The static block sets up the IP address stack once, on class load.
 */
package oracle.j2ee.rmi;

import com.dorbevel.net.IpAddressUtils;
import com.dorbevel.server.rmi.RMIInitialContext;
import com.oracle.naming.J2EEContext;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class RMIInitialContextFactory
  implements InitialContextFactory
{
  private static final Map CONTEXTS = new HashMap();

  /**
   * Each thread sees null until getInitialContext stores a context for it; resetThreadLocalContext
   * removes the entry so later gets return null again.
   */
  private static final ThreadLocal cachedContext = new ThreadLocal() {
    protected Object initialValue() {
      return null;
    }
  };

  public static void main(String[] args) throws Throwable
  {
  }

  public Context getInitialContext(Hashtable environment)
    throws NamingException
  {
    if (environment == null) {
      throw new NamingException(
        RMIMessages.excNoInitialContextEnvironment());
    }
    Context rmiClientContext = new RMIInitialContext(environment)
      .get();

    if (J2EEContext.isURLContextFactoryEnabled(environment)) {
      setThreadLocalContext(rmiClientContext);
    }
    return rmiClientContext;
  }

  public static void resetContexts()
  {
    // Empties the shared static map for every thread at once.
    CONTEXTS.clear();
  }

  public static Context getThreadLocalContext()
  {
    return (Context)cachedContext.get();
  }

  protected static void setThreadLocalContext(Context threadLocalContext)
  {
    cachedContext.set(threadLocalContext);
  }

  public static void resetThreadLocalContext()
  {
    cachedContext.remove();
  }

  static
  {
    IpAddressUtils.setIpAddressStack();
  }
}
