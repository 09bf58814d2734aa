/*
 * Wraps a TopicSession and forwards subscriber and publisher creation to it; the remaining Session
 * calls come from GuardedSessionImpl.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Leak guard of a topic session; see GuardedSessionImpl.
 */
class GuardedTopicSessionImpl extends GuardedSessionImpl implements TopicSession
{
  GuardedTopicSessionImpl(TopicSession delegate)
  {
    super(delegate);
  }

  public TopicSubscriber createSubscriber(Topic topic)
    throws JMSException
  {
    return ((TopicSession)delegate).createSubscriber(topic);
  }

  /**
   * The cast holds because the only constructor takes a TopicSession. The selector and noLocal go
   * to the delegate unchanged, and the subscriber is returned unwrapped.
   */
  public TopicSubscriber createSubscriber(Topic topic, String messageSelector, boolean noLocal)
    throws JMSException
  {
    return ((TopicSession)delegate).createSubscriber(topic, messageSelector, noLocal);
  }

  public TopicPublisher createPublisher(Topic topic)
    throws JMSException
  {
    return ((TopicSession)delegate).createPublisher(topic);
  }
}
