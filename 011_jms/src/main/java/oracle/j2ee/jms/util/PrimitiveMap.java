package oracle.j2ee.jms.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.MessageFormatException;

/**
 * Map of names to typed values, for message properties and MapMessage bodies. All methods are
 * static and take the map's head: null is the empty map, a small map is a chain of Entry objects
 * linked by next, and a larger one a HashEntry whose table holds such chains. Setters return the
 * new head. Values are written with Codec's typed encoding and read back through it, so reads
 * follow the JMS conversion rules of Convert and give the same result before and after sending.
 */
public abstract class PrimitiveMap
{
    /**
     * Message of the MessageFormatException for a value of a type the map cannot hold.
     */
    public static final String MESSAGE = "todo: say value is of an invalid type";

    /**
     * A chain longer than this becomes a HashEntry.
     */
    private static final int MAX_CHAIN = 16;

    PrimitiveMap()
    {
    }

    /**
     * One name and its value; next links the entries of a chain.
     */
    public abstract static class Entry extends PrimitiveMap
    {
        public final String name;
        public Entry next;

        Entry(String name)
        {
            this.name = name;
        }

        /**
         * Writes the typed value at b[i] and returns its size.
         */
        public abstract int putValue(byte[] b, int i);

        public abstract int sizeofValue();

        /**
         * A copy without next.
         */
        abstract Entry copyEntry();
    }

    /**
     * A String value, possibly null.
     */
    public static final class StringEntry extends Entry
    {
        public String value;

        StringEntry(String name, String value)
        {
            super(name);
            this.value = value;
        }

        public int putValue(byte[] b, int i)
        {
            return Codec.putTypedString(b, i, value);
        }

        public int sizeofValue()
        {
            return Codec.sizeofTypedString(value);
        }

        Entry copyEntry()
        {
            return new StringEntry(name, value);
        }
    }

    public static final class IntEntry extends Entry
    {
        public int value;

        IntEntry(String name, int value)
        {
            super(name);
            this.value = value;
        }

        public int putValue(byte[] b, int i)
        {
            return Codec.putTypedInt(b, i, value);
        }

        public int sizeofValue()
        {
            return Codec.sizeofTypedInt(value);
        }

        Entry copyEntry()
        {
            return new IntEntry(name, value);
        }
    }

    /**
     * Any other value: a boxed primitive or a byte[], which is never changed once stored.
     */
    private static final class ValueEntry extends Entry
    {
        private final Object value;

        ValueEntry(String name, Object value)
        {
            super(name);
            this.value = value;
        }

        public int putValue(byte[] b, int i)
        {
            return Codec.putTypedValue(b, i, value);
        }

        public int sizeofValue()
        {
            return Codec.sizeofTypedValue(value);
        }

        Entry copyEntry()
        {
            return new ValueEntry(name, value);
        }
    }

    /**
     * The hashed form: each name's entry is in the chain of table[hash & (table.length - 1)].
     */
    public static final class HashEntry extends PrimitiveMap
    {
        public Entry[] table;
        private int size;
    }

    // setters

    public static PrimitiveMap setBoolean(PrimitiveMap map, String name, boolean value)
    {
        return set(map, new ValueEntry(name, Boolean.valueOf(value)));
    }

    public static PrimitiveMap setByte(PrimitiveMap map, String name, byte value)
    {
        return set(map, new ValueEntry(name, Byte.valueOf(value)));
    }

    public static PrimitiveMap setShort(PrimitiveMap map, String name, short value)
    {
        return set(map, new ValueEntry(name, Short.valueOf(value)));
    }

    public static PrimitiveMap setChar(PrimitiveMap map, String name, char value)
    {
        return set(map, new ValueEntry(name, Character.valueOf(value)));
    }

    public static PrimitiveMap setInt(PrimitiveMap map, String name, int value)
    {
        return set(map, new IntEntry(name, value));
    }

    public static PrimitiveMap setLong(PrimitiveMap map, String name, long value)
    {
        return set(map, new ValueEntry(name, Long.valueOf(value)));
    }

    public static PrimitiveMap setFloat(PrimitiveMap map, String name, float value)
    {
        return set(map, new ValueEntry(name, Float.valueOf(value)));
    }

    public static PrimitiveMap setDouble(PrimitiveMap map, String name, double value)
    {
        return set(map, new ValueEntry(name, Double.valueOf(value)));
    }

    public static PrimitiveMap setString(PrimitiveMap map, String name, String value)
    {
        return set(map, new StringEntry(name, value));
    }

    /**
     * Stores value itself, not a copy.
     */
    public static PrimitiveMap setBytes(PrimitiveMap map, String name, byte[] value)
    {
        return set(map, new ValueEntry(name, value));
    }

    /**
     * Stores a value decoded by Codec.getTypedValue from buffer, keeping its type.
     */
    public static PrimitiveMap setObject(PrimitiveMap map, String name, byte[] buffer,
                                         Codec.GetTarget target)
    {
        switch (target.type)
        {
        case Codec.TYPED_NULL:
            return setString(map, name, null);
        case Codec.TYPED_STRING:
            return setString(map, name, target.stringValue);
        case Codec.TYPED_INT:
            return setInt(map, name, target.intValue);
        default:
            try
            {
                return set(map, new ValueEntry(name, Convert.toObject(buffer, target)));
            }
            catch (MessageFormatException e)
            {
                // every type the codec decodes has a boxed form
                throw new IllegalArgumentException(e);
            }
        }
    }

    // getters: an absent name reads as a null value

    public static boolean getBoolean(PrimitiveMap map, String name) throws JMSException
    {
        return Convert.toBoolean(decode(encode(map, name)));
    }

    public static byte getByte(PrimitiveMap map, String name) throws JMSException
    {
        return Convert.toByte(decode(encode(map, name)));
    }

    public static short getShort(PrimitiveMap map, String name) throws JMSException
    {
        return Convert.toShort(decode(encode(map, name)));
    }

    public static char getChar(PrimitiveMap map, String name) throws JMSException
    {
        return Convert.toChar(decode(encode(map, name)));
    }

    public static int getInt(PrimitiveMap map, String name) throws JMSException
    {
        return Convert.toInt(decode(encode(map, name)));
    }

    public static long getLong(PrimitiveMap map, String name) throws JMSException
    {
        return Convert.toLong(decode(encode(map, name)));
    }

    public static float getFloat(PrimitiveMap map, String name) throws JMSException
    {
        return Convert.toFloat(decode(encode(map, name)));
    }

    public static double getDouble(PrimitiveMap map, String name) throws JMSException
    {
        return Convert.toDouble(decode(encode(map, name)));
    }

    public static String getString(PrimitiveMap map, String name) throws JMSException
    {
        return Convert.toString(decode(encode(map, name)));
    }

    /**
     * A copy of a byte[] value, or null; other values cannot be read as bytes.
     */
    public static byte[] getBytes(PrimitiveMap map, String name) throws JMSException
    {
        byte[] b = encode(map, name);
        Codec.GetTarget t = decode(b);
        if (t.type != Codec.TYPED_BYTES && t.type != Codec.TYPED_NULL)
            throw new MessageFormatException("todo: say invalid conversion");
        return (byte[])Convert.toObject(b, t);
    }

    /**
     * The value in its own boxed type; a byte[] is a copy.
     */
    public static Object getObject(PrimitiveMap map, String name) throws JMSException
    {
        byte[] b = encode(map, name);
        return Convert.toObject(b, decode(b));
    }

    // the map as a whole

    public static boolean containsName(PrimitiveMap map, String name)
    {
        return find(map, name) != null;
    }

    public static int getSize(PrimitiveMap map)
    {
        if (map instanceof HashEntry)
            return ((HashEntry)map).size;
        int size = 0;
        for (Entry e = (Entry)map; e != null; e = e.next)
            ++size;
        return size;
    }

    /**
     * Fills names from index 0 with the map's names and enumerates all of names, including the
     * slots after them that the caller filled.
     */
    public static Enumeration getNames(PrimitiveMap map, String[] names)
    {
        int i = 0;
        for (Entry e : entries(map))
            names[i++] = e.name;
        return Collections.enumeration(Arrays.asList(names));
    }

    /**
     * Writes each name (Codec string) and its typed value at b[pos] and returns the size written.
     */
    public static int put(PrimitiveMap map, byte[] b, int pos)
    {
        int start = pos;
        for (Entry e : entries(map))
        {
            pos += Codec.putString(b, pos, e.name);
            pos += e.putValue(b, pos);
        }
        return pos - start;
    }

    public static int sizeof(PrimitiveMap map)
    {
        int size = 0;
        for (Entry e : entries(map))
            size += Codec.sizeofString(e.name) + e.sizeofValue();
        return size;
    }

    /**
     * A map with the same names and values that shares no entry with map.
     */
    public static PrimitiveMap copy(PrimitiveMap map)
    {
        PrimitiveMap result = null;
        for (Entry e : entries(map))
            result = set(result, e.copyEntry());
        return result;
    }

    // implementation

    private static ArrayList<Entry> entries(PrimitiveMap map)
    {
        ArrayList<Entry> list = new ArrayList<Entry>();
        if (map instanceof HashEntry)
        {
            for (Entry head : ((HashEntry)map).table)
                for (Entry e = head; e != null; e = e.next)
                    list.add(e);
        }
        else
        {
            for (Entry e = (Entry)map; e != null; e = e.next)
                list.add(e);
        }
        return list;
    }

    private static int index(Entry[] table, String name)
    {
        return name.hashCode() & (table.length - 1);
    }

    private static Entry find(PrimitiveMap map, String name)
    {
        Entry e;
        if (map instanceof HashEntry)
        {
            Entry[] table = ((HashEntry)map).table;
            e = table[index(table, name)];
        }
        else
            e = (Entry)map;
        for (; e != null; e = e.next)
            if (e.name.equals(name))
                return e;
        return null;
    }

    /**
     * Puts entry at the head of chain, in place of the entry of the same name if there is one.
     */
    private static Entry prepend(Entry chain, Entry entry)
    {
        Entry prev = null;
        for (Entry e = chain; e != null; prev = e, e = e.next)
        {
            if (e.name.equals(entry.name))
            {
                if (prev == null)
                    chain = e.next;
                else
                    prev.next = e.next;
                break;
            }
        }
        entry.next = chain;
        return entry;
    }

    private static PrimitiveMap set(PrimitiveMap map, Entry entry)
    {
        boolean added = find(map, entry.name) == null;
        if (map instanceof HashEntry)
        {
            HashEntry h = (HashEntry)map;
            int i = index(h.table, entry.name);
            h.table[i] = prepend(h.table[i], entry);
            if (added && ++h.size > h.table.length)
                return rehash(h, 2 * h.table.length);
            return h;
        }
        Entry head = prepend((Entry)map, entry);
        if (added && getSize(head) > MAX_CHAIN)
            return rehash(head, 2 * MAX_CHAIN);
        return head;
    }

    /**
     * Moves the entries of map into a new HashEntry of tableLength (a power of two) chains.
     */
    private static HashEntry rehash(PrimitiveMap map, int tableLength)
    {
        ArrayList<Entry> list = entries(map);
        HashEntry h = new HashEntry();
        h.table = new Entry[tableLength];
        h.size = list.size();
        for (Entry e : list)
        {
            int i = index(h.table, e.name);
            e.next = h.table[i];
            h.table[i] = e;
        }
        return h;
    }

    /**
     * The typed encoding of name's value; a single zero byte (Codec.TYPED_NULL) when absent.
     */
    private static byte[] encode(PrimitiveMap map, String name)
    {
        Entry e = find(map, name);
        if (e == null)
            return new byte[1];
        byte[] b = new byte[e.sizeofValue()];
        e.putValue(b, 0);
        return b;
    }

    private static Codec.GetTarget decode(byte[] b)
    {
        Codec.GetTarget t = new Codec.GetTarget();
        Codec.getTypedValue(b, 0, b.length, t);
        return t;
    }
}
