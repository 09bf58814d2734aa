/*
 * A topic connection built with isXA true that adds XA session creation.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;

/**
 * An XA connection of the topic domain.
 */
public final class DorbevelXATopicConnection extends DorbevelTopicConnection
  implements XATopicConnection
{
  DorbevelXATopicConnection(InetAddress addr, int port, String tunnel,
                            String keystore, String keystorePassword,
                            String truststore, String truststorePassword,
                            String provider, String user, String pass, String clientID)
    throws JMSException
  {
    super(addr, port, tunnel, keystore, keystorePassword, truststore, truststorePassword,
          provider, user, pass, clientID, true);
  }

  public XATopicSession createXATopicSession() throws JMSException
  {
    // Each XA topic session is transacted, uses the SESSION_TRANSACTED mode, is marked XA and is
    // fixed to domain 1.
    return makeDomainSession(true, Session.SESSION_TRANSACTED, true, 1);
  }
}
