/*
 * Creates queue connections. The no-argument method uses the factory's stored user and password,
 * and the two-argument method runs the actual construction inside getProxy().doSecureOp.
 * JMSException and RuntimeException from that operation propagate unchanged, while any other
 * exception is printed and passed to JMSUtils.toJMSSecurityException.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public class DorbevelQueueConnectionFactory extends DorbevelConnectionFactory
        implements QueueConnectionFactory {

    static final long serialVersionUID = 5261527459160219858L;

    DorbevelQueueConnectionFactory(
        final InetAddress addr, final int port, final String tunnel,
        final String keystore, final String kspass,
        final String truststore, final String tspass,
        final String provider, final String user, final String pass,
        final String clientID, final boolean isXA) {
        // The fixed trailing 0 is the only argument this class adds to what its callers supply.
        super(addr, port, tunnel, keystore, kspass, truststore, tspass,
              provider, user, pass, clientID, isXA, 0);
    }

    //---- Implementation of QueueConnectionFactory -----------------------

    public final synchronized QueueConnection createQueueConnection()
            throws JMSException {
        // Call the default user/pass creator
        return createQueueConnection(getUser(), getPass());
    }

    /**
     * user and pass are final so the anonymous SecureOperation can capture them.
     */
    public final synchronized QueueConnection createQueueConnection(
        final String user, final String pass)
            throws JMSException {
        QueueConnection conn = null;
        try {
            conn = (QueueConnection)
            getProxy().doSecureOp(new SecureOperation() {
                public Object execute() throws Exception {
                    return unprivileged_createQueueConnection(
                        user, pass);
                }
            });
        } catch (JMSException jex) {
            // Rethrown as is, so JMS errors raised by construction are not turned into security
            // exceptions.
            throw jex;
        } catch (RuntimeException rex) {
            throw rex;
        } catch (Exception ex) {
            // Only checked exceptions other than JMSException reach this branch.
            ex.printStackTrace();
            JMSUtils.toJMSSecurityException(ex.getMessage());
        }
        return conn;
    }

    /**
     * Every connection setting except user and pass comes from the factory's getters, and the last
     * argument is always false.
     */
    private QueueConnection unprivileged_createQueueConnection(
        String user, String pass) throws JMSException {
        // This method should only be called by createQueueConnection
        return new DorbevelQueueConnection(
            getAddr(), getPort(), getTunnel(),
            getKeystore(), getKeystorePassword(),
            getTruststore(), getTruststorePassword(),
            getProvider(), user, pass, getClientID(), false);
    }
}
