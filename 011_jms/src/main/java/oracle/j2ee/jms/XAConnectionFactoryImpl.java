/*
 * Factory for both ordinary and XA connections. Every create method hands this factory, plus
 * credentials where given, to the inherited connectionSource. getType() reports 3, which sets it
 * apart from the topic factory's 2 and the XA queue factory's 4.
 */
package oracle.j2ee.jms;

import java.util.HashMap;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XAConnectionFactory;

final class XAConnectionFactoryImpl
    extends ConnectionFactoryBase // package
    implements XAConnectionFactory
{
    
    public final Connection createConnection() throws JMSException
    {
        // The plain Connection methods use the same source as the XA methods, differing only in
        // which connectionSource call they make.
        return this.connectionSource.createConnection(this);
    }
    
    
    public final Connection createConnection(String userName,
            String password) throws JMSException
    {
        return this.connectionSource.
                createConnection(this, userName, password);
    }
    
    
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
        return 3;
    }
    
    
    /**
     * The settings go straight to ConnectionFactoryBase, whose constructor may throw.
     */
    XAConnectionFactoryImpl(HashMap settings) throws Exception
    {
        super(settings);
    }
    
    
    XAConnectionFactoryImpl()
    {
    }
}
