/*
 * Wraps a QueueSession and forwards receiver and sender creation to it; every other Session call
 * is forwarded by GuardedSessionImpl.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

/**
 * Leak guard of a queue session; see GuardedSessionImpl.
 */
class GuardedQueueSessionImpl extends GuardedSessionImpl implements QueueSession
{
  GuardedQueueSessionImpl(QueueSession delegate)
  {
    super(delegate);
  }

  public QueueReceiver createReceiver(Queue queue)
    throws JMSException
  {
    // The cast holds because the only constructor takes a QueueSession; the receiver is returned
    // exactly as the delegate made it.
    return ((QueueSession)delegate).createReceiver(queue);
  }

  public QueueReceiver createReceiver(Queue queue, String messageSelector)
    throws JMSException
  {
    return ((QueueSession)delegate).createReceiver(queue, messageSelector);
  }

  public QueueSender createSender(Queue queue)
    throws JMSException
  {
    return ((QueueSession)delegate).createSender(queue);
  }
}
