/*
 * Declares an administration handle covering destination management, property access, creation of
 * every JMS connection kind, and closing. All methods are plain signatures: destination and
 * property methods may throw any Exception, while connection factories throw only JMSException.
 */
package oracle.j2ee.jms.api;

import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.TopicConnection;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XATopicConnection;

public interface AdminConnection
{
	// destinations

	void create(Map parameters) throws Exception;

	/**
	 * Takes a loosely typed parameter map, like create; the keys it expects are set by each
	 * implementation.
	 */
	void edit(Map parameters) throws Exception;

	/**
	 * A destination is identified by name plus a server address string and a boolean separating
	 * the two destination kinds.
	 */
	void deleteDestination(String name, String serverAddress, boolean isQueue) throws Exception;

	/**
	 * Returns a raw List, so callers must cast elements themselves.
	 */
	List getDestinations() throws Exception;


	// properties

	void setProperty(String name, Object value) throws Exception;

	Map getProperties() throws Exception;


	// connections

	Connection createConnection() throws JMSException;

	/**
	 * Six factory methods return the plain, queue, topic and XA connection kinds, none taking
	 * credentials.
	 */
	QueueConnection createQueueConnection() throws JMSException;

	TopicConnection createTopicConnection() throws JMSException;

	XAConnection createXAConnection() throws JMSException;

	XAQueueConnection createXAQueueConnection() throws JMSException;

	XATopicConnection createXATopicConnection() throws JMSException;


	// administration

	void close() throws Exception;
}
