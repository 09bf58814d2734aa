/*
 * Combines several SSL configurations into one, with earlier members taking precedence. Reads go
 * to the first member whose isDefined() is true, and fall back to a shared SSLConfigProperties
 * when none is. Writes go to the first member that implements SSLConfigWritableI, whether or not
 * it is defined. Because the two searches are independent, with [A defined and read-only, B
 * writable] getters answer from A while setters change B. Members are searched afresh on each
 * call, so adding, removing or redefining a member takes effect at once.
 */
package oracle.oc4j.security.ssl;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oc4j.security.SecurityContextI;

public class SSLConfigList
  extends SSLConfigAbstract
  implements SSLConfigWritableI, Serializable
{
  static final long serialVersionUID = 6573509747988616985L;

  /**
   * Shared by every list and never placed in m_list, so getWritableDelegate cannot pick it and it
   * gets no writes from here.
   */
  private static final transient SSLConfigI s_nullConfig = new SSLConfigProperties();
  
  /**
   * Order is precedence: index 0 is checked first by both delegate searches.
   */
  private final List<SSLConfigI> m_list = new ArrayList<SSLConfigI>();

  public
  SSLConfigList()
  {
  }
  
  public
  SSLConfigList(final SSLConfigI[] sslConfigElements)
  {
    // Null entries in the array are skipped; the remaining ones keep their order.
    for (SSLConfigI sslConfig : sslConfigElements)
    {
      if (null != sslConfig)
      {
        getList().add(sslConfig);
      }
    }
  }

  public
  SSLConfigList(final List<SSLConfigI> sslConfigList)
  {
    // Copies every element as given and in order, without the null filtering done by the array
    // constructor.
    getList().addAll(sslConfigList);
  }

  protected SSLConfigI
  getDelegate()
  {
    // Linear scan on every call: a member that becomes defined later starts answering without
    // being registered again. With no members the loop does nothing and the fallback is returned.
    for (SSLConfigI sslConfig : getList())
    {
      if (sslConfig.isDefined())
      {
        return sslConfig;
      }
    }
    
    return s_nullConfig;
  }

  protected SSLConfigWritableI
  getWritableDelegate()
  {
    for (SSLConfigI sslConfig : getList())
    {
      if (sslConfig instanceof SSLConfigWritableI)
      {
        return (SSLConfigWritableI)sslConfig;
      }
    }
    
    // Reached for an empty list or one with no SSLConfigWritableI member; callers see a
    // RuntimeException whose cause is an UnsupportedOperationException.
    throw new RuntimeException(new UnsupportedOperationException("unable to find a writable context"));
  }
   
  List<SSLConfigI>
  getList()
  {
    // Returns the live list, not a copy, so package callers that change it change this
    // configuration.
    return m_list;
  }

  public boolean
  remove(final SSLConfigI member)
  {
    // Removes the first element that equals member by equals(), and returns false if none matches.
    return getList().remove(member);
  }

  public int
  size()
  {
    return getList().size();
  }
 
  public String
  toString()
  {
    final StringBuffer buff = new StringBuffer();
    
    // For two members this yields "<class name> [a, b, ]": each member, including the last, is
    // followed by ", ".
    buff.append(getClass().getName()).append(" [");

    for (SSLConfigI sslConfig : getList())
    {
      buff.append(sslConfig).append(", ");
    }

    return buff.append("]").toString();
  }
  
  public boolean
  isDefined()
  {
    // If no member is defined this asks the fallback, so the result then depends on
    // SSLConfigProperties.
    final SSLConfigI delegate = getDelegate();
    
    return delegate.isDefined();
  }

  @Override
  public String
  getSocketFactoryClassName()
  {
    return getDelegate().getSocketFactoryClassName();
  }

  @Override
  public String
  getHostnameVerifierClassName()
  {
    return getDelegate().getHostnameVerifierClassName();
  }

  @Override
  public String
  getExtensionValue(String name)
  {
    return getDelegate().getExtensionValue(name);
  }

  
  @Override
  public String
  getKeyStoreType()
  {
    return getDelegate().getKeyStoreType();
  }

  @Override
  public String
  getTrustStoreType()
  {
    return getDelegate().getTrustStoreType();
  }

  @Override
  public String
  getProtocolVersion()
  {
    return getDelegate().getProtocolVersion();
  }

  @Override
  public String[]
  getTrustedPeers()
  {
    return getDelegate().getTrustedPeers();
  }

  @Override
  public String
  getProviderClassName()
  {
    return getDelegate().getProviderClassName();
  }

  @Override
  public String
  getKeyStoreLocation()
  {
    return getDelegate().getKeyStoreLocation();
  }

  @Override
  public char[]
  getKeyStorePassword()
  {
    return getDelegate().getKeyStorePassword();
  }

  @Override
  public String
  getTrustStoreLocation()
  {
    return getDelegate().getTrustStoreLocation();
  }

  @Override
  public char[]
  getTrustStorePassword()
  {
    return getDelegate().getTrustStorePassword();
  }

  @Override
  public Boolean
  getNeedClientAuth()
  {
    return getDelegate().getNeedClientAuth();
  }

  @Override
  public Boolean
  getWantClientAuth()
  {
    return getDelegate().getWantClientAuth();
  }

  @Override
  public Integer
  getBacklog()
  {
    return getDelegate().getBacklog();
  }

  @Override
  public String[]
  getCipherSuites()
  {
    return getDelegate().getCipherSuites();
  }
  
  public SSLConfigI
  clone(SecurityContextI ctx)
    throws IOException
  {
    // Each member is cloned with the same ctx, in order, so the copy keeps the same precedence. A
    // member's clone may return the member itself, as SSLConfigJSSE does.
    List<SSLConfigI> newList = new ArrayList<SSLConfigI>();

    for (SSLConfigI sslConfig : getList())
    {
      newList.add(sslConfig.clone(ctx));
    }

    return new SSLConfigList(newList);
  }
  
  @Override
  public void
  setProviderClassName(final String provider)
  {
    // Like every setter below, this goes through getWritableDelegate and so throws at runtime when
    // no member is writable.
    getWritableDelegate().setProviderClassName(provider);
  }

  @Override
  public void
  setSocketFactoryClassName(final String factory)
  {
    getWritableDelegate().setSocketFactoryClassName(factory);
  }
  
  @Override
  public void
  setHostnameVerifierClassName(final String factory)
  {
    getWritableDelegate().setHostnameVerifierClassName(factory);
  }
  
  @Override
  public void
  setKeyStoreLocation(final String ksPath)
  {
    getWritableDelegate().setKeyStoreLocation(ksPath);
  }

  @Override
  public void
  setKeyStorePassword(final String ksPass)
  {
    getWritableDelegate().setKeyStorePassword(ksPass);
  }

  @Override
  public void
  setTrustStoreLocation(final String tsPath)
  {
    getWritableDelegate().setTrustStoreLocation(tsPath);
  }
  
  @Override
  public void
  setTrustStorePassword(final String tsPass)
  {
    getWritableDelegate().setTrustStorePassword(tsPass);
  }
  
  @Override
  public void
  setNeedClientAuth(final String clientAuth)
  {
    getWritableDelegate().setNeedClientAuth(clientAuth);
  }
  
  @Override
  public void
  setWantClientAuth(final String clientAuth)
  {
    getWritableDelegate().setWantClientAuth(clientAuth);
  }

  @Override
  public String
  getCipherSuitesAsString()
  {
    return getDelegate().getCipherSuitesAsString();
  }

  @Override
  public void
  setCipherSuites(final String cipherSuites)
  {
    getWritableDelegate().setCipherSuites(cipherSuites);
  }

  @Override
  public void
  setTrustedPeers(final String trustedPeers)
  {
    getWritableDelegate().setTrustedPeers(trustedPeers);
  }
  
  @Override
  public String
  getTrustedPeersAsString()
  {
    return getDelegate().getTrustedPeersAsString();
  }

  @Override
  public void
  setKeyStoreType(final String storeType)
  {
    getWritableDelegate().setKeyStoreType(storeType);
  }

  @Override
  public void
  setTrustStoreType(final String storeType)
  {
    getWritableDelegate().setTrustStoreType(storeType);
  }

  @Override
  public void
  setProtocolVersion(final String version)
  {
    getWritableDelegate().setProtocolVersion(version);
  }

}
