package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.Connection;

/**
 * Debug wrapper of a connection: traces each setClientID call, then passes it on
 * like every other call.
 */
class DebugSetClientIDConnection extends GuardedConnectionImpl
{
  /**
   * Off: the connection source hands out connections without this wrapper. One switch for all
   * connection kinds.
   */
  static final boolean DEBUG = false;

  private final boolean factoryClientID;

  DebugSetClientIDConnection(Connection delegate, boolean factoryClientID)
  {
    super(delegate);
    this.factoryClientID = factoryClientID;
  }

  /**
   * Prints where setClientID was called from, and whether the factory had set a client ID already
   * (which makes the call fail).
   */
  static void trace(String clientID, boolean factoryClientID)
  {
    new Throwable("setClientID(" + clientID + ")"
                  + (factoryClientID ? " on a connection whose factory set the client ID" : ""))
      .printStackTrace(System.out);
  }

  @Override
  public void setClientID(String clientID)
    throws JMSException
  {
    trace(clientID, factoryClientID);
    super.setClientID(clientID);
  }
}
