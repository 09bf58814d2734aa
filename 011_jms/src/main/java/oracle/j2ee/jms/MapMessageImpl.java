/*
 * Keeps a JMS map message body as a PrimitiveMap of named typed values, passing each typed getter
 * and setter to the static PrimitiveMap helpers that take the map and return it. Every setter goes
 * through prepareToWrite, which checks the name and the body mode bits in flags: a read-write body
 * is written in place, a copy-on-write body is copied first, and any other mode is refused.
 * getBody fills the map from an encoded buffer and leaves it read-only, while putBody and
 * sizeofBody encode it back out. makeSendCloneBody gives the same map to a send clone, and the
 * copy-on-write mode keeps later writes on the sender from reaching the clone.
 */
package oracle.j2ee.jms;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;

import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.PrimitiveMap;

/**
*
* JMS MapMessage implementation.
*/

final
class MapMessageImpl extends MessageImpl implements MapMessage
{
    /**
     * Null until the first write or decoded entry, and set back to null by clearBody; each setter
     * stores the map that PrimitiveMap returns rather than counting on a change in place.
     */
    private PrimitiveMap data;

    public void clearBody() throws JMSException
    {
        // Clearing empties the map and makes the body writable again, even after getBody made it
        // read-only or a send clone made it copy-on-write; the old map object itself is left as it
        // was, so a clone that holds it keeps its values.
        flags = (flags & ~BODY_MASK) | BODY_READ_WRITE;
        data = null;
    }

    public Enumeration getMapNames() throws JMSException
    {
        // The names array is sized from the current entry count before PrimitiveMap fills it, so
        // both calls are passed the map as it stands, null included.
        return PrimitiveMap.getNames(data, new String[PrimitiveMap.getSize(data)]);
    }

    public boolean itemExists(String name) throws JMSException
    {
        return PrimitiveMap.containsName(data, name);
    }

    public boolean getBoolean(String name) throws JMSException
    {
        return PrimitiveMap.getBoolean(data, name);
    }

    public byte getByte(String name) throws JMSException
    {
        return PrimitiveMap.getByte(data, name);
    }

    public char getChar(String name) throws JMSException
    {
        return PrimitiveMap.getChar(data, name);
    }

    public double getDouble(String name) throws JMSException
    {
        return PrimitiveMap.getDouble(data, name);
    }

    public float getFloat(String name) throws JMSException
    {
        return PrimitiveMap.getFloat(data, name);
    }

    public int getInt(String name) throws JMSException
    {
        return PrimitiveMap.getInt(data, name);
    }

    public long getLong(String name) throws JMSException
    {
        return PrimitiveMap.getLong(data, name);
    }

    public short getShort(String name) throws JMSException
    {
        return PrimitiveMap.getShort(data, name);
    }

    public String getString(String name) throws JMSException
    {
        return PrimitiveMap.getString(data, name);
    }

    public byte[] getBytes(String name) throws JMSException
    {
        return PrimitiveMap.getBytes(data, name);
    }

    public Object getObject(String name) throws JMSException
    {
        // A byte array comes back as a fresh copy, so writing into the result cannot change the
        // stored body, which may be shared with a send clone; any other value is returned as
        // fetched.
        Object v = PrimitiveMap.getObject(data, name);
        if (!(v instanceof byte[]))
            return v;
        byte[] original = (byte[]) v;
        byte[] copy = new byte[original.length];
        System.arraycopy(original, 0, copy, 0, original.length);
        return copy;
    }

    public void setBoolean(String name, boolean value) throws JMSException
    {
        prepareToWrite(name);
        data = PrimitiveMap.setBoolean(data, name, value);
    }

    public void setByte(String name, byte value) throws JMSException
    {
        prepareToWrite(name);
        data = PrimitiveMap.setByte(data, name, value);
    }

    public void setShort(String name, short value) throws JMSException
    {
        prepareToWrite(name);
        data = PrimitiveMap.setShort(data, name, value);
    }

    public void setChar(String name, char value) throws JMSException
    {
        prepareToWrite(name);
        data = PrimitiveMap.setChar(data, name, value);
    }

    public void setInt(String name, int value) throws JMSException
    {
        prepareToWrite(name);
        data = PrimitiveMap.setInt(data, name, value);
    }

    public void setLong(String name, long value) throws JMSException
    {
        prepareToWrite(name);
        data = PrimitiveMap.setLong(data, name, value);
    }

    public void setFloat(String name, float value) throws JMSException
    {
        prepareToWrite(name);
        data = PrimitiveMap.setFloat(data, name, value);
    }

    public void setDouble(String name, double value) throws JMSException
    {
        prepareToWrite(name);
        data = PrimitiveMap.setDouble(data, name, value);
    }

    public void setString(String name, String value) throws JMSException
    {
        prepareToWrite(name);
        data = PrimitiveMap.setString(data, name, value);
    }

    public void setBytes(String name, byte[] value) throws JMSException
    {
        // Copies the caller's array before storing it, so later changes by the caller do not alter
        // the body; a null array goes on to PrimitiveMap.setBytes as it stands.
        if (value != null)
        {
            int length = value.length;
            byte[] copy = new byte[length];
            System.arraycopy(value, 0, copy, 0, length);
            value = copy;
        }

        prepareToWrite(name);
        data = PrimitiveMap.setBytes(data, name, value);
    }

    public void setBytes(String name, byte[] value, int offset, int length) throws JMSException
    {
        // Requires a non-null array, 0 <= offset <= value.length and 0 <= length <= value.length -
        // offset. For example, a 10-byte array accepts offset 4 with length 0 to 6.
        if (value == null || offset < 0 || offset > value.length || length < 0 || length > value.length - offset)
            throw new JMSException("todo: say invalid parameters");
        // Only the chosen slice is copied, so the stored value is exactly length bytes from
        // offset; offset 4 and length 3 on a 10-byte array store bytes 4, 5 and 6.
        byte[] copy = new byte[length];
        System.arraycopy(value, offset, copy, 0, length);
        prepareToWrite(name);
        data = PrimitiveMap.setBytes(data, name, copy);
    }

    public void setObject(String name, Object value) throws JMSException
    {
        // A null object is stored through setString with a null value, so the name gets a null
        // entry instead of being rejected.
        if (value == null)
        {
            prepareToWrite(name);
            data = PrimitiveMap.setString(data, name, null);
            return;
        }
        
        // The class name picks the one wrapper type to test; each case still confirms with
        // instanceof before storing, and a mismatch breaks out to the MessageFormatException
        // below.
        String className = value.getClass().getName();
        final int POS = 10;
        if (className.length() > POS)
        {
            // Hash one character and the length of the class name to pick the single type to test.
            
            int    w = className.charAt(POS) + 33;
                // For java.lang.Integer the character at index 10 is 'I' (73), giving 106, and the
                // length 17 plus 17 gives 34; 106 XOR 34 is 72 and 72 % 9 is 0, so case 0 tests
                // Integer. For java.lang.Boolean, 'B' (66) gives 99, 99 XOR 34 is 65, and 65 % 9
                // is 2.
                w ^= className.length() + (POS + 7);

            switch (w % 9)
            {
            case 0:
                if (value instanceof Integer)
                {
                    prepareToWrite(name);
                    data = PrimitiveMap.setInt(data, name, ((Integer) value).intValue());
                    return;
                }
                break;
                
            case 1:
                if (value instanceof Character)
                {
                    prepareToWrite(name);
                    data = PrimitiveMap.setChar(data, name, ((Character) value).charValue());
                    return;
                }
                break;

            case 2:
                if (value instanceof Boolean)
                {
                    prepareToWrite(name);
                    data = PrimitiveMap.setBoolean(data, name, ((Boolean) value).booleanValue());
                    return;
                }
                break;

            case 3:
                if (value instanceof Short)
                {
                    prepareToWrite(name);
                    data = PrimitiveMap.setShort(data, name, ((Short) value).shortValue());
                    return;
                }
                break;

            case 4:
                if (value instanceof String)
                {
                    prepareToWrite(name);
                    data = PrimitiveMap.setString(data, name, (String) value);
                    return;
                }
                break;

            case 5:
                if (value instanceof Double)
                {
                    prepareToWrite(name);
                    data = PrimitiveMap.setDouble(data, name, ((Double) value).doubleValue());
                    return;
                }
                break;

            case 6:
                if (value instanceof Long)
                {
                    prepareToWrite(name);
                    data = PrimitiveMap.setLong(data, name, ((Long) value).longValue());
                    return;
                }
                break;

            case 7:
                if (value instanceof Byte)
                {
                    prepareToWrite(name);
                    data = PrimitiveMap.setByte(data, name, ((Byte) value).byteValue());
                    return;
                }
                break;

            case 8:
                if (value instanceof Float)
                {
                    prepareToWrite(name);
                    data = PrimitiveMap.setFloat(data, name, ((Float) value).floatValue());
                    return;
                }
                break;
            }
        }
        else if (value instanceof byte[])
        {
            // The JVM names byte[] "[B", only 2 characters, so a byte array reaches this branch
            // instead of the hash and is stored through setBytes, which copies it.
            setBytes(name, (byte[]) value);
            return;
        }
        
        // Reached by every other type, and by a long class name whose case does not match its
        // instanceof test.
        throw new MessageFormatException(PrimitiveMap.MESSAGE);
    }
    
    //---------------------------------------------------------------------------------------------
    
    int getMessageType()
    {
        return MAP_MESSAGE_TYPE;
    }
    
    boolean getBody(byte[] buffer, int pos, final int end)
    {
        // One target serves every entry; after each Codec call its size holds the bytes that call
        // read, and after getString its stringValue holds the name.
        final Codec.GetTarget target = new Codec.GetTarget();
        
        while (pos < end)
        {
            // Any decoding failure returns false at once, leaving in data the entries already read
            // and leaving the body flags as they were.
            if (!Codec.getString(buffer, pos, end, target))
                return false;
            String name = target.stringValue;
            // An empty name counts as a malformed body, in line with prepareToWrite, which refuses
            // empty names on write.
            if (name.length() == 0)
                return false;
            final int offset = target.size;
            
            if (!Codec.getTypedValue(buffer, pos + offset, end, target))
                return false;
            
            data = PrimitiveMap.setObject(data, name, buffer, target);
            
            // Moves past both the name and the value: a 5-byte name and a 9-byte value move pos by
            // 14. The loop stops once pos reaches or passes end.
            pos += offset + target.size;
        }
        
        // Only a fully decoded body is marked read-only and loaded, so setters on it fail until
        // clearBody.
        flags = (flags & ~BODY_MASK) | BODY_READ_ONLY | BODY_LOADED;
        return true;
    }
    
    int putBody(byte[] buffer, int pos)
    {
        return PrimitiveMap.put(data, buffer, pos);
    }
    
    int sizeofBody()
    {
        return PrimitiveMap.sizeof(data);
    }
    
    void makeSendCloneBody(MessageImpl clone)
    {
        MapMessageImpl c = (MapMessageImpl) clone;
        // The clone gets the same map reference, not a copy, and is made read-only so it never
        // writes into that map.
        c.data = this.data;
        c.flags = (c.flags & ~BODY_MASK) | BODY_READ_ONLY;
        // A writable body is now shared with the clone; the next write copies it first.
        if ((this.flags & BODY_MASK) == BODY_READ_WRITE)
            this.flags = (this.flags & ~BODY_MASK) | BODY_COPY_ON_WRITE;
    }
    
    MessageImpl newInstance()
    {
        return new MapMessageImpl();
    }
    
    //---------------------------------------------------------------------------------------------

    private void prepareToWrite (String name) throws JMSException
    {
        // The name is checked before the body mode, so a null or empty name raises
        // IllegalArgumentException even on a read-only body.
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("todo: say name is null/empty");
        
        switch (flags & BODY_MASK)
        {
        case BODY_READ_WRITE:
            break;
        case BODY_COPY_ON_WRITE:
            // The shared map is copied once; with the mode back to read-write, later setters write
            // into this copy without copying again.
            data = PrimitiveMap.copy(data);
            flags = (flags & ~BODY_MASK) | BODY_READ_WRITE;
            break;
        default:
            // Read-only bodies, such as those filled by getBody or given to a send clone, end up
            // here.
            throw new MessageNotWriteableException("todo: say not writeable");
        }
    }
}
