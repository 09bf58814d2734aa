/*
 * Topic connection factory whose create methods pass the factory itself, plus credentials where
 * given, to the inherited connectionSource, which builds the connection. getType() reports 2 for
 * this factory kind.
 */
package oracle.j2ee.jms;

import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

class TopicConnectionFactoryImpl
    extends ConnectionFactoryImpl // package
    implements TopicConnectionFactory
{
    
    public final TopicConnection createTopicConnection() throws JMSException
    {
        return this.connectionSource.
                createTopicConnection(this);
    }
    
    
    public final TopicConnection createTopicConnection(String userName,
            String password) throws JMSException
    {
        return this.connectionSource.
                createTopicConnection(this, userName, password);
    }
    
    
    // package:
    
    
    int getType()
    {
        return 2;
    }
    
    
    /**
     * The settings are handed unchanged to ConnectionFactoryImpl, whose constructor may throw.
     */
    TopicConnectionFactoryImpl(HashMap settings)
    throws Exception
    {
        super(settings);
    }
    
    
    /**
     * Leaves all state to the superclass's no-argument constructor.
     */
    TopicConnectionFactoryImpl()
    {
    }
}
