package com.dorbevel.net;

import java.net.InetAddress;

/**
 * Something that has a remote address and port.
 */
public interface AddressContainer
{
  public InetAddress getInetAddress();

  public int getPort();
}
