/*
 * Supplies JMSServerProxy behavior for a client outside a container. inContainer and getDebug
 * answer false, and only the address-based getJMSServer yields a server: a TCPJMSRemoteServer for
 * the given host, port and credentials. Statistics, MBean and transaction hooks are stubs that
 * return null, false or the shared DummyStats instance. Secured operations run directly on the
 * calling thread. The only per-instance state is a map that setState fills and getState reads.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.management.j2ee.statistics.JMSConnectionStats;
import javax.management.j2ee.statistics.JMSConsumerStats;
import javax.management.j2ee.statistics.JMSEndpointStats;
import javax.management.j2ee.statistics.JMSProducerStats;
import javax.management.j2ee.statistics.JMSSessionStats;
import javax.transaction.Transaction;

class RemoteClientProxy extends JMSServerProxy
{
    // JMSServerProxy methods

    public boolean inContainer()
    {
        return false;
    }

    public boolean getDebug()
    {
        return false;
    }

    /**
     * This form has no address to connect to and returns null; only the overload taking an address
     * and port builds a server.
     */
    public JMSCommands getJMSServer( String user, String password )
        throws JMSException
    {
        return null;
    }

    public JMSCommands getJMSServer( InetAddress addr, int port, String user,
                                     String password )
        throws JMSException
    {
        return new TCPJMSRemoteServer( addr, port, user, password );
    }

    public void verifyJMSServer( JMSCommands server )
        throws JMSException
    {
    }

    /**
     * Each call overwrites the same three entries under fixed keys, with doClone stored boxed as a
     * Boolean.
     */
    public void setState( String clientID, String connID, boolean doClone )
    {
        m_stateMap.put( "Oc4jJMS.clientID"  , clientID );
        m_stateMap.put( "Oc4jJMS.connectionID", connID );
        m_stateMap.put( "Oc4jJMS.doClone"   , new Boolean( doClone ) );
    }

    /**
     * Returns null before setState has run, or for any key other than the three that setState
     * writes.
     */
    public Object getState( String key )
    {
        return m_stateMap.get( key );
    }

    public ConfigPropertiesController getPropertiesController()
    {
        return DummyConfigPropertiesController.getDummyController();
    }

    /**
     * The operation is executed directly on the calling thread, so any exception it throws reaches
     * the caller unchanged.
     */
    public Object doSecureOp( SecureOperation op ) throws Exception
    {
        return op.execute();
    }

    public Object doSecureOpNoException( SecureOperation op )
    {
        return op.executeNoException();
    }

    public JMSConnectionStats getJMSConnectionStats( String metricPath )
    {
        return null;
    }

    public JMSSessionStats getJMSSessionStats( String metricPath )
    {
        return null;
    }

    public JMSConsumerStats getJMSConsumerStats( String origin, String metricPath )
    {
        return null;
    }

    public JMSProducerStats getJMSProducerStats( String dest, String metricPath )
    {
        return null;
    }

    public void addConnection( JMSConnectionStats conn )
    {
    }


    public void removeConnection( JMSConnectionStats conn )
    {
    }

    public void addSession( JMSConnectionStats conn,
                            JMSSessionStats sess,
                            boolean transacted )
    {
    }

    public void removeSession( JMSConnectionStats conn,
                               JMSSessionStats sess )
    {
    }

    public void addEndpoint( JMSSessionStats sess, JMSEndpointStats endpoint )
    {
    }

    public void removeEndpoint( JMSSessionStats sess, JMSEndpointStats endpoint )
    {
    }

    /**
     * Every call returns DummyStats.getInstance(), whatever parent, self or type is passed.
     */
    public DummyStats createStats( String parent, String self,
                                   String type )
    {
        return DummyStats.getInstance();
    }

    public void setJMSConnectionMBean( DummyStats stats,
                                       DorbevelConnection conn,
                                       long startTime, boolean isLocal,
                                       InetAddress addr, int port )
    {
    }

    public void setJMSConnectionConsumerMBean( DummyStats stats,
                                               DorbevelConnectionConsumer cons,
                                               DorbevelConnection conn,
                                               String dest,
                                               String name,
                                               String selector,
                                               int maxMsgs )
    {
    }

    /**
     * No enlisting transaction is ever reported, and doEnlist answers false without using either
     * transaction.
     */
    public Transaction getEnlistingTrans()
    {
        return null;
    }

    public boolean doEnlist( Transaction appTrans, Transaction tx )
    {
        return false;
    }

    // member data

    private final Map m_stateMap = new HashMap();
}
