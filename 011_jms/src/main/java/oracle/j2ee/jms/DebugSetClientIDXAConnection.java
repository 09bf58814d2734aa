package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XAConnection;

/**
 * Debug wrapper of an XAConnection: traces each setClientID call, then passes it on
 * like every other call.
 */
class DebugSetClientIDXAConnection extends GuardedXAConnectionImpl
{
  static final boolean DEBUG = DebugSetClientIDConnection.DEBUG;

  private final boolean factoryClientID;

  DebugSetClientIDXAConnection(XAConnection delegate, boolean factoryClientID)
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
