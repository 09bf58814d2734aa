package com.dorbevel.server.administration;

/**
 * The bytes of a file (a class) fetched from the server, with its modification time.
 */
public class RemoteData
{
  private final byte[] m_data;
  private final long m_lastModified;

  public RemoteData(byte[] data, long lastModified)
  {
    m_data = data;
    m_lastModified = lastModified;
  }

  public byte[] getData()
  {
    return m_data;
  }
}
