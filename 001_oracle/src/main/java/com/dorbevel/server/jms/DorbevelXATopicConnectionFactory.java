/*
 * Creates XA connections for a topic-style factory. No-argument creators fall back to the user and
 * password stored at construction. The two-argument creators run the real construction inside an
 * anonymous SecureOperation passed to the proxy's doSecureOp. The private unprivileged_ methods
 * build the connection from the factory's address, port, tunnel, key and trust stores, provider
 * and client ID, plus the caller's credentials. Every public creator is synchronized, so one
 * factory builds one connection at a time.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;

public final class DorbevelXATopicConnectionFactory
        extends DorbevelTopicConnectionFactory
        implements XATopicConnectionFactory
{
    /**
     * Fixed serialization ID; changing it would make previously serialized factories unreadable.
     */
    static final long serialVersionUID = -9111518262707259277L;

    /**
     * Package-private constructor; it hands all eleven settings to the topic parent with a
     * constant true appended.
     */
    DorbevelXATopicConnectionFactory(InetAddress       addr,
                                     int               port,
                                     String            tunnel,
                                     String            keystore,
                                     String            keystorePassword,
                                     String            truststore,
                                     String            truststorePassword,
                                     String            provider,
                                     String            user,
                                     String            pass,
                                     String            clientID) {
        super(addr, port, tunnel, keystore, keystorePassword, truststore, truststorePassword, provider, user, pass, clientID, true);
    }


    // XAConnectionFactory
    public synchronized XAConnection createXAConnection() 
            throws JMSException {
        // Delegates with the stored credentials so both paths go through the same secure
        // operation.
        return createXAConnection(getUser(), getPass());
    }
      


    public synchronized XAConnection createXAConnection(final String user, final String pass) throws JMSException {
         XAConnection conn = null;
         // JMSException and RuntimeException are rethrown unchanged; any other exception is passed
         // to JMSUtils.toJMSSecurityException with its message only.
         try {
            // The anonymous operation captures the final user and pass; the Object result of
            // doSecureOp is cast back to XAConnection.
            conn = (XAConnection)getProxy().doSecureOp(new SecureOperation() {
                public Object execute() throws Exception 
				{ return unprivileged_createXAConnection(user, pass); } } );
        }
        catch (JMSException jex) { throw jex; }
        catch (RuntimeException rex) { throw rex; }
        catch (Exception ex) { JMSUtils.toJMSSecurityException(ex.getMessage()); }

        return conn;
    }
      
    private XAConnection unprivileged_createXAConnection(String user, String pass)
            throws JMSException {
        // Besides the caller's credentials, every argument is taken from the factory at call time,
        // ending with a trailing 2.
        return new DorbevelXAConnection(getAddr(), getPort(), getTunnel(), getKeystore(), getKeystorePassword(), getTruststore(), getTruststorePassword(), getProvider(), user, pass, getClientID(), 2);
    }



    // XATopicConnectionFactory
    public synchronized XATopicConnection createXATopicConnection() 
            throws JMSException {
        // Falls back to the credentials stored when the factory was built.
        return createXATopicConnection(getUser(), getPass());
    }



    /**
     * Same flow as createXAConnection, but it returns an DorbevelXATopicConnection built without
     * the extra trailing argument.
     */
    public synchronized XATopicConnection createXATopicConnection(final String user, final String pass) throws JMSException {
         XATopicConnection conn = null;
         try {
            conn = (XATopicConnection)getProxy().doSecureOp(new SecureOperation() {
				public Object execute() throws Exception 
				{ return unprivileged_createXATopicConnection(user, pass); } } );
		}
        catch (JMSException jex) { throw jex; }
        catch (RuntimeException rex) { throw rex; }
        catch (Exception ex) { JMSUtils.toJMSSecurityException(ex.getMessage()); }

        return conn;
    }


    private XATopicConnection unprivileged_createXATopicConnection(String user, String pass)            throws JMSException {
        // The caller's credentials are joined with the factory's stored address, port, tunnel,
        // stores, provider and client ID.
        return new DorbevelXATopicConnection(getAddr(), getPort(), getTunnel(), getKeystore(), getKeystorePassword(), getTruststore(), getTruststorePassword(), getProvider(), user, pass, getClientID());
    }
}
