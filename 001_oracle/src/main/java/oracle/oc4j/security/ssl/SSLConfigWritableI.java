/*
 * Adds setters to SSLConfigI so a configuration can be changed. Every value, including passwords,
 * client-auth flags and cipher-suite or peer lists, arrives as a String, and the implementing
 * class converts it to the typed form returned by the getters.
 */
package oracle.oc4j.security.ssl;

public interface SSLConfigWritableI
  extends SSLConfigI
{
  public void setKeyStoreLocation(String ksPath);
  public void setKeyStorePassword(String ksPass);
  public void setTrustStoreLocation(String tsPath);
  public void setTrustStorePassword(String tsPass);
  public void setKeyStoreType(String storeType);
  public void setTrustStoreType(String storeType);
  public void setNeedClientAuth(String clientAuth);
  public void setWantClientAuth(String clientAuth);
  public void setCipherSuites(String cipherSuites);
  public void setProtocolVersion(String version);
  public void setTrustedPeers(String trustedPeers);
  public void setProviderClassName(String provider);
  public void setSocketFactoryClassName(String factory);
  public void setHostnameVerifierClassName(String factory);
}
