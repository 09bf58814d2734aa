package oracle.oc4j.security.ssl;

import java.io.IOException;
import java.io.Serializable;
import java.util.logging.Level;

import oracle.oc4j.security.EjbSecFileFinder;
import oracle.oc4j.security.SecurityContextI;

/**
 * This object manages OC4J SSL enablement configuration.
 * The configuration parameters are loaded from the ejb_sec.properties file
 * located by an <code>EjbSecFileFinder</code>.
 */
public class SSLConfigEjbSecFile extends SSLConfigProperties implements Serializable
{
  static final long serialVersionUID = 8654202589577279142L;
  /**
   * Transient, so it is not serialized and a deserialized instance has no finder.
   */
  protected final transient EjbSecFileFinder m_ejbSecFileFinder;
  
  /**
   * Instantiate a <code>SSLConfigEjbSecFile</code> with the default
   * file finder and no category.
   */
  SSLConfigEjbSecFile()
  {
    // The cast selects the (EjbSecFileFinder, String) constructor; a bare this(null, null) would
    // also fit the copy constructor and not compile.
    this((EjbSecFileFinder)null, null);
  }

  /** 
   * Instantiate a SSLConfigEjbSecFile with default properties.
   * @param category log category used to detect resource configuration
   */
  public SSLConfigEjbSecFile(String category)
  {
    this(null, category);
  }

  protected SSLConfigEjbSecFile(SSLConfigEjbSecFile another, SecurityContextI ctx)
  {
    super(another, ctx);
    // Reuses the source's finder when it has one, otherwise the default instance.
    m_ejbSecFileFinder = null != another && null != another.m_ejbSecFileFinder? another.m_ejbSecFileFinder:EjbSecFileFinder.getInstance(); 
    // Runs after the superclass constructor, so the values read from ejb_sec.properties are
    // applied last.
    init();
  }

  /**
   * Instantiate a <code>SSLConfigEjbSecFile</code>.
   * @param ejbSecFileFinder to used to search ejb_sec.properties.
   * If null, <code>EjbSecFileFinder.getInstance()</code> value is used.
   * @param category log category used to detect resource configuration
   */
  public SSLConfigEjbSecFile(EjbSecFileFinder ejbSecFileFinder, String category)
  {
    super(category);
    m_ejbSecFileFinder = null == ejbSecFileFinder?EjbSecFileFinder.getInstance():ejbSecFileFinder;
    init();
  }

  /**
   * Initialize this configuration.
   * Attached <code>m_ejbSecFileFinder</code> is used.
   */
  private void init()
  {
    try
    {
      putAll(m_ejbSecFileFinder.resolve(null));
    }
    catch(IOException e)
    {
      // A missing or unreadable file is only logged at FINER; the configuration keeps the values
      // it already had.
      if(getLogger().isLoggable(Level.FINER))
        getLogger().log(Level.FINER, "enable to find ejb_sec.properties");
    }
  }

  public SSLConfigI clone(SecurityContextI ctx) throws IOException
  {
    // The given context is not passed on; the copy is always built with a null context.
    return new SSLConfigEjbSecFile(this, null);
  }
}
