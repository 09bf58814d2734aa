/*
 * An object stream for the client that writes no stream header. It replaces a DorbevelRemote whose
 * handler uses this same connection with a CallbackReference holding the handler id. All other
 * objects go to the parent's replaceObject.
 */
package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.OutputStream;

public class RMIClientOutputStream extends RMIOutputStream
{
  private RMIClientConnection m_connection;

  public RMIClientOutputStream(OutputStream out, RMIClientConnection connection)
    throws IOException
  {
    super(out);
    m_connection = connection;
  }

  protected void writeStreamHeader() throws IOException
  {
    // ignore
  }

  protected Object replaceObject(Object object)
    throws IOException
  {
    if(object instanceof DorbevelRemote)
    {
      RemoteInvocationHandler handler = ((DorbevelRemote)object).getInvocationHandler();
      if(handler.connection == m_connection)
      {
	return new CallbackReference(handler.getId());
      }
    }

    return super.replaceObject(object);
  }
}
