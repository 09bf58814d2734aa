/*
 * Browses a queue with an optional selector through DorbevelMessageBrowser, passing a null
 * subscription name. getQueue casts the browsed destination back to Queue.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;

/**
 * A browser of a queue.
 */
final class DorbevelQueueBrowser extends DorbevelMessageBrowser implements QueueBrowser
{
  DorbevelQueueBrowser(DorbevelSession sess, Queue q, String selector)
    throws JMSException
  {
    super(sess, q, null, selector);
  }

  public Queue getQueue() throws JMSException
  {
    return (Queue) getDestination("getQueue");
  }
}
