/*
 * Wraps an XAConnection and adds only createXASession, which forwards to the delegate after a cast
 * that holds because the constructor takes an XAConnection.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XASession;

/**
 * Leak guard of an XA connection; see GuardedConnectionImpl.
 */
class GuardedXAConnectionImpl extends GuardedConnectionImpl implements XAConnection
{
  GuardedXAConnectionImpl(XAConnection delegate)
  {
    super(delegate);
  }

  public XASession createXASession()
    throws JMSException
  {
    return ((XAConnection)delegate).createXASession();
  }
}
