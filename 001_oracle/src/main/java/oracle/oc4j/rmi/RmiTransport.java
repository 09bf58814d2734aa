/*
 * Shared base for RMI transports that holds one NetworkConnection, buffered raw streams over it,
 * and object streams that are built lazily on top of those raw streams. openConnection must run
 * before the getters return streams. It clears old object streams so the next use builds fresh
 * ones on the new connection, and disconnect and closeDataStreams drop them again. Messages travel
 * in two styles: continuous messages share the transport's long-lived object streams, while
 * discrete messages carry a compressed length followed by a self-contained serialized block.
 * Subclasses supply the concrete object stream types, message sending and equality.
 */
package oracle.oc4j.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * This class provides the readConnectionStreamHeader and send Connection StreamHeader
 * to create the respective object streams
 * It provides  methods to set/get the connection and returns the InputStream and
 * OutputStream
 */

public abstract class RmiTransport implements RmiCommandSource {
  private static Logger m_logger = TraceLogger.getLogger(RmiTransport.class);

  /**
   * Null whenever the transport is disconnected; isConnected looks only at this field.
   */
  protected NetworkConnection m_connection;
  /**
   * Null after openConnection and an empty string when disconnect was given null, so a caller can
   * tell a live connection apart from a disconnect that had no reason.
   */
  private String              m_disconnectMessage;
  private OutputStream m_outputStream;
  private InputStream m_inputStream;
  /**
   * Object streams layered over the raw streams and built on demand; null means none exists yet
   * for the current connection.
   */
  private ClassLoaderObjectInputStream in;
  private RMIOutputStream             out;

  public RmiTransport () {

  }

  public RmiTransport (NetworkConnection connection) {
    m_connection = connection;
  }

  public synchronized boolean isConnected () {
    return m_connection != null;
  }

  /**
   * Calling this again when already disconnected does nothing. A failing close is ignored and the
   * connection is cleared in finally, so the transport always ends up disconnected.
   */
  public synchronized void disconnect (String disconnectMessage) {
    if (!isConnected()) {
      return;
    }

    try {

      m_outputStream = null;
      m_inputStream = null;
      in = null;
      out = null;
      m_disconnectMessage = disconnectMessage == null ? "":disconnectMessage;

      m_connection.close();
    } catch (IOException ioe) {
    } finally {
      m_connection = null;
    }
  }

  /**
   * Does not close any previous connection; it only replaces the references.
   */
  public synchronized void openConnection (NetworkConnection connection)
    throws IOException {
    m_connection = connection;
    m_disconnectMessage = null;
    // Clear any existing data stream references, so new ones will be created with the new connection
    in = null;
    out = null;

    // Because of the buffering, bytes reach the network only on flush, which is why the handshake
    // flushes after each step it sends.
    m_outputStream = new BufferedOutputStream(m_connection.getOutputStream());
    m_inputStream = new BufferedInputStream(m_connection.getInputStream());
  }



  public InputStream getInputStream() {
    return m_inputStream;
  }

  public synchronized OutputStream getOutputStream()  {

    return m_outputStream;

  }


  protected void createObjectInputStream(RMIConnection connection) throws IOException {

      in = doCreateInputStream(getInputStream(), connection);

  }

  public  ClassLoaderObjectInputStream doCreateInputStream(
      final InputStream in, final RMIConnection connection) throws IOException {
    // Without a security manager the subclass factory runs directly. With one, it runs inside
    // doPrivileged, so permissions of callers further up the stack are not checked. An IOException
    // thrown inside is unwrapped and rethrown as itself, and any other checked exception becomes
    // an OracleRemoteException.
    if (System.getSecurityManager() == null) {
      return createObjectInputStream(in, connection);
    } else {
      // Under a security manager, create the stream with this class's privileges
      try {
        return (ClassLoaderObjectInputStream) AccessController.doPrivileged(new PrivilegedExceptionAction() {
          public Object run() throws IOException {
            return createObjectInputStream(in, connection);
          }
        });
      } catch (PrivilegedActionException pe){    
        if (pe.getException() instanceof IOException) {
          throw (IOException) pe.getException();
        } else {
          throw new OracleRemoteException("Error creating stream", pe.getException());
        }
      }
    }
  }

  protected void createObjectOutputStream(RMIConnection connection) throws IOException {
      out = doCreateObjectOutputStream(getOutputStream(), connection);
  }

  /**
   * Applies the same privileged pattern as doCreateInputStream to the output side;
   * DiscreteMessageOut also relies on it over its byte buffer.
   */
  protected RMIOutputStream doCreateObjectOutputStream(final OutputStream out,
      final RMIConnection connection) throws IOException {

    if (System.getSecurityManager() == null) {
      return createOutputStream(out, connection);
    } else {
      // Under a security manager, create the stream with this class's privileges
      try {
        return (RMIOutputStream) AccessController.doPrivileged(new PrivilegedExceptionAction() {
          public Object run() throws IOException {
            return createOutputStream(out, connection);
          }
        });
      } catch (PrivilegedActionException pe){
        if (pe.getException() instanceof IOException) {
          throw (IOException) pe.getException();
        } else {
          throw new OracleRemoteException("Error creating stream", pe.getException());
        }
      }
    }
  }

  public ClassLoaderObjectInputStream getObjectInputStream() {
    return in;
  }

  public RMIOutputStream getObjectOutputStream()  {
    return out;
  }

  public void annotateException (
    OracleRemoteException exception) {
    exception.receive(m_connection.getInetAddress());
  }

  public NetworkConnection getAddressContainer () {
    return m_connection;
  }

  public String getConnectionType () {
    return isConnected() ? m_connection.getTypeDescription() : "Disconnected";
  }

  public void setDisconnectTimeout (int timeout)
    throws IOException {
    m_connection.setTimeout(timeout);
  }

  public String getDisconnectMessage () {
    return m_disconnectMessage;
  }

  public abstract boolean equals (Object object);

  public abstract int hashCode ();

  /**
   * True only when both objects have exactly the same runtime class, so a subclass instance never
   * equals a parent instance.
   */
  public boolean equalsClass (Object object) {
    return object.getClass().equals(this.getClass());
  }

  /**
   * Closes the object stream when one exists and otherwise the raw stream alone. The input side is
   * closed in a finally, so a failing output close does not skip it. An IOException is only logged
   * at FINER, all four references end up null, and m_connection stays set, so isConnected still
   * returns true.
   */
  public synchronized void closeDataStreams()
  {
    try{
      try{
        if (out!=null){
          out.close();
        }else if (null != m_outputStream){
          m_outputStream.close();
        }
      }finally{
        if (in!=null){
          in.close();
        }else if (null != m_inputStream){
          m_inputStream.close();
        }
      }

    }catch (IOException e){
      if (m_logger.isLoggable(Level.FINER)) {
        m_logger.log(Level.FINER, "IOException encountered: {0}", e.getMessage());
      }
    }
    finally{
      out = null;
      m_outputStream = null;
      in = null;
      m_inputStream = null;
    }
  }

  protected abstract ClassLoaderObjectInputStream createObjectInputStream (
    InputStream wrapped, RMIConnection connection) throws IOException;

  protected abstract RMIOutputStream createOutputStream (
    OutputStream wrapped, RMIConnection connection) throws IOException;

  public interface MessageOut {
    public ObjectOutputStream getOutputStream ();

    public void send ()
      throws IOException;
  }

  public abstract MessageOut createDiscreteMessageOut (RMIConnection connection)
    throws IOException;

  /**
   * Returns a MessageOut over the transport's shared object output stream, creating that stream
   * first if this connection has none yet.
   */
  public MessageOut createContinuousMessageOut(RMIConnection connection)
      throws IOException {
    return new ContinuousMessageOut(connection);
  }

  /**
   * The returned object reads the transport's shared field on every call, so it builds the object
   * input stream on first use and picks up a new one after openConnection clears it.
   */
  public RmiCommandSource.MessageIn createContinuousMessageIn(final RMIConnection connection) throws IOException {
    return new RmiCommandSource.MessageIn() {
      public ClassLoaderObjectInputStream getInputStream() throws IOException {
        if (in == null) {
          createObjectInputStream(connection);
        }
        return in;
      }
    };
  }

  public RmiCommandSource.MessageIn createDiscreteMessageIn(RMIConnection connection) throws
      IOException {
    return new DiscreteMessageIn(getInputStream(), connection);
  }

  class DiscreteMessageIn implements RmiCommandSource.MessageIn {
    private ClassLoaderObjectInputStream m_messageStream;

    /**
     * Reads the compressed length and then exactly that many bytes, in pieces of at most
     * READ_CHUNK_SIZE; with full reads, a length of 20000 takes 8192, 8192 and 3616 bytes. Short
     * reads simply loop, and end of stream before the count is met raises EOFException. The
     * collected bytes then get their own object input stream, separate from the shared one.
     */
    public DiscreteMessageIn (InputStream is, RMIConnection connection) throws
        IOException {
      int length = IOUtils.readCompressedInt(is);

      if (length < 0) {
        throw new IOException("Invalid message length: " + length);
      }

      ByteArrayOutputStream messageBuffer =
          new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
      byte[] chunk = new byte[Math.min(length, READ_CHUNK_SIZE)];

      if (m_logger.isLoggable(Level.FINER)) {
        m_logger.log(Level.FINER, "Receiving message with " + length + " bytes");
      }

      while (length > 0) {
        int actual = is.read(chunk, 0, Math.min(length, chunk.length));

        if (m_logger.isLoggable(Level.FINER)) {
          m_logger.log(Level.FINER, "Received " + actual + " bytes of message");
        }

        if (actual < 0) {
          throw new EOFException("Unable to read to the end of the message");
        } else {
          messageBuffer.write(chunk, 0, actual);
          length -= actual;
        }
      }

      byte[] messageBytes = messageBuffer.toByteArray();

      m_messageStream =
          doCreateInputStream(new ByteArrayInputStream(messageBytes), connection);
    }

    public ClassLoaderObjectInputStream getInputStream() throws IOException {
      return m_messageStream;
    }
  }

  private class ContinuousMessageOut implements MessageOut {
    private RMIOutputStream _out;

    public ContinuousMessageOut (RMIConnection connection) throws IOException{
      _out = getObjectOutputStreamUnconditionally(connection);
    }

    public ObjectOutputStream getOutputStream () {
      return _out;
    }

    public void send () throws IOException {
      completeMessage();
    }
  }

  /**
   * Flushes the shared stream and resets it, so objects in the next message are written out in
   * full rather than as back-references to objects sent earlier.
   */
  protected void completeMessage ()
    throws IOException {
    getObjectOutputStream().flush();
    getObjectOutputStream().reset();
  }

  /**
   * Returns the existing shared output stream or builds one; the connection argument is used only
   * when building.
   */
  protected RMIOutputStream getObjectOutputStreamUnconditionally(RMIConnection connection)
    throws IOException {
    RMIOutputStream out;

    if ((out = getObjectOutputStream()) == null) {
      createObjectOutputStream(connection);
      out = getObjectOutputStream();
    }

    return out;
  }

  protected void sendConnectionStreamHeader()
      throws IOException {
    getOutputStream().write(OBJECT_STREAM_HEADER);
    getOutputStream().flush();
  }

  /**
   * Matches the four header bytes one at a time; end of stream reads as -1, which equals none of
   * them, so a truncated header also fails as Bad stream header.
   */
  protected void readConnectionStreamHeader ()
    throws IOException {
    for (int i = 0; i < OBJECT_STREAM_HEADER.length; i++) {
      byte b = (byte) getInputStream().read();

      if (b != OBJECT_STREAM_HEADER[i]) {
        throw new IOException("Bad stream header");
      }
    }
  }

  /**
   * Caps both the initial buffer and the chunk in DiscreteMessageIn, so a declared length is never
   * allocated up front and the buffer grows only as bytes arrive.
   */
  private static final int READ_CHUNK_SIZE = 8192;

  // Java serialization stream magic (0xACED) and version (5)
  protected final static byte[] OBJECT_STREAM_HEADER ={-84, -19, 0, 5};

}
