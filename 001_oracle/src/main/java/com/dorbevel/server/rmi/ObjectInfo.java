/*
 * Describes a remote object to the client: its id, checksum and type id, plus its interface names
 * when the type id is negative. The externalized form holds the interface count as one byte, then
 * the names, type, id and checksum, and readExternal reads them in that order.
 * createRemoteInvocationHandler builds the client handler for the object. Subclasses override that
 * method and add fields to the wire form.
 */
package com.dorbevel.server.rmi;

import java.util.Arrays;

public class ObjectInfo implements java.io.Serializable, java.io.Externalizable
{
  long id;
  long checksum;
  int type;
  String[] interfaceNames;

  public static final long serialVersionUID = 2676799332747648088L;


  public RemoteInvocationHandler createRemoteInvocationHandler(RMIClientConnection connection, RMIContext context)
  {
    return new RemoteInvocationHandler(connection, context);
  }




  public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
  {
    // write(int) keeps only the low byte, so the count must stay below 256, and readExternal
    // rejects counts above 200. A null array is sent as 0 and read back as an empty array.
    out.write(interfaceNames == null ? 0 : interfaceNames.length);
    if(interfaceNames != null)
    {
      for(int i  = 0; i < interfaceNames.length; i++)
	out.writeUTF(interfaceNames[i]);
    }
    out.writeInt(type);
    out.writeLong(id);
    out.writeLong(checksum);
  }




  public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException
  {
    int numbers = in.read();
    if(numbers < 0 || numbers > 200)
      throw new java.io.IOException("Invalid interface count");

    interfaceNames = new String[numbers];
    for(int i = 0; i < interfaceNames.length; i++)
      interfaceNames[i] = in.readUTF();
    type = in.readInt();
    id = in.readLong();
    checksum = in.readLong();
  }




  public int hashCode()
  {
    // 0xffffffff is the int -1, which widens to a full 64-bit mask, so the cast keeps the id's low
    // 32 bits. The checksum is left out, as it is in equals.
    return type + (int)(id & 0xffffffff);
  }




  public boolean equals(Object obj)
  {
    // Classes must match exactly, so a NamedObjectInfo is never equal to a plain ObjectInfo with
    // the same fields.
    if(!getClass().equals(obj.getClass()))
      return false;

    ObjectInfo other = (ObjectInfo)obj;
    if(id != other.id
       || type != other.type
       || (interfaceNames == null ? other.interfaceNames != null
           : other.interfaceNames == null || interfaceNames.length != other.interfaceNames.length))
      return false;

    for(int i = 0; interfaceNames != null && i < interfaceNames.length; i++)
      if(!interfaceNames[i].equals(other.interfaceNames[i]))
	return false;

    return true;
  }




  public String toString()
  {
    return "ObjectInfo [" + getContentString() + "]";
  }




  protected String getContentString()
  {
    StringBuffer sb = new StringBuffer("type=");
    sb.append(type).append(", id=").append(id).append(", checksum=").append(checksum);

    sb.append(", interfaces=").append(Arrays.toString(interfaceNames));

    return sb.toString();
  }




  public void initObjectInfo(long id, long checksum, int typeID, RMIInterfaceType type)
  {
    this.type = typeID;
    this.checksum = checksum;
    this.id = id;

    // Names are filled in only for negative type ids. Otherwise interfaceNames keeps its current
    // value, which is null for a new instance.
    if(this.type < 0)
    {
      type.initInterfaceTypes();
      interfaceNames = new String[type.getInterfaces().length];
      for(int i = 0; i < interfaceNames.length; i++)
	interfaceNames[i] = type.getInterfaces()[i].getName();
    }
  }
}
