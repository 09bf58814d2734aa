/*
 * A topic consumer on DorbevelMessageConsumer with domain 1. It is non-durable when the name is
 * null, which is how DorbevelDomainSession.createSubscriber builds it. getNoLocal returns the
 * noLocal flag given to the constructor.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * A consumer of a topic; durable when it has a subscription name.
 */
final class DorbevelTopicSubscriber extends DorbevelMessageConsumer implements TopicSubscriber
{
  DorbevelTopicSubscriber(DorbevelSession sess, Topic t, String name, String selector,
                          boolean noLocal)
    throws JMSException
  {
    super(sess, t, name, selector, noLocal, 1);
  }

  public Topic getTopic() throws JMSException
  {
    return (Topic) getDestination();
  }

  public boolean getNoLocal() throws JMSException
  {
    return isNoLocal();
  }
}
