package com.dorbevel.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A range of a byte array, used for class-file names and descriptors and for file contents. The
 * range is shared, not copied: data, offset and length are public and read directly. Two
 * ByteStrings are equal when their ranges hold the same bytes.
 */
public class ByteString
{
   public byte[]
      data;

   public int
      offset;

   public int
      length;

   /**
    * The string's UTF-8 bytes.
    */
   public
      ByteString( String value )
   {
      this( value.getBytes( StandardCharsets.UTF_8 ) );
   }

   public
      ByteString( byte[] data )
   {
      this( data, 0, data.length );
   }

   public
      ByteString( byte[] data, int offset, int length )
   {
      this.data = data;
      this.offset = offset;
      this.length = length;
   }

   /**
    * A copy of the bytes in the range.
    */
   public byte[]
      getBytes()
   {
      return Arrays.copyOfRange( data, offset, offset + length );
   }

   public boolean
      startsWith( ByteString prefix )
   {
      return prefix.length <= length
         && Arrays.equals( data, offset, offset + prefix.length,
                           prefix.data, prefix.offset, prefix.offset + prefix.length );
   }

   public boolean
      equals( Object o )
   {
      if (!(o instanceof ByteString))
         return false;
      ByteString other = (ByteString) o;
      return Arrays.equals( data, offset, offset + length,
                            other.data, other.offset, other.offset + other.length );
   }

   public int
      hashCode()
   {
      int hash = 0;
      for (int i = offset; i < offset + length; i++)
         hash = 31 * hash + data[ i ];
      return hash;
   }

   /**
    * The range read as UTF-8.
    */
   public String
      toString()
   {
      return new String( data, offset, length, StandardCharsets.UTF_8 );
   }
}
