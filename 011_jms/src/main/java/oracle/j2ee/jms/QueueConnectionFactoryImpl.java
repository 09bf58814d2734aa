/*
 * Queue connection factory that delegates creation to connectionSource, passing itself so its
 * settings apply; getType reports 1.
 */
package oracle.j2ee.jms;

import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

class QueueConnectionFactoryImpl extends ConnectionFactoryImpl implements QueueConnectionFactory
{
  public final QueueConnection createQueueConnection() throws JMSException
  {
    return connectionSource.createQueueConnection(this);
  }

  public final QueueConnection createQueueConnection(String userName, String password) throws JMSException
  {
    return connectionSource.createQueueConnection(this, userName, password);
  }

  @Override
  int getType()
  {
    return 1;
  }

  QueueConnectionFactoryImpl(HashMap settings) throws Exception
  {
    super(settings);
  }
  
  QueueConnectionFactoryImpl()
  {
  }

}
