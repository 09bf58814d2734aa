/*
 * Collects written bytes in a growable in-memory array and adds big-endian writers for ints,
 * shorts and floats. The pos field is both the length of the data written so far and the offset of
 * the next write. Each write checks capacity, calls expand when short, and then stores at pos.
 * setPos moves that cursor to overwrite or skip ahead, and toByteString wraps the first pos bytes.
 */
package com.dorbevel.io;

import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.io.OutputStream;

public class InteractiveByteArrayOutputStream extends OutputStream
{
   private byte[]
      data = new byte[1000];

   private int
      pos;

   public byte[]
      getData()
   {
      return data;
   }

   public void
      write( int i )
      throws IOException
   {
      // Grows once only one slot is left, so the buffer is expanded just before it fills.
      if (pos >= data.length-1)
         expand(1);

      data[ pos++ ] = (byte)i;
   }

   public void
      write(byte[] data, int start, int length)
      throws IOException
   {
      // expand(length) doubles until pos+length fits, so this loop runs at most once; a zero
      // length grows nothing.
      while (pos+length > this.data.length)
         expand(length);

      System.arraycopy(data, start, this.data, pos, length);
      pos += length;
   }

   public void
      writeFloat( float f )
      throws IOException
   {
      writeInt( Float.floatToIntBits(f) );
   }

   public void
      expand( int roomNeeded )
   {
      // Example: length 1000, pos 900, room 2500 needed; 2000 is too small, so the size becomes
      // 4000.
      int
         newSize = data.length*2;

      while (newSize < pos+roomNeeded)
         newSize = newSize*2;

      byte[]
         d = new byte[ newSize ];

      // The whole old array is copied, not just pos bytes, so data past pos survives a setPos
      // rewind.
      System.arraycopy( data, 0, d, 0, data.length );

      data = d;
   }

   public void
      setPos( int pos )
   {
      this.pos = pos;
   }

   public int
      getPos()
   {
      return pos;
   }

   public void
      writeInt( int i )
      throws IOException
   {
      if (pos >= data.length-4)
         expand(4);

      // Most significant byte first: 0x01020304 is stored as 01 02 03 04.
      data[ pos++ ] = (byte)((i>>>24) & 0xFF);
      data[ pos++ ] = (byte)((i>>>16) & 0xFF);
      data[ pos++ ] = (byte)((i>>>8 ) & 0xFF);
      data[ pos++ ] = (byte)((i>>>0 ) & 0xFF);
   }

   public void
      writeShort( int i )
      throws IOException
   {
      if (pos >= data.length-2)
         expand(2);

      data[ pos++ ] = (byte)((i>>>8 ) & 0xFF);
      data[ pos++ ] = (byte)((i>>>0 ) & 0xFF);
   }

   public ByteString
      toByteString()
   {
      // Covers offsets 0 up to pos; bytes beyond pos in the array are excluded.
      return new ByteString( data, 0, pos );
   }
}
