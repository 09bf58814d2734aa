/*
 * Forwards every Session method one to one to the wrapped session and adds no checks, state or
 * wrapping of results. Producers, consumers, browsers, messages and temporary destinations come
 * back exactly as the delegate returns them, and exceptions from the delegate reach the caller
 * unchanged. The queue and topic subclasses reuse the final delegate field and cast it to the
 * narrower session type their constructor accepted.
 */
package oracle.j2ee.jms;

import java.io.Serializable;
import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * Leak guard of a session: the caller gets this wrapper while its connection keeps the bare
 * session. It passes every call to the wrapped session.
 */
class GuardedSessionImpl implements Session
{
  /**
   * Follows GuardedConnectionImpl.LEAK_GUARD, so the connection and session wrappers are switched
   * on or off together.
   */
  static final boolean LEAK_GUARD = GuardedConnectionImpl.LEAK_GUARD;

  /**
   * Set once by the constructor and never replaced, so a subclass may cast it to the session type
   * its constructor accepted.
   */
  final Session delegate;

  /**
   * Keeps delegate as given; a null delegate is not checked here and would fail with a
   * NullPointerException on the first forwarded call.
   */
  GuardedSessionImpl(Session delegate)
  {
    this.delegate = delegate;
  }

  public BytesMessage createBytesMessage()
    throws JMSException
  {
    return delegate.createBytesMessage();
  }

  public MapMessage createMapMessage()
    throws JMSException
  {
    return delegate.createMapMessage();
  }

  public Message createMessage()
    throws JMSException
  {
    return delegate.createMessage();
  }

  public ObjectMessage createObjectMessage()
    throws JMSException
  {
    return delegate.createObjectMessage();
  }

  public ObjectMessage createObjectMessage(Serializable object)
    throws JMSException
  {
    return delegate.createObjectMessage(object);
  }

  public StreamMessage createStreamMessage()
    throws JMSException
  {
    return delegate.createStreamMessage();
  }

  public TextMessage createTextMessage()
    throws JMSException
  {
    return delegate.createTextMessage();
  }

  public TextMessage createTextMessage(String text)
    throws JMSException
  {
    return delegate.createTextMessage(text);
  }

  public boolean getTransacted()
    throws JMSException
  {
    return delegate.getTransacted();
  }

  public int getAcknowledgeMode()
    throws JMSException
  {
    return delegate.getAcknowledgeMode();
  }

  /**
   * Transaction control goes straight to the delegate, so the transacted flag and acknowledge mode
   * reported above are the delegate's own.
   */
  public void commit()
    throws JMSException
  {
    delegate.commit();
  }

  public void rollback()
    throws JMSException
  {
    delegate.rollback();
  }

  public void close()
    throws JMSException
  {
    // Closing is passed on, but this wrapper keeps its delegate reference afterward, so later
    // calls still reach the closed session, which decides how they end.
    delegate.close();
  }

  public void recover()
    throws JMSException
  {
    delegate.recover();
  }

  public MessageListener getMessageListener()
    throws JMSException
  {
    return delegate.getMessageListener();
  }

  public void setMessageListener(MessageListener listener)
    throws JMSException
  {
    delegate.setMessageListener(listener);
  }

  /**
   * run comes from Runnable and declares no JMSException, so only unchecked exceptions can pass
   * through this forward.
   */
  public void run()
  {
    delegate.run();
  }

  public MessageProducer createProducer(Destination destination)
    throws JMSException
  {
    // Producers, consumers and browsers made here are the delegate's own objects, so calls on them
    // bypass this wrapper.
    return delegate.createProducer(destination);
  }

  public MessageConsumer createConsumer(Destination destination)
    throws JMSException
  {
    return delegate.createConsumer(destination);
  }

  public MessageConsumer createConsumer(Destination destination, String messageSelector)
    throws JMSException
  {
    return delegate.createConsumer(destination, messageSelector);
  }

  public MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal)
    throws JMSException
  {
    // Each overload forwards to the same overload of the delegate, so only the delegate applies
    // defaults for an omitted selector or noLocal.
    return delegate.createConsumer(destination, messageSelector, noLocal);
  }

  public Queue createQueue(String queueName)
    throws JMSException
  {
    return delegate.createQueue(queueName);
  }

  public Topic createTopic(String topicName)
    throws JMSException
  {
    return delegate.createTopic(topicName);
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name)
    throws JMSException
  {
    return delegate.createDurableSubscriber(topic, name);
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector, boolean noLocal)
    throws JMSException
  {
    return delegate.createDurableSubscriber(topic, name, messageSelector, noLocal);
  }

  public QueueBrowser createBrowser(Queue queue)
    throws JMSException
  {
    return delegate.createBrowser(queue);
  }

  public QueueBrowser createBrowser(Queue queue, String messageSelector)
    throws JMSException
  {
    return delegate.createBrowser(queue, messageSelector);
  }

  public TemporaryQueue createTemporaryQueue()
    throws JMSException
  {
    return delegate.createTemporaryQueue();
  }

  public TemporaryTopic createTemporaryTopic()
    throws JMSException
  {
    return delegate.createTemporaryTopic();
  }

  public void unsubscribe(String name)
    throws JMSException
  {
    delegate.unsubscribe(name);
  }
}
