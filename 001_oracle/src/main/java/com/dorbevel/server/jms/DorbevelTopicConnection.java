/*
 * A connection fixed to domain 1 that builds its sessions and connection consumers through the
 * generic methods of DorbevelConnection. The isXA flag is passed through unchanged.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * A connection of the topic domain.
 */
public class DorbevelTopicConnection extends DorbevelConnection implements TopicConnection
{
  DorbevelTopicConnection(InetAddress addr, int port, String tunnel,
                          String keystore, String keystorePassword,
                          String truststore, String truststorePassword,
                          String provider, String user, String pass, String clientID,
                          boolean isXA)
    throws JMSException
  {
    super(addr, port, tunnel, keystore, keystorePassword, truststore, truststorePassword,
          provider, user, pass, clientID, isXA, 1);
  }

  public final TopicSession createTopicSession(boolean transacted, int ackMode)
    throws JMSException
  {
    // Always a non-XA session of domain 1, even on a connection built as XA. XA sessions come from
    // createXATopicSession in the XA subclass.
    return makeDomainSession(transacted, ackMode, false, 1);
  }

  public final ConnectionConsumer createConnectionConsumer(Topic t, String selector,
                                                          ServerSessionPool pool, int maxMessages)
    throws JMSException
  {
    // The cast selects the inherited createConnectionConsumer(Destination, ...), so this method
    // does not call itself.
    return createConnectionConsumer((javax.jms.Destination) t, selector, pool, maxMessages);
  }
}
