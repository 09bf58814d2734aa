/*
 * Implements a JMS bytes message whose body lives in the m_data array. Writes go to a lazily
 * created DataOutputStream over a ByteArrayOutputStream, and those bytes reach m_data only when
 * getData runs through reset or fixate. Reads use a lazily created DataInputStream over m_data, so
 * after writing, reset must be called to move the buffered output into m_data, drop the streams
 * and switch the message to read-only. Every read and write method is synchronized, checks
 * readability or writability through the base class, and hands any Throwable from the stream to
 * JMSUtils.toJMSException together with the method name. For transport the body is a four-byte
 * length followed by the raw bytes, and for XML it is an octet element.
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

import javax.jms.BytesMessage;
import javax.jms.JMSException;

// -----------------------------------------------------------------------------
/**
**
**  The DorbevelBytesMessage class is a BytesMessage whose body is kept as a
**  byte array.
**
**/
// -----------------------------------------------------------------------------
public final class DorbevelBytesMessage extends DorbevelMessage implements BytesMessage {

  // Instance Data ---------------------------------------------------------------
  private byte[] m_data = new byte[0];

  /**
   * All four streams are transient, so a deserialized message has none of them and the next read
   * or write builds fresh ones.
   */
  private transient ByteArrayInputStream m_binp = null;
  private transient DataInputStream m_dinp = null;
  private transient ByteArrayOutputStream m_bout = null;
  private transient DataOutputStream m_dout = null;

  // Constructor -----------------------------------------------------------------

  DorbevelBytesMessage() throws JMSException { }


  // Public API ------------------------------------------------------------------
  public synchronized long getBodyLength() throws JMSException {
    // Only bytes already moved into m_data are counted, and assertReadable limits this to a
    // readable message; for example, writeInt followed by reset gives a length of 4.
    assertReadable();
    return((long)m_data.length);
  }

  public synchronized boolean readBoolean() throws JMSException {
    prepareForRead();
    boolean ret = false;
    try {
      // Reading past the end of the body makes the DataInputStream throw EOFException, which goes
      // to toJMSException like any other failure.
      ret = m_dinp.readBoolean();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readBoolean", ex);
    }
    return(ret);
  }

  public synchronized byte readByte() throws JMSException {
    prepareForRead();
    byte ret = 0;
    try {
      ret = m_dinp.readByte();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readByte", ex);
    }
    return(ret);
  }

  public synchronized int readBytes(byte[] buf) throws JMSException {
    // A null array is passed with a length of -1 so that nothing is dereferenced here; the private
    // readBytes checks for null before it compares the length.
    return(readBytes("readBytes(" + buf + ")",
                     buf,
                     buf == null ? -1 : buf.length));
  }

  public synchronized int readBytes(byte[] buf, int len)
    throws JMSException {
    return(readBytes("readBytes(" + buf + "," + len + ")", buf, len));
  }

  public synchronized char readChar() throws JMSException {
    prepareForRead();
    char ret = 0;
    try {
      // readChar consumes two bytes in big-endian order, so it pairs with writeChar.
      ret = m_dinp.readChar();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readChar", ex);
    }
    return(ret);
  }

  public synchronized double readDouble() throws JMSException {
    prepareForRead();
    double ret = 0.0;
    try {
      ret = m_dinp.readDouble();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readDouble", ex);
    }
    return(ret);
  }

  public synchronized float readFloat() throws JMSException {
    prepareForRead();
    float ret = 0;
    try {
      ret = m_dinp.readFloat();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readFloat", ex);
    }
    return(ret);
  }

  public synchronized int readInt() throws JMSException {
    prepareForRead();
    int ret = 0;
    try {
      ret = m_dinp.readInt();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readInt", ex);
    }
    return(ret);
  }

  public synchronized long readLong() throws JMSException {
    prepareForRead();
    long ret = 0;
    try {
      ret = m_dinp.readLong();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readLong", ex);
    }
    return(ret);
  }

  public synchronized short readShort() throws JMSException {
    prepareForRead();
    short ret = 0;
    try {
      ret = m_dinp.readShort();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readShort", ex);
    }
    return(ret);
  }

  public synchronized String readUTF() throws JMSException {
    prepareForRead();
    String ret = null;
    try {
      // readUTF expects a two-byte length prefix followed by modified UTF-8, which is exactly what
      // writeUTF produces.
      ret = m_dinp.readUTF();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readUTF", ex);
    }
    return(ret);
  }

  public synchronized int readUnsignedByte() throws JMSException {
    prepareForRead();
    int ret = 0;
    try {
      ret = m_dinp.readUnsignedByte();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readUnsignedByte", ex);
    }
    return(ret);
  }

  public synchronized int readUnsignedShort() throws JMSException {
    prepareForRead();
    int ret = 0;
    try {
      ret = m_dinp.readUnsignedShort();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("readUnsignedShort", ex);
    }
    return(ret);
  }

  public synchronized void reset() throws JMSException {
    try {
      // getData must run before resetStreams, because dropping m_dout first would discard the
      // bytes it buffered; for example, writeInt(7) then reset leaves a 4-byte m_data from which
      // readInt returns 7.
      getData();
      resetStreams();
      // With the streams cleared, the next read opens a new input stream at offset 0 of m_data.
      setReadOnly(true);
    }
    catch(Exception ex) {
      JMSUtils.toJMSException("reset", ex);
    }
  }

  public synchronized void writeBoolean(boolean v)
    throws JMSException {
    prepareForWrite();
    try {
      m_dout.writeBoolean(v);
    } catch (Throwable ex) {
      JMSUtils.toJMSException("writeBoolean", ex);
    }
  }

  public synchronized void writeByte(byte v) throws JMSException {
    prepareForWrite();
    try {
      m_dout.writeByte(v);
    } catch (Throwable ex) {
      JMSUtils.toJMSException("writeByte", ex);
    }
  }

  public synchronized void writeBytes(byte[] buf) throws JMSException {
    // As with readBytes, a null array gets a length of -1 and is rejected by the null check in the
    // private writeBytes.
    writeBytes("writeBytes(" + buf + ")",
               buf,
               0,
               buf == null ? -1 : buf.length);
  }

  public synchronized void writeBytes(byte[] buf, int off, int len)
    throws JMSException {
    writeBytes("writeBytes(" + buf + "," + off + "," + len + ")", buf, off, len);
  }

  public synchronized void writeChar(char v) throws JMSException {
    prepareForWrite();
    try {
      m_dout.writeChar(v);
    } catch (Throwable ex) {
      JMSUtils.toJMSException("writeChar", ex);
    }
  }

  public synchronized void writeDouble(double v)
    throws JMSException {
    prepareForWrite();
    try {
      m_dout.writeDouble(v);
    } catch (Throwable ex) {
      JMSUtils.toJMSException("writeDouble", ex);
    }
  }

  public synchronized void writeFloat(float v) throws JMSException {
    prepareForWrite();
    try {
      m_dout.writeFloat(v);
    } catch (Throwable ex) {
      JMSUtils.toJMSException("writeFloat", ex);
    }
  }

  public synchronized void writeInt(int v) throws JMSException {
    prepareForWrite();
    try {
      m_dout.writeInt(v);
    } catch (Throwable ex) {
      JMSUtils.toJMSException("writeInt", ex);
    }
  }

  public synchronized void writeLong(long v) throws JMSException {
    prepareForWrite();
    try {
      m_dout.writeLong(v);
    } catch (Throwable ex) {
      JMSUtils.toJMSException("writeLong", ex);
    }
  }

  public synchronized void writeObject(Object v)
    throws JMSException {
    // prepareForWrite runs first, so a read-only message fails on writability before the null
    // check is reached.
    prepareForWrite();

      //
      // Check for null
      //
    JMSUtils.checkNull(
      "writeObject",
      "java.lang.Object",
      v);

    // Each wrapper type is routed to its typed writer, and no type tag is stored; for example,
    // Integer 5 adds just four bytes, so a reader must know the order of types.
    if(v instanceof Boolean) {
      writeBoolean(((Boolean)v).booleanValue());
    }
    else if(v instanceof Byte) {
      writeByte(((Byte)v).byteValue());
    }
    else if(v instanceof byte[]) {
      writeBytes(((byte[])v), 0, ((byte[])v).length);
    }
    else if(v instanceof Character) {
      writeChar(((Character)v).charValue());
    }
    else if(v instanceof Double) {
      writeDouble(((Double)v).doubleValue());
    }
    else if(v instanceof Float) {
      writeFloat(((Float)v).floatValue());
    }
    else if(v instanceof Integer) {
      writeInt(((Integer)v).intValue());
    }
    else if(v instanceof Long) {
      writeLong(((Long)v).longValue());
    }
    else if(v instanceof Short) {
      writeShort(((Short)v).shortValue());
    }
    else if(v instanceof String) {
      writeUTF((String)v);
    }
    else {
      // Any type not matched above is handed to badFormat.
      JMSUtils.badFormat("writeObject", v);
    }
  }

  public synchronized void writeShort(short v) throws JMSException {
    prepareForWrite();
    try {
      m_dout.writeShort(v);
    } catch (Throwable ex) {
      JMSUtils.toJMSException("writeShort", ex);
    }
  }

  public synchronized void writeUTF(String v) throws JMSException {
    prepareForWrite();
    try {
      m_dout.writeUTF(v);
    } catch (Throwable ex) {
      JMSUtils.toJMSException("writeUTF", ex);
    }
  }

  public synchronized void clearBody() throws JMSException
  {
    // The body array and all streams are replaced, so the next write starts a new empty buffer and
    // the next read sees zero bytes.
    super.clearBody();
    m_data = new byte[0];
    resetStreams();
  }

  // Package API -----------------------------------------------------------------
  public int getTypeID() { return(1); }

  /**
   * Pending writes are moved into m_data so that the body is complete when the message is fixed;
   * unlike reset, the streams are kept open.
   */
  protected synchronized void fixate() throws IOException {
    super.fixate();
    getData();
  }
  
  protected DorbevelMessage makeSelf() throws JMSException {
    return(new DorbevelBytesMessage());
  }

  /**
   * The clone shares the same m_data array. This holds because nothing here changes m_data in
   * place: getData, clearBody and readBodyFrom always assign a new array. Bytes still sitting in
   * m_dout are not copied.
   */
  protected synchronized void cloneBody(DorbevelMessage ret) throws JMSException {
    ((DorbevelBytesMessage)ret).m_data = m_data;
  }

  // Private API -----------------------------------------------------------------
  private void getData() throws IOException {
    // m_data is replaced with every byte written since the output stream was created, so any
    // earlier contents of m_data do not carry over.
    if(m_dout != null) {
      m_dout.flush();
      m_bout.flush();
      m_data = m_bout.toByteArray();
    }
  }

  /**
   * Setting each stream to null is what makes prepareForRead and prepareForWrite build new streams
   * on their next call.
   */
  private void resetStreams() {
    JMSUtils.closeIt(m_binp);
    m_binp = null;

    JMSUtils.closeIt(m_dinp);
    m_dinp = null;

    JMSUtils.closeIt(m_bout);
    m_bout = null;

    JMSUtils.closeIt(m_dout);
    m_dout = null;
  }

  private void prepareForRead() throws JMSException {
    //
    // Prepare the body for read access
    //
    assertReadable();

    // The input stream is created once and then kept, so consecutive reads advance through m_data
    // until reset or clearBody restarts it.
    if(m_dinp == null) {
      try {
        m_binp = new ByteArrayInputStream(m_data);
        m_dinp = new DataInputStream(m_binp);
      } catch (Exception ex) {
        JMSUtils.toJMSException(
          JMSMessages.getMessage("J2EE JMS-01100", this),
          ex);
      }
    }
  }

  private int readBytes(String func, byte[] buf, int len)
    throws JMSException {

    //
    // Prepare the body for read access
    //
    prepareForRead();

    //
    // Check for null
    //
    JMSUtils.checkNull(func,"byte[]", buf);

    //
    // Check that the specified length is valid
    //
    if(len < 0 || len > buf.length) {
      // IndexOutOfBoundsException is unchecked and is thrown directly, not passed to
      // toJMSException.
      throw new IndexOutOfBoundsException(
                    JMSMessages.getMessage(
                      "J2EE JMS-01101",
                      this,
                      func,
                      new Integer(buf.length)));
    }

    int ret = 0;
    try {
      // This returns the number of bytes read, or -1 once the body is used up; for example, with 3
      // bytes left and len 10 it returns 3, and the next call returns -1.
      ret = m_dinp.read(buf, 0, len);
    } catch (Throwable ex) {
      JMSUtils.toJMSException(func, ex);
    }
    return(ret);
  }

  private void prepareForWrite() throws JMSException {
    //
    // Prepare the body for write access
    //
    assertWriteable();

    // The output stream is created once, so later writes append to the same buffer until reset or
    // clearBody drops it.
    if(m_dout == null) {
      try {
        m_bout = new ByteArrayOutputStream();
        m_dout = new DataOutputStream(m_bout);
      }
      catch (Exception ex) {
        JMSUtils.toJMSException(
          JMSMessages.getMessage("J2EE JMS-01102", this),
          ex);
      }
    }
  }

  private void writeBytes(String func, byte[] buf, int off, int len)
    throws JMSException {

    //
    // Prepare the body for write access
    //
    prepareForWrite();

    //
    // Check for null
    //
    JMSUtils.checkNull(func,"byte[]", buf);

    try {
      // off and len are not checked here; an out-of-range pair makes DataOutputStream.write throw,
      // and that Throwable is passed to toJMSException.
      m_dout.write(buf, off, len);
    }
    catch (Throwable ex) {
      JMSUtils.toJMSException(func, ex);
    }
  }

  // Tracing ---------------------------------------------------------------------
  private static final JMSTraceLogger s_traceLogger  = new JMSTraceLogger(DorbevelBytesMessage.class);

  // <<<xml>>>
  protected final void xmlBody(PrintWriter out) {
    //
    // The reset method flushes pending writes into the byte array and
    // sets the body read-only before it is written out
    //
    try { reset(); } catch(Throwable ex) { s_traceLogger.fine("xmlBody", ex); }
    // A failure in reset is only logged, and m_data is then written in whatever state it holds.
    xmlOctets(out, "bytesbody", m_data);
  }

  // <<<serialization>>>
  static final long serialVersionUID = 2241585341353885286L;

  /**
   * Only m_data is written, so a 3-byte body yields 7 bytes in total; pending stream output is
   * included only if getData ran earlier, for example through fixate.
   */
  protected final void writeBodyTo(DataOutput dout) throws IOException {
    dout.writeInt(m_data.length);
    dout.write(m_data);
  }

  protected final void readBodyFrom(DataInput dinp) throws IOException {
      //
      // The body is a length prefix followed by the raw bytes, as
      // written by writeBodyTo
      //
    int size = dinp.readInt();
    // A length of zero or less yields an empty body, and no further bytes are consumed.
    if(size <= 0) {
      m_data = new byte[0];
    }
    else {
      m_data = readOctets(dinp, size);
    }
  }

  /**
   * The data is read in chunks of at most 8192 bytes, so a large length prefix does not allocate
   * the whole array up front. For example, a size of 20000 reads 8192, 8192 and then 3616 bytes. A
   * stream that ends too early makes readFully throw EOFException.
   */
  private static byte[] readOctets(DataInput dinp, int size) throws IOException {
    byte[] chunk = new byte[Math.min(size, 8192)];
    ByteArrayOutputStream bout = new ByteArrayOutputStream(chunk.length);
    int remaining = size;
    while(remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      dinp.readFully(chunk, 0, n);
      bout.write(chunk, 0, n);
      remaining -= n;
    }
    return(bout.toByteArray());
  }
} // com.dorbevel.server.jms.DorbevelBytesMessage
