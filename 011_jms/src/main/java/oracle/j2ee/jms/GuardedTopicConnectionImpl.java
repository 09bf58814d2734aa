/*
 * Wraps a TopicConnection and forwards the topic-only calls to it by casting the delegate field;
 * the other Connection calls are the inherited forwards.
 */
package oracle.j2ee.jms;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * Leak guard of a topic connection; see GuardedConnectionImpl.
 */
class GuardedTopicConnectionImpl extends GuardedConnectionImpl implements TopicConnection
{
  GuardedTopicConnectionImpl(TopicConnection delegate)
  {
    super(delegate);
  }

  public TopicSession createTopicSession(boolean transacted, int acknowledgeMode)
    throws JMSException
  {
    return ((TopicConnection)delegate).createTopicSession(transacted, acknowledgeMode);
  }

  /**
   * Overloads the Destination form inherited from the superclass; a Topic-typed argument selects
   * this one, and both reach the same delegate.
   */
  public ConnectionConsumer createConnectionConsumer(Topic topic, String messageSelector, ServerSessionPool sessionPool, int maxMessages)
    throws JMSException
  {
    return ((TopicConnection)delegate).createConnectionConsumer(topic, messageSelector, sessionPool, maxMessages);
  }
}
