/*
 * A queue connection built with isXA true that adds XA session creation.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;

/**
 * An XA connection of the queue domain.
 */
public final class DorbevelXAQueueConnection extends DorbevelQueueConnection
  implements XAQueueConnection
{
  DorbevelXAQueueConnection(InetAddress addr, int port, String tunnel,
                            String keystore, String keystorePassword,
                            String truststore, String truststorePassword,
                            String provider, String user, String pass, String clientID)
    throws JMSException
  {
    super(addr, port, tunnel, keystore, keystorePassword, truststore, truststorePassword,
          provider, user, pass, clientID, true);
  }

  public XAQueueSession createXAQueueSession() throws JMSException
  {
    // Each XA queue session is transacted, uses the SESSION_TRANSACTED mode, is marked XA and is
    // fixed to domain 0.
    return makeDomainSession(true, Session.SESSION_TRANSACTED, true, 0);
  }
}
