package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * The object stream a client reads replies from: a remote object's ObjectInfo becomes the object
 * bound to the connection.
 */
public class RMIClientInputStream extends ClassLoaderObjectInputStream
{
  private final RMIClientConnection m_connection;

  public RMIClientInputStream(InputStream in, RMIClientConnection connection) throws IOException
  {
    super(in, Thread.currentThread().getContextClassLoader());
    m_connection = connection;
    enableResolveObject(true);
  }

  protected Object resolveObject(Object object) throws IOException
  {
    return object instanceof ObjectInfo
      ? m_connection.getBoundObject((ObjectInfo)object, getClassLoader())
      : object;
  }
}
