/*
 * Adapts a connected socket to NetworkConnection by forwarding each call straight to it. The read
 * timeout becomes the socket's SO_TIMEOUT, and the peer address and port are the socket's remote
 * end.
 */
package com.dorbevel.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A NetworkConnection over a connected socket.
 */
public class SocketNetworkConnection implements NetworkConnection
{
  /**
   * Every method forwards to this socket, so its streams work only once it is connected; closing
   * it also ends both streams.
   */
  private Socket m_socket;

  public SocketNetworkConnection(Socket socket)
  {
    m_socket = socket;
  }

  public InputStream getInputStream() throws IOException
  {
    return m_socket.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException
  {
    return m_socket.getOutputStream();
  }

  public void setTimeout(int timeout) throws IOException
  {
    m_socket.setSoTimeout(timeout);
  }

  public String getTypeDescription()
  {
    // A fixed label, the same for every instance.
    return "socket";
  }

  public InetAddress getInetAddress()
  {
    return m_socket.getInetAddress();
  }

  public int getPort()
  {
    return m_socket.getPort();
  }

  public void close() throws IOException
  {
    m_socket.close();
  }
}
