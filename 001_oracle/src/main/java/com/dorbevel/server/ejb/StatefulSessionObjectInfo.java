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
public class StatefulSessionObjectInfo extends ObjectInfo
{
  //This is the remote path to the ejb to find the Home interface
  public String bindingPath;
  public long id;
  public long checksum;
  
  /**
   * Needed for deserialization; readExternal fills every field.
   */
  public StatefulSessionObjectInfo()
  {
    
  }
  
  public StatefulSessionObjectInfo(String path, long sessionId, long sessionChecksum)
  {
    bindingPath = path;
    id = sessionId;
    checksum = sessionChecksum;
  }
  
  public RemoteInvocationHandler createRemoteInvocationHandler(RMIClientConnection clientConnection, RMIContext rmiContext)
  {
    // Carries the id and checksum so the handler can fetch the same session again after a failure.
    return new StatefulSessionRemoteInvocationHandler(clientConnection, rmiContext,bindingPath, id, checksum);
  }
  
  /**
   * Writes the superclass data, then path, id and checksum; readExternal must keep this order. A
   * null path fails in writeUTF.
   */
  public void writeExternal(ObjectOutput oo)
    throws IOException
  {
    super.writeExternal(oo);
    oo.writeUTF(bindingPath);
    oo.writeLong(id);
    oo.writeLong(checksum);
  }

  public void readExternal(ObjectInput oi)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(oi);
    bindingPath = oi.readUTF();
    id = oi.readLong();
    checksum = oi.readLong();
  }
  
  public static final long serialVersionUID = 2676799332747648088l;
}
