/*
 * XA connection factory that takes its connection settings from ConnectInfo and creates
 * DorbevelXAConnection instances. createXAConnection runs creation through the proxy's doSecureOp.
 * It rethrows JMSException and RuntimeException and passes only the message of any other exception
 * to toJMSSecurityException. Through JMSDomain it reports itself as XA with domain 2, and the same
 * value 2 is passed to each connection it creates.
 */
package com.dorbevel.server.jms;

import java.io.Serializable;
import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XAConnectionFactory;

/**
 * XA factory built on ConnectInfo directly, not on DorbevelConnectionFactory. It reports itself as
 * XA through JMSDomain.
 */
public final class DorbevelXAConnectionFactory
  extends ConnectInfo
  implements Serializable, XAConnectionFactory, JMSDomain
{

  DorbevelXAConnectionFactory(InetAddress addr, int port,
                              String tunnel,
                              String keystore, String keystorePassword,
                              String truststore, String truststorePassword,
                              String provider,
                              String user, String pass, String clientID)
  {
    super( addr, port, tunnel, keystore, keystorePassword, truststore, truststorePassword, provider, user, pass, clientID );
  }

  //----------------------------------------------------------------------------
  // Other methods
  //----------------------------------------------------------------------------

  public String toString()
  {
    // The password is left out; only address, port, user and client ID appear.
    return "XAConnectionFactory[" +
      getAddr() + "," + getPort() + ","+ getUser() + "," + getClientID() + "]";
  }

  //----------------------------------------------------------------------------
  // XAConnectionFactory
  //----------------------------------------------------------------------------

  public final synchronized XAConnection createXAConnection()
      throws JMSException
  {
    // Falls back to the user and password stored in ConnectInfo.
    return createXAConnection(getUser(), getPass());
  }

  public final synchronized XAConnection createXAConnection(
    final String user, final String pass)
      throws JMSException
  {
    XAConnection conn = null;

    try
    {
      // The anonymous operation captures the final user and pass and calls the private creator
      // inside the secure operation.
      conn = (XAConnection) getProxy().doSecureOp(new SecureOperation()
      {
        public Object execute() throws Exception
        {
          return unprivileged_createXAConnection(user, pass);
        }
      });
    }
    catch (JMSException jex)
    {
      throw jex;
    }
    catch (RuntimeException rex)
    {
      throw rex;
    }
    catch (Exception ex)
    {
      // Only the message of an exception that is neither a JMSException nor a RuntimeException
      // reaches toJMSSecurityException.
      JMSUtils.toJMSSecurityException(ex.getMessage());
    }

    return conn;
  }

  private XAConnection unprivileged_createXAConnection(String user, String pass)
    throws JMSException
  {
    // Credentials come from the caller and every other setting from this factory.
    return new DorbevelXAConnection(getAddr(), getPort(),
                                    getTunnel(),
                                    getKeystore(), getKeystorePassword(),
                                    getTruststore(), getTruststorePassword(),
                                    getProvider(), user, pass, getClientID(), 2);
  }

  //----------------------------------------------------------------------------
  // JMSDomain
  //----------------------------------------------------------------------------

  public final synchronized boolean isXA()
  {
    // Constant answers: this factory always reports XA, and getDomain always returns 2.
    return true;
  }

  public final synchronized int getDomain()
  {
    return 2;
  }

  //----------------------------------------------------------------------------
  // Static members
  //----------------------------------------------------------------------------

  static final long serialVersionUID = 7182214197974786753L;
}
