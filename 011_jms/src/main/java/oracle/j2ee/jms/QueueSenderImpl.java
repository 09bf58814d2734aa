/*
 * Queue producer whose send overloads stage per-call values in the temp_ fields under the session
 * lock, then call session.send(this) to consume them. An explicit queue must be non-null and is
 * checked by checkExplicitDestination first.
 */
package oracle.j2ee.jms;

import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;

final class QueueSenderImpl extends MessageProducerImpl implements QueueSender
{
  private QueueBase checkExplicitQueue(Queue value) throws InvalidDestinationException
  {
    checkExplicitDestination();
    return QueueBase.acceptNoNull(value);
  }

  public Queue getQueue() throws JMSException
  {
    return (Queue) getDestination();
  }

  public void send(Queue queue, Message message) throws JMSException
  {
    synchronized(session)
    {
      temp_message = message;
      temp_flags = flags;

      temp_destination = checkExplicitQueue(queue);
    
      temp_timeToLive = timeToLive;
        
      session.send(this);
    }
  }
  
  public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
  {
    synchronized(session)
    {
      temp_message = message;
      
      // Delivery mode, priority and time to live apply only to this send; the producer's own flags
      // field is left unchanged.
      int flags = applyDeliveryMode(this.flags, deliveryMode);
      flags = applyPriority(flags, priority);
      temp_flags = applyTimeToLive(flags, timeToLive);
    
      temp_destination = checkExplicitQueue(queue);
    
      temp_timeToLive = timeToLive;
        
      session.send(this);
    }
  }
  
  QueueSenderImpl(SessionImpl session, QueueBase queue)
  {
    super(session, queue);
  }
}
