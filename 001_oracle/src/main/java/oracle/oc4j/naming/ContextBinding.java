/*
 * Holds one value bound in a naming context and converts it between a live object, Java-serialized
 * bytes and a raw byte array. A binding is made either from a live value or from a DataInput
 * record of tag, length and bytes. write produces the same record, so the DataInput constructor
 * can read back what write produced. getValue deserializes stored bytes only when first asked and
 * resolves References through an ObjectFactory. It keeps the result in m_value, so later calls
 * return that same object.
 */
package oracle.oc4j.naming;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.spi.NamingManager;
import javax.naming.spi.ObjectFactory;

public class ContextBinding
{
  /**
   * Record tags: the raw tag means the bytes are the bound value itself, and any other tag means
   * they hold a serialized object.
   */
  private static final int RAW_BYTE_ARRAY      = 0;
  private static final int SERIALIZED_OBJECT   = 1;

  /**
   * m_value caches the live value, m_serializable holds the serializable form (a Reference or the
   * value itself), and m_streamedValue holds serialized bytes.
   */
  private Object       m_value;
  private Serializable m_serializable;
  private byte []      m_streamedValue;


  public ContextBinding(Object value) {
    // A Reference is set aside instead of stored as the value, so the first getValue call resolves
    // it through an object factory.
    if (value instanceof Reference) m_serializable = (Serializable) value;
    else m_value = value;
  }

  public ContextBinding(DataInput input) throws IOException {
    // Reads an int tag, an int length, then exactly that many bytes; readFully throws if the input
    // ends early.
    int serializationType = input.readInt();
    int valueLength = input.readInt();
    byte []value = new byte[valueLength];
    input.readFully(value);
    if (serializationType == RAW_BYTE_ARRAY) {
      m_value = value;
    } else {
      m_streamedValue = value;
    }
  }

  public Object getValue() throws NamingException {
    return getValue((Name) null,(Context)null,(Hashtable)null);
  }

  public Object getValue(String name, Context context, Hashtable environment) throws NamingException
  {
    return getValue(toName(name), context, environment);
  }

   private SimpleName toName(String namestring)
   {
     return namestring == null ? null : new SimpleName(namestring);
   }


  public Object getValue(Name name, Context context, Hashtable environment) throws NamingException
  {
    // Cached or raw values return at once, so name, context and environment only matter on the
    // call that first resolves a Reference.
    if (m_value != null) return m_value;
    if (m_streamedValue == null && m_serializable == null) return null;
    try {
      // Bytes that deserialize to a Reference are resolved like one given to the constructor, and
      // the result replaces m_value.
      if (m_serializable == null) m_serializable = deserialize(m_streamedValue);
      m_value = (m_serializable instanceof Reference) ?
        resolve(m_serializable, name,context,environment) :
        m_serializable;
      return m_value;
    } catch (IOException e) {
      NamingException ne = new NamingException("Error deserializing bound value");
      ne.setRootCause(e);
      throw ne;
    } catch (ClassNotFoundException e) {
      NamingException ne = new NamingException("Error deserializing bound value");
      ne.setRootCause(e);
      throw ne;
    }
  }


  private Serializable deserialize(byte[] streamedValue) throws IOException, ClassNotFoundException
  {
    ByteArrayInputStream bais = new ByteArrayInputStream(streamedValue);
    ObjectInputStream ois = new ObjectInputStream(bais);
    return (Serializable) ois.readObject();
  }


  private Object resolve(Object reference, Name name, Context context, Hashtable environment) throws NamingException
  {

    // The factory named by the Reference is tried first, with NamingManager as the fallback when
    // that yields null. Any exception from either step becomes a NamingException.
    try {

      // Try to resolve object reference from application or system class loader
      Object obj = resolveFromAppOrMainLoader(reference, name, context, environment);
      if (obj != null) return obj;

      // Otherwise fall back to the JNDI naming manager
      return NamingManager.getObjectInstance(reference,name,context,environment);

    }
    catch(Exception e) {
      throw new NamingException("Error resolving reference <" + reference + "> : " + e);
    }
  }

  /**
   * Returns null when the argument has no Reference or no factory name, or when the class is
   * missing and ContextBinding has no class loader of its own.
   */
  public static Object resolveFromAppOrMainLoader(Object reference, Name name, Context context, Hashtable environment) throws Exception
  {

    Reference ref = null;
    if ( reference instanceof Reference )
      ref = (Reference) reference;
    else if ( reference instanceof Referenceable )
      ref = ((Referenceable) reference).getReference();

    // The reference is not an instance of reference or referenceable, return null.
    if ( ref != null )  {

      String f = ref.getFactoryClassName();
      if ( f != null )  {
        Class clas = null;
        try {
          // The thread context loader is tried first, then this class's loader; a
          // ClassNotFoundException from the second attempt propagates.
          clas = Class.forName( f, true, Thread.currentThread().getContextClassLoader() );
        } catch ( ClassNotFoundException ex ) {
          if ( ContextBinding.class.getClassLoader() != null )
            clas = Class.forName( f, true, ContextBinding.class.getClassLoader() );
        }
        if ( clas != null )  {
          // The factory class needs a public no-argument constructor and must implement
          // ObjectFactory.
          ObjectFactory factory = (ObjectFactory) clas.newInstance();
          if ( factory != null )
            return factory.getObjectInstance( ref, name, context, environment );
        }
      }

    }

    // Cannot be instantiated by an ObjectFactory, return null.
    return null;

  }

  /**
   * Bytes already held are written unchanged. Otherwise the value is serialized once and kept in
   * m_streamedValue, so later writes reuse those bytes. Example: a three-byte raw array writes tag
   * 0, length 3 and the bytes, eleven bytes in all.
   */
  public void write(DataOutput output) throws IOException, NamingException {
    if (m_streamedValue != null) {
      write(output, m_streamedValue);
    } else if (m_value instanceof byte[]) {
      write(output, (byte[]) m_value);
    } else {
      Serializable serializable = getSerializable();
      if (serializable == null) throw new RuntimeException("May not convert "+m_value+" to byte array");
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(serializable);
      m_streamedValue = baos.toByteArray();
      write(output, m_streamedValue);
    }

  }

  private void write(DataOutput output, byte[] streamValue) throws IOException
  {
    output.writeInt(getSerializationType());
    output.writeInt(streamValue.length);
    output.write(streamValue);
  }

  private int getSerializationType() {
    return isByteArray() ? RAW_BYTE_ARRAY : SERIALIZED_OBJECT;
  }

  private boolean isByteArray() {
    // Once serialized bytes exist, the record is tagged as a serialized object even if m_value is
    // a byte array.
    return (m_streamedValue == null && m_value instanceof byte[]);
  }

  public boolean isSerializableValue() {
    try { return (m_streamedValue != null || getSerializable() != null); } catch (NamingException e) { return false; }
  }


  public String toString() {
    try { return getClass() + " [ value="+getValue()+" ]"; }
    catch (NamingException e) { return getClass()+"  unable to resolve value... "+e; }
  }


  protected Reference getReference(Object value) throws NamingException {
    return (value instanceof Referenceable) ?
      ((Referenceable)value).getReference() : null;
  }


  public Serializable getSerializable() throws NamingException {
    // Unlike getValue, a deserialization failure here yields null rather than an exception. A
    // value that is neither Serializable nor Referenceable also yields null.
    if (m_serializable != null) return m_serializable;

    if (m_value == null) {
      try {
        if (m_streamedValue == null) return null;
        m_serializable = deserialize(m_streamedValue);
        return m_serializable;
      } catch (IOException e) {
        return null;
      } catch (ClassNotFoundException e) {
        return null;
      }
    }

    m_serializable = (m_value instanceof Serializable) ?
      (Serializable) m_value : getReference(m_value);

    return m_serializable;
  }


}
