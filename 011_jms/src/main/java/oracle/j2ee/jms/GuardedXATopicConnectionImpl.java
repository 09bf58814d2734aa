/*
 * Wraps an XATopicConnection. It extends the topic wrapper for the topic calls and repeats
 * createXASession, since it cannot also extend GuardedXAConnectionImpl; both XA factories forward
 * unchanged.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;

/**
 * Leak guard of an XA topic connection; see GuardedConnectionImpl.
 */
class GuardedXATopicConnectionImpl extends GuardedTopicConnectionImpl implements XATopicConnection
{
  GuardedXATopicConnectionImpl(XATopicConnection delegate)
  {
    super(delegate);
  }

  public XASession createXASession()
    throws JMSException
  {
    return ((XATopicConnection)delegate).createXASession();
  }

  public XATopicSession createXATopicSession()
    throws JMSException
  {
    return ((XATopicConnection)delegate).createXATopicSession();
  }
}
