/*
 * Supplies SSL key-store and trust-store settings from the javax.net.ssl.* properties, read
 * through OC4JSecurity.getProperty. Each getter looks up its property on first use and keeps the
 * result in a transient field, so a deserialized instance starts empty and reads the properties
 * again.
 */
package oracle.oc4j.security.ssl;

import java.io.IOException;
import java.io.Serializable;

import oracle.oc4j.security.OC4JSecurity;
import oracle.oc4j.security.SecurityContextI;

public class SSLConfigJSSE
  extends SSLConfigAbstract
  implements Serializable
{
  static final long serialVersionUID = -5311574269567146714L;

  /**
   * All six caches start null. A lookup that yields null is retried on the next call, so property
   * changes are seen only until a non-null value has been cached.
   */
  private transient String m_keyStore;
  private transient String m_keyStorePass;
  private transient String m_keyStoreType;
  private transient String m_trustStore;
  private transient String m_trustStorePass;
  private transient String m_trustStoreType;

  public boolean
  isDefined()
  {
    // Whether this counts as defined is decided by SSLConfigProperties, not by the cached fields
    // below.
    return SSLConfigProperties.isDefined(this);
  }
  
  public SSLConfigI
  clone(SecurityContextI ctx)
    throws IOException
  {
    // Returns this same instance rather than a copy; ctx is not used.
    return this;
  }
     
  @Override
  public String
  getKeyStoreLocation()
  {
    if (null == m_keyStore)
    {
      m_keyStore = OC4JSecurity.getProperty("javax.net.ssl.keyStore");
    }
    
    return m_keyStore;
  }

  @Override
  public char[]
  getKeyStorePassword()
  {
    if (null == m_keyStorePass)
    {
      
      m_keyStorePass = OC4JSecurity.getProperty("javax.net.ssl.keyStorePassword");
    }

    // The cached String is kept, and toCharArray converts it on every call.
    return toCharArray(m_keyStorePass);
  }

  @Override
  public String
  getKeyStoreType()
  {
    if (null == m_keyStoreType)
    {
      m_keyStoreType = OC4JSecurity.getProperty("javax.net.ssl.keyStoreType");
    }

    return m_keyStoreType;
  }

  @Override
  public String
  getTrustStoreLocation()
  {
    if (null == m_trustStore)
    {
      m_trustStore = OC4JSecurity.getProperty("javax.net.ssl.trustStore");
    }

    return m_trustStore;
  }

  @Override
  public char[]
  getTrustStorePassword()
  {
    if (null == m_trustStorePass)
    {
      m_trustStorePass = OC4JSecurity.getProperty("javax.net.ssl.trustStorePassword");
    }

    return toCharArray(m_trustStorePass);
  }

  @Override
  public String
  getTrustStoreType()
  {
    if (null == m_trustStoreType)
    {
      m_trustStoreType = OC4JSecurity.getProperty("javax.net.ssl.trustStoreType");
    }

    return m_trustStoreType;
  }
}
