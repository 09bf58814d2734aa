/*
 * Stores the connect settings through ConnectInfo and builds connections from them. Each
 * connection is constructed inside the server proxy's doSecureOp. The no-argument form passes the
 * stored user and password.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * Connection factory of the unified domain (2), and base of the queue and topic factories. Like
 * those, it creates each connection as a secure operation of the server proxy.
 */
public class DorbevelConnectionFactory
  extends ConnectInfo
  implements ConnectionFactory
{
  DorbevelConnectionFactory(InetAddress addr, int port,
                            String tunnel,
                            String keystore, String keystorePassword,
                            String truststore, String truststorePassword,
                            String provider,
                            String user, String pass, String clientID,
                            boolean isXA, int domain)
  {
    super(addr, port, tunnel, keystore, keystorePassword, truststore, truststorePassword,
          provider, user, pass, clientID);
    m_isXA = isXA;
    m_domain = domain;
  }

  public String toString()
  {
    // m_isXA and m_domain appear in this text only; createConnection does not read them.
    return JMSUtils.pp(m_isXA, m_domain) + "ConnectionFactory[" +
      getAddr() + "," + getPort() + "," + getUser() + "," + getClientID() + "]";
  }

  public final synchronized Connection createConnection()
    throws JMSException
  {
    return createConnection(getUser(), getPass());
  }

  /**
   * Synchronized on the factory, so only one connection is built at a time. user and pass are
   * final so the anonymous operation can capture them.
   */
  public final synchronized Connection createConnection(final String user, final String pass)
    throws JMSException
  {
    Connection conn = null;
    try
    {
      conn = (Connection) getProxy().doSecureOp(new SecureOperation()
      {
        public Object execute() throws Exception
        {
          // Always a non-XA connection of domain 2, the unified domain, whatever m_isXA and
          // m_domain hold.
          return new DorbevelConnection(getAddr(), getPort(), getTunnel(),
                                        getKeystore(), getKeystorePassword(),
                                        getTruststore(), getTruststorePassword(),
                                        getProvider(), user, pass, getClientID(), false, 2);
        }
      });
    }
    catch (JMSException jex)
    {
      // JMS and runtime exceptions pass through unchanged. Only other checked exceptions reach the
      // security-exception conversion below, which carries just their message.
      throw jex;
    }
    catch (RuntimeException rex)
    {
      throw rex;
    }
    catch (Exception ex)
    {
      JMSUtils.toJMSSecurityException(ex.getMessage());
    }
    return conn;
  }

  private final boolean m_isXA;
  private final int m_domain;

  static final long serialVersionUID = 1L;
}
