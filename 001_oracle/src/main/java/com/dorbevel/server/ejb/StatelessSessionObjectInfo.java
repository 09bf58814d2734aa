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
public class StatelessSessionObjectInfo extends ObjectInfo
{
  //This is the remote path to the ejb to find the Home interface
  public String bindingPath;
  
  /**
   * Needed for deserialization; readExternal fills the path.
   */
  public StatelessSessionObjectInfo()
  {
    
  }
  
  public StatelessSessionObjectInfo(String path)
  {
    bindingPath = path;
  }
  
  /**
   * Only the path is carried, since any instance created from the home will serve.
   */
  public RemoteInvocationHandler createRemoteInvocationHandler(RMIClientConnection clientConnection, RMIContext rmiContext)
  {
    return new StatelessSessionRemoteInvocationHandler(clientConnection, rmiContext,bindingPath);
  }
  
  public void writeExternal(ObjectOutput oo)
    throws IOException
  {
    super.writeExternal(oo);
    // Must follow the superclass data, matching readExternal; a null path fails in writeUTF.
    oo.writeUTF(bindingPath);
  }

  public void readExternal(ObjectInput oi)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(oi);
    bindingPath = oi.readUTF();
  }
  
  public static final long serialVersionUID = 2676799332747648088l;
}
