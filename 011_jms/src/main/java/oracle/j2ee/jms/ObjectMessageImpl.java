/*
 * An ObjectMessage whose body is kept as serialized bytes. setObject serializes at once, and
 * getObject deserializes a fresh copy on each call through OIS, which resolves classes with the
 * thread context class loader. getBody and putBody move those bytes to and from the wire buffer.
 */
package oracle.j2ee.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.MessageFormatException;
import javax.jms.ObjectMessage;

import oracle.j2ee.jms.util.Except;

final class ObjectMessageImpl extends MessageImpl implements ObjectMessage
{
   /**
    * Serialized form of the body, or null for no body. It is only ever replaced with a new array,
    * never written into.
    */
   private byte[] data;

   public Serializable getObject() throws JMSException
   {
      if (data == null)
         return null;

      try
      {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         ObjectInputStream objectStream = OIS.createOIS(byteStream);
         try
         {
            return (Serializable)objectStream.readObject();
         }
         finally
         {
            objectStream.close();
         }
      }
      catch(Exception e)
      {
         MessageFormatException ex = new MessageFormatException("todo: say object deserialization failed");
         Except.linkException(ex, e);
         throw ex;
      }
   }

   /**
    * Because the object is serialized now, later changes to it do not reach the message. Setting
    * null stores a serialized null, so getObject then returns null.
    */
   public void setObject(Serializable object) throws JMSException
   {
      // body must be in write mode
      if ((flags & BODY_MASK) != BODY_READ_WRITE)
         throw messageNotWriteable();

      try
      {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
         try
         {
            objectStream.writeObject(object);
            objectStream.flush();
            data = byteStream.toByteArray();
         }
         finally
         {
            objectStream.close();
         }
      }
      catch(Exception e)
      {
         MessageFormatException ex = new MessageFormatException("todo: say object serialization failed");
         Except.linkException(ex, e);
         throw ex;
      }
   }

   public void clearBody() throws JMSException
   {
      flags = (flags & ~BODY_MASK) | BODY_READ_WRITE;
      data = null;
   }

   /**
    * Copies b[i..end) as the serialized body; an empty or negative range means no body. The body
    * becomes read-only and loaded, and the method always returns true.
    */
   boolean getBody(byte[] b, int i, int end)
   {
      {
         int length = end - i;
         if (length <= 0)
         {
            data = null;
         }
         else
         {
            data = new byte[length];
            System.arraycopy(b, i, data, 0, length);
         }
         flags = (flags & ~BODY_MASK) | BODY_READ_ONLY | BODY_LOADED;
      }

      return true;
   }

   /**
    * b must have room for sizeofBody bytes at i; returns the number of bytes written.
    */
   int putBody(byte[] b, int i)
   {
      if (data == null)
         return 0;

      System.arraycopy(data, 0, b, i, data.length);
      return data.length;
   }

   int sizeofBody()
   {
      return (data == null)? 0 : data.length;
   }

   int getMessageType()
   {
      return OBJECT_MESSAGE_TYPE;
   }

   void makeSendCloneBody(MessageImpl clone)
   {
      // The clone shares the array. Since this class only replaces data and never writes into it,
      // a later setObject here leaves the clone's body as it was.
      final ObjectMessageImpl c = (ObjectMessageImpl)clone;
      c.data = data;
   }

   MessageImpl newInstance()
   {
      return new ObjectMessageImpl();
   }
}
