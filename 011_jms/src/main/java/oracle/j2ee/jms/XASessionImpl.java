/*
 * Wraps an existing JMS Session together with an XAResource so both can be handed out as one
 * XASession. Every Session method forwards unchanged to the wrapped session, and the XAResource is
 * only stored and returned, never called here. XATopicConnectionImpl builds these wrappers after
 * creating the session and an XAResourceImpl over that same session. Because neither constructor
 * argument is checked, a null session makes each forwarding method fail with NullPointerException.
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
import javax.jms.XASession;
import javax.transaction.xa.XAResource;

/**
 *<code>XASessionImpl</code> is used to create an instance of
 *a <code>XASession</code> object. This class is constructed using a
 *<code>Session</code>.
 *<p>
 *<code>XASessionImpl</code> provides access to a Session's underlying
 *XAResource.
 */
class XASessionImpl
	implements XASession
{
	/**
	 * Left package-visible so the topic subclass can cast it back to a TopicSession; final, so the
	 * wrapper stays bound to one session for its life.
	 */
	final Session session;
	/**
	 * Set once in the constructor; this class only stores and returns it.
	 */
	private final XAResource xaResource;

	/**
	*Returns the session object associated with this XASession.
	*
	*@return The Session.
	*/
	public Session getSession()
	{
		// Returns the same object passed to the constructor, so callers can reach session methods
		// the XASession surface does not expose.
		return session;
	}

	/**
	*Returns the XAResource object associated with this XASession.
	*
	*@return The XAResource.
	*/
	public final  XAResource getXAResource()
	{
		// Callers enlist this resource with a transaction manager; nothing in this class drives
		// it.
		return xaResource;
	}

	/**
	 * Closing is delegated directly, so whatever the wrapped session does on a repeated close
	 * happens here too.
	 */
	public final  void close() throws JMSException
	{
		session.close();
	}

	/**
	 * Commit and rollback go straight to the wrapped session; this wrapper keeps no transaction
	 * state of its own.
	 */
	public final  void commit() throws JMSException
	{
		session.commit();
	}

	/**
	 * Every create method from here down returns the wrapped session's object itself, not a
	 * wrapper, so producers, consumers and messages belong to that session.
	 */
	public final  QueueBrowser createBrowser(Queue queue) throws JMSException
	{
		return session.createBrowser(queue);
	}

	public final  QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException
	{
		return session.createBrowser(queue, messageSelector);
	}

	public final  BytesMessage createBytesMessage() throws JMSException
	{
		return session.createBytesMessage();
	}

	public final  MessageConsumer createConsumer(Destination destination) throws JMSException
	{
		return session.createConsumer(destination);
	}

	public final  MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException
	{
		return session.createConsumer(destination, messageSelector);
	}

	/**
	 * The boolean is forwarded in the same position; its odd capitalised name has no effect.
	 */
	public final  MessageConsumer createConsumer(Destination destination, String messageSelector, boolean NoLocal) throws JMSException
	{
		return session.createConsumer(destination, messageSelector, NoLocal);
	}

	/**
	 * Durable subscriptions are created on, and later removed through, the same wrapped session
	 * via unsubscribe.
	 */
	public final  TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException
	{
		return session.createDurableSubscriber(topic, name);
	}

	public final  TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector, boolean noLocal) throws JMSException
	{
		return session.createDurableSubscriber(topic, name, messageSelector, noLocal);
	}

	public final  MapMessage createMapMessage() throws JMSException
	{
		return session.createMapMessage();
	}

	public final  Message createMessage() throws JMSException
	{
		return session.createMessage();
	}

	public final  ObjectMessage createObjectMessage() throws JMSException
	{
		return session.createObjectMessage();
	}

	public final  ObjectMessage createObjectMessage(Serializable object) throws JMSException
	{
		return session.createObjectMessage(object);
	}

	public final  MessageProducer createProducer(Destination destination) throws JMSException
	{
		return session.createProducer(destination);
	}

	public final  Queue createQueue(String queueName) throws JMSException
	{
		return session.createQueue(queueName);
	}

	public final  StreamMessage createStreamMessage() throws JMSException
	{
		return session.createStreamMessage();
	}

	public final  TemporaryQueue createTemporaryQueue() throws JMSException
	{
		return session.createTemporaryQueue();
	}

	public final  TemporaryTopic createTemporaryTopic() throws JMSException
	{
		return session.createTemporaryTopic();
	}

	public final  TextMessage createTextMessage() throws JMSException
	{
		return session.createTextMessage();
	}

	public final  TextMessage createTextMessage(String text) throws JMSException
	{
		return session.createTextMessage(text);
	}

	public final  Topic createTopic(String topicName) throws JMSException
	{
		return session.createTopic(topicName);
	}

	/**
	 * Acknowledge mode and transacted flag are read live from the wrapped session each time, not
	 * cached at construction.
	 */
	public final  int getAcknowledgeMode() throws JMSException
	{
		return session.getAcknowledgeMode();
	}

	public final  MessageListener getMessageListener() throws JMSException
	{
		return session.getMessageListener();
	}

	public final  boolean getTransacted() throws JMSException
	{
		return session.getTransacted();
	}
 
	public final  void recover() throws JMSException
	{
		session.recover();
	}
 
	public final  void rollback() throws JMSException
	{
		session.rollback();
	}
 
	/**
	 * Unlike the other forwarding methods this declares no JMSException, matching Runnable.run.
	 */
	public final  void run()
	{
		session.run();
	}
 
	public final  void setMessageListener(MessageListener listener) throws JMSException
	{
		session.setMessageListener(listener);
	}
 
	public final  void unsubscribe(String name) throws JMSException
	{
		session.unsubscribe(name);
	}

	/**
	 * Package-private, so only code in this package builds these; the caller must pair the session
	 * with a resource created over that same session.
	 */
	XASessionImpl(Session session,
			XAResource xaResource
			)
	{
		this.session = session;
		this.xaResource = xaResource;
	}

}
