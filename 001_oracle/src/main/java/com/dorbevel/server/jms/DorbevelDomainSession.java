/*
 * Gives one session class the queue, topic and XA interfaces on top of DorbevelSession. Each
 * creating method first calls JMSUtils.assertDomain with the domain it needs (0 for queue, 1 for
 * topic) and the session's own domain, and only then builds the receiver, subscriber or producer.
 * The accessor methods at the end all return this same object under a different interface.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.jms.XAQueueSession;
import javax.jms.XATopicSession;
import javax.transaction.xa.XAResource;

/**
 * The session of the queue and topic domains and the XA session: a DorbevelSession with the
 * domain-specific factory methods (the session checks the domain).
 */
final class DorbevelDomainSession extends DorbevelSession
  implements QueueSession, TopicSession, XAQueueSession, XATopicSession
{
  DorbevelDomainSession(DorbevelConnection conn, boolean transacted, int ackMode,
                        boolean isXA, int domain)
    throws JMSException
  {
    super(conn, transacted, ackMode, isXA, domain);
  }

  public QueueReceiver createReceiver(Queue q) throws JMSException
  {
    return createReceiver(q, null);
  }

  public synchronized QueueReceiver createReceiver(Queue q, String selector)
    throws JMSException
  {
    JMSUtils.assertDomain(this, 0, getDomain());
    return new DorbevelQueueReceiver(this, q, selector);
  }

  public synchronized QueueSender createSender(Queue q) throws JMSException
  {
    JMSUtils.assertDomain(this, 0, getDomain());
    // The producer gets domain 0 directly rather than the session's domain; createPublisher does
    // the same with 1.
    return new DorbevelDomainProducer(this, q, 0);
  }

  public TopicSubscriber createSubscriber(Topic t) throws JMSException
  {
    return createSubscriber(t, null, false);
  }

  public synchronized TopicSubscriber createSubscriber(Topic t, String selector, boolean noLocal)
    throws JMSException
  {
    JMSUtils.assertDomain(this, 1, getDomain());
    // The null subscription name makes the subscriber non-durable. This method has no parameter
    // for a name.
    return new DorbevelTopicSubscriber(this, t, null, selector, noLocal);
  }

  public synchronized TopicPublisher createPublisher(Topic t) throws JMSException
  {
    JMSUtils.assertDomain(this, 1, getDomain());
    return new DorbevelDomainProducer(this, t, 1);
  }

  public Session getSession()
  {
    return this;
  }

  public QueueSession getQueueSession()
  {
    return this;
  }

  public TopicSession getTopicSession()
  {
    return this;
  }

  public XAResource getXAResource()
  {
    // The session object is returned as its own XAResource, so the resource and the session are
    // one object.
    return this;
  }
}
