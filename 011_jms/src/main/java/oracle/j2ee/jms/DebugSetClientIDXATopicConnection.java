package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XATopicConnection;

/**
 * Debug wrapper of an XATopicConnection: traces each setClientID call, then passes it on
 * like every other call.
 */
class DebugSetClientIDXATopicConnection extends GuardedXATopicConnectionImpl
{
  static final boolean DEBUG = DebugSetClientIDConnection.DEBUG;

  private final boolean factoryClientID;

  DebugSetClientIDXATopicConnection(XATopicConnection delegate, boolean factoryClientID)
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
