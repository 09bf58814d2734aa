/*
 * Wraps a QueueConnection and forwards the queue-only calls to it by casting the shared delegate
 * field; every other Connection call comes unchanged from GuardedConnectionImpl.
 */
package oracle.j2ee.jms;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;

/**
 * Leak guard of a queue connection; see GuardedConnectionImpl.
 */
class GuardedQueueConnectionImpl extends GuardedConnectionImpl implements QueueConnection
{
  GuardedQueueConnectionImpl(QueueConnection delegate)
  {
    super(delegate);
  }

  public QueueSession createQueueSession(boolean transacted, int acknowledgeMode)
    throws JMSException
  {
    // The cast cannot fail, since the only constructor stores a QueueConnection. The session
    // returned is the delegate's own and is not wrapped here.
    return ((QueueConnection)delegate).createQueueSession(transacted, acknowledgeMode);
  }

  public ConnectionConsumer createConnectionConsumer(Queue queue, String messageSelector, ServerSessionPool sessionPool, int maxMessages)
    throws JMSException
  {
    return ((QueueConnection)delegate).createConnectionConsumer(queue, messageSelector, sessionPool, maxMessages);
  }
}
