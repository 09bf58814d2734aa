package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.ObjectInfo;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.server.rmi.RemoteInvocationHandler;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Information about the EJBObject so that a remote invocation to the 
 * server can send enough information for the server to create a RemoteInvocationHandler
 * which can proxy the EJBObject calls to the server machine.
 */
public class EJBHomeObjectInfo extends ObjectInfo
{
  //This is the remote path to the ejb to find the Home interface
  private String m_bindingPath;
  
  /**
   * Needed for deserialization: the instance is created empty and readExternal fills the path.
   */
  public EJBHomeObjectInfo()
  {
    
  }
  
  public EJBHomeObjectInfo(String path)
  {
    m_bindingPath = path;
  }
  
  public RemoteInvocationHandler createRemoteInvocationHandler(RMIClientConnection clientConnection, RMIContext rmiContext)
  {
    return new EJBHomeRemoteInvocationHandler(clientConnection, rmiContext,m_bindingPath);
  }
  
  /**
   * Writes the superclass data, then the path; readExternal must read in the same order. writeUTF
   * fails on a null path.
   */
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    super.writeExternal(out);
    out.writeUTF(m_bindingPath);
  }

  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    m_bindingPath = in.readUTF();
  }
  
  public static final long serialVersionUID = 2676799332747648088l;
}
