/*
 * Implements a JMS stream message whose body is one growable byte array of self-typed values,
 * appended by Codec and decoded in order from a read position. Each write reserves space through
 * checkWrite, then advances length by what Codec wrote. Each read decodes the element at pos into
 * the shared target, converts it, and only then moves pos on. The body moves between writeable and
 * read-only through the constructor, clearBody, reset and getBody. makeSendCloneBody shares the
 * array with a clone and defers a copy until the original next writes.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;
import javax.jms.StreamMessage;

import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Convert;

// body state lives in flags bits 0x18000000:
// 0 = writeable, 0x10000000 = readable, 0x18000000 = readable with data shared by a send clone
final class StreamMessageImpl extends MessageImpl implements StreamMessage {

    // StreamMessage

    public void reset() throws JMSException {
        // Switching to read-only keeps length, so everything written so far becomes the readable
        // stream, starting again at element 0. A body shared with a send clone also just becomes
        // read-only.
        flags = flags & ~BODY_MASK | BODY_READ_ONLY;
        inBytes = false;
        pos = 0;
    }

    public boolean readBoolean() throws JMSException {
        read();
        // Conversion happens before pos moves, so if it throws, the same element stays current and
        // can be read again with another method.
        boolean result = Convert.toBoolean(target);
        pos += target.size;
        return result;
    }

    public byte readByte() throws JMSException {
        read();
        byte result = Convert.toByte(target);
        pos += target.size;
        return result;
    }

    public int readBytes(byte[] value) throws JMSException {
        // When starting a new element, a type 0 element is consumed and returns -1. A byte-array
        // element (type -2) either returns 0 at once when it is empty or enters the multi-call
        // mode, and any other type is refused.
        if (!inBytes) {
            read2();
            if (target.type == 0) {
                pos += target.size;
                return -1;
            } else if (target.type != -2)
                throw new MessageFormatException("todo: say invalid conversion");
            else {
                if (target.bytesValueLength == 0 && value.length > 0) {
                    pos += target.size;
                    return 0;
                }
                inBytes = true;
            }
        } else if (target.bytesValueLength == 0 && value.length > 0) {
            // Mid-array with nothing left and a non-empty buffer, the element is finished and -1
            // marks its end; for example, an 8-byte array read into a 4-byte buffer gives 4, 4,
            // then -1.
            pos += target.size;
            inBytes = false;
            return -1;
        }
        int chunk = value.length;
        if (chunk > target.bytesValueLength)
            chunk = target.bytesValueLength;
        // target.intValue is the data offset of the unread part of the array; it and
        // bytesValueLength move together, so the next call resumes there.
        System.arraycopy(data, target.intValue, value, 0, chunk);
        target.intValue += chunk;
        target.bytesValueLength -= chunk;
        // A short final chunk ends the element at once: a 10-byte array read with a 4-byte buffer
        // returns 4, 4, 2, and the next call starts the following element.
        if (target.bytesValueLength == 0 && chunk != value.length) {
            pos += target.size;
            inBytes = false;
        }
        return chunk;
    }

    public char readChar() throws JMSException {
        read();
        char result = Convert.toChar(target);
        pos += target.size;
        return result;
    }

    public double readDouble() throws JMSException {
        read();
        double result = Convert.toDouble(target);
        pos += target.size;
        return result;
    }

    public float readFloat() throws JMSException {
        read();
        float result = Convert.toFloat(target);
        pos += target.size;
        return result;
    }

    public int readInt() throws JMSException {
        read();
        int result = Convert.toInt(target);
        pos += target.size;
        return result;
    }

    public long readLong() throws JMSException {
        read();
        long result = Convert.toLong(target);
        pos += target.size;
        return result;
    }

    public Object readObject() throws JMSException {
        read();
        Object result = Convert.toObject(data, target);
        pos += target.size;
        return result;
    }

    public short readShort() throws JMSException {
        read();
        short result = Convert.toShort(target);
        pos += target.size;
        return result;
    }

    public String readString() throws JMSException {
        read();
        String result = Convert.toString(target);
        pos += target.size;
        return result;
    }

    public void writeBoolean(boolean value) throws JMSException {
        // Each write reserves its encoded size first, then adds the count Codec reports to length.
        // Boolean, float and double pass fixed sizes, while the other types ask Codec because
        // their size depends on the value.
        checkWrite(1);
        length += Codec.putTypedBoolean(data, length, value);
    }

    public void writeByte(byte value) throws JMSException {
        checkWrite(Codec.sizeofTypedByte(value));
        length += Codec.putTypedByte(data, length, value);
    }

    public void writeBytes(byte[] value) throws JMSException {
        checkWrite(Codec.sizeofTypedBytes(value));
        length += Codec.putTypedBytes(data, length, value);
    }

    public void writeBytes(byte[] value, int offset, int length) throws JMSException {
        // The length parameter hides the field, so the body length is written as this.length
        // below; the range check rejects any slice that runs past the array.
        if (value == null || offset < 0 || offset > value.length
            || length < 0 || length > value.length - offset)
            throw new JMSException("todo: say invalid parameters");
        checkWrite(Codec.sizeofTypedBytes(value, offset, length));
        this.length += Codec.putTypedBytes(data, this.length, value, offset, length);
    }

    public void writeChar(char value) throws JMSException {
        checkWrite(Codec.sizeofTypedChar(value));
        length += Codec.putTypedChar(data, length, value);
    }

    public void writeDouble(double value) throws JMSException {
        checkWrite(9);
        length += Codec.putTypedDouble(data, length, value);
    }

    public void writeFloat(float value) throws JMSException {
        checkWrite(5);
        length += Codec.putTypedFloat(data, length, value);
    }

    public void writeInt(int value) throws JMSException {
        checkWrite(Codec.sizeofTypedInt(value));
        length += Codec.putTypedInt(data, length, value);
    }

    public void writeLong(long value) throws JMSException {
        checkWrite(Codec.sizeofTypedLong(value));
        length += Codec.putTypedLong(data, length, value);
    }

    public void writeObject(Object value) throws JMSException {
        if (value == null) {
            writeString(null);
            return;
        }
        String name = value.getClass().getName();
        // Index 10 is the first character after the "java.lang." prefix, so for java.lang.Integer
        // it is 'I'; the instanceof test in each case still decides the type.
        int i = 10; // "java.lang.X"
        if (name.length() > i) {
                // note: if not one of the following ilks, drops through to type checking below
            switch (name.charAt(i)) {
                case 'B':
                    if (value instanceof Boolean) {
                        writeBoolean(((Boolean) value).booleanValue());
                        return;
                    } else if (value instanceof Byte) {
                        writeByte(((Byte) value).byteValue());
                        return;
                    }
                    break;
                case 'C':
                    if (value instanceof Character) {
                        writeChar(((Character) value).charValue());
                        return;
                    }
                    break;
                case 'D':
                    if (value instanceof Double) {
                        writeDouble(((Double) value).doubleValue());
                        return;
                    }
                    break;
                case 'F':
                    if (value instanceof Float) {
                        writeFloat(((Float) value).floatValue());
                        return;
                    }
                    break;
                case 'I':
                    if (value instanceof Integer) {
                        writeInt(((Integer) value).intValue());
                        return;
                    }
                    break;
                case 'L':
                    if (value instanceof Long) {
                        writeLong(((Long) value).longValue());
                        return;
                    }
                    break;
                case 'S':
                    if (value instanceof Short) {
                        writeShort(((Short) value).shortValue());
                        return;
                    } else if (value instanceof String) {
                        writeString((String) value);
                        return;
                    }
                    break;
            }
        } else if (value instanceof byte[]) {
            // Class names of 10 characters or fewer reach this branch, which is how byte[] (class
            // name "[B") gets written. A longer name that matches no case falls to the exception
            // below.
            writeBytes((byte[]) value);
            return;
        }
        throw new MessageFormatException("todo: say object is of an invalid type");
    }

    public void writeShort(short value) throws JMSException {
        checkWrite(Codec.sizeofTypedShort(value));
        length += Codec.putTypedShort(data, length, value);
    }

    public void writeString(String value) throws JMSException {
        checkWrite(Codec.sizeofTypedString(value));
        length += Codec.putTypedString(data, length, value);
    }

    // MessageImpl

    public void clearBody() throws JMSException {
        // Dropping the reference rather than clearing the array leaves any send clone that shares
        // it intact; the next write allocates a fresh array.
        flags = flags & ~BODY_MASK | BODY_WRITE_ONLY;
        inBytes = false;
        length = 0;
        data = null;
    }

    int getMessageType() {
        return STREAM_MESSAGE_TYPE;
    }

    boolean getBody(byte[] buffer, int offset, int end) {
        // If end <= offset, data is left null; otherwise the bytes are copied, so the message no
        // longer depends on the caller's buffer. The body is marked loaded and read-only at
        // element 0.
        length = end - offset;
        if (length <= 0)
            data = null;
        else {
            data = new byte[length];
            System.arraycopy(buffer, offset, data, 0, length);
        }
        inBytes = false;
        pos = 0;
        flags = flags & ~BODY_MASK | BODY_READ_ONLY | BODY_LOADED;
        return true;
    }

    int putBody(byte[] buffer, int offset) {
        // Writes exactly length bytes, the same count sizeofBody reports, and ignores any spare
        // capacity at the end of data.
        if (length > 0)
            System.arraycopy(data, 0, buffer, offset, length);
        return length;
    }

    int sizeofBody() {
        return length;
    }

    void makeSendCloneBody(MessageImpl clone) {
        StreamMessageImpl c = (StreamMessageImpl) clone;
        c.length = length;
        // The clone gets the same array and is read-only, so only the original could write into
        // it. A read-only original needs no marking because neither side writes.
        c.data = data;
        c.flags = c.flags & ~BODY_MASK | BODY_READ_ONLY;
        // still writeable: mark the data as shared so the next write copies it
        if (BODY_WRITE_ONLY == (flags & BODY_MASK) && null != data) {
            flags = flags & ~BODY_MASK | BODY_COPY_ON_WRITE;
        }
    }

    MessageImpl newInstance() {
        return new StreamMessageImpl();
    }

    StreamMessageImpl() {
        flags = flags & ~BODY_MASK | BODY_WRITE_ONLY;
    }

    // implementation

    private void read2() throws JMSException {
        // Only the read-only state is readable; writeable and copy-on-write bodies are refused.
        if ((flags & BODY_MASK) != BODY_READ_ONLY)
            throw new MessageNotReadableException("todo: say not readable");
        if (pos >= length)
            throw new MessageEOFException("todo: say hit eom");
        // Decodes the element at pos into target without moving pos. A false result from Codec
        // means the bytes at pos do not form a valid element within length.
        if (!Codec.getTypedValue(data, pos, length, target))
            throw new MessageFormatException("todo: say stream is corrupt");
    }

    private void read() throws JMSException {
        if (inBytes)
            throw new MessageFormatException("todo: say didn't finish reading bytes");
        read2();
    }

    private void copyAndGrow(int num) {
        // Capacity doubles from whichever is larger, the needed size or the current array. For
        // example, length 95, num 9 and a 100-byte array give max(104, 100) * 2 = 208. data must
        // be non-null here.
        byte[] newData = new byte[Math.max(length + num, data.length) * 2];
        System.arraycopy(data, 0, newData, 0, length);
        data = newData;
    }

    private void checkWrite(int num) throws JMSException {
        if (BODY_WRITE_ONLY != (flags & BODY_MASK)) {
            if ((flags & BODY_MASK) == BODY_READ_ONLY)
                throw new MessageNotWriteableException("todo: say not writeable");
            // shared with a send clone: take a private copy before writing
            flags = flags & ~BODY_MASK | BODY_WRITE_ONLY;
            copyAndGrow(num);
        }
        if (data == null) {
            // The first write allocates max(100, 2 * num) bytes; for example, a 300-byte encoded
            // string gets 600.
            data = new byte[Math.max(100, num * 2)];
        } else if (length + num > data.length) {
            copyAndGrow(num);
        }
    }

    // implementation data

    private final Codec.GetTarget target = new Codec.GetTarget();
    /**
     * True while readBytes has partly read a byte-array element. target then keeps that element's
     * offset and remaining count, and every other read is refused.
     */
    private boolean inBytes;
    /**
     * Offset of the next unread element; it is advanced past an element only once that element has
     * been consumed.
     */
    private int pos;
    private int length;
    private byte[] data;
}
