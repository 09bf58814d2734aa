/*
 * A named queue destination. Equality and hash use only the name, and its wire form is a type byte
 * of 0 followed by the encoded name, cached after first use.
 */
package oracle.j2ee.jms;

import java.io.Serializable;

import javax.jms.JMSException;

import oracle.j2ee.jms.util.Codec;

final class PermQueue extends QueueBase implements Serializable
{
   final String name;

   public String getQueueName() throws JMSException
   {
      return toString();
   }

   public boolean equals(Object obj)
   {
      if (obj instanceof PermQueue)
      {
         PermQueue queue = (PermQueue)obj;
         return name.equals(queue.name);
      }
      return false;
   }

   public int hashCode()
   {
      return name.hashCode();
   }

   public String toString()
   {
      return name;
   }

   int getType()
   {
      return 0;
   }

   /**
    * Writes sizeof bytes at i and returns that count; the leading 0 matches getType.
    */
   int put(byte[] b, int i)
   {
      byte[] bf = getByteForm();
      b[i + 0] = (byte)0;
      System.arraycopy(bf, 0, b, i + 1, bf.length);
      return 1 + bf.length;
   }

   int sizeof()
   {
      byte[] bf = getByteForm();
      return 1 + bf.length;
   }

   PermQueue(String name)
   {
      this.name = name;
   }

   /**
    * Transient, so it is rebuilt after deserialization. Two threads may both build it, and either
    * result holds the same bytes.
    */
   private transient volatile byte[] byteForm;

   private byte[] getByteForm()
   {
      byte[] b = byteForm;
      if (b == null)
      {
         b = new byte[Codec.sizeofString(name)];
         Codec.putString(b, 0, name);
         byteForm = b;
      }
      return b;
   }
}
