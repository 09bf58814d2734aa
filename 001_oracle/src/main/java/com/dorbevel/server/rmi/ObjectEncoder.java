/*
 * Turns objects into Java serialization bytes and back again, and clone makes a deep copy by a
 * round trip through both. Deserialization uses a given class loader, or the calling thread's
 * context class loader by default. Both directions log the byte count when the alternate-marshall
 * debug property is on. The static initializer sets the shared logger.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.util.RMIProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectEncoder
{
  private static Logger m_logger;

  public static byte[] objectToBytes(Object obj)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(out);
    oos.writeObject(obj);
    // The flush pushes buffered block data from the ObjectOutputStream into the byte array before
    // toByteArray copies it.
    oos.flush();
    byte[] buf = out.toByteArray();
    out.close();
    if(RMIProperties.getRmiAltMarshallDebug())
      m_logger.log(Level.INFO,"objectToBytes" + buf.length + " obj" + obj);
    return buf;
  }

  public static Object bytesToObject(byte buf[])
    throws IOException, ClassNotFoundException
  {
    return bytesToObject(buf, Thread.currentThread().getContextClassLoader());
  }

  public static Object bytesToObject(byte buf[], ClassLoader classLoader)
    throws IOException, ClassNotFoundException
  {
    ByteArrayInputStream in = new ByteArrayInputStream(buf);
    ObjectInputStream ois = new ClassLoaderObjectInputStream(in, classLoader);
    Object obj = ois.readObject();
    in.close();
    if(RMIProperties.getRmiAltMarshallDebug())
      m_logger.log(Level.INFO,"bytesToObject " + buf.length + " obj" + obj);
    return obj;
  }

  public static Object clone(Object obj)
    throws ClassNotFoundException, IOException
  {
    byte[] ba = objectToBytes(obj);
    // The copy is read back with the current thread's context class loader, not the loader of the
    // object's class, so a thread whose loader cannot see that class gets ClassNotFoundException.
    return bytesToObject(ba);
  }

  static
  {
    m_logger = Logger.getLogger( ObjectEncoder.class.getName() );
  }
}
