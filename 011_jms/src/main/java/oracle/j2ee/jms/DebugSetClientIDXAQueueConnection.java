package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XAQueueConnection;

/**
 * Debug wrapper of an XAQueueConnection: traces each setClientID call, then passes it on
 * like every other call.
 */
class DebugSetClientIDXAQueueConnection extends GuardedXAQueueConnectionImpl
{
  static final boolean DEBUG = DebugSetClientIDConnection.DEBUG;

  private final boolean factoryClientID;

  DebugSetClientIDXAQueueConnection(XAQueueConnection delegate, boolean factoryClientID)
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
