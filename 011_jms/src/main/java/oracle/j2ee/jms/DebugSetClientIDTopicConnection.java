package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.TopicConnection;

/**
 * Debug wrapper of a topicConnection: traces each setClientID call, then passes it on
 * like every other call.
 */
class DebugSetClientIDTopicConnection extends GuardedTopicConnectionImpl
{
  static final boolean DEBUG = DebugSetClientIDConnection.DEBUG;

  private final boolean factoryClientID;

  DebugSetClientIDTopicConnection(TopicConnection delegate, boolean factoryClientID)
  {
    super(delegate);
    this.factoryClientID = factoryClientID;
  }

  @Override
  public void setClientID(String clientID)
    throws JMSException
  {
    DebugSetClientIDConnection.trace(clientID, factoryClientID);
    super.setClientID(clientID);
  }
}
