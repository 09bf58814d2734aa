/*
 * Maps the queue-sender and topic-publisher calls onto the send methods inherited from
 * DorbevelMessageProducer. Each publish form is the matching send form.
 */
package com.dorbevel.server.jms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

/**
 * The producer of a queue session (a sender) or of a topic session (a publisher).
 */
final class DorbevelDomainProducer extends DorbevelMessageProducer
  implements QueueSender, TopicPublisher
{
  DorbevelDomainProducer(DorbevelSession sess, Destination dest, int domain)
    throws JMSException
  {
    super(sess, dest, domain);
  }

  public Queue getQueue() throws JMSException
  {
    return (Queue) getDestination();
  }

  public Topic getTopic() throws JMSException
  {
    return (Topic) getDestination();
  }

  public void send(Queue q, Message msg) throws JMSException
  {
    // The cast to Destination selects the inherited send(Destination, Message). Without it the
    // call would resolve back to this method and recurse without end. The same applies to the
    // other casts in this class.
    send((Destination) q, msg);
  }

  public void send(Queue q, Message msg, int deliveryMode, int priority, long ttl)
    throws JMSException
  {
    send((Destination) q, msg, deliveryMode, priority, ttl);
  }

  public void publish(Message msg) throws JMSException
  {
    // Without a topic argument, the message goes to the producer's own destination through
    // send(Message).
    send(msg);
  }

  public void publish(Message msg, int deliveryMode, int priority, long ttl)
    throws JMSException
  {
    send(msg, deliveryMode, priority, ttl);
  }

  public void publish(Topic t, Message msg) throws JMSException
  {
    send((Destination) t, msg);
  }

  public void publish(Topic t, Message msg, int deliveryMode, int priority, long ttl)
    throws JMSException
  {
    send((Destination) t, msg, deliveryMode, priority, ttl);
  }
}
