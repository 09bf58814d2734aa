package com.dorbevel.io;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers for the wire formats of the RMI client and for reading whole resources. Every
 * value is read back the way its write method wrote it:
 * <ul>
 * <li>compressed int: the int's 32 bits as unsigned 7-bit groups, lowest first, each byte with the
 * high bit set when another follows (0..127 take one byte, a negative int five);</li>
 * <li>short: two bytes, high first; boolean: one byte, 1 or 0;</li>
 * <li>UTF: the UTF-8 byte count as a short, then the bytes; long UTF: the count as a compressed
 * int, then the bytes.</li>
 * </ul>
 * A read past the end of the stream throws EOFException.
 */
public class IOUtils
{
   public static void
      writeCompressedInt( OutputStream out, int value )
      throws IOException
   {
      while ((value & ~0x7f) != 0)
      {
         out.write( (value & 0x7f) | 0x80 );
         value >>>= 7;
      }
      out.write( value );
   }

   public static int
      readCompressedInt( InputStream in )
      throws IOException
   {
      int value = 0;
      for (int shift = 0; ; shift += 7)
      {
         int b = readByte( in );
         value |= (b & 0x7f) << shift;
         if ((b & 0x80) == 0 || shift >= 28)
            return value;
      }
   }

   public static void
      writeShort( OutputStream out, short value )
      throws IOException
   {
      out.write( (value >> 8) & 0xff );
      out.write( value & 0xff );
   }

   /**
    * The short as read, sign-extended.
    */
   public static int
      readShort( InputStream in )
      throws IOException
   {
      return (short) ((readByte( in ) << 8) | readByte( in ));
   }

   public static void
      writeBoolean( OutputStream out, boolean value )
      throws IOException
   {
      out.write( value ? 1 : 0 );
   }

   public static void
      writeUTF( OutputStream out, String value )
      throws IOException
   {
      byte[] bytes = value.getBytes( StandardCharsets.UTF_8 );
      if (bytes.length > 0xffff)
         throw new IOException( "String too long for UTF: " + bytes.length + " bytes" );
      writeShort( out, (short) bytes.length );
      out.write( bytes );
   }

   public static String
      readUTF( InputStream in )
      throws IOException
   {
      return readString( in, readShort( in ) & 0xffff );
   }

   public static void
      writeLongUTF( OutputStream out, String value )
      throws IOException
   {
      byte[] bytes = value.getBytes( StandardCharsets.UTF_8 );
      writeCompressedInt( out, bytes.length );
      out.write( bytes );
   }

   public static String
      readLongUTF( InputStream in )
      throws IOException
   {
      return readString( in, readCompressedInt( in ) );
   }

   /**
    * Everything the stream holds up to its end. The stream is not closed.
    */
   public static byte[]
      getContent( InputStream in )
      throws IOException
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[ 8192 ];
      int read;
      while ((read = in.read( buffer )) >= 0)
         out.write( buffer, 0, read );
      return out.toByteArray();
   }

   /**
    * The content of the resource the URL names.
    */
   public static byte[]
      getContent( URL url )
      throws IOException
   {
      try (InputStream in = url.openStream())
      {
         return getContent( in );
      }
   }

   private static int
      readByte( InputStream in )
      throws IOException
   {
      int b = in.read();
      if (b < 0)
         throw new EOFException();
      return b;
   }

   private static String
      readString( InputStream in, int length )
      throws IOException
   {
      if (length < 0)
         throw new IOException( "Invalid string length: " + length );
      byte[] bytes = new byte[ length ];
      for (int pos = 0; pos < length; )
      {
         int read = in.read( bytes, pos, length - pos );
         if (read < 0)
            throw new EOFException();
         pos += read;
      }
      return new String( bytes, StandardCharsets.UTF_8 );
   }
}
