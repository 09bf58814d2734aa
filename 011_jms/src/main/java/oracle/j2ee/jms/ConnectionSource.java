/*
 * Package-private contract through which connection factories obtain their connections. Each of
 * the six JMS kinds (plain, queue, topic and their XA forms) has one method that uses the
 * factory's own credentials and one that takes a user name and password. An admin connection is
 * offered only with explicit credentials.
 */
package oracle.j2ee.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.TopicConnection;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XATopicConnection;

import oracle.j2ee.jms.api.AdminConnection;

/**
 * Where every connection factory gets its connections. Without user name and password the
 * factory's own credentials apply.
 */
interface ConnectionSource
{
  /**
   * cf is the factory whose credentials apply; JMS failures surface as JMSException.
   */
  Connection createConnection(ConnectionFactoryBase cf)
    throws JMSException;

  /**
   * The user name and password given here are used in place of the factory's.
   */
  Connection createConnection(ConnectionFactoryBase cf, String userName, String password)
    throws JMSException;

  QueueConnection createQueueConnection(ConnectionFactoryBase cf)
    throws JMSException;

  QueueConnection createQueueConnection(ConnectionFactoryBase cf, String userName,
                                        String password)
    throws JMSException;

  TopicConnection createTopicConnection(ConnectionFactoryBase cf)
    throws JMSException;

  TopicConnection createTopicConnection(ConnectionFactoryBase cf, String userName,
                                        String password)
    throws JMSException;

  XAConnection createXAConnection(ConnectionFactoryBase cf)
    throws JMSException;

  XAConnection createXAConnection(ConnectionFactoryBase cf, String userName, String password)
    throws JMSException;

  XAQueueConnection createXAQueueConnection(ConnectionFactoryBase cf)
    throws JMSException;

  XAQueueConnection createXAQueueConnection(ConnectionFactoryBase cf, String userName,
                                            String password)
    throws JMSException;

  XATopicConnection createXATopicConnection(ConnectionFactoryBase cf)
    throws JMSException;

  XATopicConnection createXATopicConnection(ConnectionFactoryBase cf, String userName,
                                            String password)
    throws JMSException;

  /**
   * Declared to throw any Exception rather than only JMSException, so callers must handle broader
   * failures than for the JMS connection kinds.
   */
  AdminConnection createAdminConnection(ConnectionFactoryBase cf, String userName,
                                        String password)
    throws Exception;
}
