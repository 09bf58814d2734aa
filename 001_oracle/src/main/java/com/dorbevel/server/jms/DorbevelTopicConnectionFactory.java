/*
 * Topic connection factory that turns its stored address, port, tunnel, key and trust store
 * settings, provider and client ID into DorbevelTopicConnection instances. createTopicConnection
 * runs creation inside JMSServerProxy's doSecureOp. The anonymous SecureOperation calls the
 * private unprivileged method, which builds the connection from the factory settings plus the
 * given credentials.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

public class DorbevelTopicConnectionFactory
  extends DorbevelConnectionFactory
  implements TopicConnectionFactory
{

  DorbevelTopicConnectionFactory(InetAddress addr, int port,
                                 String tunnel,
                                 String keystore, String keystorePassword,
                                 String truststore, String truststorePassword,
                                 String provider,
                                 String user, String pass, String clientID,
                                 boolean isXA)
  {
    super(addr, port, tunnel, keystore, keystorePassword, truststore,
      truststorePassword, provider, user, pass,
      clientID, isXA, 1);
  }

  //----------------------------------------------------------------------------
  // TopicConnectionFactory
  //----------------------------------------------------------------------------

  public final synchronized TopicConnection createTopicConnection()
    throws JMSException
  {
    // Uses the user and password stored in the factory.
    return createTopicConnection(getUser(), getPass());
  }

  /**
   * Creates the connection as a secure operation of the server proxy.
   *
   * @param user String
   * @param pass String
   * @return TopicConnection
   * @throws JMSException
   */
  public final synchronized TopicConnection
    createTopicConnection(final String user, final String pass)
    throws JMSException
  {
    TopicConnection conn = null;

    try
    {
      // user and pass are final so the anonymous operation can capture them.
      conn = (TopicConnection)
        JMSServerProxy.getProxy().doSecureOp(new SecureOperation()
      {
        public Object execute() throws Exception
        {
          return unprivileged_createTopicConnection(user, pass);
        }
      });
    }
    catch (JMSException jex)
    {
      // JMSException and RuntimeException pass through unchanged; for any other exception only its
      // message is passed to toJMSSecurityException.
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

  private TopicConnection unprivileged_createTopicConnection(String user, String pass)
    throws JMSException
  {
    // Every setting comes from the factory except the credentials; the last argument is false.
    return new DorbevelTopicConnection(getAddr(), getPort(),
                                       getTunnel(),
                                       getKeystore(), getKeystorePassword(),
                                       getTruststore(),
                                       getTruststorePassword(),
                                       getProvider(), user, pass,
                                       getClientID(), false);
  }
  //----------------------------------------------------------------------------
  // Static members
  //----------------------------------------------------------------------------

  static final long serialVersionUID = 5004126822176888298L;
}
