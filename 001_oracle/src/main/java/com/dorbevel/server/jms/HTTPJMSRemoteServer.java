/*
 * Carries JMS remote operations over HTTP: every attempt posts a fresh request to the tunnel URL
 * and reads the reply from that same connection. execute drives each Op, calling sendHTTPRequest
 * then readHTTPResponse and retrying non-JMS failures with growing waits. When a server restart is
 * signalled, it runs reconnectAfterServerOutage before resending. The two header formats must stay
 * in step: outgoing requests carry the same protocol marker, address, port, connection ID,
 * sequence number and login, and replies carry the marker and a login check. sequenceNumber is
 * shared by all of these and is advanced after every execute call and every reconnect exchange.
 */
package com.dorbevel.server.jms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import oracle.oc4j.security.SecurityServices;
import oracle.oc4j.security.ssl.SSLConfigProperties;

public final class HTTPJMSRemoteServer extends JMSRemoteServer
{
    /**
     * Replaced on each sendHTTPRequest call and read by the next readHTTPResponse, so the two must
     * run in that order for the same Op.
     */
    private HttpURLConnection httpConnection;    

    /**
     * Stores the settings, then creates a stats object under /JMS named from m_name as it stands
     * now and records each setting, the passwords included, as state.
     */
    HTTPJMSRemoteServer(InetAddress       addr,
                        int               port,
                        String            tunnel,
                        String            keystore,
                        String            keystorePassword,
                        String            truststore,
                        String            truststorePassword,
                        String            provider,
                        String            user,
                        String            pass)
            throws JMSException {
        m_addr               = addr;
        m_port               = port;
        m_tunnel             = tunnel;
        m_keystore           = keystore;
        m_keystorePassword   = keystorePassword;
        m_truststore         = truststore;
        m_truststorePassword = truststorePassword;
        m_provider           = provider;
        m_user               = user;
        m_pass               = pass;


        final String self = "RemoteServer."+m_name;
        // self is final so the anonymous operation can capture it.
        m_jstats = (DummyStats)getProxy().doSecureOpNoException(new SecureOperation()
            { public Object executeNoException() {
                return getProxy().createStats("/JMS", self, "TCPJMSRemoteServer"); } });
        m_jstats.state("address",           m_addr,                        true);
        m_jstats.state("host",              JMSUtils.normalize(m_addr),    true);
        m_jstats.state("port",              new Integer(m_port),           true);
        m_jstats.state("tunnel",            m_tunnel,                      true);
        m_jstats.state("keystore",          m_keystore,                    true);
        m_jstats.state("keystore-password", m_keystorePassword,            true);
        m_jstats.state("truststore",        m_truststore,                  true);
        m_jstats.state("truststore-password", m_truststorePassword,        true);
        m_jstats.state("provider",          m_provider,                    true);
        m_jstats.state("user",              m_user,                        true);
    }


    /**
     * Once connectionState is CS_CLOSED, later calls return at once. The state is set before sending, so a
     * failed send still leaves the connection marked closed, and the failure is only traced.
     */
    public synchronized void closeConnection() {
        if (connectionState == CS_CLOSED) return;

        connectionState = CS_CLOSED;
        try {
            execute(new Op() {
                    public String name() { return "closeConnection"; }
                    public void   sendRequest() throws Throwable
                    { m_dout.writeInt(1002); }
                    public Object getReply() throws Throwable
                    { return null; } });
        } catch (Throwable ex) { s_traceLogger.throwing("closeConnection", ex); }
    }

    /**
     * Returns the Op's reply. With, say, an initial interval of 100 ms, a maximum of 1000 and a
     * timeout of 1000, failed attempts wait 100, 200, 400 and then 800 ms. The timeout is checked
     * before sleeping, so at 700 ms total the 800 ms wait is still taken and the total reaches
     * 1500 before the next failure ends the loop.
     */
    protected Object execute(Op op) throws JMSException {
        Object ret = null;
        Throwable lastEx = null;
        long waitInterval = HTTP_INITIAL_RESEND_INTERVAL;
        long totalWait = 0;
        boolean responseReceived = false;
        boolean reconnecting = false;
        do {
            // Each pass, whether reconnect or send, is timed as its own phase and closed in
            // finally even when it fails.
            long token = m_jstats.phase(op.name());
            try {
                // A successful reconnect leaves responseReceived false, so the loop goes round
                // again and resends the Op.
                if(reconnecting) {
                    reconnectAfterServerOutage();
                    reconnecting = false;
                }
                else {
                    // post http request
                    sendHTTPRequest(op);
                    // get reply
                    ret = readHTTPResponse(op);
                    responseReceived = true;
                }
            } catch (Throwable ex) {
                s_traceLogger.fine("execute", ex);
                // With reconnect disabled, lastEx ends the loop after this pass; otherwise the
                // next pass reconnects instead of sending. Either way this exception is not a
                // JMSException, so the wait below still runs first.
                if(ex instanceof SequenceNumberTooLargeException) {
                    // is a remote server restart, simulate connection lost if no automatic reconnect
                    if(RECONNECT_ATTEMPTS == 0) {
                        // do no reconnect
                        lastEx = ex;
                    }
                    else {
                        reconnecting = true;
                    }
                }
                // Only non-JMS failures are retried; a JMSException ends the loop at once. Each
                // wait doubles the next, capped at HTTP_MAX_RESEND_INTERVAL.
                if( ! (ex instanceof JMSException)              &&
                    totalWait <= HTTP_RESPONSE_TIMEOUT )        {
                    // wait a while before resend the request
                    JMSUtils.sleep(waitInterval);
                    totalWait += waitInterval;
                    waitInterval += waitInterval;
                    if(waitInterval > HTTP_MAX_RESEND_INTERVAL) {
                        waitInterval = HTTP_MAX_RESEND_INTERVAL;
                    }
                }
                else {
                    lastEx = ex;
                }
            } finally {
                m_jstats.phase(op.name(), token);
            }
        } while(lastEx == null && ! responseReceived);
        // Advanced once per execute call, whether the call succeeded or failed, so the next
        // request carries a new number.
        sequenceNumber++;
        if(lastEx != null)
            JMSUtils.toJMSException("Connection failure", lastEx);
        return ret;
    }

    /**
     * Reads one status int. 1234 returns normally, and 4321 is followed by a serialized
     * JMSException that is rethrown here. -1234 becomes the internal restart signal, and any other
     * value goes to JMSUtils.toIOException with message J2EE JMS-03309.
     */
    protected void processFlag(Op op) throws Throwable {
        switch (m_dinp.readInt()) {
        case 1234:
            return;
        case 4321:
            JMSException remoteEx = (JMSException)JMSUtils.read(m_dinp);
            // The exception gets a copy of itself as cause, then fillInStackTrace resets its stack
            // to this point.
            JMSUtils.initCause(remoteEx, (Throwable)JMSUtils.clone(remoteEx));
            throw remoteEx.fillInStackTrace();
        case -1234:
            throw new SequenceNumberTooLargeException("JMS Server restarted, connection lost");
        default:
            JMSUtils.toIOException(JMSMessages.getMessage("J2EE JMS-03309", this, op.name()));
        }
    }

    /*
     * After a server outage mark all sessions bad and reestablish consumers.
     */
    private void reconnectAfterServerOutage() throws Throwable {
        s_traceLogger.fine("reconnectAfterServerOutage");
        m_badSess.addAll(m_sess);
        m_sess.clear();
        // Reset to 1 so the next reply again carries the server name, which readHTTPResponse reads
        // only at that number. When not registered, the first consumer request is the one sent at
        // 1.
        sequenceNumber = 1;
        // reestablish connection if not closed
        if(connectionState == CS_REGISTERED) {
            // Registers again only while connectionState is CS_REGISTERED; otherwise only the consumers are
            // recreated.
            Op registerOp = registerConnectionOp(m_clientID, m_connID, m_cuser);
            // Sends and reads directly, without execute's retry. A failure propagates to execute,
            // which leaves reconnecting set and tries the whole reconnect again on a later pass.
            sendHTTPRequest(registerOp);
            readHTTPResponse(registerOp);
            sequenceNumber++;
        }
        // reestablish consumers
        Iterator iter = m_cons.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry  entry = (Map.Entry) iter.next();
            Integer consID = (Integer)entry.getKey();
            Consumer cons = (Consumer) entry.getValue();
            Op consumerOp = createConsumerOp(cons.getDestination(), cons.getName(), cons.getSelector(), cons.getNoLocal());
            Integer newID = null;
            sendHTTPRequest(consumerOp);
            newID = (Integer)readHTTPResponse(consumerOp);
            sequenceNumber++;
            // The server may assign a new ID: if consumer 3 comes back as 7, m_consMap gets 3
            // mapped to 7 while m_cons keeps key 3.
            if(consID.intValue() != newID.intValue()) {
                s_traceLogger.fine("redoOps: mapping {0} to {1}", new Object[] {consID, newID});
                m_consMap.put(consID, newID);
            }
        }
    }
    
    /**
     * Opens a new connection on every call; the tunnel URL must be HTTP or HTTPS, or the cast to
     * HttpURLConnection fails.
     */
    private void sendHTTPRequest(Op op) throws Throwable {
        // post the initial request to tunnel
        java.net.URL url = new java.net.URL(m_tunnel);
        java.net.URLConnection genericConnection = url.openConnection();
        httpConnection = (java.net.HttpURLConnection)genericConnection;
        httpConnection.setRequestMethod("POST"); 
        httpConnection.setDoOutput(true);

        if(httpConnection instanceof HttpsURLConnection) {
            establishSSLConfig((HttpsURLConnection)httpConnection);
            isSSL = true;
        }

        m_dout = new DataOutputStream(httpConnection.getOutputStream());

        // write request header and body
        sendProtocol(-559038634);
        JMSUtils.write(m_addr, m_dout);
        m_dout.writeInt(m_port);
        // m_connID must not be null here, since writeUTF rejects null.
        m_dout.writeUTF(m_connID);
        m_dout.writeLong(sequenceNumber);
        sendLogin(m_user, m_pass);
        sendRequest(op);
    }

    private Object readHTTPResponse(Op op) throws Throwable {
        httpConnection.getContent();
        InputStream in = httpConnection.getInputStream();
        m_dinp = new DataInputStream(in);
        readProtocol(-559038634);
        readLogin(m_user);
        // The server name is read only when this is request 1, the first after construction or
        // after a reconnect reset.
        if(sequenceNumber == 1) {
            m_name = (String)JMSUtils.read(m_dinp);
        }
        return readResponse(op);
    }

    /**
     * Applies a hostname verifier and a socket factory built from the stored key and trust stores;
     * errors are traced and rethrown unchanged.
     */
    private void establishSSLConfig(HttpsURLConnection connection) throws Exception {
        SSLSocketFactory factory= getSSLClientFactory();
        HostnameVerifier verifier = SecurityServices.getInstance().createHostnameVerifier(null, null, false);
        try {
            connection.setHostnameVerifier(verifier);        
            connection.setSSLSocketFactory(factory);
        }
        catch(Exception ex) {
            s_traceLogger.throwing("establishSSLConfig", ex);
            throw ex;
        }
    }

    private SSLSocketFactory getSSLClientFactory() throws IOException {
        // A provider that JMSUtils.isNull reports as null is passed on as a real null.
        SSLConfigProperties secProps =
            new SSLConfigProperties
            (JMSUtils.isNull(m_provider) ? null : m_provider,
             null,
             m_keystore,
             m_keystorePassword,
             m_truststore,
             m_truststorePassword,
             null,
             null);

        return SecurityServices.getInstance().createSSLSocketFactory(null, secProps);
    }

    /** sent with every request; reset to 1 when reconnecting after a server outage */
    private long sequenceNumber = 1;
    /**
     * Read once at class initialization; each property must hold a Long (an Integer for
     * RECONNECT_ATTEMPTS), or the cast fails.
     */
    public static final long HTTP_INITIAL_RESEND_INTERVAL =
        ((Long)getProxy().getPropertiesController().getConfigProperty("oc4j.jms.httpInitialResendInterval")).longValue();
    public static final long HTTP_MAX_RESEND_INTERVAL =
        ((Long)getProxy().getPropertiesController().getConfigProperty("oc4j.jms.httpMaxResendInterval")).longValue();
    public static final long HTTP_RESPONSE_TIMEOUT =
        ((Long)getProxy().getPropertiesController().getConfigProperty("oc4j.jms.httpResponseTimeout")).longValue();
    /**
     * Only tested against zero here: zero disables reconnecting after a server restart.
     */
    public static final int  RECONNECT_ATTEMPTS =
        ((Integer)getProxy().getPropertiesController().getConfigProperty("oc4j.jms.reconnectAttempts")).intValue();
    private boolean          isSSL = false;

    private String           m_tunnel;
    private String           m_keystore;
    private String           m_keystorePassword;
    private String           m_truststore;
    private String           m_truststorePassword;
    private String           m_provider;

    /**
     * Checked but not a JMSException, so execute treats it as retryable and, with reconnect
     * enabled, also starts a reconnect.
     */
    private static class SequenceNumberTooLargeException extends Exception {
        public SequenceNumberTooLargeException() { }
        public SequenceNumberTooLargeException(String str) { super(str); }
    }
}
