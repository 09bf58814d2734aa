/*
 * Implements a JMS message as a base class whose subclasses add a typed body through hook methods:
 * fixate, makeSelf, cloneBody, writeBodyTo, readBodyFrom, xmlBody and getTypeID. It holds the
 * standard header fields, a property map, and flags that hide the message ID or timestamp or lock
 * the headers and body against writes. writeTo emits a type byte, the properties, the headers,
 * internal fields and then the body. readMessage reads that byte, makeMe builds the matching
 * subclass, and readFrom restores the fields in the same order. toXML renders the same state as
 * indented XML, and the wrap methods turn a failed or undeliverable message into an object message
 * that carries the original headers as prefixed properties.
 */
package com.dorbevel.server.jms;

import com.dorbevel.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;

public class DorbevelMessage
implements Serializable, javax.jms.Message
{
   /**
    * Stores the message kind under OC4J_TYPE through forceObjectProperty, so the header-writable
    * check is skipped. getType only tests instanceof, so it already sees the subclass while
    * subclass fields are still unset; a text message records "textmessage".
    */
   DorbevelMessage()
   throws JMSException
   {
      forceObjectProperty(OC4J_TYPE, getType());
   }


   /* ---------------------------------------------------------------------
    *
    * Lifecycle methods
    *
    * ---------------------------------------------------------------------
    */
   public final synchronized DorbevelMessage cloneMessage()
   throws JMSException
   {
      // Stays null unless every step below succeeds.
      DorbevelMessage ret = null;

      try
      {
         // Settles the subclass body before anything is read from it; the base hook does nothing.
         fixate();
         // makeSelf gives the new instance its runtime type, so a subclass that does not override
         // it would clone into a plain message.
         ret  = makeSelf();

         // Copies properties into a map whose constructor already set OC4J_TYPE, so the clone
         // keeps a type marker either way.
         m_props.copyInto(ret.m_props);

         ret.m_jmsCorrelationID = m_jmsCorrelationID;
         ret.m_jmsDeliveryMode  = m_jmsDeliveryMode;
         ret.m_jmsDestination   = m_jmsDestination;
         ret.m_jmsExpiration    = m_jmsExpiration;
         ret.m_jmsMessageID     = m_jmsMessageID;
         ret.m_jmsPriority      = m_jmsPriority;
         ret.m_jmsRedelivered   = m_jmsRedelivered;
         ret.m_jmsReplyTo       = m_jmsReplyTo;
         ret.m_jmsTimestamp     = m_jmsTimestamp;
         ret.m_jmsType          = m_jmsType;

         // The raw ID and timestamp are copied with their hide flags, so the clone's getters
         // report exactly what the source's getters report.
         ret.m_noMsgID          = m_noMsgID;
         ret.m_noTimestamp      = m_noTimestamp;

         ret.m_order            = m_order;

         ret.m_sess             = m_sess;
         ret.m_inXA             = m_inXA;

         ret.m_cons             = null;      // not the same consumer!

         // Body copying is left to the subclass and runs last, after every header has been copied.
         cloneBody(ret);
      }
      catch (Exception ex)
      {
         // Any failure, including an IOException from fixate, goes to JMSUtils.toJMSException,
         // labelled with this message's description.
         JMSUtils.toJMSException("cloneMessage(" + this + ")", ex);
      }

      return ret;
   }


   protected void finalize() throws Throwable
   {
      m_sess = null;
      super.finalize();
   }


   public String toString()
   {
      // Uses the raw message ID, not getJMSMessageID, so the ID shows even while the no-ID flag is
      // set, e.g. "TextMessage[ID:42]".
      return getJMSClass() + "[" + m_jmsMessageID + "]";
   }


   /**
    * Builds a single element named by getType with header, sorted properties and subclass body
    * inside it; the writers are closed in finally even if a step throws.
    */
   synchronized String toXML()
   {
      StringWriter sw = null;
      PrintWriter  out = null;

      try
      {
         String type = getType();

         sw  = new StringWriter();
         out = new PrintWriter(sw);

         out.println("<" + type + ">");

         xmlHeaders(out);

         xmlProperties(out, "properties", m_props);

         xmlBody(out);

         out.println("</" + type + ">");
         // Both writers are flushed before the text is taken, so buffered output is not lost.
         out.flush();
         sw.flush();

         return sw.toString();
      }
      finally
      {
         JMSUtils.closeIt(out);
         JMSUtils.closeIt(sw);
      }
   }


   private String getType()
   {
      // The subclass tests run before the plain "message" fallback; this value is what the
      // constructor stores as the type property.
      return this instanceof BytesMessage   ? "bytesmessage"
           : this instanceof MapMessage     ? "mapmessage"
           : this instanceof ObjectMessage  ? "objectmessage"
           : this instanceof StreamMessage  ? "streammessage"
           : this instanceof TextMessage    ? "textmessage"
           :                                  "message";
   }


   private String getJMSClass()
   {
      return this instanceof BytesMessage   ? "BytesMessage"
           : this instanceof MapMessage     ? "MapMessage"
           : this instanceof ObjectMessage  ? "ObjectMessage"
           : this instanceof StreamMessage  ? "StreamMessage"
           : this instanceof TextMessage    ? "TextMessage"
           :                                  "Message";
   }


   private void xmlHeaders(PrintWriter out)
   {
      // The trailing spaces in the names below pad the tag names so the value attributes line up
      // in the output.
      String pfx     = "    ";
      String delMode = JMSUtils.ppDelMode(m_jmsDeliveryMode);

      out.println(pfx + "<header>");

      // Concatenating with an empty string turns a null header into the text "null" before it is
      // escaped.
      pp(out, "JMSCorrelationID", "" + JMSUtils.fold(m_jmsCorrelationID));
      pp(out, "JMSDeliveryMode ", "" + delMode);
      pp(out, "JMSDestination  ", "" + m_jmsDestination);
      pp(out, "JMSExpiration   ", "" + m_jmsExpiration);
      // Message ID and timestamp follow the same hide flags as the public getters.
      pp(out, "JMSMessageID    ", "" + JMSUtils.fold(m_noMsgID ? null : m_jmsMessageID));
      pp(out, "JMSPriority     ", "" + m_jmsPriority);
      pp(out, "JMSRedelivered  ", "" + m_jmsRedelivered);
      pp(out, "JMSReplyTo      ", "" + (Destination) m_jmsReplyTo);
      pp(out, "JMSTimestamp    ", "" + (m_noTimestamp ? 0 : m_jmsTimestamp));
      pp(out, "JMSType         ", "" + JMSUtils.fold(m_jmsType));

      out.println(pfx + "</header>");
   }


   /*---------------------------------------------------------------------
    |    static pretty printing methods
    *---------------------------------------------------------------------
    */
   private static String encode(Object v)
   {
      // Null becomes an empty string. A byte array is decoded with the platform charset and then
      // URL-encoded with the one-argument URLEncoder form; anything else becomes its string value.
      return v == null                ? ""
           : v instanceof byte[]      ? URLEncoder.encode(new String((byte[]) v))
           :                            "" + v;
   }


   protected static void pp(PrintWriter out, Object v)
   {
      // The element name is the padded type from pType, e.g. a Long prints as a "long     "
      // element.
      pp(out, pType(v), encode(v));
   }


   private static void pp(PrintWriter out, String n, String v)
   {
      String pfx = "        ";

      // Only the value is XML-escaped; the tag name is written as passed.
      out.println(pfx + "<" + n
                      + " value=\"" + XMLUtils.encode(v) + "\""
                      + " />"
                 );
   }


   /**
    * Prints each property once, in sorted key order, inside the given tag; names and values come
    * from the PropertyMap.
    */
   protected static void xmlProperties(PrintWriter out, String tag, PropertyMap map)
   {
      String pfx = "    ";

      out.println(pfx + "<" + tag + ">");

      try
      {
         List         l = new ArrayList();
         Enumeration  e = map.getMapNames();

         while (e.hasMoreElements())
         {
            l.add(e.nextElement());
         }

         Object[] keys = l.toArray();
         // Keys are cast to String and sorted by natural order, so the output does not depend on
         // map order.
         Arrays.sort(keys);           // always print in the same sequence

         for (int i = 0; i != keys.length; ++i)
         {
            String k = (String) keys[i];
            Object v = map.getObject(k);

            xmlProperty(out, k, v);
         }
      }
      catch (Throwable ex)
      {
         s_traceLogger.fine("xmlProperties", ex);
      }

      out.println(pfx + "</" + tag + ">");
   }


   /**
    * The value goes through encode first and XMLUtils.encode second, so a byte array ends up
    * URL-encoded and then XML-escaped.
    */
   private static void xmlProperty(PrintWriter out, String k, Object v)
   throws JMSException
   {
      String pfx  = "        ";
      String type = pType(v);

      out.println(pfx + "<" + type
                      + " key=\"" + XMLUtils.encode(k) + "\""
                      + " value=\"" + XMLUtils.encode(encode(v)) + "\""
                      + " />"
                 );
   }


   private static String pType(Object v)
   {
      // Every label is nine characters so the attributes line up; a String or any unlisted type is
      // reported as "string".
      return v == null             ? "null     "
           : v instanceof Boolean  ? "boolean  "
           : v instanceof Byte     ? "byte     "
           : v instanceof byte[]   ? "bytearray"
           : v instanceof Character? "char     "
           : v instanceof Double   ? "double   "
           : v instanceof Float    ? "float    "
           : v instanceof Integer  ? "int      "
           : v instanceof Long     ? "long     "
           : v instanceof Short    ? "short    "
           :                         "string   "
           ;
   }


   /**
    * Hook for subclasses to print their body after the properties; the base message has none.
    */
   protected void xmlBody(PrintWriter out)
   {
   }


   protected static void xmlOctets(PrintWriter out, String tag, byte[] data)
   {
      String pfx = "    ";

      out.println(pfx + "<" + tag + ">");
      // The size attribute is 0 for both null and empty data, and in those cases no content line
      // is printed.
      out.println(pfx + "    " + "<octets size=\"" + (data == null ? 0 : data.length) + "\" >");

      if (data != null && data.length > 0)
      {
         // The URL-encoded text is printed as element content without passing through
         // XMLUtils.encode.
         out.println(encode(data));
      }

      out.println(pfx + "    " + "</octets>");
      out.println(pfx + "</" + tag + ">");
   }


   /* ---------------------------------------------------------------------
    *
    * Blob transfer
    *
    * ---------------------------------------------------------------------
    */
   private void writeObject(ObjectOutputStream out)
   throws IOException
   {
      // Java serialization hook: fixate settles the body before the default field write. Transient
      // fields (read-only flags, paging, session, XA flag, size) are not written and come back at
      // their defaults.
      fixate();
      out.defaultWriteObject();
   }


   /**
    * Serializes through writeTo into a fresh byte array; toMessage reverses it.
    */
   public synchronized byte[] toBytes()
   throws IOException
   {
      ByteArrayOutputStream   bout = null;
      DataOutputStream        dout = null;
      byte[]                  buf  = null;

      try
      {
         bout = new ByteArrayOutputStream();
         dout = new DataOutputStream(bout);

         writeTo(dout);

         // Both streams are flushed before the bytes are taken so buffered data is included.
         dout.flush();
         bout.flush();

         buf = bout.toByteArray();
      }
      finally
      {
         JMSUtils.closeIt(dout);
         JMSUtils.closeIt(bout);
      }

      return buf;
   }


   /**
    * Fixes the wire layout read back by readMessage and readFrom. Any field added, removed or
    * reordered here must change the same way there.
    */
   final synchronized void writeTo(DataOutput dout)
   throws IOException
   {
      fixate();

      // The type id goes first so makeMe can choose the class before any other field is read.
      dout.writeByte((byte) getTypeID());

      m_props.writeTo(dout);

      JMSUtils.packWrite(m_jmsCorrelationID, dout);
      // Delivery mode and priority are cut to one byte, and readFrom reads them with a
      // sign-extending readByte, so only values from -128 to 127 survive; priorities 0 to 9 fit.
      dout.writeByte((byte) m_jmsDeliveryMode);
      JMSUtils.cuteWrite(m_jmsDestination, dout);
      dout.writeLong(m_jmsExpiration);
      JMSUtils.packWrite(m_jmsMessageID, dout);
      dout.writeByte((byte) m_jmsPriority);
      dout.writeBoolean(m_jmsRedelivered);
      JMSUtils.cuteWrite((Destination) m_jmsReplyTo, dout);
      dout.writeLong(m_jmsTimestamp);
      JMSUtils.packWrite(m_jmsType, dout);

      // The raw ID and timestamp are written above, and these flags let the reader hide them
      // again.
      dout.writeBoolean(m_noMsgID);
      dout.writeBoolean(m_noTimestamp);
      dout.writeLong(m_order);

      // The consumer id is carried over the wire, whereas cloneMessage clears it.
      JMSUtils.packWrite(m_cons, dout);

      writeBodyTo(dout);
   }


   /**
    * Hook for subclasses to append their body after all header data; the base message writes
    * nothing.
    */
   protected void writeBodyTo(DataOutput dout)
   throws IOException
   {
   }


   /**
    * Inverse of toBytes; a JMSException from reading is handed to JMSUtils.toIOException, and both
    * streams are closed in finally.
    */
   public static DorbevelMessage toMessage(byte[] buf)
   throws IOException
   {
      ByteArrayInputStream binp = null;
      DataInputStream      dinp = null;
      DorbevelMessage      msg  = null;

      try
      {
         binp = new ByteArrayInputStream(buf);
         dinp = new DataInputStream(binp);

         msg =  readMessage(dinp);
      }
      catch (JMSException ex)
      {
         JMSUtils.toIOException("toMessage", ex);
      }
      finally
      {
         JMSUtils.closeIt(dinp);
         JMSUtils.closeIt(binp);
      }

      return msg;
   }


   static DorbevelMessage readMessage(DataInput dinp)
   throws IOException, JMSException
   {
      // The first byte selects the class; readFrom then fills in everything after it.
      DorbevelMessage msg = makeMe(dinp.readByte());

      msg.readFrom(dinp);

      return msg;
   }


   /**
    * Maps a type byte to a new empty message: 1 bytes, 2 map, 3 plain, 4 object, 5 stream, 6 text.
    * The plain message's getTypeID returns 3, so a stream starting with 3 rebuilds a
    * DorbevelMessage. Any other code is handed to JMSUtils.toIOException with error J2EE
    * JMS-02602.
    */
   static DorbevelMessage makeMe(int code)
   throws IOException, JMSException
   {
      DorbevelMessage msg = null;

      // code is the type id written by getTypeID()
      switch (code)
      {
         case 1:
            msg = new DorbevelBytesMessage();
            break;

         case 2:
            msg = new DorbevelMapMessage();
            break;

         case 3:
            msg = new DorbevelMessage();
            break;

         case 4:
            msg = new DorbevelObjectMessage();
            break;

         case 5:
            msg = new DorbevelStreamMessage();
            break;

         case 6:
            msg = new DorbevelTextMessage();
            break;

         default:
            JMSUtils.toIOException(JMSMessages.getMessage("J2EE JMS-02602",
                                                          "makeMe", "" + code, ""));
            break;
      }

      return msg;
   }


   /**
    * Reads fields in exactly the order writeTo wrote them; the read-only flags are not part of the
    * format, so a freshly read message is fully writable.
    */
   private void readFrom(DataInput dinp)
   throws IOException
   {
      // Properties are read into the map created at construction, which already holds the type
      // marker from the constructor.
      m_props.readFrom(dinp);

      m_jmsCorrelationID = (String) JMSUtils.packRead(dinp);
      m_jmsDeliveryMode  = dinp.readByte();
      m_jmsDestination   = JMSUtils.cuteRead(dinp);
      m_jmsExpiration    = dinp.readLong();
      m_jmsMessageID     = (String) JMSUtils.packRead(dinp);
      m_jmsPriority      = dinp.readByte();
      m_jmsRedelivered   = dinp.readBoolean();
      m_jmsReplyTo       = (Serializable) JMSUtils.cuteRead(dinp);
      m_jmsTimestamp     = dinp.readLong();
      m_jmsType          = (String) JMSUtils.packRead(dinp);

      m_noMsgID          = dinp.readBoolean();
      m_noTimestamp      = dinp.readBoolean();
      m_order            = dinp.readLong();

      m_cons             = (String) JMSUtils.packRead(dinp);

      // The subclass body is read last, matching writeBodyTo.
      readBodyFrom(dinp);
   }


   protected void readBodyFrom(DataInput dinp)
   throws IOException
   {
   }


   /*---------------------------------------------------------------------
    |
    |    Data access
    |
    *---------------------------------------------------------------------
    */
   public synchronized void acknowledge()
   throws JMSException
   {
      if (m_sess == null)
      {
         JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-01500", this));
      }

      if (m_inXA)
      {
         return;
      }

      m_sess.acknowledge();
   }


   /**
    * In this class, clearing the body only makes it writable again; pageOut reaches subclass body
    * clearing through this method.
    */
   public synchronized void clearBody()
   throws JMSException
   {
      setReadOnly(false);
   }


   /**
    * The type marker is put back right after clearing, so it survives clearProperties, and the
    * properties become writable again.
    */
   public final synchronized void clearProperties()
   throws JMSException
   {
      m_props.clear();
      forceObjectProperty(OC4J_TYPE, getType());
      setHdrReadOnly(false);
   }


   /**
    * Each typed getter delegates to the PropertyMap, which owns the conversion rules and the
    * behaviour for absent keys.
    */
   public final synchronized boolean getBooleanProperty(String key) throws JMSException
   {
      return m_props.getBoolean(key);
   }


   public final synchronized byte getByteProperty(String key) throws JMSException
   {
      return m_props.getByte(key);
   }


   public final synchronized double getDoubleProperty(String key) throws JMSException
   {
      return m_props.getDouble(key);
   }


   public final synchronized float getFloatProperty(String key) throws JMSException
   {
      return m_props.getFloat(key);
   }


   public final synchronized int getIntProperty(String key) throws JMSException
   {
      return m_props.getInt(key);
   }


   public final synchronized long getLongProperty(String key)  throws JMSException
   {
      return m_props.getLong(key);
   }


   public final synchronized Object getObjectProperty(String key) throws JMSException
   {
      return m_props.getObject(key);
   }


   public final synchronized short getShortProperty(String key) throws JMSException
   {
      return m_props.getShort(key);
   }


   public final synchronized String getStringProperty(String key) throws JMSException
   {
      return m_props.getString(key);
   }


   public final synchronized String getJMSCorrelationID()
   throws JMSException
   {
      return m_jmsCorrelationID;
   }


   public final synchronized byte[] getJMSCorrelationIDAsBytes()
   throws JMSException
   {
      // getBytes and the String constructor in setJMSCorrelationIDAsBytes both use the platform
      // default charset, so the two convert in step on one platform.
      return m_jmsCorrelationID == null ? null : m_jmsCorrelationID.getBytes();
   }


   public final synchronized int getJMSDeliveryMode()
   throws JMSException
   {
      return m_jmsDeliveryMode;
   }


   public final synchronized Destination getJMSDestination()
   throws JMSException
   {
      return m_jmsDestination;
   }


   public final synchronized long getJMSExpiration()
   throws JMSException
   {
      return m_jmsExpiration;
   }


   public final synchronized String getJMSMessageID()
   throws JMSException
   {
      // Returns null while the no-ID flag is set, although the ID itself is still stored and getID
      // returns it.
      return m_noMsgID ? null : m_jmsMessageID;
   }


   public final synchronized int getJMSPriority()
   throws JMSException
   {
      return m_jmsPriority;
   }


   public final synchronized boolean getJMSRedelivered()
   throws JMSException
   {
      return m_jmsRedelivered;
   }


   public final synchronized Destination getJMSReplyTo()
   throws JMSException
   {
      return (Destination) m_jmsReplyTo;
   }


   public final synchronized long getJMSTimestamp()
   throws JMSException
   {
      // Returns 0 while the no-timestamp flag is set; getTimestamp returns the stored value
      // regardless.
      return m_noTimestamp ? 0 : m_jmsTimestamp;
   }


   public final synchronized String getJMSType()
   throws JMSException
   {
      return m_jmsType;
   }


   public final synchronized void setBooleanProperty(String key, boolean val)
   throws JMSException
   {
      // Every typed setter boxes its value and goes through setObjectProperty, so all of them face
      // the same header-writable check.
      setObjectProperty(key, new Boolean(val));
   }


   public final synchronized void setByteProperty(String key, byte val)
   throws JMSException
   {
      setObjectProperty(key, new Byte(val));
   }


   public final synchronized void setDoubleProperty(String key, double val)
   throws JMSException
   {
      setObjectProperty(key, new Double(val));
   }


   public final synchronized void setFloatProperty(String key, float val)
   throws JMSException
   {
      setObjectProperty(key, new Float(val));
   }


   public final synchronized void setIntProperty(String key, int val)
   throws JMSException
   {
      setObjectProperty(key, new Integer(val));
   }


   public final synchronized void setLongProperty(String key, long val)
   throws JMSException
   {
      setObjectProperty(key, new Long(val));
   }


   public final synchronized void setObjectProperty(String key, Object val)
   throws JMSException
   {
      // Throws MessageNotWriteableException (JMS-01503) when the header read-only flag is set;
      // internal code uses forceObjectProperty to skip this.
      assertHdrWriteable();

      m_props.setObject(key, val);
   }


   public final synchronized void setShortProperty(String key, short val)
   throws JMSException
   {
      setObjectProperty(key, new Short(val));
   }


   public final synchronized void setStringProperty(String key, String val)
   throws JMSException
   {
      setObjectProperty(key, val);
   }


   public final synchronized void setJMSCorrelationID(String val)
   throws JMSException
   {
      // The JMS header setters below do not check either read-only flag.
      m_jmsCorrelationID = val;
   }


   public final synchronized void setJMSCorrelationIDAsBytes(byte[] val)
   throws JMSException
   {
      m_jmsCorrelationID = val == null ? null : new String(val);
   }


   public final synchronized void setJMSDeliveryMode(int val)
   throws JMSException
   {
      m_jmsDeliveryMode = val;
   }


   public final synchronized void setJMSDestination(Destination val)
   throws JMSException
   {
      m_jmsDestination = val;
   }


   public final synchronized void setJMSExpiration(long val)
   throws JMSException
   {
      m_jmsExpiration = val;
   }


   public final synchronized void setJMSMessageID(String val)
   throws JMSException
   {
      m_jmsMessageID = val;
      // Setting an ID from outside always makes it visible again; setID can set the flag either
      // way.
      m_noMsgID      = false;
   }


   public final synchronized void setJMSPriority(int val)
   throws JMSException
   {
      m_jmsPriority = val;
   }


   public final synchronized void setJMSRedelivered(boolean val)
   throws JMSException
   {
      m_jmsRedelivered = val;
   }


   public final synchronized void setJMSReplyTo(Destination val)
   throws JMSException
   {
      // The reply-to is validated by DorbevelDestination before it is stored, and is kept as
      // Serializable.
      DorbevelDestination.checkDestination(val);
      m_jmsReplyTo = (Serializable) val;
   }


   public final synchronized void setJMSTimestamp(long val)
   throws JMSException
   {
      m_jmsTimestamp = val;
      // As with the ID, an explicit timestamp clears the hide flag.
      m_noTimestamp  = false;
   }


   public final synchronized void setJMSType(String val)
   throws JMSException
   {
      m_jmsType = val;
   }


   public final synchronized Enumeration getPropertyNames()
   throws JMSException
   {
      return m_props.getMapNames();
   }


   public final synchronized boolean propertyExists(String key)
   throws JMSException
   {
      return m_props.itemExists(key);
   }


   /*---------------------------------------------------------------------
    |
    |    Internal accessors
    |
    *---------------------------------------------------------------------
    */
   public int getTypeID()
   {
      // 3 is the plain-message code in makeMe; each subclass must return the code that makeMe maps
      // to its own class.
      return 3;
   }


   /**
    * Sets the raw ID and its hide flag together, unlike setJMSMessageID.
    */
   final synchronized void setID(String id, boolean noMsgID)
   {
      m_jmsMessageID = id;
      m_noMsgID      = noMsgID;
   }


   final synchronized String getID()
   {
      // Returns the stored ID even while the no-ID flag hides it from getJMSMessageID.
      return m_jmsMessageID;
   }


   final synchronized void setOrder(long order)
   {
      m_order = order;
   }


   final synchronized long getOrder()
   {
      return m_order;
   }


   final synchronized void setTimestamp(long ms, boolean noTimestamp)
   {
      m_jmsTimestamp = ms;
      m_noTimestamp  = noTimestamp;
   }


   final synchronized long getTimestamp()
   {
      return m_jmsTimestamp;
   }


   final synchronized int getPriority()
   {
      return m_jmsPriority;
   }


   final synchronized long getExpiration()
   {
      return m_jmsExpiration;
   }


   final synchronized int getSize()
   {
      // The size is computed lazily and cached in m_size; see computeSize.
      computeSize();

      return m_size;
   }


   final synchronized void setSize(int size)
   {
      // Any nonzero value set here stops computeSize from recomputing.
      m_size = size;
   }


   /**
    * Returns elapsed milliseconds from the message timestamp to JMSXRcvTimestamp, or to now when
    * that property is missing or not a Long. A timestamp of 1000 and a receive time of 1500 give
    * 500; any failure is traced and gives 0.
    */
   final synchronized long getRcvTimestamp()
   {
      long ret = 0L;

      try
      {
         Object  o   = m_props.getObject("JMSXRcvTimestamp");

         if (o != null && o instanceof Long)
         {
            // Uses the raw timestamp, not the flag-aware getter.
            ret = ((Long) o).longValue() - m_jmsTimestamp;
         }
         else
         {
            ret = System.currentTimeMillis() - m_jmsTimestamp;
         }
      }
      catch (Throwable ex)
      {
         s_traceLogger.fine("getWaitTime", ex);
      }

      return ret;
   }


   final synchronized int getDeliveryCount()
   {
      // Defaults to 1 when JMSXDeliveryCount is missing, is not an Integer, or cannot be read.
      int ret = 1;

      try
      {
         Object v = m_props.getObject("JMSXDeliveryCount");

         if (v != null && v instanceof Integer)
         {
            ret = ((Integer) v).intValue();
         }
      }
      catch (Throwable ex)
      {
         s_traceLogger.fine("getDeliveryCount", ex);
      }

      return ret;
   }


   final synchronized void setDeliveryCount(int c)
   {
      try
      {
         // Writes the map directly, so a count can be updated while the headers are read-only;
         // failures are only traced.
         m_props.setObject("JMSXDeliveryCount", new Integer(c));
      }
      catch (Throwable ex)
      {
         s_traceLogger.fine("setDeliveryCount", ex);
      }
   }


   /*---------------------------------------------------------------------
    |
    |    Payload support
    |
    *---------------------------------------------------------------------
    */
   protected synchronized void  fixate()
   throws IOException
   {
   }


   protected DorbevelMessage makeSelf()
   throws JMSException
   {
      // Subclasses override this so cloneMessage produces their own type.
      return new DorbevelMessage();
   }


   /**
    * Hook to copy this message's body into ret; pageIn also calls it in the other direction.
    */
   protected synchronized void  cloneBody(DorbevelMessage ret)
   throws JMSException
   {
      // do nothing
   }


   synchronized void pageOut()
   throws JMSException
   {
      // The flag is set before clearBody, so it is already true when subclass clearing runs.
      m_isPaged = true;
      clearBody();
   }


   synchronized boolean isPaged()
   {
      return m_isPaged;
   }


   /**
    * Clears the paged flag and takes the body from msg by calling msg.cloneBody with this as the
    * target.
    */
   synchronized void pageIn(DorbevelMessage msg)
   throws JMSException
   {
      m_isPaged = false;
      msg.cloneBody(this);
   }


   /* ---------------------------------------------------------------------
    *
    * Object replication
    *
    * ---------------------------------------------------------------------
    */
   public final synchronized void write(OutputStream      out,
                                        DataOutputStream  dataOut
                                       )
   throws IOException
   {
      // The body is settled before JMSUtils.write serializes this message to dataOut.
      fixate();
      JMSUtils.write(this, dataOut);
   }


   /* ---------------------------------------------------------------------
    *
    * Utilities
    *
    * ---------------------------------------------------------------------
    */
   final synchronized void setReadOnly(boolean  isReadOnly)
   {
      // Body read-only flag; it is transient, so it is false again after deserialization.
      m_isReadOnly = isReadOnly;
   }


   /**
    * Header and property lock, separate from the body flag and checked only by assertHdrWriteable.
    */
   final synchronized void setHdrReadOnly(boolean  isHdrReadOnly)
   {
      m_isHdrReadOnly = isHdrReadOnly;
   }


   /**
    * The body can be read only while read-only mode is on; otherwise this throws JMS-01501.
    * assertWriteable is its mirror.
    */
   final synchronized void assertReadable()
   throws javax.jms.MessageNotReadableException
   {
      if (! m_isReadOnly)
      {
         throw new javax.jms.MessageNotReadableException(
                                                JMSMessages.getMessage("J2EE JMS-01501", this));
      }
   }


   final synchronized void assertWriteable()
   throws javax.jms.MessageNotWriteableException
   {
      if (m_isReadOnly)
      {
         throw new javax.jms.MessageNotWriteableException(
                                                JMSMessages.getMessage("J2EE JMS-01502", this));
      }
   }


   final synchronized void assertHdrWriteable()
   throws javax.jms.MessageNotWriteableException
   {
      if (m_isHdrReadOnly)
      {
         throw new javax.jms.MessageNotWriteableException(
                                                JMSMessages.getMessage("J2EE JMS-01503", this));
      }
   }


   static synchronized boolean isJMSHeader(String k)
   {
      // Matches only the ten standard header names filled in below; null gives false.
      return k != null && s_hdrKey.contains(k);
   }


   /**
    * Writes a property without checking the header lock; the constructor and clearProperties use
    * it to set the type marker.
    */
   final synchronized void forceObjectProperty(String key, Object val)
   throws JMSException
   {
      m_props.setObject(key, val);
   }


   static synchronized Enumeration getJMSXPropertyNames()
   {
      // Enumerates the shared static Vector of the nine JMSX names filled in below.
      return s_jmsxProps.elements();
   }


   final synchronized void setSession(DorbevelSession sess)
   {
      m_sess = sess;
   }


   final synchronized String getConsumer()
   {
      return m_cons;
   }


   final synchronized void setConsumer(String cons)
   {
      m_cons = cons;
   }


   final synchronized void setInXA(boolean inXA)
   {
      m_inXA = inXA;
   }


   private void computeSize()
   {
      // Runs only while no size is cached and the config flag is on. A failed attempt leaves 0, so
      // the next getSize tries again.
      if (m_size == 0 && COMPUTE_MSGSIZE)
      {
         // try to compute size

         try
         {
            // The size is the length of the serialized form produced by JMSUtils.toBytes.
            byte[] data = JMSUtils.toBytes(this);
            m_size = data.length;
         }
         catch (Throwable ex)
         {
            s_traceLogger.fine("computeSize", ex);
         }
      }
   }


   /**
    * Copies src into a new wrapper. Its correlation ID becomes src's message ID, it gets a fresh
    * ID, and its destination, reply-to and expiration are cleared. Every src header is also stored
    * as a JMS_OC4J_-prefixed property.
    */
   static void copyExceptionHeaders(Message ret, Message src)
   throws JMSException
   {
      ret.setJMSCorrelationID(src.getJMSMessageID());
      ret.setJMSDeliveryMode(src.getJMSDeliveryMode());
      ret.setJMSPriority(src.getJMSPriority());
      ret.setJMSType(src.getJMSType());

      ret.setJMSDestination(null);
      ret.setJMSExpiration(0);
      ret.setJMSMessageID("ID:" + JMSUtils.newID("Message"));
      ret.setJMSReplyTo(null);

      ret.setStringProperty(PFX + "JMSCorrelationID", src.getJMSCorrelationID());
      ret.setIntProperty(PFX + "JMSDeliveryMode", src.getJMSDeliveryMode());
      // Concatenation turns a null destination into the text "null".
      ret.setStringProperty(PFX + "JMSDestination", "" + src.getJMSDestination());
      ret.setLongProperty(PFX + "JMSExpiration", src.getJMSExpiration());
      ret.setStringProperty(PFX + "JMSMessageID", src.getJMSMessageID());
      ret.setIntProperty(PFX + "JMSPriority", src.getJMSPriority());
      ret.setBooleanProperty(PFX + "JMSRedelivered", src.getJMSRedelivered());
      ret.setStringProperty(PFX + "JMSReplyTo", "" + src.getJMSReplyTo());
      ret.setLongProperty(PFX + "JMSTimestamp", src.getJMSTimestamp());
      ret.setStringProperty(PFX + "JMSType", src.getJMSType());

      Enumeration e = src.getPropertyNames();

      while (e.hasMoreElements())
      {
         String k = (String) e.nextElement();

         // Nameless keys and keys already carrying the prefix are skipped, so a rewrapped message
         // does not overwrite the headers copied above; OC4J_TYPE is skipped here too.
         if (JMSUtils.isNull(k) || k.startsWith(PFX)) continue;

         Object v = src.getObjectProperty(k);

         if (k.startsWith("JMSX"))
         {
            // JMSX names are renamed so they do not act as the wrapper's own, e.g.
            // JMSXDeliveryCount becomes JMS_OC4J_JMSXDeliveryCount.
            k = PFX + k;
         }

         ret.setObjectProperty(k, v);
      }

      // Copies the type marker explicitly because the loop skipped it, replacing the wrapper's own
      // marker so it reports the original kind.
      ret.setStringProperty(OC4J_TYPE, src.getStringProperty(OC4J_TYPE));
   }


   /*---------------------------------------------------------------------
    |
    |    Exception wrapper support
    |
    *---------------------------------------------------------------------
    */
   final synchronized DorbevelMessage wrapException(Map headers)
   throws JMSException
   {
      // Unlocks this message's headers so its state can be marked RETAINED before it is wrapped.
      setHdrReadOnly(false);
      setIntProperty("JMSXState", RETAINED);

      DorbevelMessage nmsg = new DorbevelObjectMessage(this);

      // The wrapper is marked RETAINED as well as the original.
      nmsg.setIntProperty("JMSXState", DorbevelMessage.RETAINED);

      copyExceptionHeaders(nmsg, this);
      // Caller headers are applied last, so they override the copied values; headers must not be
      // null, since its entry set is read.
      setHeaders(nmsg, headers);

      return nmsg;
   }

   final synchronized void wrapExpired()
     throws JMSException
   {
      // Marks the message EXPIRED in place without creating a wrapper.
      setHdrReadOnly(false);
      setIntProperty("JMSXState", EXPIRED);
   }

   /**
    * Builds the same wrapper as wrapException and adds details of the consumer and of the
    * exceptions that prevented delivery.
    */
   final synchronized DorbevelMessage wrapUndeliverable(String                    clientID,
                                                        DorbevelMessageConsumer   cons,
                                                        List                      exList
                                                       )
   throws JMSException
   {
      setHdrReadOnly(false);
      setIntProperty("JMSXState", RETAINED);

      DorbevelMessage nmsg = new DorbevelObjectMessage(this);

      nmsg.setIntProperty("JMSXState", DorbevelMessage.RETAINED);

      copyExceptionHeaders(nmsg, this);

      if (cons != null)
      {
         // A named consumer is recorded by client ID and name, an unnamed one by consumer ID.
         if (! JMSUtils.isNull(cons.getName()))
         {
            nmsg.setStringProperty(OC4J_CLIENTID, JMSUtils.fold(clientID));
            nmsg.setStringProperty(OC4J_NAME, JMSUtils.fold(cons.getName()));
         }
         else
         {
            nmsg.setStringProperty(OC4J_CONSUMER, JMSUtils.fold(cons.getID()));
         }

         nmsg.setStringProperty(OC4J_SELECTOR, JMSUtils.fold(cons.getMessageSelector()));

         // NoLocal is recorded only when the consumer's destination is a Topic.
         if (cons.getDestination() instanceof Topic)
         {
            nmsg.setBooleanProperty(OC4J_NOLOCAL, cons.isNoLocal());
         }
      }

      if (exList != null)
      {
         for (int i=0; i != exList.size(); ++i)
         {
            // Each list element must be a Throwable; they are numbered from 0, e.g.
            // JMS_OC4J_Exception_0 and JMS_OC4J_Exception_1.
            nmsg.setStringProperty(OC4J_EXCEPTION + i, ((Throwable) exList.get(i)).toString());
         }
      }

      return nmsg;
   }

   final static void setHeaders(Message msg, Map headers)
   throws JMSException
   {
     // Each value goes to the setter for its boxed type, and unlisted types such as Character go
     // to setObjectProperty. A null value matches no instanceof test and is skipped.
     Iterator iter = headers.entrySet().iterator();
     while ( iter.hasNext() )
     {
       Map.Entry entry = (Map.Entry)iter.next();
       String    key   = (String)entry.getKey();
       Object    value = entry.getValue();
       if ( value instanceof String )
         msg.setStringProperty( key, (String)value );
       else if ( value instanceof Boolean )
         msg.setBooleanProperty( key, ((Boolean)value).booleanValue() );
       else if ( value instanceof Byte )
         msg.setByteProperty( key, ((Byte)value).byteValue() );
       else if ( value instanceof Double )
         msg.setDoubleProperty( key, ((Double)value).doubleValue() );
       else if ( value instanceof Float )
         msg.setFloatProperty( key, ((Float)value).floatValue() );
       else if ( value instanceof Integer )
         msg.setIntProperty( key, ((Integer)value).intValue() );
       else if ( value instanceof Long )
         msg.setLongProperty( key, ((Long)value).longValue() );
       else if ( value instanceof Short )
         msg.setShortProperty( key, ((Short)value).shortValue() );
       else if ( value instanceof Object )
         msg.setObjectProperty( key, value );
     }
   }

   /* ---------------------------------------------------------------------
    *
    * Server proxy
    *
    * ---------------------------------------------------------------------
    */
   protected final static JMSServerProxy getProxy()
   {
      // Server access point; the static block below reads the message-size setting through it.
      return JMSServerProxy.getProxy();
   }


   /* ---------------------------------------------------------------------
    *
    * Members
    *
    * ---------------------------------------------------------------------
    */
   private   final PropertyMap          m_props         = new PropertyMap(this, true);

   /**
    * Transient flags, so a deserialized message has its body and headers writable again.
    */
   private   transient boolean          m_isReadOnly    = false;
   private   transient boolean          m_isHdrReadOnly = false;

   private   String                     m_jmsCorrelationID = null;
   /**
    * New messages start PERSISTENT at the default priority.
    */
   private   int                        m_jmsDeliveryMode  = DeliveryMode.PERSISTENT;
   private   Destination                m_jmsDestination   = null;
   private   long                       m_jmsExpiration    = 0;
   private   String                     m_jmsMessageID     = null;
   private   int                        m_jmsPriority      = Message.DEFAULT_PRIORITY;
   private   boolean                    m_jmsRedelivered   = false;
   private   Serializable               m_jmsReplyTo       = null;
   private   long                       m_jmsTimestamp     = 0;
   private   String                     m_jmsType          = null;

   /**
    * When true, the getters hide the stored ID or timestamp; both flags are serialized with the
    * message.
    */
   private   boolean                    m_noMsgID          = false;
   private   boolean                    m_noTimestamp      = false;
   /**
    * Set through setOrder and carried by clone, writeTo and serialization; nothing in this class
    * orders by it.
    */
   private   long                       m_order            = 0;

   private   transient boolean          m_isPaged          = false;
   private   transient DorbevelSession  m_sess             = null;
   private   transient boolean          m_inXA             = false;
   /**
    * 0 means not computed yet; computeSize fills it in.
    */
   private   transient int              m_size             = 0;

   /**
    * Not transient, unlike the session, so the consumer id goes with a serialized message.
    */
   private   String                     m_cons             = null;

   private   static final JMSTraceLogger s_traceLogger
                                                     = new JMSTraceLogger(DorbevelMessage.class);

   /**
    * The standard header names used by isJMSHeader; filled once in the static block below.
    */
   private   static Set  s_hdrKey    = new HashSet();
   private   static Vector s_jmsxProps = new Vector();


   static
   {
      s_hdrKey.add("JMSCorrelationID");
      s_hdrKey.add("JMSDeliveryMode");
      s_hdrKey.add("JMSDestination");
      s_hdrKey.add("JMSExpiration");
      s_hdrKey.add("JMSMessageID");
      s_hdrKey.add("JMSPriority");
      s_hdrKey.add("JMSRedelivered");
      s_hdrKey.add("JMSReplyTo");
      s_hdrKey.add("JMSTimestamp");
      s_hdrKey.add("JMSType");

      s_jmsxProps.addElement("JMSXAppID");
      s_jmsxProps.addElement("JMSXConsumerTXID");
      s_jmsxProps.addElement("JMSXDeliveryCount");
      s_jmsxProps.addElement("JMSXGroupID");
      s_jmsxProps.addElement("JMSXGroupSeq");
      s_jmsxProps.addElement("JMSXProducerTXID");
      s_jmsxProps.addElement("JMSXRcvTimestamp");
      s_jmsxProps.addElement("JMSXState");
      s_jmsxProps.addElement("JMSXUserID");
   }


   private static final boolean COMPUTE_MSGSIZE;

   /**
    * Read once at class load from the server configuration. The value must be a Boolean: null or
    * another type makes the cast or the unboxing fail and class initialization fails with it.
    */
   static
   {
      COMPUTE_MSGSIZE = ((Boolean) getProxy().getPropertiesController().getConfigProperty("oc4j.jms.computeMsgsize")).
                        booleanValue();
   }


   /**
    * Fixed so that instances serialized earlier can still be deserialized; changing it breaks
    * that.
    */
   static final long serialVersionUID = 7606555498504780805L;

   /* ---------------------------------------------------------------------
    *
    *  Message state
    *
    * ---------------------------------------------------------------------
    */
   public final static int      WAITING           = 1;
   public final static int      READY             = 2;
   /**
    * Written to JMSXState by wrapExpired.
    */
   public final static int      EXPIRED           = 3;
   /**
    * Written to JMSXState on both the original and the wrapper by wrapException and
    * wrapUndeliverable.
    */
   public final static int      RETAINED          = 4;


   /* ---------------------------------------------------------------------
    *
    *  JMS Description Headers
    *
    * ---------------------------------------------------------------------
    */
   private final static String  PFX = "JMS_OC4J_";

   /**
    * Set by wrapUndeliverable for named consumers, together with OC4J_NAME.
    */
   public  final static String  OC4J_CLIENTID   = PFX + "ClientID";
/** ID of a consumer without a name
 */
   public  final static String  OC4J_CONSUMER   = PFX + "Consumer";
   /**
    * The exception index is appended to this prefix.
    */
   public  final static String  OC4J_EXCEPTION  = PFX + "Exception_";
/** Name of the durable subscriber
 */
   public  final static String  OC4J_NAME       = PFX + "Name";
/** used in topic wrapping
 */
   public  final static String  OC4J_NOLOCAL    = PFX + "NoLocal";
/** Selector of the listener
 */
   public  final static String  OC4J_SELECTOR   = PFX + "Selector";
/** denotes the message type
 */
   public  final static String  OC4J_TYPE       = PFX + "Type";
}
