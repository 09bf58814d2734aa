/*
 * Read-only view of an SSL configuration, used by the runtime to build sockets and contexts.
 * Passwords come back as char arrays. The Boolean client-auth flags may be null, meaning unset.
 * Cipher suites and trusted peers are offered both as arrays and as single strings.
 */
package oracle.oc4j.security.ssl;

public interface SSLConfigValues
{
  public boolean      isDefined();
  
  public String       getKeyStoreLocation();
  public char[]       getKeyStorePassword();
  public String       getTrustStoreLocation();
  public char[]       getTrustStorePassword();
  public Boolean      getNeedClientAuth();
  public Boolean      getWantClientAuth();
  public String[]     getCipherSuites();
  public String       getCipherSuitesAsString();
  public String       getKeyStoreType();
  public String       getTrustStoreType();
  public String       getProtocolVersion();
  public String[]     getTrustedPeers();
  public String       getTrustedPeersAsString();
  public String       getProviderClassName();
  public String       getSocketFactoryClassName();
  public String       getHostnameVerifierClassName();

  public String       getExtensionValue(String name);

}
