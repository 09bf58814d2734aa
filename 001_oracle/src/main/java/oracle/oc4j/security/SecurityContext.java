/*
 * Immutable holder of the five values a security context is built from: the constructor stores
 * them as given, with no checks and no copy of the environment table, and the getters return them
 * unchanged.
 */
package oracle.oc4j.security;

import java.util.Hashtable;

import oracle.oc4j.runtime.SecureProtocol;

/**
 * Plain value of a security context; any member may be null (the port 0).
 */
public class SecurityContext
  implements SecurityContextI
{
  private final String m_applicationName;
  private final SecureProtocol m_secureProtocol;
  /**
   * The port has no getter and no place in SecurityContextI; only toString shows it.
   */
  private final int m_port;
  private final Hashtable m_environment;
  private final ClassLoader m_classLoader;

  public SecurityContext(String applicationName, SecureProtocol secureProtocol, int port,
                         Hashtable environment, ClassLoader classLoader)
  {
    m_applicationName = applicationName;
    m_secureProtocol = secureProtocol;
    m_port = port;
    m_environment = environment;
    m_classLoader = classLoader;
  }

  public String getApplicationName() { return m_applicationName; }

  public SecureProtocol getSecureProtocol() { return m_secureProtocol; }

  public Hashtable getEnvironment() { return m_environment; }

  public ClassLoader getClassLoader() { return m_classLoader; }

  public String toString()
  {
    // Leaves out the environment and class loader; with null name and protocol and port 0 it
    // prints SecurityContext[null, null, 0].
    return "SecurityContext[" + m_applicationName + ", " + m_secureProtocol + ", " + m_port + "]";
  }
}
