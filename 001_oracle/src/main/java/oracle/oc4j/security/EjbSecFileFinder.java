package oracle.oc4j.security;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

/**
 * Finds ejb_sec.properties on the class path of the caller (the context's class loader, else the
 * thread's context class loader) and reads it. The entries read are kept until reset.
 */
public class EjbSecFileFinder
{
  public static final String EJB_SEC_FILE = "ejb_sec.properties";

  private static final EjbSecFileFinder s_instance = new EjbSecFileFinder();

  private URL m_url;
  private Properties m_properties;

  public static EjbSecFileFinder getInstance()
  {
    return s_instance;
  }

  /**
   * Returns the entries of ejb_sec.properties.
   * @param ctx the security context whose class loader is searched; may be null.
   * @throws FileNotFoundException if there is no such file
   */
  public synchronized Map resolve(SecurityContextI ctx) throws IOException
  {
    ClassLoader loader = null == ctx ? null : ctx.getClassLoader();
    loader = null == loader ? Thread.currentThread().getContextClassLoader() : loader;
    loader = null == loader ? EjbSecFileFinder.class.getClassLoader() : loader;
    final URL url = loader.getResource(EJB_SEC_FILE);
    if (null == url)
      throw new FileNotFoundException(EJB_SEC_FILE);
    if (!url.equals(m_url)) {
      final Properties properties = new Properties();
      final InputStream in = url.openStream();
      try {
        properties.load(in);
      }
      finally {
        in.close();
      }
      m_url = url;
      m_properties = properties;
    }
    return m_properties;
  }

  /**
   * Forgets the entries read, so the next resolve reads the file again.
   */
  public synchronized void reset()
  {
    m_url = null;
    m_properties = null;
  }
}
