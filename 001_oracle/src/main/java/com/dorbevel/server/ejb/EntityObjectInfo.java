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
public class EntityObjectInfo extends ObjectInfo
{
  //This is the remote path to the ejb to find the Home interface
  public String bindingPath;
  //This value will be the entity object's primary key, which we can
  //query the server with to do a 'findByPrimaryKey'.
  public Object primaryKey;
  
  /**
   * Needed for deserialization; readExternal fills both fields.
   */
  public EntityObjectInfo()
  {
    
  }
  
  public EntityObjectInfo(String path, Object key)
  {
    bindingPath = path;
    primaryKey = key;
  }
  
  public RemoteInvocationHandler createRemoteInvocationHandler(RMIClientConnection clientConnection, RMIContext rmiContext)
  {
    return new EntityRemoteInvocationHandler(clientConnection, rmiContext,bindingPath, primaryKey);
  }
  
  /**
   * Writes the superclass data, then the path, then the key as an object, and readExternal must
   * keep this order. The key must be serializable, and a null path fails in writeUTF.
   */
  public void writeExternal(ObjectOutput oo)
    throws IOException
  {
    super.writeExternal(oo);
    oo.writeUTF(bindingPath);
    oo.writeObject(primaryKey);
  }

  public void readExternal(ObjectInput oi)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(oi);
    bindingPath = oi.readUTF();
    primaryKey = oi.readObject();
  }
  
  public static final long serialVersionUID = 2676799332747648088l;
}
