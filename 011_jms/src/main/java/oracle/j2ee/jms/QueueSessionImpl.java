/*
 * Queue session that creates receivers for a required queue and senders for an optional one. Every
 * topic operation throws IllegalStateException. Creation methods lock the session and call
 * assertReady first.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

class QueueSessionImpl extends SessionImpl implements QueueSession
{
  public synchronized QueueReceiver createReceiver(Queue queue) throws JMSException
  {
    assertReady();

    // A receiver needs a non-null queue; the one-argument form passes a null selector.
    QueueBase q = QueueBase.acceptNoNull(queue);
    
    return createQueueConsumer(q, null);
  }
  
  public synchronized QueueReceiver createReceiver(Queue queue, String messageSelector) throws JMSException
  {
    assertReady();

    QueueBase q = QueueBase.acceptNoNull(queue);
    
    return createQueueConsumer(q, messageSelector);
  }
  
  public synchronized QueueSender createSender(Queue queue) throws JMSException
  {
    assertReady();

    // A null queue is accepted here, unlike createReceiver.
    QueueBase q = QueueBase.acceptNull(queue);
    return new QueueSenderImpl(this, q);
  }
  
  /**
   * Durable subscriptions and the other topic operations below are refused in a queue session.
   */
  public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException
  { 
    throw new javax.jms.IllegalStateException("todo: say illegal state");
  }
  
  public TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector, boolean noLocal) throws JMSException
  { 
    throw new javax.jms.IllegalStateException("todo: say illegal state");
  }

  public TemporaryTopic createTemporaryTopic() throws JMSException
  { 
    throw new javax.jms.IllegalStateException("todo: say illegal state");
  }
  
  public Topic createTopic(String topicName) throws JMSException
  { 
    throw new javax.jms.IllegalStateException("todo: say illegal state");
  }

  public void unsubscribe(String name) throws JMSException
  { 
    throw new javax.jms.IllegalStateException("todo: say illegal state");
  }

  
  QueueSessionImpl(ConnectionImpl connection, byte mode, byte state, byte listenState)
  {
    super(connection, mode, state, listenState);
  }
}
