/*
 * Client side of an RMI link: static factories choose a direct socket transport or a tunnelled
 * one, and connectToServer runs the login handshake over whatever NetworkConnection the subclass
 * creates. The handshake writes a connection header and reads the server's header. It then sends
 * credentials and the initial domain, and checks a result code, a server timeout and a
 * serialization type before it sets up the object streams inherited from RmiTransport. Outgoing
 * calls can be buffered whole in a DiscreteMessageOut and handed to the subclass's sendRequest as
 * one byte array. The copy constructor carries m_timeout over, so clones keep any value raised
 * during login.
 */
package oracle.oc4j.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIClientInputStream;
import com.dorbevel.server.rmi.RMIClientOutputStream;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMILoginFailedException;
import com.dorbevel.server.rmi.RMIOutputStream;
import com.dorbevel.server.rmi.RMIProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.naming.AuthenticationException;

import oracle.j2ee.rmi.RMIMessages;
import oracle.oc4j.rmi.tunnelling.TunnelledRmiTransport;

public abstract class ClientRmiTransport extends RmiTransport {
  /**
   * These ports only change the wording of the rejection message; they play no part in deciding
   * whether a server is rejected.
   */
  private static final Set<Integer>
  DEFAULT_HTTP_PORTS = new HashSet<Integer>(Arrays.asList(80, 8080, 8000));
  
  /**
   * Timeout in milliseconds, starting at 0; login only raises it, while setTimeout may set any
   * value.
   */
  private int m_timeout;

  public static ClientRmiTransport createDirectTransport (
    InetAddress address,
    int port,
    boolean secure) {
    return new ClientSocketRmiTransport(address, port, secure);
  }

  public static ClientRmiTransport createTunnelledTransport (String urlString)
    throws MalformedURLException {
    return new TunnelledRmiTransport(urlString);
  }

  protected ClientRmiTransport () {
  }

  protected ClientRmiTransport (ClientRmiTransport transport) {
    m_timeout = transport.m_timeout;
  }

  public void setTimeout (int timeout) {
    m_timeout = timeout;
  }

  public abstract ClientRmiTransport cloneTransport ();

  public abstract NetworkConnection createNetworkConnection ()
    throws IOException;

  public abstract String getLocation ();

  /**
   * Always ends by throwing, and only the message varies: port 8080 gets both the likely-HTTP hint
   * and the try-23791 hint, while port 23791 or 23943 keeps only the base message.
   */
  public static void rejectNonOrmiServer(final NetworkConnection connection)
    throws RMILoginFailedException {
    StringBuffer message =
      new StringBuffer(RMIMessages.excNonOrmiServer());

    if (DEFAULT_HTTP_PORTS.contains(connection.getPort())) {
      message.append(RMIMessages.excNonOrmiServerLikelyHttp());
    }
    
    // not one of the default ORMI ports
    if (connection.getPort() != 23791 &&
        connection.getPort() != 23943) {
      message.append(RMIMessages.excNonOrmiServerTryDefault(23791));
    }
    
    throw new RMILoginFailedException(message.toString());
  }
  
  public void connectToServer (
    final RMIClientConnection connection,
    RMIProtocol protocol,
    String username,
    String password,
    String initialDomain)
  throws IOException,
         RMILoginFailedException,
         AuthenticationException {
    
    final NetworkConnection networkConnection = createNetworkConnection();

    // At least CONNECTION_TIMEOUT applies during the handshake, so with m_timeout still 0 the
    // connection waits 10000 ms.
    networkConnection.setTimeout(
      Math.max(m_timeout, CONNECTION_TIMEOUT));

    openConnection(networkConnection);

    // step 1: connect
    protocol.writeConnectionHeader(getOutputStream());

    IOUtils.writeBoolean(getOutputStream(), false);
    getOutputStream().flush();

    // step 2: login
    protocol.readConnectionHeader(
      getInputStream(),
      new RMIProtocol.ConnectionTypeValidation() {
        // Whenever the protocol calls back with a connection type, the login is refused, so the
        // protocol alone decides which types reach this point.
        public void validateConnectionType (int connectionType)
        throws RMILoginFailedException {
          ClientRmiTransport.rejectNonOrmiServer(networkConnection);
        }
      });
    protocol.sendCredentials (getInputStream(), getOutputStream(),
      username, password);

    IOUtils.writeUTF(getOutputStream(), initialDomain);
    getOutputStream().flush();

    final int result;
    result = IOUtils.readCompressedInt(getInputStream());

    // Any result other than 12 is a failure; the server then sends a UTF reason, which becomes the
    // AuthenticationException message.
    if (result != 12) {
      final String message = IOUtils.readUTF(getInputStream());

      throw new AuthenticationException(message);
    } else {
      // The server's value can only lengthen the local timeout: local 10000 and server 30000 give
      // 30000, while local 30000 and server 5000 keep 30000.
      m_timeout =
        Math.max(
          m_timeout,
          IOUtils.readCompressedInt(getInputStream()));

      networkConnection.setTimeout(m_timeout);

      final int serializationType;

      serializationType = IOUtils.readCompressedInt(getInputStream());

      // Only serialization type 1 is accepted; any other value ends the login with an IOException
      // before any object stream is built.
      if (serializationType != 1) {
        throw new IOException(
          RMIMessages.excUnsupportedSerializationType(serializationType));
      } else {
        // The input object stream is created first, then the accepted type is echoed back, and
        // only then does sendConnectionStreamHeader write the raw serialization header.
        createObjectInputStream(connection);
        IOUtils.writeCompressedInt(
          getOutputStream(),
          serializationType);
        sendConnectionStreamHeader();
      }
    }
  }

  protected abstract void sendRequest (byte[] request) throws IOException;

  public ClassLoaderObjectInputStream createObjectInputStream (
    InputStream in, RMIConnection connection)
    throws IOException {
    return new RMIClientInputStream(in, (RMIClientConnection)connection);
  } 

  protected RMIOutputStream createOutputStream (
    OutputStream out, RMIConnection connection)
    throws IOException {
    return new RMIClientOutputStream(out, (RMIClientConnection)connection);
  }

  public MessageOut createDiscreteMessageOut (RMIConnection connection)
    throws IOException {
    return new DiscreteMessageOut(connection);
  }

  /**
   * Buffers one whole request in memory: objects written to getOutputStream land in byteStream,
   * and send flushes the object stream so every buffered byte reaches the array before sendRequest
   * receives it. The object stream comes from doCreateObjectOutputStream, so under a security
   * manager it is built with privileges.
   */
  private class DiscreteMessageOut implements MessageOut {
    private ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

    private ObjectOutputStream out;

    public DiscreteMessageOut (RMIConnection connection)
      throws IOException {
      out = doCreateObjectOutputStream(byteStream, connection);
    }

    public ObjectOutputStream getOutputStream () {
      return out;
    }

    public void send () throws IOException {
      out.flush();
      sendRequest(byteStream.toByteArray());
    }
  }
 
  /**
   * Floor in milliseconds for the handshake timeout that connectToServer applies.
   */
  public static final int CONNECTION_TIMEOUT = 10*1000;
}
