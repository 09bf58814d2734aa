package oracle.j2ee.jms;

import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;

/**
 *<code>XATopicConnectionFactoryImpl</code> is used to
 *create connections to be used with a distributed transaction.
 */
final class XATopicConnectionFactoryImpl
	extends TopicConnectionFactoryImpl implements XATopicConnectionFactory
{
	//--------------------------------------------------------------------------
	// javax.jms.XATopicConnectionFactory implementation
	//--------------------------------------------------------------------------

	/**
	 *Creates an XA topic connection.
	 *
	 *@return An XA connection.
	 */
	public XATopicConnection createXATopicConnection() throws JMSException
	{
		// Passes this factory to the connection source along with the request.
		return connectionSource.createXATopicConnection(this);
	}

	/**
	 *Creates an XA topic connection.
	 *
	 *@param userName The connection user name.
	 *@param password The connection password.
	 *
	 *@return An XA connection.
	 */
	public XATopicConnection createXATopicConnection(String userName, String password) throws JMSException
	{
		// Same as the no-argument form, with credentials added; they are passed through unchecked.
		return connectionSource.createXATopicConnection(this, userName, password);
	}


	//--------------------------------------------------------------------------
	// javax.jms.XAConnectionFactory implementation
	//--------------------------------------------------------------------------

	/**
	 *@see javax.jms.XAConnectionFactory#createXAConnection()
	 */
	public XAConnection createXAConnection() throws JMSException
	{
			// The plain XAConnection path also goes through the connection source with this
			// factory.
			return connectionSource.createXAConnection(this);
	}	

	/**
	 *@see javax.jms.XAConnectionFactory#createXAConnection(String,String)
	 */
	public XAConnection createXAConnection(String userName, String password) throws JMSException
	{
			return connectionSource.createXAConnection(this, userName, password);
	}	

	//--------------------------------------------------------------------------
	// Administration
	//--------------------------------------------------------------------------

	@Override
	int getType()
	{
		// Fixed type code for this factory class, read through the overridden getType.
		return 5;
	}

	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------

	XATopicConnectionFactoryImpl(HashMap settings) throws Exception
	{
		// Any exception thrown by the parent settings constructor propagates unchanged.
		super(settings);
	}

  /**
   * Skips super(settings) and uses TopicConnectionFactoryImpl's no-argument constructor instead.
   */
  XATopicConnectionFactoryImpl() {}

}
