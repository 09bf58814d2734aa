/*
 * Talks to a JMS server over one TCP socket. The constructor sets up a stats record, opens the
 * socket and buffered data streams, exchanges protocol header and login, and reads the server's
 * name. execute then sends each operation and reads its reply while timing it as a stats phase.
 * closeConnection sends a close code and drops the socket.
 */
package com.dorbevel.server.jms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.jms.JMSException;

import com.dorbevel.net.SocketNetworkConnection;

/**
 * Remote server reached over one TCP connection: protocol header and login when connecting (the
 * server then names itself), then one request and its reply at a time.
 */
final class TCPJMSRemoteServer extends JMSRemoteServer
{
    TCPJMSRemoteServer(InetAddress addr, int port, String user, String pass)
            throws JMSException {
        m_addr = addr;
        m_port = port;
        m_user = user;
        m_pass = pass;

        // Stats are created before connecting, so a failed connect still has its address, host,
        // port and user recorded.
        m_jstats = getProxy().createStats("/JMS", "RemoteServer." + addr + ":" + port,
                                          "TCPJMSRemoteServer");
        m_jstats.state("address", m_addr, true);
        m_jstats.state("host", JMSUtils.normalize(m_addr), true);
        m_jstats.state("port", Integer.valueOf(m_port), true);
        m_jstats.state("user", m_user, true);

        try {
            m_conn = new SocketNetworkConnection(new Socket(addr, port));
            m_dout = new DataOutputStream(new BufferedOutputStream(m_conn.getOutputStream()));
            m_dinp = new DataInputStream(new BufferedInputStream(m_conn.getInputStream()));
            // Protocol headers are exchanged before the login, and the server's name is read only
            // after the login reply. Each read blocks until the server answers.
            sendProtocol(m_protocol);
            readProtocol(m_protocol);
            sendLogin(m_user, m_pass);
            readLogin(m_user);
            m_name = (String) JMSUtils.read(m_dinp);
        }
        catch (Throwable ex) {
            // disconnect closes the socket only if one was made: m_conn stays null when the Socket
            // constructor fails.
            disconnect();
            if (ex instanceof JMSException)
                throw (JMSException) ex;
            // Any other throwable is converted to a JMSException tagged with the target address
            // and port.
            JMSUtils.toJMSException("connect(" + addr + ":" + port + ")", ex);
        }
    }

    /**
     * Tells the server (1002, no reply) and drops the socket; later calls do nothing.
     */
    public synchronized void closeConnection() {
        if (connectionState == CS_CLOSED) return;

        // The state is set to closed before the write, so a second call returns at once even if
        // this write failed.
        connectionState = CS_CLOSED;
        try {
            m_dout.writeInt(1002);
            m_dout.flush();
        }
        catch (Throwable ex) { s_traceLogger.throwing("closeConnection", ex); }
        disconnect();
    }

    protected Object execute(Op op) throws JMSException {
        // The token from starting the phase is handed back in finally, so the phase is recorded
        // whether the request succeeds or fails.
        long token = m_jstats.phase(op.name());
        try {
            sendRequest(op);
            return readResponse(op);
        }
        catch (JMSException ex) {
            throw ex;
        }
        catch (Throwable ex) {
            JMSUtils.toJMSException(op.name(), ex);
            return null;
        }
        finally {
            m_jstats.phase(op.name(), token);
        }
    }

    private void disconnect() {
        try {
            if (m_conn != null) m_conn.close();
        }
        catch (Throwable ex) { s_traceLogger.fine("disconnect", ex); }
    }
}
