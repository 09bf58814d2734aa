package oracle.j2ee.jms;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

/**
 * Leak guard of a connection: the caller gets this wrapper while the connection's own lists keep
 * the bare connection. It passes every call to the wrapped connection. The subclasses for the
 * other connection kinds add their own methods; the debug wrappers extend them.
 */
class GuardedConnectionImpl implements Connection
{
  /**
   * Off: the connection source hands out bare connections and sessions.
   */
  static final boolean LEAK_GUARD = false;

  final Connection delegate;

  GuardedConnectionImpl(Connection delegate)
  {
    this.delegate = delegate;
  }

  public Session createSession(boolean transacted, int acknowledgeMode)
    throws JMSException
  {
    return delegate.createSession(transacted, acknowledgeMode);
  }

  public String getClientID()
    throws JMSException
  {
    return delegate.getClientID();
  }

  public void setClientID(String clientID)
    throws JMSException
  {
    delegate.setClientID(clientID);
  }

  public ConnectionMetaData getMetaData()
    throws JMSException
  {
    return delegate.getMetaData();
  }

  public ExceptionListener getExceptionListener()
    throws JMSException
  {
    return delegate.getExceptionListener();
  }

  public void setExceptionListener(ExceptionListener listener)
    throws JMSException
  {
    delegate.setExceptionListener(listener);
  }

  public void start()
    throws JMSException
  {
    delegate.start();
  }

  public void stop()
    throws JMSException
  {
    delegate.stop();
  }

  public void close()
    throws JMSException
  {
    delegate.close();
  }

  public ConnectionConsumer createConnectionConsumer(Destination destination, String messageSelector, ServerSessionPool sessionPool, int maxMessages)
    throws JMSException
  {
    return delegate.createConnectionConsumer(destination, messageSelector, sessionPool, maxMessages);
  }

  public ConnectionConsumer createDurableConnectionConsumer(Topic topic, String subscriptionName, String messageSelector, ServerSessionPool sessionPool, int maxMessages)
    throws JMSException
  {
    return delegate.createDurableConnectionConsumer(topic, subscriptionName, messageSelector, sessionPool, maxMessages);
  }
}
