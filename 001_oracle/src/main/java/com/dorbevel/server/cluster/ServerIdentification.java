package com.dorbevel.server.cluster;

import com.dorbevel.io.IOUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One server of a group: its host address and its port.
 */
public class ServerIdentification
{
  private String m_address;
  private int m_port;

  public ServerIdentification(String address, int port, long id)
  {
    m_address = address;
    m_port = port;
  }

  public String getAddress()
  {
    return m_address;
  }

  public int getPort()
  {
    return m_port;
  }

  /**
   * Reads one server as a peer list sends it: the address as IOUtils UTF, the port as an IOUtils
   * compressed int, then the id as 8 bytes, high first.
   */
  public static ServerIdentification read(InputStream in) throws IOException
  {
    String address = IOUtils.readUTF(in);
    int port = IOUtils.readCompressedInt(in);
    return new ServerIdentification(address, port, new DataInputStream(in).readLong());
  }
}
