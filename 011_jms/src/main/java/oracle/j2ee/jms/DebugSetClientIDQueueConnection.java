package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

/**
 * Debug wrapper of a queueConnection: traces each setClientID call, then passes it on
 * like every other call.
 */
class DebugSetClientIDQueueConnection extends GuardedQueueConnectionImpl
{
  static final boolean DEBUG = DebugSetClientIDConnection.DEBUG;

  private final boolean factoryClientID;

  DebugSetClientIDQueueConnection(QueueConnection delegate, boolean factoryClientID)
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
