/*
 * Holds the settings a client needs to reach the JMS server over RMI as a serializable value whose
 * fields are set once in the constructor: address, port, tunnel, key and trust store locations
 * with their passwords, provider, user, password and default client ID. The three password getters
 * go through getSecurePassword, which works out a clear-text form and caches it in a matching
 * transient field. Because those caches are transient, they are not serialized and start out null
 * again after deserialization. Whether a stored password is decoded or used as is depends on
 * JMSServerProxy's inContainer answer at the moment a getter is called.
 */
package com.dorbevel.server.jms;

import java.io.Serializable;
import java.net.InetAddress;

import oracle.oc4j.security.SecurityServices;

// -----------------------------------------------------------------------------
/**
**
**  The ConnectInfo class encapsulates the information required by the JMS server RMI
**  interface.
**
**/
// -----------------------------------------------------------------------------
public class ConnectInfo implements Serializable {
  // Instance Data ---------------------------------------------------------------

  private final InetAddress m_addr;
  private final int m_port;
  private final String m_tunnel;
  private final String m_keystore;
  private final String m_keystorePassword;
  private final String m_truststore;
  private final String m_truststorePassword;
  private final String m_provider;
  private final String m_user;
  private final String m_pass;
  private final String m_clientID;
  /**
   * These caches are null until the matching getter first runs, and are null again on any
   * deserialized copy, so the clear form is worked out again there.
   */
  private transient String m_clear_pass;
  private transient String m_clear_keystorePassword;
  private transient String m_clear_truststorePassword;


  // Constructor -----------------------------------------------------------------
  protected ConnectInfo(
                         InetAddress addr,
                         int port,
                         String tunnel,
                         String keystore,
                         String keystorePassword,
                         String truststore,
                         String truststorePassword,
                         String provider,
                         String user,
                         String pass,
                         String clientID) {
    m_addr = addr;
    m_port = port;
    m_tunnel = tunnel;
    m_keystore = keystore;
    m_keystorePassword = keystorePassword;
    m_truststore = truststore;
    m_truststorePassword = truststorePassword;
    m_provider = provider;
    m_user = user;
    m_pass = pass;
    m_clientID = clientID;
  }

  // Public API ------------------------------------------------------------------
  protected final InetAddress getAddr() {
    return(m_addr);
  }

  protected final int getPort() {
    return(m_port);
  }

  protected final String getTunnel() {
    return(m_tunnel);
  }

  protected final String getKeystore() {
    return(m_keystore);
  }

  protected final String getKeystorePassword() {
    // The result is written back so that a value decoded inside the container is reused on later
    // calls and not decoded again.
    m_clear_keystorePassword = getSecurePassword(m_keystorePassword, m_clear_keystorePassword);
    return m_clear_keystorePassword;
  }

  protected final String getTruststore() {
    return(m_truststore);
  }

  protected final String getTruststorePassword() {
    m_clear_truststorePassword = getSecurePassword(m_truststorePassword, m_clear_truststorePassword);
    return m_clear_truststorePassword;
  }

  protected final String getProvider() {
    return(m_provider);
  }

  protected final String getUser() {
    return(m_user);
  }

  protected final String getPass() {
    m_clear_pass = getSecurePassword(m_pass, m_clear_pass);
    return m_clear_pass;
  }

  /**
  ** Returns the clear-text password: decoded through the security services
  ** inside the container, taken as is outside of it.
  */
  private final String getSecurePassword(String pass, String clearPass) {
    String tmpClearPass = clearPass;
    // Inside the container, decoding happens only while no cached value exists, so once a clear
    // value is cached it is returned without touching SecurityServices.
    if (tmpClearPass == null && getProxy().inContainer()) {
      tmpClearPass = SecurityServices.getInstance().decodeCredential(pass);
    } else if (pass != null && !getProxy().inContainer()) {
      tmpClearPass = pass;
    }
    return tmpClearPass;
  }


  /**
  ** Returns the server's default client ID associated with this connection.
  */
  protected final String getClientID() {
    return(m_clientID);
  }

  /**
   * The proxy is looked up through the static accessor on each call, not held in a field, so the
   * serialized form carries no reference to it.
   */
  protected final JMSServerProxy getProxy() {
    return(JMSServerProxy.getProxy());
  }

  // <<<serialization>>>
  static final long serialVersionUID = -7663314644520435217L;
} // com.dorbevel.server.jms.ConnectInfo
