package oracle.j2ee.jms.util;

import javax.jms.MessageFormatException;

/**
 * Reads a typed value decoded by Codec.getTypedValue as another type, by the JMS conversion table
 * of StreamMessage, MapMessage and properties: a value widens to larger integral types (float to
 * double), everything but byte[] reads as a String, and a String parses as boolean or a number.
 * Other conversions throw MessageFormatException. A null value reads as valueOf((String)null) of
 * the type gives: false for boolean, null for String, and the exception valueOf throws for a
 * number; as char it throws NullPointerException.
 */
public final class Convert
{
    private static final String INVALID = "todo: say invalid conversion";

    private Convert()
    {
    }

    public static boolean toBoolean(Codec.GetTarget t) throws MessageFormatException
    {
        if (t.type == Codec.TYPED_BOOLEAN)
            return t.booleanValue;
        return Boolean.parseBoolean(string(t));
    }

    public static byte toByte(Codec.GetTarget t) throws MessageFormatException
    {
        if (t.type == Codec.TYPED_BYTE)
            return (byte)t.intValue;
        return Byte.parseByte(string(t));
    }

    public static short toShort(Codec.GetTarget t) throws MessageFormatException
    {
        if (t.type == Codec.TYPED_BYTE || t.type == Codec.TYPED_SHORT)
            return (short)t.intValue;
        return Short.parseShort(string(t));
    }

    public static char toChar(Codec.GetTarget t) throws MessageFormatException
    {
        if (t.type == Codec.TYPED_CHAR)
            return (char)t.intValue;
        if (t.type == Codec.TYPED_NULL)
            throw new NullPointerException("todo: say null value read as char");
        throw new MessageFormatException(INVALID);
    }

    public static int toInt(Codec.GetTarget t) throws MessageFormatException
    {
        if (t.type == Codec.TYPED_BYTE || t.type == Codec.TYPED_SHORT || t.type == Codec.TYPED_INT)
            return t.intValue;
        return Integer.parseInt(string(t));
    }

    public static long toLong(Codec.GetTarget t) throws MessageFormatException
    {
        if (t.type == Codec.TYPED_BYTE || t.type == Codec.TYPED_SHORT || t.type == Codec.TYPED_INT)
            return t.intValue;
        if (t.type == Codec.TYPED_LONG)
            return t.longValue;
        return Long.parseLong(string(t));
    }

    public static float toFloat(Codec.GetTarget t) throws MessageFormatException
    {
        if (t.type == Codec.TYPED_FLOAT)
            return (float)t.doubleValue;
        return Float.valueOf(string(t));
    }

    public static double toDouble(Codec.GetTarget t) throws MessageFormatException
    {
        if (t.type == Codec.TYPED_FLOAT || t.type == Codec.TYPED_DOUBLE)
            return t.doubleValue;
        return Double.valueOf(string(t));
    }

    public static String toString(Codec.GetTarget t) throws MessageFormatException
    {
        switch (t.type)
        {
        case Codec.TYPED_NULL:
            return null;
        case Codec.TYPED_STRING:
            return t.stringValue;
        case Codec.TYPED_BOOLEAN:
            return String.valueOf(t.booleanValue);
        case Codec.TYPED_BYTE:
        case Codec.TYPED_SHORT:
        case Codec.TYPED_INT:
            return String.valueOf(t.intValue);
        case Codec.TYPED_LONG:
            return String.valueOf(t.longValue);
        case Codec.TYPED_FLOAT:
            return String.valueOf((float)t.doubleValue);
        case Codec.TYPED_DOUBLE:
            return String.valueOf(t.doubleValue);
        case Codec.TYPED_CHAR:
            return String.valueOf((char)t.intValue);
        default:
            throw new MessageFormatException(INVALID);
        }
    }

    /**
     * The value as its own boxed type; a byte array is copied out of data.
     */
    public static Object toObject(byte[] data, Codec.GetTarget t) throws MessageFormatException
    {
        switch (t.type)
        {
        case Codec.TYPED_BOOLEAN:
            return Boolean.valueOf(t.booleanValue);
        case Codec.TYPED_BYTE:
            return Byte.valueOf((byte)t.intValue);
        case Codec.TYPED_SHORT:
            return Short.valueOf((short)t.intValue);
        case Codec.TYPED_CHAR:
            return Character.valueOf((char)t.intValue);
        case Codec.TYPED_INT:
            return Integer.valueOf(t.intValue);
        case Codec.TYPED_LONG:
            return Long.valueOf(t.longValue);
        case Codec.TYPED_FLOAT:
            return Float.valueOf((float)t.doubleValue);
        case Codec.TYPED_DOUBLE:
            return Double.valueOf(t.doubleValue);
        case Codec.TYPED_BYTES:
            byte[] bytes = new byte[t.bytesValueLength];
            System.arraycopy(data, t.intValue, bytes, 0, bytes.length);
            return bytes;
        default:
            return toString(t);
        }
    }

    /**
     * The String a number is parsed from: only a String or null qualifies.
     */
    private static String string(Codec.GetTarget t) throws MessageFormatException
    {
        if (t.type == Codec.TYPED_NULL)
            return null;
        if (t.type != Codec.TYPED_STRING)
            throw new MessageFormatException(INVALID);
        return t.stringValue;
    }
}
