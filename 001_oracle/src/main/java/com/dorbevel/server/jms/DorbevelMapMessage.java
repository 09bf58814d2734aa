package com.dorbevel.server.jms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.MapMessage;

/**
 *  An implementation of <CODE>MapMessage</CODE>, which contains a Map of
 * serializable keys and values.
 *
 *  @see  MapMessage
 */

public final class 
DorbevelMapMessage
extends DorbevelMessage
implements MapMessage
{
  //---------------------------------------------------------------------------
  //  instance variables
  //---------------------------------------------------------------------------

  private final PropertyMap m_data;                          // interface-level map of structured data

  //  serial uid
  static final long serialVersionUID = -7717377874103668554L;

  //---------------------------------------------------------------------------
  //  constructors
  //---------------------------------------------------------------------------

  /**
   *  This is for proxy/implementation use only.
   */

  DorbevelMapMessage()
  throws JMSException
  {
    // The body map is created once and never replaced; clearBody and cloneBody only change its
    // contents.
    m_data = new PropertyMap(this, false);
  }

  //---------------------------------------------------------------------------
  //  viewing
  //---------------------------------------------------------------------------

  protected final void
  xmlBody(PrintWriter out)
  {
    // The body is rendered as the "mapbody" element, using the same property rendering as the
    // headers.
    xmlProperties(out, "mapbody", m_data);
  }

  //  i/o - delegated to the PropertyMap

  protected final void
  writeBodyTo(DataOutput dout)
  throws IOException
  {
    // The wire format of the body is entirely the PropertyMap format, so readBodyFrom must read
    // exactly what this writes.
    m_data.writeTo(dout);
  }

  protected final void
  readBodyFrom(DataInput dinp)
  throws IOException
  {
    // Reads into the existing map rather than building a new one, so the final field stays valid.
    m_data.readFrom(dinp);
  }

  //---------------------------------------------------------------------------
  //  MapMessage
  //---------------------------------------------------------------------------

  /**
   *  Get a boolean from the map.
   */

  public synchronized boolean 
  getBoolean(String name) 
  throws JMSException
  {
    // Getters skip assertWriteable, so reads work on read-only messages too. Every accessor
    // synchronizes on the message, so a get never interleaves with a set.
    return m_data.getBoolean(name);
  }

  /**
   *  Get a byte from the map.
   */


  public synchronized byte 
  getByte(String name) 
  throws JMSException
  {
    return m_data.getByte(name);
  }

  /**
   *  Get a byte array from the map.
   */


  public synchronized byte[] 
  getBytes(String name) 
  throws JMSException
  {
    return m_data.getBytes(name);
  }

  /**
   *  Get a char from the map.
   */


  public synchronized char 
  getChar(String name) 
  throws JMSException
  {
    return m_data.getChar(name);
  }

  /**
   *  Get a <CODE>double</CODE> from the map.
   */

  public synchronized double 
  getDouble(String name) 
  throws JMSException
  {
    return m_data.getDouble(name);
  }

  /**
   *  Get a <CODE>float</CODE> from the map.
   */

  public synchronized float 
  getFloat(String name) 
  throws JMSException
  {
    return m_data.getFloat(name);
  }

  /**
   *  Get an <CODE>int</CODE> from the map.
   */

  public synchronized int 
  getInt(String name) 
  throws JMSException
  {
    return m_data.getInt(name);
  }

  /**
   *  Get a <CODE>long</CODE> from the map.
   */

  public synchronized long 
  getLong(String name) 
  throws JMSException
  {
    return m_data.getLong(name);
  }

  /**
   *  Get an <CODE>Object</CODE> from the map.
   */

  public synchronized Object 
  getObject(String name)
  throws JMSException
  {
    return m_data.getObject(name);
  }

  /**
   *  Get a <CODE>short</CODE> from the map.
   */

  public synchronized short 
  getShort(String name)
  throws JMSException
  {
    return m_data.getShort(name);
  }

  /**
   *  Get a <CODE>String</CODE> from the map.
   */

  public synchronized String 
  getString(String name)
  throws JMSException
  {
    return m_data.getString(name);
  }

  /**
   *  The list of the <CODE>Map</CODE>-names.
   */

  public synchronized Enumeration
  getMapNames()
  throws JMSException
  {
    return m_data.getMapNames();
  }

  /**
   *  Test for an entry.
   */

  public synchronized boolean
  itemExists(String name)
  throws JMSException
  {
    return m_data.itemExists(name);
  }

  //---------------------------------------------------------------------------
  //  MapMessage - setters
  //---------------------------------------------------------------------------

  /**
   *  Write a <CODE>boolean</CODE> to the map.
   */

  public synchronized void 
  setBoolean(String name, boolean val) 
  throws JMSException
  {
    // The writeability check runs before the map is touched, so a rejected update leaves the body
    // unchanged. The same order holds in every setter.
    assertWriteable();
    m_data.setBoolean(name, val);
  }

  /**
   *  Write a <CODE>byte</CODE> to the map.
   */


  public synchronized void 
  setByte(String name, byte val) 
  throws JMSException
  {
    assertWriteable();
    m_data.setByte(name, val);
  }

  /**
   *  Write a <CODE>byte</CODE> array to the map.
   */


  public synchronized void 
  setBytes(String name, byte[] val) 
  throws JMSException
  {
    assertWriteable();
    m_data.setBytes(name, val);
  }

  /**
   *  Write a <CODE>byte</CODE> array to the map.
   */

  public synchronized void 
  setBytes(String name, byte[] val, int off, int len) 
  throws JMSException
  {
    assertWriteable();
    // Stores only the slice from off of length len; any range checking happens inside the
    // PropertyMap.
    m_data.setBytes(name, val, off, len);
  }

  /**
   *  Write a <CODE>char</CODE> to the map.
   */


  public synchronized void 
  setChar(String name, char val) 
  throws JMSException
  {
    assertWriteable();
    m_data.setChar(name, val);
  }

  /**
   *  Write a <CODE>double</CODE> to the map.
   */

  public synchronized void 
  setDouble(String name, double val) 
  throws JMSException
  {
    assertWriteable();
    m_data.setDouble(name, val);
  }

  /**
   *  Write a <CODE>float</CODE> to the map.
   */

  public synchronized void 
  setFloat(String name, float val) 
  throws JMSException
  {
    assertWriteable();
    m_data.setFloat(name, val);
  }

  /**
   *  Write an <CODE>int</CODE> to the map.
   */

  public synchronized void 
  setInt(String name, int val) 
  throws JMSException
  {
    assertWriteable();
    m_data.setInt(name, val);
  }

  /**
   *  Write a<CODE>long</CODE> to the map.
   */

  public synchronized void 
  setLong(String name, long val) 
  throws JMSException
  {
    assertWriteable();
    m_data.setLong(name, val);
  }

  /**
   *  Write an <CODE>Object</CODE> to the map.
   */

  public synchronized void 
  setObject(String name, Object val) 
  throws JMSException
  {
    assertWriteable();
    if (val instanceof byte[])
      m_data.setBytes(name, (byte[]) val);
    else
      m_data.setObject(name, val);
  }

  /**
   *  Write a <CODE>short</CODE> to the map.
   */

  public synchronized void 
  setShort(String name, short val) 
  throws JMSException
  {
    assertWriteable();
    m_data.setShort(name, val);
  }

  /**
   *  Write a <CODE>String </CODE> to the map.
   */

  public synchronized void 
  setString(String name, String val) 
  throws JMSException
  {
    assertWriteable();
    m_data.setString(name, val);
  }

  /**
   *  Clear the body of the message.
   */

  public synchronized void
  clearBody()
  throws JMSException
  {
    // The superclass runs first; if it throws, the map entries are left untouched.
    super.clearBody();
    m_data.clear();
  }

  //---------------------------------------------------------------------------
  //  Message
  //---------------------------------------------------------------------------

  public int
  getTypeID()
  {
    // Fixed type id reported for map messages; the other message classes report their own ids.
    return 2;
  }

  //---------------------------------------------------------------------------
  //  message copy
  //---------------------------------------------------------------------------

  protected DorbevelMessage
  makeSelf()
  throws JMSException
  {
    // Returns an empty instance; cloneBody then fills its map, so copying builds a new message
    // instead of sharing one.
    return new DorbevelMapMessage();
  }

  //---------------------------------------------------------------------------
  //  message creation
  //---------------------------------------------------------------------------

  protected synchronized void
  cloneBody(DorbevelMessage ret)
  throws JMSException
  {
    // The cast relies on ret coming from makeSelf of this class. The entries are copied into the
    // target's own map instance.
    m_data.copyInto(((DorbevelMapMessage)ret).m_data);
  }

}
