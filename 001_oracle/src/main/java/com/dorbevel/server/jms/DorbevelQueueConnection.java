/*
 * A connection fixed to domain 0 that builds its sessions and connection consumers through the
 * generic methods of DorbevelConnection. The isXA flag is passed through unchanged.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;

/**
 * A connection of the queue domain.
 */
public class DorbevelQueueConnection extends DorbevelConnection implements QueueConnection
{
  DorbevelQueueConnection(InetAddress addr, int port, String tunnel,
                          String keystore, String keystorePassword,
                          String truststore, String truststorePassword,
                          String provider, String user, String pass, String clientID,
                          boolean isXA)
    throws JMSException
  {
    super(addr, port, tunnel, keystore, keystorePassword, truststore, truststorePassword,
          provider, user, pass, clientID, isXA, 0);
  }

  public final QueueSession createQueueSession(boolean transacted, int ackMode)
    throws JMSException
  {
    // Always a non-XA session of domain 0, even on a connection built as XA. XA sessions come from
    // createXAQueueSession in the XA subclass.
    return makeDomainSession(transacted, ackMode, false, 0);
  }

  public final ConnectionConsumer createConnectionConsumer(Queue q, String selector,
                                                          ServerSessionPool pool, int maxMessages)
    throws JMSException
  {
    // The cast selects the inherited createConnectionConsumer(Destination, ...), so this method
    // does not call itself.
    return createConnectionConsumer((javax.jms.Destination) q, selector, pool, maxMessages);
  }
}
