/*
 * Wraps an XAQueueConnection. It extends the queue wrapper for the queue calls, and because a
 * class has one superclass it declares createXASession again instead of inheriting it from
 * GuardedXAConnectionImpl.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XASession;

/**
 * Leak guard of an XA queue connection; see GuardedConnectionImpl.
 */
class GuardedXAQueueConnectionImpl extends GuardedQueueConnectionImpl implements XAQueueConnection
{
  GuardedXAQueueConnectionImpl(XAQueueConnection delegate)
  {
    super(delegate);
  }

  public XASession createXASession()
    throws JMSException
  {
    return ((XAQueueConnection)delegate).createXASession();
  }

  public XAQueueSession createXAQueueSession()
    throws JMSException
  {
    return ((XAQueueConnection)delegate).createXAQueueSession();
  }
}
