package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * A browser of a durable subscription of a topic.
 */
final class DorbevelTopicBrowser extends DorbevelMessageBrowser
{
  DorbevelTopicBrowser(DorbevelSession sess, Topic t, String name, String selector)
    throws JMSException
  {
    super(sess, t, name, selector);
  }
}
