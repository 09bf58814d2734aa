/*
 * Queue connection factory that can also create XA connections, either generic or queue-typed.
 * Each XA method passes the factory itself, plus credentials where given, to connectionSource.
 * getType() reports 4.
 */
package oracle.j2ee.jms;

import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;

final class XAQueueConnectionFactoryImpl
    extends QueueConnectionFactoryImpl // package
    implements XAQueueConnectionFactory
{
    
    /**
     * Plain queue connection creation is inherited from QueueConnectionFactoryImpl. Only the XA
     * methods are added here.
     */
    public XAQueueConnection createXAQueueConnection() throws JMSException
    {
        return this.connectionSource.createXAQueueConnection(this);
    }
    
    
    public XAQueueConnection
    createXAQueueConnection(String userName, String password)
    throws JMSException
    {
        return this.connectionSource.
                createXAQueueConnection(this, userName, password);
    }
    
    
    /**
     * Returns the generic XAConnection type even though this factory also offers the queue-typed
     * variant above.
     */
    public XAConnection createXAConnection() throws JMSException
    {
        return this.connectionSource.createXAConnection(this);
    }
    
    
    public XAConnection createXAConnection(String userName, String password)
    throws JMSException
    {
        return this.connectionSource.
                createXAConnection(this, userName, password);
    }
    
    
    // package:
    
    
    int getType()
    {
        return 4;
    }
    
    
    /**
     * Throws whatever QueueConnectionFactoryImpl's settings constructor throws.
     */
    XAQueueConnectionFactoryImpl(HashMap settings) throws Exception
    {
        super(settings);
    }
    
    
    XAQueueConnectionFactoryImpl()
    {
    }
}
