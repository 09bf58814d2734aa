/*
 * Adds a context name to ObjectInfo so that a client proxy can find its target again by name. The
 * name is written after the base fields and read back in the same order. It also takes part in
 * hashCode, equals and toString. createRemoteInvocationHandler passes the name to a
 * NamedObjectRemoteInvocationHandler.
 */
package com.dorbevel.server.rmi;

import java.io.ObjectInput;
import java.io.ObjectOutput;

public class NamedObjectInfo extends ObjectInfo
{
  private String contextName;

  public static final long serialVersionUID = 2676799332747648088L;

  public NamedObjectInfo()
  {
  }

  public NamedObjectInfo(String contextName)
  {
    this.contextName = contextName;
  }


  public RemoteInvocationHandler createRemoteInvocationHandler(RMIClientConnection connection, RMIContext context)
  {
    return new NamedObjectRemoteInvocationHandler(connection, context, contextName);
  }


  public void writeExternal(ObjectOutput out) throws java.io.IOException
  {
    super.writeExternal(out);

    // This must follow super.writeExternal, because readExternal reads the base fields before the
    // name.
    out.writeUTF(contextName);
  }




  public void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException
  {
    super.readExternal(in);

    contextName = in.readUTF();
  }



  public int hashCode()
  {
    return super.hashCode() + contextName.hashCode();
  }




  public boolean equals(Object obj)
  {
    return super.equals(obj)
	   && contextName.equals(((NamedObjectInfo)obj).contextName);
  }




  public String toString()
  {
    return "NamedObjectInfo[ contextName=" + contextName + ", " + getContentString() + "]";
  }
}
