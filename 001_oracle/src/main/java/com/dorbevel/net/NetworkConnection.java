package com.dorbevel.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A two-way byte connection to a remote peer, as the RMI transports use it: a socket
 * (SocketNetworkConnection) or an HTTP tunnel.
 */
public interface NetworkConnection extends AddressContainer
{
  public InputStream getInputStream() throws IOException;

  public OutputStream getOutputStream() throws IOException;

  /**
   * Sets the read timeout in milliseconds (0 waits for ever).
   */
  public void setTimeout(int timeout) throws IOException;

  /**
   * A user-readable description of this connection's type.
   */
  public String getTypeDescription();

  public void close() throws IOException;
}
