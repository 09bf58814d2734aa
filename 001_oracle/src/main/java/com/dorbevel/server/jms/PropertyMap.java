/*
 * Holds a message's named values as a map from string keys to boxed primitives, strings and byte
 * arrays, and converts them on read the way JMS typed getters do. m_isHdr picks one of two modes.
 * When it is true, Character and byte[] values are refused and keys must be Java identifiers that
 * are neither JMS header names nor selector keywords. When it is false, only null or empty keys
 * are refused. Every typed setter boxes its argument and funnels through setObject, and every
 * getter reads through get, so the key check runs on each access. writeTo and readFrom give a
 * count-prefixed binary form with a UTF key per entry.
 */
package com.dorbevel.server.jms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.jms.JMSException;

public final class PropertyMap implements Serializable 
{
    /**
     * Defaults m_isHdr to true, so the strict key rules and the narrower value types apply.
     */
    PropertyMap( DorbevelMessage msg ) 
    {
        this( msg, true );
    }

    PropertyMap( DorbevelMessage msg, boolean isHdr ) 
    {
        m_msg   = msg;
        m_isHdr = isHdr;
    }

    /**
     * Clears the target first, so it ends with exactly this map's entries. Values are put by
     * reference with no clone and no key check, so a byte[] value is the same array object in both
     * maps afterwards.
     */
    void copyInto( PropertyMap ret ) throws JMSException 
    {
        ret.m_data.clear();

        Iterator iter = m_data.entrySet().iterator();

        while ( iter.hasNext() ) 
        {
            Map.Entry entry = (Map.Entry) iter.next();

            String key = (String) entry.getKey();
            Object val = entry.getValue();

            ret.m_data.put( key, val );
        }
    }

    /**
     * Writes the entry count as an int, then for each entry a UTF key followed by the value
     * through JMSUtils.packWrite. Entries come out in HashMap iteration order, not insertion
     * order.
     */
    final void writeTo( DataOutput dout ) throws IOException 
    {
        dout.writeInt( m_data.size() );

        Iterator iter = m_data.entrySet().iterator();

        while ( iter.hasNext() ) 
        {
            Map.Entry entry = (Map.Entry) iter.next();

            String key = (String) entry.getKey();
            Object val = entry.getValue();

            dout.writeUTF( key );
            JMSUtils.packWrite( val, dout );
        }
    }

    /**
     * Reads the layout writeTo produces: a count, then that many key/value pairs. Entries are
     * added to what the map already holds rather than replacing it, a repeated key keeps the last
     * value read, and keys skip checkKey.
     */
    final void readFrom( DataInput dinp ) throws IOException 
    {
        int  size = dinp.readInt();

        for ( int i = 0; i < size; i++ ) 
        {
            String key = dinp.readUTF();
            Object val = JMSUtils.packRead( dinp );

            m_data.put( key, val );
        }
    }

    /**
     * A missing key and a stored null both give null here, and Boolean.valueOf of a null string
     * yields false, so the result is false instead of a failure. Strings match case-insensitively,
     * so "TRUE" gives true and "yes" gives false.
     */
    boolean getBoolean( String key ) throws JMSException 
    {
        boolean ret = false;
        Object  v   = get( key );

        if ( v instanceof Boolean )
            ret = ( (Boolean) v ).booleanValue();

        else if ( v == null || v instanceof String )
            ret = Boolean.valueOf( (String) v ).booleanValue();

        else 
            badFormat( "getBoolean", v );

        return ret;
    }

    /**
     * Only a Byte or a parsable string is accepted. A missing key reaches Byte.valueOf with null,
     * which throws NumberFormatException rather than returning 0.
     */
    byte getByte( String key ) throws JMSException 
    {
        byte   ret = 0;
        Object v   = get( key );

        if ( v instanceof Byte )
            ret = ( (Byte) v ).byteValue();

        else if ( v == null || v instanceof String )
            ret = Byte.valueOf( (String) v ).byteValue();

        else 
            badFormat( "getByte", v );

        return ret;
    }

    /**
     * Null is let through to JMSUtils.clone, while any non-array value is reported through
     * badFormat.
     */
    byte[] getBytes( String key ) throws JMSException 
    {
        byte[] ret = null;
        Object v   = get( key );

        if ( v != null && !( v instanceof byte[] ) ) 
        {
            badFormat( "getBytes", v );
        }
        else
            ret = (byte[]) v;

        return JMSUtils.clone( ret );
    }

    /**
     * Unlike the other getters, a null goes to JMSUtils.checkNull before the type test. No string
     * is parsed into a char: only a stored Character is accepted.
     */
    char getChar( String key ) throws JMSException 
    {
        char   ret = 0;
        Object v   = get( key );

        JMSUtils.checkNull( "getChar", "java.lang.Object", v );

        if ( v instanceof Character ) 
        {
            ret = ( (Character) v ).charValue();
        }
        else 
            badFormat( "getChar", v );

        return ret;
    }

    /**
     * Conversion only widens: Float and Double are taken, and a string is parsed. A missing key
     * reaches Double.valueOf with null, which throws NullPointerException. An Integer or Long goes
     * to badFormat even though it could be widened.
     */
    double getDouble( String key ) throws JMSException 
    {
        double ret = 0;
        Object v   = get( key );

        if ( v instanceof Float )
            ret = ( (Float) v ).floatValue();

        else if ( v instanceof Double )
            ret = ( (Double) v ).doubleValue();

        else if ( v == null || v instanceof String )
            ret = Double.valueOf( (String) v ).doubleValue();

        else
            badFormat( "getDouble", v );

        return ret;
    }

    /**
     * A stored Double is reported rather than narrowed, and a missing key reaches Float.valueOf
     * with null, which throws NullPointerException.
     */
    float getFloat( String key ) throws JMSException 
    {
        float  ret = 0;
        Object v   = get( key );

        if ( v instanceof Float ) 
        {
            ret = ( (Float) v ).floatValue();
        }
        else if ( v == null || v instanceof String ) 
        {
            ret = Float.valueOf( (String) v ).floatValue();
        }
        else
            badFormat( "getFloat", v );

        return ret;
    }

    /**
     * Byte and Short are widened, and strings are parsed, so "42" gives 42 while "4.2" throws
     * NumberFormatException. A Long is never narrowed. badFormat is told getInteger, not getInt.
     */
    int getInt( String key ) throws JMSException 
    {
        int    ret = 0;
        Object v   = get( key );

        if ( v instanceof Byte )
            ret = (int)( (Byte) v ).byteValue();

        else if ( v instanceof Short )
            ret = (int)( (Short) v ).shortValue();

        else if ( v instanceof Integer )
            ret = ( (Integer) v ).intValue();

        else if ( v == null || v instanceof String )
            ret = Integer.valueOf( (String) v ).intValue();

        else
            badFormat( "getInteger", v );

        return ret;
    }

    /**
     * Any of Byte, Short, Integer or Long is widened to long. A missing key reaches Long.valueOf
     * with null and throws NumberFormatException.
     */
    long getLong( String key ) throws JMSException 
    {
        long   ret = 0;
        Object v   = get( key );

        if ( v instanceof Byte )
            ret = (long)( (Byte) v ).byteValue();

        else if ( v instanceof Short )
            ret = (long)( (Short) v ).shortValue();

        else if ( v instanceof Integer )
            ret = (long)( (Integer) v ).intValue();

        else if ( v instanceof Long )
            ret = ( (Long) v ).longValue();

        else if ( v == null || v instanceof String )
            ret = Long.valueOf( (String) v ).longValue();

        else
            badFormat( "getLong", v );

        return ret;
    }

    /**
     * The empty if-branch accepts the permitted types, null included. Any other type goes to
     * JMSUtils.toJMSException with message J2EE JMS-02900. When m_isHdr is true, Character and
     * byte[] are among the refused types.
     */
    Object getObject( String key ) throws JMSException 
    {
        Object v = get( key );

        if ( v == null                             || 
             ( v instanceof Boolean )              ||
             ( v instanceof Byte )                 || 
             ( v instanceof Character && !m_isHdr )||
             ( v instanceof Double )               || 
             ( v instanceof Float )                || 
             ( v instanceof Integer )              || 
             ( v instanceof Long )                 || 
             ( v instanceof Short )                || 
             ( v instanceof String )               || 
             ( v instanceof byte[] && !m_isHdr )    );

        else
            JMSUtils.toJMSException( JMSMessages.getMessage(
              "J2EE JMS-02900",
              m_msg, ppMethod( "getObject()" ), v, JMSUtils.getType( v ) ) );

        // Array values are handed back through JMSUtils.clone, as in getBytes.
        if ( v instanceof byte[] )
            v = JMSUtils.clone( (byte[]) v );

        return v;
    }

    /**
     * Only Byte and Short are accepted as numbers, so an Integer holding 5 still goes to
     * badFormat.
     */
    short getShort( String key ) throws JMSException
    {
        short  ret = 0;
        Object v   = get( key );

        if ( v instanceof Byte )
            ret = (short)( (Byte) v ).byteValue();

        else if ( v instanceof Short ) 
            ret = (short) v;

        else if ( v == null || v instanceof String )
            ret = Short.valueOf( (String) v ).shortValue();

        else
            badFormat( "getShort", v );

        return ret;
    }

    /**
     * Converts any allowed scalar to its toString text: an Integer 7 gives "7" and a Double 7
     * gives "7.0". A missing key returns null rather than failing. byte[] values, and Character
     * values when m_isHdr is true, go to badFormat.
     */
    String getString( String key ) throws JMSException
    {
        String ret = null;
        Object v   = get( key );

        if ( v instanceof Boolean )
            ret = ( (Boolean) v ).toString();

        else if ( v instanceof Byte )
            ret = ( (Byte) v ).toString();

        else if ( v instanceof Character && !m_isHdr ) 
            ret = ( (Character) v ).toString();

        else if ( v instanceof Double )
            ret = ( (Double) v ).toString();

        else if ( v instanceof Float )
            ret = ( (Float) v ).toString();

        else if ( v instanceof Integer )
            ret = ( (Integer) v ).toString();

        else if ( v instanceof Long )
            ret = ( (Long) v ).toString();

        else if ( v instanceof Short )
            ret = ( (Short) v ).toString();

        else if ( v == null || v instanceof String )
            ret = (String) v;

        else
            badFormat( "getString", v );

        return ret;
    }

    /**
     * Copies the current keys into a new Vector, so the returned enumeration is unaffected by
     * later puts or clears on the map.
     */
    Enumeration getMapNames() throws JMSException 
    {
        Vector keys = new Vector();

        Iterator iter = m_data.keySet().iterator();

        while ( iter.hasNext() ) keys.addElement( iter.next() );

        return keys.elements();
    }

    /**
     * Skips checkKey, so a null key answers false instead of throwing. A key stored with a null
     * value still counts as existing.
     */
    boolean itemExists( String key ) throws JMSException 
    {
        return ( key == null ) 
                 ? false 
                 : m_data.containsKey( key );

    }

    // writers

    void setBoolean( String key, boolean val ) throws JMSException 
    {
        setObject( key, new Boolean( val ) );
    }

    void setByte( String key, byte val ) throws JMSException 
    {
        setObject( key, new Byte( val ) );
    }

    /**
     * The array passes through JMSUtils.clone before it is stored; the four-argument form also
     * passes off and len to it.
     */
    void setBytes( String key, byte[] val ) throws JMSException 
    {
        setObject( key, JMSUtils.clone( val ) );
    }

    void setBytes( String key, byte[] val, int off, int len )
      throws JMSException
    {
        setObject( key, JMSUtils.clone( val, off, len ) );
    }

    void setChar( String key, char val ) throws JMSException 
    {
        setObject( key, new Character( val ) );
    }

    void setDouble( String key, double val ) throws JMSException 
    {
        setObject( key, new Double( val ) );
    }

    void setFloat( String key, float val ) throws JMSException 
    {
        setObject( key, new Float( val ) );
    }

    void setInt( String key, int val ) throws JMSException 
    {
        setObject( key, new Integer( val ) );
    }

    void setLong( String key, long val ) throws JMSException
    {
        setObject( key, new Long( val ) );
    }

    /**
     * Null is stored as a real entry: itemExists reports it as present, while every getter sees it
     * the same as a missing key.
     */
    void setObject( String key, Object val ) throws JMSException 
    {
        checkKey( key );

        if ( val == null                      || 
             val instanceof Boolean           || 
             val instanceof Byte              || 
             ( val instanceof Character &&  
               !m_isHdr )                     || 
             val instanceof Double            || 
             val instanceof Float             || 
             val instanceof Integer           || 
             val instanceof Long              || 
             val instanceof Short             || 
             val instanceof String            ||
             ( val instanceof byte[] && 
               !m_isHdr )                      ) 
        {
            m_data.put( key, val );
        }
        else
            badFormat( "setObject", val );
    }

    void setShort( String key, short val ) throws JMSException 
    {
        setObject( key, new Short( val ) );
    }

    void setString( String key, String val ) throws JMSException 
    {
        setObject( key, val );
    }

    void clear() 
    {
        m_data.clear();
    }

    // helper member functions

    private void badFormat( String func, Object val ) throws JMSException 
    {
        JMSUtils.badFormat( ppMethod( func ), val );
    }

    /**
     * Builds the method name used in error messages: getBoolean becomes getBooleanProperty when
     * m_isHdr is true and stays getBoolean otherwise.
     */
    private String ppMethod( String func )
    {
        return func + ( m_isHdr ? "Property" : "" );
    }

    /*
     * Rejects empty names; property names must also be non-reserved,
     * non-selector-keyword Java identifiers.
     */

    private void checkKey( String key ) throws JMSException 
    {
        // A null or empty key throws IllegalArgumentException, not JMSException, in both modes.
        // The remaining checks apply only when m_isHdr is true.
        if( ( key == null ) || key.equals( "" ) )
        {
            throw new IllegalArgumentException( 
              JMSMessages.getMessage( "J2EE JMS-02901",
                                      m_msg ) );
        }
        else if ( m_isHdr ) 
        {
            if ( DorbevelMessage.isJMSHeader( key ) )
                JMSUtils.toJMSException( JMSMessages.getMessage(
                  "J2EE JMS-02902", m_msg, key ) );

            // The key is upper-cased before the lookup, so "and", "Like" and "null" are all
            // refused.
            if ( s_selKey.contains( key.toUpperCase() ) )
                JMSUtils.toJMSException( JMSMessages.getMessage(
                  "J2EE JMS-02903",
                  m_msg, key ) );

            char[] chars = key.toCharArray();

            // Every character must be a Java identifier part, and the first must also be an
            // identifier start. For example, "1st" fails at index 0 and "a-b" at index 1, while
            // "_x$1" passes.
            for ( int i = 0; i < chars.length; i++ ) 
            {
                if ( ( i == 0 && !Character.isJavaIdentifierStart( chars[ i ] ) ) ||
                       !Character.isJavaIdentifierPart( chars[ i ] ) ) 
                {
                    JMSUtils.toJMSException( JMSMessages.getMessage(
                      "J2EE JMS-02904",
                      m_msg, key ) );
                }
            }
        }
    }

    /**
     * Every typed getter and getObject reads through here, so each read runs the same key
     * validation as a write.
     */
    private Object get( String key ) throws JMSException
    {
        checkKey( key );
        return m_data.get( key );
    }

    // data members

    private final Map                m_data = new HashMap();
    private final boolean            m_isHdr;
    /**
     * Used only as an argument to the error messages built in this class.
     */
    private final DorbevelMessage         m_msg;

    // static data members

    private static Set               s_selKey;
    /**
     * Selector keywords are held in upper case to match the upper-cased key in checkKey.
     */
    static
    {
        s_selKey = new HashSet();

        s_selKey.add( "AND"            );
        s_selKey.add( "BETWEEN"        );
        s_selKey.add( "ESCAPE"         );
        s_selKey.add( "FALSE"          );
        s_selKey.add( "IN"             );
        s_selKey.add( "IS"             );
        s_selKey.add( "LIKE"           );
        s_selKey.add( "NON_PERSISTENT" );
        s_selKey.add( "NOT"            );
        s_selKey.add( "NULL"           );
        s_selKey.add( "OR"             );
        s_selKey.add( "PERSISTENT"     );
        s_selKey.add( "TRUE"           );
    }

    // static constants

    static final long                serialVersionUID = -2190710255706385000L;
}
