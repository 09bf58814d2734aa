/*
 * Implements a JMS stream message whose body is a sequence of typed values packed into one byte
 * array. Writes go through a DataOutputStream over a ByteArrayOutputStream that is opened on first
 * use; reset or fixate copies those bytes into m_data, which is what gets serialized, cloned and
 * read back. Reads open a DataInputStream over m_data when first needed and pull one packed
 * element at a time through nextObject. nextObject caches the element until doOk marks it
 * consumed, so a failed conversion leaves the element for the next read. readBytes can keep a
 * partly read byte array in m_tbuf across calls, and other reads are refused until it is drained.
 */
package com.dorbevel.server.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.StreamMessage;

public final class DorbevelStreamMessage
  extends DorbevelMessage
  implements StreamMessage
{
  DorbevelStreamMessage() throws JMSException
  {

  }

  //----------------------------------------------------------------------------
  // Other methods: DorbevelMessage
  //----------------------------------------------------------------------------

  protected final void xmlBody(PrintWriter out)
  {
    // reset copies any pending writes into m_data and starts reading again from the first element,
    // so the dump shows the whole body; it also leaves the message read-only.
    try
    {
      reset();
    }
    catch (Throwable th)
    {
      s_traceLogger.fine("xmlBody", th);
    }

    String pfx = "    ";
    out.println(pfx + "<streambody>");

    try
    {
      // The loop only ends by an exception: a MessageEOFException is logged with throwing, any
      // other failure at fine, and in both cases the closing tag is still written.
      while (true)
        pp(out, readObject());
    }
    catch (MessageEOFException e)
    {
      s_traceLogger.throwing("xmlBody", e);
    }
    catch (Throwable th)
    {
      s_traceLogger.fine("xmlBody", th);
    }

    out.println(pfx + "</streambody>");
  }

  /**
   * Writes m_data prefixed by its length; bytes still held in m_bout are included only after
   * getData has run through reset or fixate.
   */
  protected final void writeBodyTo(DataOutput dout)
      throws IOException
  {
    dout.writeInt(m_data.length);
    dout.write(m_data);
  }

  protected final void readBodyFrom(DataInput dinp)
      throws IOException
  {
    int size = dinp.readInt();

    // A negative length yields an empty body instead of failing; this reads exactly the layout
    // writeBodyTo produces, an int count followed by that many bytes.
    if (size < 0)
    {
      m_data = new byte[0];
    }
    else
    {
      m_data = readData(dinp, size);
    }
  }

  /**
   * Reads size bytes in chunks of at most 8192, so memory grows with the bytes that actually
   * arrive rather than with the declared size, and readFully throws if the input ends early. For
   * size 20000 the loop reads 8192, 8192 and 3616 bytes; for size 0 the chunk is empty, the loop
   * never runs and an empty array comes back.
   */
  private static byte[] readData(DataInput dinp, int size)
      throws IOException
  {
    byte[] chunk = new byte[Math.min(size, 8192)];
    ByteArrayOutputStream bout = new ByteArrayOutputStream(chunk.length);
    int remaining = size;

    while (remaining > 0)
    {
      int n = Math.min(remaining, chunk.length);
      dinp.readFully(chunk, 0, n);
      bout.write(chunk, 0, n);
      remaining -= n;
    }

    return bout.toByteArray();
  }

  //----------------------------------------------------------------------------
  // Other methods: StreamMessage
  //----------------------------------------------------------------------------

  public synchronized boolean readBoolean()
      throws JMSException
  {
    boolean ret = false;

    prepareForRead();
    {
      Object v = nextObject();

      // A Boolean element is returned as is; a String or null is parsed with Boolean.valueOf,
      // which gives false for null and for any text other than true in any letter case; other
      // types go to badFormat.
      if (v instanceof Boolean)
      {
        ret = ((Boolean) v).booleanValue();
      }
      else if ((v == null) || (v instanceof String))
      {
        ret = (Boolean.valueOf((String) v)).booleanValue();
      }
      else
      {
        JMSUtils.badFormat("readBoolean", v);
      }

      // doOk marks the element consumed only after the conversion succeeds, so if a conversion
      // throws, the next read call gets the same element again; every reader below follows this
      // order.
      doOk();
    }

    return ret;
  }

  public synchronized byte readByte()
      throws JMSException
  {
    byte ret = 0;

    prepareForRead();
    {
      Object v = nextObject();

      // Only a Byte, or a String or null parsed by Byte.valueOf, is accepted; parsing null or
      // out-of-range text throws NumberFormatException before doOk, which leaves the element
      // pending.
      if (v instanceof Byte)
      {
        ret = ((Byte) v).byteValue();
      }
      else if ((v == null) || (v instanceof String))
      {
        ret = (Byte.valueOf((String) v)).byteValue();
      }
      else
      {
        JMSUtils.badFormat("readByte", v);
      }

      doOk();
    }

    return ret;
  }

  public synchronized int readBytes(byte[] buf)
      throws JMSException
  {
    int ret = 0;

    // Passing true lets this call go on while m_tbuf holds a partly read array; every other reader
    // is rejected in that state.
    prepareForRead(true);
    {
      // A byte array element is returned in pieces across calls. The first call fetches it and, if
      // it is not empty, keeps it in m_tbuf; later calls continue from m_tbuf until read returns
      // -1, which clears it. For a 10-byte element and a 4-byte buf the calls return 4, 4, 2 and
      // then -1.
      if (m_tbuf != null)
      {
        ret = m_tbuf.read(buf, 0, buf.length);

        if (ret == -1)
        {
          JMSUtils.closeIt(m_tbuf);
          m_tbuf = null;
        }
      }
      else
      {
        Object v = nextObject();

        // A null element reads as -1, the end-of-array result, and is consumed.
        if (v == null)
          ret = -1;
        else
        {
          if (!(v instanceof byte[]))
            JMSUtils.badFormat("readBytes", v);

          byte[] data = (byte[]) v;

          // An empty array returns 0 without setting m_tbuf, so the next call moves on to the
          // following element.
          if (data.length == 0)
          {
            ret = 0;
          }
          else
          {
            m_tbuf = new ByteArrayInputStream(data);
            ret = m_tbuf.read(buf, 0, buf.length);
          }
        }

        // The element counts as consumed as soon as it is fetched, even while its bytes remain in
        // m_tbuf; the m_tbuf branch never calls doOk.
        doOk();
      }
    }

    return ret;
  }

  public synchronized char readChar()
      throws JMSException
  {
    char ret = (char) 0;

    prepareForRead();
    {
      Object v = nextObject();
      // Unlike the other readers, a null element is not parsed here; it is handed to checkNull
      // before the Character test.
      JMSUtils.checkNull("readChar", "java.lang.Object", v);

      if (v instanceof Character)
        ret = ((Character) v).charValue();
      else
        JMSUtils.badFormat("readChar", v);

      doOk();
    }

    return ret;
  }

  public synchronized double readDouble()
      throws JMSException
  {
    double ret = 0;

    prepareForRead();
    {
      Object v = nextObject();

      // Float widens to double and text is parsed by Double.valueOf; integer types are not
      // accepted.
      if (v instanceof Float)
      {
        ret = ((Float) v).floatValue();
      }
      else if (v instanceof Double)
      {
        ret = ((Double) v).doubleValue();
      }
      else if ((v == null) || (v instanceof String))
      {
        ret = (Double.valueOf((String) v)).doubleValue();
      }
      else
      {
        JMSUtils.badFormat("readDouble", v);
      }

      doOk();
    }

    return ret;
  }

  public synchronized float readFloat()
      throws JMSException
  {
    float ret = 0;

    prepareForRead();
    {
      Object v = nextObject();

      // A Double element goes to badFormat here; only a Float or text parsed by Float.valueOf is
      // returned.
      if (v instanceof Float)
      {
        ret = ((Float) v).floatValue();
      }
      else if ((v == null) || (v instanceof String))
      {
        ret = (Float.valueOf((String) v)).floatValue();
      }
      else
      {
        JMSUtils.badFormat("readFloat", v);
      }

      doOk();
    }

    return ret;
  }

  public synchronized int readInt()
      throws JMSException
  {
    int ret = 0;

    prepareForRead();
    {
      Object v = nextObject();

      // Byte, Short and Integer widen to int, and text is parsed by Integer.valueOf; Long and
      // floating types go to badFormat.
      if (v instanceof Byte)
      {
        ret = ((Byte) v).byteValue();
      }
      else if (v instanceof Short)
      {
        ret = ((Short) v).shortValue();
      }
      else if (v instanceof Integer)
      {
        ret = ((Integer) v).intValue();
      }
      else if ((v == null) || (v instanceof String))
      {
        ret = (Integer.valueOf((String) v)).intValue();
      }
      else
      {
        JMSUtils.badFormat("readInteger", v);
      }

      doOk();
    }

    return ret;
  }

  public synchronized long readLong()
      throws JMSException
  {
    long ret = 0;

    prepareForRead();
    {
      Object v = nextObject();

      // Any integer wrapper up to Long widens to long; floating types go to badFormat.
      if (v instanceof Byte)
      {
        ret = ((Byte) v).byteValue();
      }
      else if (v instanceof Short)
      {
        ret = ((Short) v).shortValue();
      }
      else if (v instanceof Integer)
      {
        ret = ((Integer) v).intValue();
      }
      else if (v instanceof Long)
      {
        ret = ((Long) v).longValue();
      }
      else if ((v == null) || (v instanceof String))
      {
        ret = (Long.valueOf((String) v)).longValue();
      }
      else
      {
        JMSUtils.badFormat("readLong", v);
      }

      doOk();
    }

    return ret;
  }

  public synchronized Object readObject()
      throws JMSException
  {
    Object ret = null;

    prepareForRead();
    {
      ret = nextObject();
      // doOk runs before the type check, so an element of an unsupported type is consumed even
      // though the call then fails.
      doOk();

      if (!((ret == null) ||
            (ret instanceof Boolean) ||
            (ret instanceof Byte) ||
            (ret instanceof Character) ||
            (ret instanceof Double) ||
            (ret instanceof Float) ||
            (ret instanceof Integer) ||
            (ret instanceof Long) ||
            (ret instanceof Short) ||
            (ret instanceof String) ||
            (ret instanceof byte[])))
        JMSUtils.toJMSException(
          JMSMessages.getMessage("J2EE JMS-02000", this, ret, JMSUtils.getType(ret)));
    }

    return ret;
  }

  public synchronized short readShort()
      throws JMSException
  {
    short ret = 0;

    prepareForRead();
    {
      Object v = nextObject();

      // Only Byte and Short fit; an Integer element goes to badFormat.
      if (v instanceof Byte)
      {
        ret = (short) ((Byte) v).byteValue();
      }
      else if (v instanceof Short)
      {
        ret = ((Short) v).shortValue();
      }
      else if ((v == null) || (v instanceof String))
      {
        ret = (Short.valueOf((String) v)).shortValue();
      }
      else
      {
        JMSUtils.badFormat("readShort", v);
      }

      doOk();
    }

    return ret;
  }

  public synchronized String readString()
      throws JMSException
  {
    String ret = null;

    prepareForRead();
    {
      Object v = nextObject();

      // Each primitive wrapper is turned into text with its toString, and a String or null is
      // returned unchanged; anything else, such as a byte array, goes to badFormat.
      if (v instanceof Boolean)
      {
        ret = ((Boolean) v).toString();
      }
      else if (v instanceof Byte)
      {
        ret = ((Byte) v).toString();
      }
      else if (v instanceof Character)
      {
        ret = ((Character) v).toString();
      }
      else if (v instanceof Double)
      {
        ret = ((Double) v).toString();
      }
      else if (v instanceof Float)
      {
        ret = ((Float) v).toString();
      }
      else if (v instanceof Integer)
      {
        ret = ((Integer) v).toString();
      }
      else if (v instanceof Long)
      {
        ret = ((Long) v).toString();
      }
      else if (v instanceof Short)
      {
        ret = ((Short) v).toString();
      }
      else if ((v == null) || (v instanceof String))
      {
        ret = (String) v;
      }
      else
      {
        JMSUtils.badFormat("readString", v);
      }

      doOk();
    }

    return ret;
  }

  public synchronized void reset()
      throws JMSException
  {
    try
    {
      // Order matters: getData must copy pending written bytes into m_data before resetStreams
      // closes and drops m_bout and m_dout. Reading then starts from the first element, because
      // prepareForRead rebuilds m_dinp.
      getData();
      resetStreams();
      setReadOnly(true);
    }
    catch (Exception e)
    {
      JMSUtils.toJMSException("reset", e);
    }
  }

  public synchronized void writeBoolean(boolean v)
      throws JMSException
  {
    // Each write appends one packed element to m_dout, which prepareForWrite creates on first use.
    prepareForWrite();
    {
      packWrite(new Boolean(v));
    }
  }

  public synchronized void writeByte(byte v)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(new Byte(v));
    }
  }

  public synchronized void writeBytes(byte[] v)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(JMSUtils.clone(v));
    }
  }

  public synchronized void writeBytes(byte[] v, int off, int len)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(JMSUtils.clone(v, off, len));
    }
  }

  public synchronized void writeChar(char v)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(new Character(v));
    }
  }

  public synchronized void writeDouble(double v)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(new Double(v));
    }
  }

  public synchronized void writeFloat(float v)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(new Float(v));
    }
  }

  public synchronized void writeInt(int v)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(new Integer(v));
    }
  }

  public synchronized void writeLong(long v)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(new Long(v));
    }
  }

  public synchronized void writeObject(Object v)
      throws JMSException
  {
    prepareForWrite();
    {
      // Accepts exactly the types readObject returns; anything else goes to badFormat and
      // packWrite is not called.
      if ((v == null) ||
          (v instanceof Boolean) ||
          (v instanceof Byte) ||
          (v instanceof Character) ||
          (v instanceof Double) ||
          (v instanceof Float) ||
          (v instanceof Integer) ||
          (v instanceof Long) ||
          (v instanceof Short) ||
          (v instanceof String) ||
          (v instanceof byte[]))
      {
        packWrite(v);
      }
      else
      {
        JMSUtils.badFormat("writeObject", v);
      }
    }
  }

  public synchronized void writeShort(short v)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(new Short(v));
    }
  }

  public synchronized void writeString(String v)
      throws JMSException
  {
    prepareForWrite();
    {
      packWrite(v);
    }
  }

  //----------------------------------------------------------------------------
  // Other methods
  //----------------------------------------------------------------------------

  public synchronized void clearBody()
      throws JMSException
  {
    // Discards the stored body, any pending writes, the read position and any partly read byte
    // array.
    super.clearBody();

    m_data = new byte[0];
    resetStreams();
  }

  public int getTypeID()
  {
    return 5;
  }

  protected synchronized void fixate()
      throws IOException
  {
    super.fixate();
    // getData copies pending writes into m_data so the fixed body includes them.
    getData();
  }

  protected DorbevelMessage makeSelf()
      throws JMSException
  {
    return new DorbevelStreamMessage();
  }

  /**
   * The clone shares the same m_data array; this class only ever replaces m_data and never writes
   * into it. Writes still pending in m_bout are not carried over.
   */
  protected synchronized void cloneBody(DorbevelMessage ret)
      throws JMSException
  {
    ((DorbevelStreamMessage) ret).m_data = m_data;
  }

  private void getData()
      throws IOException
  {
    // Runs only once writing has started; both streams are flushed so toByteArray sees every
    // packed element.
    if (m_dout != null)
    {
      m_dout.flush();
      m_bout.flush();

      m_data = m_bout.toByteArray();
    }
  }

  /**
   * Closes and drops every stream and clears the cached element, so the next read reopens m_data
   * from the start and the next write opens an empty output buffer.
   */
  private void resetStreams()
  {
    JMSUtils.closeIt(m_tbuf);
    m_tbuf = null;

    JMSUtils.closeIt(m_binp);
    m_binp = null;

    JMSUtils.closeIt(m_dinp);
    m_dinp = null;

    JMSUtils.closeIt(m_bout);
    m_bout = null;

    JMSUtils.closeIt(m_dout);
    m_dout = null;

    m_curr = null;
    m_ok = true;
  }

  private void prepareForRead()
      throws JMSException
  {
    prepareForRead(false);
  }

  private void prepareForRead(boolean inReadBytes)
      throws JMSException
  {
    assertReadable();

    // While a byte array is half read, only readBytes may continue; other reads fail with
    // MessageFormatException.
    if ((m_tbuf != null) && !inReadBytes)
      throw new MessageFormatException(
              JMSMessages.getMessage("J2EE JMS-02001", this));

    // The input stream is opened over the current m_data and stays open across reads until
    // resetStreams drops it.
    if (m_dinp == null)
    {
      try
      {
        m_binp = new ByteArrayInputStream(m_data);
        m_dinp = new DataInputStream(m_binp);
        m_curr = null;
        m_ok = true;
      }
      catch (Exception ex)
      {
        JMSUtils.toJMSException(
          JMSMessages.getMessage("J2EE JMS-01100", this), ex);
      }
    }
  }

  /**
   * When m_ok is true the previous element was consumed, so a new one is unpacked; when it is
   * false a conversion failed and the cached m_curr is returned again. Any failure while unpacking
   * is passed to toJMSException.
   */
  private Object nextObject()
      throws JMSException
  {
    try
    {
      if (m_ok)
      {
        m_curr = JMSUtils.packRead(m_dinp);
        m_ok = false;
      }
    }
    catch (Throwable th)
    {
      JMSUtils.toJMSException("nextObject", th);
    }

    return m_curr;
  }

  /**
   * Marks the current element consumed; each reader calls it only after its conversion succeeds.
   */
  private void doOk()
  {
    m_curr = null;
    m_ok = true;
  }

  private void prepareForWrite()
      throws JMSException
  {
    assertWriteable();

    // The output streams are created once and reused, so successive writes build up in the same
    // buffer until resetStreams drops it.
    if (m_dout == null)
    {
      try
      {
        m_bout = new ByteArrayOutputStream();
        m_dout = new DataOutputStream(m_bout);
      }
      catch (Exception ex)
      {
        JMSUtils.toJMSException(
          JMSMessages.getMessage("J2EE JMS-01102", this), ex);
      }
    }
  }

  /**
   * Routes every write through JMSUtils.packWrite and passes any Throwable it raises to
   * toJMSException.
   */
  private void packWrite(Object v)
      throws JMSException
  {
    try
    {
      JMSUtils.packWrite(v, m_dout);
    }
    catch (Throwable th)
    {
      JMSUtils.toJMSException("packWrite", th);
    }
  }

  //----------------------------------------------------------------------------
  // Serializable
  //----------------------------------------------------------------------------

  private byte[] m_data = new byte[0];

  //----------------------------------------------------------------------------
  // Static members
  //----------------------------------------------------------------------------

  private static final JMSTraceLogger s_traceLogger =
      new JMSTraceLogger(DorbevelStreamMessage.class);

  //----------------------------------------------------------------------------
  // Transient
  //----------------------------------------------------------------------------

  private transient ByteArrayInputStream m_tbuf = null;
  /**
   * Read side: m_dinp wraps m_binp, which reads m_data.
   */
  private transient ByteArrayInputStream m_binp = null;
  private transient DataInputStream m_dinp = null;
  /**
   * Write side: m_dout wraps m_bout, and getData copies m_bout into m_data.
   */
  private transient ByteArrayOutputStream m_bout = null;
  private transient DataOutputStream m_dout = null;

  /**
   * Element unpacked but not yet consumed; m_ok says whether the next nextObject call must unpack
   * a new one.
   */
  private transient Object m_curr = null;
  private transient boolean m_ok = true;

  //----------------------------------------------------------------------------
  // Static members
  //----------------------------------------------------------------------------

  static final long serialVersionUID = 659780676640167990L;
}
