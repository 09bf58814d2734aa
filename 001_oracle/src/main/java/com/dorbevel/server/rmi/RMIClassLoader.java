/*
 * Loads classes that are missing locally by fetching their bytes from the server over an
 * RMIClientConnection and defining them here. Names containing "__Proxy" are always refused.
 * Inside the container, set by the oracle.containers.for.j2ee system property, this class's own
 * loader is tried first. After that the connection is asked for the class, with a last-modified
 * time of -1, and I/O and naming failures become ClassNotFoundException.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.server.administration.RemoteData;

import java.io.IOException;
import java.security.CodeSource;
import java.security.SecureClassLoader;

import javax.naming.NamingException;

public class RMIClassLoader extends SecureClassLoader
{
  private RMIClientConnection connection;
  private RMIClientContext m_context;
  private static boolean insideServer = Boolean.getBoolean("oracle.containers.for.j2ee");

  RMIClassLoader(ClassLoader parent, RMIClientConnection connection, RMIClientContext context)
  {
    super(parent);
    if(parent == null)
      throw new IllegalArgumentException("must specify parent classloader");

    this.connection = connection;
    m_context = context;
  }




  public Class findClass(String name)
    throws ClassNotFoundException
  {
    if(name.indexOf("__Proxy") < 0) {
      if(insideServer)
      {
        try
        {
          return Class.forName(name, true, getClass().getClassLoader());
        }
        catch(ClassNotFoundException ex)
        {
        }
      }

      try
      {
        RemoteData remoteData = connection.getServerClass(m_context, name, getClassLastModified(name));
        byte[] data = remoteData == null ? null : remoteData.getData();
        // A null reply or null data falls through to the final ClassNotFoundException.
        if(data != null)
          return defineClass(name, data, 0, data.length, (CodeSource) null);
      }
      catch(IOException ex)
      {
        throw new ClassNotFoundException(name, ex);
      }
      catch(NamingException ex)
      {
        throw new ClassNotFoundException(name, ex);
      }
    }

    throw new ClassNotFoundException(name);
  }

  public long getClassLastModified(String name)
  {
    return -1;
  }
}
