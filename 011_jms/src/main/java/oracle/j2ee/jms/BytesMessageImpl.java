/*
 * Holds the body of a bytes message in a growable array. Write methods append at length once
 * checkWrite has confirmed the body is writable and has enlarged data. reset then makes the body
 * readable and rewinds pos, and read methods decode from pos after checkRead confirms that enough
 * bytes lie before length. Multi-byte values are encoded and decoded by Codec. getBody, putBody
 * and sizeofBody move the body to and from external byte arrays, and clearBody returns the message
 * to an empty, writable body.
 */
package oracle.j2ee.jms;

import java.io.UTFDataFormatException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;

import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Except;

/*
 * Body access state lives in flag bits 0x18000000:
 * 0 = writeable, 0x10000000 = readable.
 */
final class BytesMessageImpl
  extends MessageImpl
  implements BytesMessage
{
  private int	pos;	// read position while the body is readable
  private int	length;	// the number of bytes in the body
  /**
   * Capacity may exceed length, and only the first length bytes are body. The field is null while
   * the body is empty.
   */
  private byte[]	data;

  /**
   * Dispatches on the character after the ten-character "java.lang." prefix of the class name,
   * then confirms the type with instanceof; for example "java.lang.Integer" has 'I' there and goes
   * to writeInt. Shorter class names, such as the array name of byte[], take the else branch, and
   * any unmatched type throws MessageFormatException.
   */
  public void	writeObject(Object obj)
    throws JMSException
  {
    boolean  success = false;
    String  type = obj.getClass().getName();

    if (type.length() > 10)
    {
      int POS = 10; // length of "java.lang."
      int	theChar = type.charAt(POS);

      switch (theChar)
      {
      case 'B' :
      if (obj instanceof Boolean)
      {
	writeBoolean(((Boolean)obj).booleanValue());
        success = true;
      }
      else if (obj instanceof Byte)
      {
	writeByte(((Byte)obj).byteValue());
        success = true;
      }
      break;

      case 'C' :
      if (obj instanceof Character)
      {
	writeChar(((Character)obj).charValue());
        success = true;
      }
      break;

      case 'D' :
      if (obj instanceof Double)
      {
	writeDouble(((Double)obj).doubleValue());
        success = true;
      }
      break;

      case 'F' :
      if (obj instanceof Float)
      {
	writeFloat(((Float)obj).floatValue());
        success = true;
      }
      break;

      case 'I' :
      if (obj instanceof Integer)
      {
	writeInt(((Integer)obj).intValue());
        success = true;
      }
      break;

      case 'L' :
      if (obj instanceof Long)
      {
	writeLong(((Long)obj).longValue());
        success = true;
      }
      break;

      case 'S' :
      if (obj instanceof Short)
      {
	writeShort(((Short)obj).shortValue());
        success = true;
      }
      else if (obj instanceof String)
      {
	writeUTF((String)obj);
        success = true;
      }
      break;
      }
    }
    else
    {
      if (obj instanceof byte[])
      {
	writeBytes((byte[])obj);
        success = true;
      }
    }

    if (!success)
      throw new MessageFormatException("todo: say object is of an invalid type");
  }

  public boolean  readBoolean()
    throws JMSException
  {
    checkRead(1);
    // Any nonzero byte reads as true, which matches the 1 and 0 that writeBoolean stores.
    return (data[pos++] != 0);
  }

  public byte readByte()
    throws JMSException
  {
    checkRead(1);
    return data[pos++];
  }

  public int  readUnsignedByte()
    throws JMSException
  {
    checkRead(1);
    // Masking removes sign extension, so a stored byte of -1 reads as 255.
    return data[pos++] & 0xFF;
  }

  public short  readShort()
    throws JMSException
  {
    short  result;
    checkRead(2);
    result = Codec.getShort(data, pos);

    pos += 2;
    return result;
  }

  public int  readUnsignedShort()
    throws JMSException
  {
    int	result;
    checkRead(2);
    result = Codec.getUnsignedShort(data, pos);

    pos += 2;
    return result;
  }

  public char  readChar()
    throws JMSException
  {
    int	result;
    checkRead(2);
    result = Codec.getChar(data, pos);

    pos += 2;
    return (char)result;
  }

  public int	readInt()
    throws JMSException
  {
    checkRead(4);
    int	result = Codec.getInt(data, pos);

    pos += 4;
    return result;
  }

  public long	readLong()
    throws JMSException
  {
    checkRead(8);
    long result = Codec.getLong(data, pos);

    pos += 8;
    return result;
  }

  public float	readFloat()
    throws JMSException
  {
    checkRead(4);
    float result = Codec.getFloat(data, pos);

    pos += 4;
    return result;
  }

  public double	readDouble()
    throws JMSException
  {
    checkRead(8);
    double result = Codec.getDouble(data, pos);

    pos += 8;
    return result;
  }

  public String	readUTF()
    throws JMSException
  {
    try
    {
      checkRead(2);
      // Requires two bytes before sizeofUTF inspects the data. The size it returns is then checked
      // in full and added to pos, so it covers the whole stored string.
      int size = Codec.sizeofUTF(data, pos);

      checkRead(size);	// don't change pos until we know we will succeed
      String	result = Codec.getUTF(data, pos);

      pos += size;
      return result;
    }
    catch (UTFDataFormatException fe)
    {
      // todo: proper exception
      JMSException  je = new JMSException("todo: say bad UTF string");

      // pos is left unchanged when decoding fails.
      Except.linkException(je, fe);
      throw je;
    }
  }

  public void	writeBoolean(boolean value)
    throws JMSException
  {
    checkWrite(1);
    boolean  success = false;
    int  originalLength = length;

    // If the store throws, finally restores length, so a failed write leaves the body unchanged.
    try
    {
      data[length++] = value ? (byte)1 : (byte)0;
      success = true;
    }
    finally
    {
      if (!success)
        length = originalLength;
    }
  }

  public void	writeByte(byte value)
    throws JMSException
  {
    checkWrite(1);
    data[length++] = value;
  }

  public void	writeShort(short value)
    throws JMSException
  {
    checkWrite(2);
    Codec.putShort(data, length, value);

    length += 2;
  }

  public void	writeChar(char value)
    throws JMSException
  {
    checkWrite(2);
    Codec.putChar(data, length, value);

    length += 2;
  }

  public void	writeInt(int value)
    throws JMSException
  {
    checkWrite(4);
    Codec.putInt(data, length, value);

    length += 4;
  }

  public void	writeLong(long value)
    throws JMSException
  {
    checkWrite(8);
    Codec.putLong(data, length, value);

    length += 8;
  }

  public void	writeFloat(float value)
    throws JMSException
  {
    checkWrite(4);
    Codec.putFloat(data, length, value);

    length += 4;
  }

  public void	writeDouble(double value)
    throws JMSException
  {
    checkWrite(8);
    Codec.putDouble(data, length, value);

    length += 8;
  }

  public void	writeUTF(String value)
    throws JMSException
  {
    /*
     * According to the JMS spec, a BytesMessage can't handle strings
     * that encode to > 65535 bytes.
     */
    int  size = Codec.sizeofUTF(value);

    // This check runs before checkWrite, so an oversized string, such as one encoding to 70000
    // bytes, neither grows the buffer nor changes length.
    if (size > 0xFFFF)
      throw new JMSException("todo: say per the spec, ByteMessage can't handle strings with encoded lengths > 65535 bytes");

    checkWrite(size);

    boolean  success = false;
    int  originalLength = length;

    try
    {
      // Advances by the byte count that putUTF reports.
      length += Codec.putUTF(data, length, value);
      success = true;
    }
    finally
    {
      if (!success)
	length = originalLength;
    }
  }

  public void	writeBytes(byte[] value)
    throws JMSException
  {
    checkWrite(value.length);
    System.arraycopy(value,0, data,length,value.length);
    length += value.length;
  }

  public void	writeBytes(byte[] value, int offset, int length)
    throws JMSException
  {
    // Rejects ranges outside value; for example, with a 5-byte array, offset 3 and length 3 throws
    // because 3 > 5 - 3.
    if ((value == null) || (offset < 0) || (offset > value.length) ||
        (length < 0) || (length > value.length - offset))
      throw new JMSException("todo: say invalid parameters");

    checkWrite(length);
    // The parameter length shadows the field, so this.length is the write position.
    System.arraycopy(value,offset, data,this.length,length);
    this.length += length;
  }

  public int	readBytes(byte[] value)
    throws JMSException
  {
    assertReadOnly();

    // Returns -1 at end of body. Otherwise it copies the smaller of the remaining bytes and
    // value.length; for example length 10, pos 7 and a 5-byte array copy 3.
    if (pos >= length)
      return -1;

    int	chunk = length - pos;

    if (chunk > value.length)
      chunk = value.length;

    System.arraycopy(data,pos, value,0, chunk);
    pos += chunk;
    return chunk;
  }

  public int	readBytes(byte[] value, int length)
    throws JMSException
  {
    assertReadOnly();

    // A length outside 0 to value.length throws IndexOutOfBoundsException rather than a
    // JMSException.
    if ((length < 0) || (length > value.length))
      throw new IndexOutOfBoundsException("todo: say bad length");

    if (pos >= this.length)
      return -1;

    int	chunk = this.length - pos;

    if (chunk > length)
      chunk = length;

    System.arraycopy(data,pos, value,0, chunk);
    pos += chunk;
    return chunk;
  }

  public long	getBodyLength()
    throws JMSException
  {
    // Works only while the body is readable, so after writing, reset must be called before asking
    // for the length.
    assertReadOnly();
    return length;
  }

  public void	reset()
    throws JMSException
  {
    // length and data are kept, so the bytes written so far become readable from the start.
    flags = (flags & ~BODY_MASK) | BODY_READ_ONLY;
    pos = 0;
  }

  public void	clearBody()
    throws JMSException
  {
    flags = (flags & ~BODY_MASK) | BODY_WRITE_ONLY;
    length = 0;
    // The next write allocates a fresh array through checkWrite.
    data = null;
  }

  int	getMessageType()
  {
    return BYTES_MESSAGE_TYPE;
  }

  /**
   * Copies b[i] up to but not including b[f] into a private array; for example i 4 and f 10 copy
   * six bytes, and f <= i gives an empty body. The body becomes readable with BODY_LOADED set, and
   * the result is always true.
   */
  boolean  getBody(byte[] b, int i, int f)
  {
    length = f - i;

    if (length <= 0)
      data = null;
    else
    {
      data = new byte[length];
      System.arraycopy(b,i, data,0, length);
    }

    pos = 0;
    flags = (flags & ~BODY_MASK) | BODY_READ_ONLY | BODY_LOADED;

    return true;
  }

  /**
   * Copies the body into b starting at i and returns the byte count; the caller must size b using
   * sizeofBody.
   */
  int	putBody(byte[] b, int i)
  {
    if (length > 0)
      System.arraycopy(data,0, b,i, length);

    return length;
  }

  int	sizeofBody()
  {
    return length;
  }

  /**
   * The clone shares this message's data array rather than a copy, and its body is set readable.
   * When this message is still writable, 0xE7FFFFFF, the complement of 0x18000000, clears those
   * two bits, and both are then set.
   */
  void	makeSendCloneBody(MessageImpl clone)
  {
    BytesMessageImpl  c = (BytesMessageImpl)clone;

    c.length = length;
    c.data = data;

    c.flags = (c.flags & ~BODY_MASK) | BODY_READ_ONLY;
    if ((flags & BODY_MASK) == BODY_WRITE_ONLY)
      flags = (flags & 0xE7FFFFFF) | 0x18000000;
  }

  MessageImpl	newInstance()
  {
    return new BytesMessageImpl();
  }

  BytesMessageImpl()
  {
    // A new message starts with an empty, writable body.
    flags = (flags & ~BODY_MASK) | BODY_WRITE_ONLY;
  }

  private void	assertReadOnly()
    throws MessageNotReadableException
  {
    if ((flags & BODY_MASK) != BODY_READ_ONLY)
      throw new MessageNotReadableException("todo: say not readable");
  }

  private void	checkRead(int count)
    throws JMSException
  {
    assertReadOnly();
    // For example, with length 6 and pos 4 an int read needs 4 bytes, and since 8 > 6 it throws
    // MessageEOFException without moving pos.
    if (pos+count > length)
      throw new MessageEOFException("todo: say hit eom");
  }

  private void	checkWrite(int count)
    throws JMSException
  {
    if ((flags & BODY_MASK) != BODY_WRITE_ONLY)
      throw new MessageNotWriteableException("todo: say not writeable");

    // For example, a first 4-byte write allocates 100 bytes. With length 98 and capacity 100, a
    // 4-byte write needs 102 and allocates max(102, 100)*2 = 204, copying only the first length
    // bytes.
    if (data == null)
    {
      // rule: twice the requested size, minimum 100 bytes
      data = new byte[Math.max(100,2*count)];
    }
    else if (length+count > data.length)
    {
      // rule: twice the larger of the needed size and the current capacity
      byte[]  newData =
	new byte[Math.max(length+count, data.length)*2];

      System.arraycopy(data,0, newData,0, length);
      data = newData;
    }
  }

}
