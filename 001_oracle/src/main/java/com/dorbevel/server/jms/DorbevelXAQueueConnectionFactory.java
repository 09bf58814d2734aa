/*
 * Creates XA connections for a queue-style factory. Each no-argument creator reuses the
 * credentials stored at construction and delegates to its two-argument form. That form wraps the
 * real construction in an anonymous SecureOperation run by the proxy's doSecureOp. The private
 * unprivileged_ methods then build the connection from the factory's stored address, port, tunnel,
 * key and trust stores, provider and client ID, plus the caller's credentials. All public creators
 * are synchronized on the factory, so callers build connections one at a time.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;

public final class DorbevelXAQueueConnectionFactory 
        extends DorbevelQueueConnectionFactory
        implements XAQueueConnectionFactory 
{
    /**
     * Fixed serialization ID; keep it unchanged so serialized copies of this factory stay
     * readable.
     */
    static final long serialVersionUID = -6210377483139904575L;

    /**
     * Package-private, so only classes in this package construct it; all eleven settings go to the
     * parent constructor with a constant true appended.
     */
    DorbevelXAQueueConnectionFactory(InetAddress       addr,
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
        // Uses the credentials given at construction, so both creation paths share the same secure
        // operation.
        return createXAConnection(getUser(), getPass());
    }
      


    public synchronized XAConnection createXAConnection(final String user, final String pass) throws JMSException {
         XAConnection conn = null;
         // JMSException and RuntimeException pass through as thrown; any other exception from the
         // secure operation reaches JMSUtils.toJMSSecurityException as its message text only.
         try {
            // user and pass are final so the anonymous operation can capture them; doSecureOp
            // returns Object, hence the cast.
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
        // Only the credentials come from the caller; every other setting is read from the factory
        // at call time.
        return new DorbevelXAConnection(getAddr(), getPort(), getTunnel(), getKeystore(), getKeystorePassword(), getTruststore(), getTruststorePassword(), getProvider(), user, pass, getClientID(), 2);
    }



    // XAQueueConnectionFactory
    public synchronized XAQueueConnection createXAQueueConnection() 
            throws JMSException {
        // Same delegation as createXAConnection, with the stored credentials.
        return createXAQueueConnection(getUser(), getPass());
    }



    /**
     * Same pattern as createXAConnection, but it yields an DorbevelXAQueueConnection and passes no
     * extra trailing argument.
     */
    public synchronized XAQueueConnection createXAQueueConnection(final String user, final String pass) throws JMSException {
         XAQueueConnection conn = null;
         try {
            conn = (XAQueueConnection)getProxy().doSecureOp(new SecureOperation() {
				public Object execute() throws Exception 
				{ return unprivileged_createXAQueueConnection(user, pass); } } );
		}
        catch (JMSException jex) { throw jex; }
        catch (RuntimeException rex) { throw rex; }
        catch (Exception ex) { JMSUtils.toJMSSecurityException(ex.getMessage()); }

        return conn;
    }



    private XAQueueConnection unprivileged_createXAQueueConnection(String user, String pass)            throws JMSException {
        // The caller's credentials are combined with the factory's stored connection settings.
        return new DorbevelXAQueueConnection(getAddr(), getPort(), getTunnel(), getKeystore(), getKeystorePassword(), getTruststore(), getTruststorePassword(), getProvider(), user, pass, getClientID());
    }

}
