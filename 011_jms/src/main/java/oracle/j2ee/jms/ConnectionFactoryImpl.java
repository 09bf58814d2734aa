package oracle.j2ee.jms;

import java.util.HashMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * The plain JMS connection factory. Its connections come from the connectionSource shared by all
 * factories.
 */
class ConnectionFactoryImpl
             extends ConnectionFactoryBase
         implements ConnectionFactory
{
  /////////////////////////////////////////////////////////////////////////////
  // ConnectionFactoryImpl implementation of the public interface
  /////////////////////////////////////////////////////////////////////////////

  /**
   * Creates a new connection with default user identity
   */
  public final Connection createConnection()
    throws JMSException
  {
    return connectionSource.createConnection(this);
  }


  /**
   * Creates a new connection using the specified user
   * name and password
   */
  public final Connection createConnection(String userName,
                                           String password)
    throws JMSException
  {
    return connectionSource.createConnection(this, userName, password);
  }


  /////////////////////////////////////////////////////////////////////////////
  // Connection factory type (override from ConnectionFactoryBase)
  /////////////////////////////////////////////////////////////////////////////

  @Override
  int getType()
  {
    // get maps CF_TYPE back to this class, so the value must stay distinct from the other factory
    // types.
    return CF_TYPE;
  }


  /////////////////////////////////////////////////////////////////////////////
  // Constructor
  /////////////////////////////////////////////////////////////////////////////

  ConnectionFactoryImpl(HashMap settings)
    throws Exception
  {
    super(settings);
  }


  /**
   * Needed by get, which creates an empty instance and then fills its fields from the buffer.
   */
  ConnectionFactoryImpl()
  {
  }
}
