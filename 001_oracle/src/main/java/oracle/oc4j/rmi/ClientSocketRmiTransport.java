/*
 * Direct-socket client transport that opens a secure or plain socket to a fixed address and port,
 * reuses the inherited login, and then sends an initial-domain request. Each request is framed as
 * a compressed length followed by the bytes, the same layout DiscreteMessageIn in RmiTransport
 * reads back. Equality and hashing use only the address, port and secure flag, so clones made by
 * cloneTransport compare equal to their source.
 */
package oracle.oc4j.rmi;

import com.dorbevel.io.IOUtils;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.net.SocketNetworkConnection;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIConnectionException;
import com.dorbevel.server.rmi.RMILoginFailedException;
import com.dorbevel.server.rmi.RMIProtocol;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.AuthenticationException;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.util.HexDisplay;

public class ClientSocketRmiTransport extends ClientRmiTransport {
  private static Logger m_logger = TraceLogger.getLogger(ClientSocketRmiTransport.class);

  private InetAddress m_address;
  private int m_port;
  private boolean m_secure;
  private final Object m_sendLock = new Object();

  protected ClientSocketRmiTransport (
    InetAddress address,
    int port,
    boolean secure) {
    m_address = address;
    m_port = port;
    m_secure = secure;
  }

  public ClientRmiTransport cloneTransport () {
    return new ClientSocketRmiTransport(this);
  }

  private ClientSocketRmiTransport (ClientSocketRmiTransport transport) {
    super(transport);

    m_address = transport.m_address;
    m_port = transport.m_port;
    m_secure = transport.m_secure;
  }

  /**
   * Opens a new socket on every call; connectToServer calls it once per login.
   */
  public NetworkConnection createNetworkConnection () throws IOException {
    return new SocketNetworkConnection(
                 RMIClientConnection.createSocket(m_address, m_port, m_secure));
  }

  public String getLocation () {
    return new StringBuffer()
                 .append(m_address)
                 .append(':')
                 .append(m_port)
                 .toString();
  }

  public void connectToServer (
    RMIClientConnection connection,
    RMIProtocol protocol,
    String username,
    String password,
    String initialDomain)
    throws
      IOException,
      RMILoginFailedException,
      AuthenticationException {
    // Runs after the inherited handshake, so the request below goes out on the connection that the
    // handshake opened.
    super.connectToServer(connection, protocol, username, password, initialDomain);

    // request the initial domain
    MessageOut out = protocol.createRequest(this, connection);

    // The byte 25 and the domain name are written into whatever MessageOut the protocol builds for
    // this transport, and leave only when send is called.
    out.getOutputStream().write(25);
    out.getOutputStream().writeUTF(initialDomain);
    out.send();
  }

  protected void sendRequest (byte[] request)
    throws IOException {
    OutputStream os = getOutputStream();

    // After disconnect or closeDataStreams the output stream is null, so sending fails with
    // RMIConnectionException rather than a NullPointerException.
    if (os == null) {
      throw new RMIConnectionException("Disconnected from server", 1);
    }

    if (m_logger.isLoggable(Level.FINER)) {
      m_logger.log(Level.FINER, new StringBuilder().append("Transmitting ").append(
                                  request.length).append(" bytes").append(" to: ").append(
                                  getLocation()).append(" port: ").append(m_port).toString());
      m_logger.log(Level.FINER, HexDisplay.format(request));
    }

    // Holding m_sendLock keeps the length prefix, the body and the flush of one request together
    // when several threads send at once; the logging above stays outside the lock.
    synchronized (m_sendLock) {
      IOUtils.writeCompressedInt(os, request.length);
      os.write(request);
      os.flush();
    }
  }

  public String toString () {
    return "ClientSocketRmiTransport[ address = " + m_address +
    ", port = " + m_port + (m_secure ? ", secure" : "") + " ]";
  }

  public boolean equals (Object object) {
    return equalsClass(object) && equals((ClientSocketRmiTransport) object);
  }

  private boolean equals (ClientSocketRmiTransport transport) {
    return m_secure == transport.m_secure &&
      m_address.equals(transport.m_address) && m_port == transport.m_port;
  }

  public int hashCode () {
    // Secure transports negate the sum: an address hash of 100 and port 23791 give 23891, or
    // -23891 when secure, which keeps equal transports hashing alike.
    return (m_address.hashCode() + m_port) * (m_secure ? -1 : 1);
  }
}
