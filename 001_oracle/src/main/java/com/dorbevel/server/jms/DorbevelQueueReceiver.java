/*
 * A queue consumer on DorbevelMessageConsumer with no subscription name, noLocal false and domain
 * 0. getQueue casts the consumer's destination back to Queue.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

/**
 * A consumer of a queue session.
 */
final class DorbevelQueueReceiver extends DorbevelMessageConsumer implements QueueReceiver
{
  DorbevelQueueReceiver(DorbevelSession sess, Queue q, String selector)
    throws JMSException
  {
    super(sess, q, null, selector, false, 0);
  }

  public Queue getQueue() throws JMSException
  {
    return (Queue) getDestination();
  }
}
