/*
 * Static helpers shared by a JMS implementation whose own classes carry the Dorbevel prefix. It
 * encodes typed values and destinations onto DataOutput and decodes them from DataInput; each
 * writer and its matching reader must stay in step byte for byte. It copies foreign JMS messages
 * into the implementation's own message types, including headers, properties and body, and puts
 * the foreign body back where it was. It builds typed exceptions by reflection and links causes,
 * serializes objects to and from bytes, makes unique IDs, and normalizes host addresses. The
 * static state is a poll interval that a config listener keeps current, an ID counter locked on
 * its prefix, and flags read once when the class loads.
 */
package com.dorbevel.server.jms;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.net.IpAddressUtils;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TransactionInProgressException;
import javax.transaction.xa.XAException;

import oracle.j2ee.util.UUID;

import org.w3c.dom.Node;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public final class JMSUtils {
  public static final int     DEFAULT_JMS_PORT = 9127;
  /**
   * One-byte type tags that packWrite and cuteWrite put in front of each value, and that packRead
   * and cuteRead switch on. They are part of the encoded format, so changing a value breaks
   * decoding of data written with the old codes.
   */
  static final byte           DATA_NULL = 0;
  static final byte           DATA_BOOLEAN = 1;
  static final byte           DATA_BYTE = 2;
  static final byte           DATA_BYTES = 3;
  static final byte           DATA_CHAR = 4;
  static final byte           DATA_DOUBLE = 5;
  static final byte           DATA_FLOAT = 6;
  static final byte           DATA_INT = 7;
  static final byte           DATA_LONG = 8;
  static final byte           DATA_SHORT = 9;
  static final byte           DATA_STRING = 10;
  static final byte           DATA_DEST = 11;
  static final byte           DATA_NEW_STRING = 12;

  /**
   * DataOutput.writeUTF takes at most 65535 encoded bytes, and one char can need up to 3 bytes.
   * Chunks of 16383 chars therefore need at most 49149 bytes, which always fits.
   */
  static final int UTF_MAX_LENGTH = 16383; /* (1<<14) - 1 */

  private JMSUtils() { }

  /**
   * Same result as toXML; the Message overload of pp.
   */
  public static String pp(Message msg) throws JMSException {
    return toXML(msg);
  }

  /**
   * A DorbevelMessage is rendered from the result of its cloneMessage. A foreign message is first
   * passed to convert with no session, which builds Dorbevel message classes directly, so the cast
   * holds.
   */
  public static String toXML(Message msg) throws JMSException {
    DorbevelMessage nmsg = msg instanceof DorbevelMessage
               ? ((DorbevelMessage) msg).cloneMessage()
               : (DorbevelMessage) convert(null, msg);
    return nmsg.toXML();
  }

  /**
   * Precondition: a non-null destination must be a Queue or a Topic, because any non-Queue is cast
   * to Topic. Null gives the empty string.
   */
  static String getName(Destination dest) throws JMSException {
    return dest == null
      ? ""
      : dest instanceof Queue
        ? ((Queue) dest).getQueueName()
        : ((Topic) dest).getTopicName();
  }

  /**
   * Null counts as one of this implementation's own destinations, so callers can accept an unset
   * destination without a separate check.
   */
  static boolean isMy(Destination d) {
    return d == null
      || d instanceof DorbevelDestination
      || d instanceof DorbevelTemporaryDestination;
  }

  static boolean isQ(Destination d) {
    return d instanceof Queue;
  }

  static boolean isT(Destination d) {
    return d instanceof Topic;
  }

  static boolean isTemp(Destination d) {
    return d instanceof TemporaryQueue || d instanceof TemporaryTopic;
  }

  /**
   * Any destination that is not a Queue prints as Topic; for example, a TemporaryQueue prints as
   * "TemporaryQueue".
   */
  static String pp(Destination d) {
    return (isTemp(d) ? "Temporary" : "") + (isQ(d) ? "Queue" : "Topic");
  }

  static String domain(Destination d) {
    return isQ(d) ? "queue" : "topic";
  }

  /**
   * Writes a tag byte, then the name, an is-queue flag and an is-temporary flag; temporaries add
   * the connection ID and the domain as one byte. Foreign destinations are written as DATA_NULL,
   * so they read back as null.
   */
  static void cuteWrite(Destination d, DataOutput dout) throws IOException {
    if (d == null || !isMy(d))
      dout.writeByte(DATA_NULL);
    else {
      dout.writeByte(DATA_DEST);

      if (d instanceof DorbevelDestination) {
        DorbevelDestination dd = (DorbevelDestination) d;

        dout.writeUTF(dd.getName());
        dout.writeBoolean(isQ(d));
        // The false here is the is-temporary flag that cuteRead checks before deciding whether the
        // connection ID and domain follow.
        dout.writeBoolean(false);
      }
      else {
        DorbevelTemporaryDestination td = (DorbevelTemporaryDestination) d;

        dout.writeUTF(td.getName());
        dout.writeBoolean(isQ(d));
        dout.writeBoolean(true);
        dout.writeUTF(td.getConnectionID());
        // The domain is narrowed to one byte; the domain codes used in this class (0, 1, 2) fit.
        dout.writeByte((byte) td.getDomain());
      }
    }
  }

  /**
   * Mirrors cuteWrite field for field. Any tag other than DATA_NULL or DATA_DEST is raised as an
   * IOException, because toIOException always throws.
   */
  static Destination cuteRead(DataInput dinp) throws IOException {
    byte code = dinp.readByte();

    if (code == DATA_NULL)
      return null;
    else if (code != DATA_DEST)
      toIOException(JMSMessages.getMessage("J2EE JMS-02602",
         "cuteRead", ""+code, ""));

    String name = dinp.readUTF();

    if (name == null)
      return null;

    boolean isQ   = dinp.readBoolean();
    boolean isTmp = dinp.readBoolean();
    Destination d = null;

    // Non-temporary destinations are rebuilt from the name alone; only temporaries carry the
    // owning connection ID and domain.
    if (!isTmp)
      d = isQ
        ? (Destination) new DorbevelQueue(name)
        : (Destination) new DorbevelTopic(name);
    else {
      String connID = dinp.readUTF();
      int domain    = dinp.readByte();

      d = isQ
        ? (Destination) new DorbevelTemporaryQueue(name, connID, domain)
        : (Destination) new DorbevelTemporaryTopic(name, connID, domain);
    }

    return d;
  }

  /**
   * Writes a tag byte and then the value in DataOutput form. Types other than the listed wrappers,
   * byte[] and String raise an IOException that names the value and its class.
   */
  static void packWrite(Object val, DataOutput out) throws IOException {
    if (val == null)
      out.writeByte(DATA_NULL);
    else if (val instanceof Boolean) {
      out.writeByte(DATA_BOOLEAN);
      out.writeBoolean(((Boolean) val).booleanValue());
    }
    else if (val instanceof Byte) {
      out.writeByte(DATA_BYTE);
      out.writeByte(((Byte) val).byteValue());
    }
    else if (val instanceof byte[]) {
      // The array length goes first as an int so that packRead can allocate the exact buffer and
      // use readFully.
      out.writeByte(DATA_BYTES);
      out.writeInt(((byte[]) val).length);
      out.write((byte[]) val);
    }
    else if (val instanceof Character) {
      out.writeByte(DATA_CHAR);
      out.writeChar(((Character) val).charValue());
    }
    else if (val instanceof Double) {
      out.writeByte(DATA_DOUBLE);
      out.writeDouble(((Double) val).doubleValue());
    }
    else if (val instanceof Float) {
      out.writeByte(DATA_FLOAT);
      out.writeFloat(((Float) val).floatValue());
    }
    else if (val instanceof Integer) {
      out.writeByte(DATA_INT);
      out.writeInt(((Integer) val).intValue());
    }
    else if (val instanceof Long) {
      out.writeByte(DATA_LONG);
      out.writeLong(((Long) val).longValue());
    }
    else if (val instanceof Short) {
      out.writeByte(DATA_SHORT);
      out.writeShort(((Short) val).shortValue());
    }
    else if (val instanceof String) {
      String sVal = (String) val;
      int sLength = sVal.length();

      // Long strings are split into writeUTF chunks after the total char count. For example, 40000
      // chars gives div=2 and rem=7234, so chunks of 16383, 16383 and 7234 chars are written.
      if (sLength > UTF_MAX_LENGTH) {
        int div = sLength/UTF_MAX_LENGTH;
        int rem = sLength%UTF_MAX_LENGTH;
        int pointer = 0;

        out.writeByte(DATA_NEW_STRING);
        out.writeInt(sLength);
        for (int i = 0; i < div; i++) {
          out.writeUTF(sVal.substring(pointer, pointer+UTF_MAX_LENGTH));
          pointer += UTF_MAX_LENGTH;
        }
        // When the length is an exact multiple of UTF_MAX_LENGTH, no empty trailing chunk is
        // written; packRead stops once the char count is reached.
        if (rem > 0) {
          out.writeUTF(sVal.substring(pointer, pointer+rem));
        }
      } else {
        out.writeByte(DATA_STRING);
        out.writeUTF(sVal);
      }
    }
    else
      toIOException(JMSMessages.getMessage("J2EE JMS-02602",
         "packWrite", val, getType(val)));
  }

  /**
   * Decodes exactly one value written by packWrite. DATA_NULL returns null, and an unknown tag
   * raises an IOException.
   */
  static Object packRead(DataInput inp) throws IOException {
    Object ret = null;
    byte code  = inp.readByte();

    switch (code) {
    case DATA_NULL:
      break;

    case DATA_BOOLEAN:
      ret = new Boolean(inp.readBoolean());
      break;

    case DATA_BYTE:
      ret = new Byte(inp.readByte());
      break;

    case DATA_BYTES: {
      int size  = inp.readInt();
      byte[] buf = new byte[size];

      inp.readFully(buf);
      ret = buf;
      break;
    }

    case DATA_CHAR:
      ret = new Character(inp.readChar());
      break;

    case DATA_DOUBLE:
      ret = new Double(inp.readDouble());
      break;

    case DATA_FLOAT:
      ret = new Float(inp.readFloat());
      break;

    case DATA_INT:
      ret = new Integer(inp.readInt());
      break;

    case DATA_LONG:
      ret = new Long(inp.readLong());
      break;

    case DATA_SHORT:
      ret = new Short(inp.readShort());
      break;

    case DATA_STRING:
      ret = inp.readUTF();
      break;

    // Appends chunks until the declared char count is reached; the count comes from String.length,
    // so it matches the sum of the chunk lengths.
    case DATA_NEW_STRING: {
      int sLength = inp.readInt();
      StringBuffer sVal = new StringBuffer(sLength);

      while (sVal.length() < sLength) {
        sVal.append(inp.readUTF());
      }
      ret = sVal.toString();
      break;
    }

    default:
      toIOException(JMSMessages.getMessage("J2EE JMS-02602",
         "packRead", ""+code, ""));
    }

    return ret;
  }

  /**
   * An interrupt is logged at fine level and the method returns normally, possibly before ms has
   * passed.
   */
  static void sleep(long ms) {
    try {
      Thread.sleep((ms));
    }
    catch (InterruptedException ex) {
      s_traceLogger.fine("sleep", ex);
    }
  }

  /**
   * Object.wait requires the caller to hold o's monitor. An interrupt is logged and swallowed as
   * in sleep.
   */
  static void wait(Object o, long ms) {
    try {
      o.wait(ms);
    }
    catch (InterruptedException ex) {
      s_traceLogger.fine("wait", ex);
    }
  }

  /**
   * Starts from the oc4j.jms.messagePoll config value and registers a listener that overwrites it
   * whenever the property changes. It is the upper bound on delaySome's back-off.
   */
  static long s_messagePoll  = ((Long) getProxy().getPropertiesController().
          listenToConfigProperty("oc4j.jms.messagePoll", new ConfigPropertyListener() {
          public void onConfigPropertyChange(ConfigPropertyEvent event) {
            setMessagePoll(((Long) event.getPropertyValue()).longValue());
          }
        })).longValue();
  private static void setMessagePoll(long pollInterval){
    s_messagePoll=pollInterval;
  }

  static long getMessagePoll() {
    return s_messagePoll;
  }

  /**
   * Back-off for polling loops. Success yields the thread and resets the delay to 1 ms; failure
   * sleeps the current delay and doubles it up to the poll interval. With a 1000 ms poll, failed
   * rounds sleep 1, 2, 4, …, 512 ms and then 1000 ms each time.
   */
  static long delaySome(long delay, boolean ok) {
    if (ok) {
      Thread.yield();
      delay = 1;
    }
    else {
      sleep(delay);
      delay = Math.min(delay*2, getMessagePoll());
    }

    return delay;
  }

  /**
   * Returns the class's toString, such as "class java.lang.Integer", for use in error messages;
   * null gives null.
   */
  static String getType(Object obj) {
    return obj == null ? null : obj.getClass().toString();
  }

  /**
   * Turns null into "" so that callers can concatenate or compare without null checks.
   */
  public static String fold(String v) {
    return v == null ? "" : v;
  }

  /**
   * Null, empty and whitespace-only strings all become null, and anything else is returned
   * untrimmed. For example, "  " gives null and " a " gives " a ".
   */
  public static String unfold(String v) {
    return isNull(v) ? null : (isNull(v.trim()) ? null : v);
  }

  public static boolean isNull(String v) {
    return v == null || v.equals("");
  }

  /**
   * An empty String counts as null; any other non-null object does not.
   */
  public static boolean isNull(Object v) {
    return (v instanceof String ? isNull((String) v) : v == null);
  }

  /**
   * True when both are null, the same object, or equal by either operand's equals method, so a
   * one-sided equals implementation still matches.
   */
  static boolean equals(Object o1, Object o2) {
    return o1 == o2
      || (o1 != null && o1.equals(o2))
      || (o2 != null && o2.equals(o1));
  }

  /**
   * Throws InstantiationException for null or empty values; checkNull below throws
   * NullPointerException, and only for null.
   */
  public static void noNull(Object func, String name, String v)
                                                throws InstantiationException {
    if (isNull(v))
      toInstantiationException(JMSMessages.getMessage("J2EE JMS-02600", func, name));
  }

  public static void checkNull(Object func, String name, Object v) {
    if (v == null)
      throw new NullPointerException(JMSMessages.getMessage("J2EE JMS-02600", func, name));
  }

  /**
   * Each check may overwrite msg, so the last failing check decides the message, and a malformed
   * URL reports 03312 even if key settings are also wrong. HTTPS needs a keystore and its
   * password, plus both or neither of truststore and its password; plain HTTP allows none of these
   * or a provider.
   */
  public static void checkTunnelAttributes(Object func,
                                           String cfName,
                                           String tunnel,
                                           String keystore,
                                           String keystorePassword,
                                           String truststore,
                                           String truststorePassword,
                                           String provider)
                                           throws InstantiationException {
    String msg = null;

    if (tunnel.startsWith("https://")
        && (JMSUtils.isNull(keystore) || JMSUtils.isNull(keystorePassword) ||
            (JMSUtils.isNull(truststore) && !JMSUtils.isNull(truststorePassword)) ||
            (!JMSUtils.isNull(truststore) && JMSUtils.isNull(truststorePassword)))) {
      msg = "J2EE JMS-03314";
    }

    if (tunnel.startsWith("http://")
        && (!JMSUtils.isNull(keystore) || !JMSUtils.isNull(keystorePassword) || !JMSUtils.isNull(truststore)
            || !JMSUtils.isNull(truststorePassword) || !JMSUtils.isNull(provider))) {
      msg = "J2EE JMS-03313";
    }

    if ((!tunnel.startsWith("https://") && !tunnel.startsWith("http://")) || !tunnel.endsWith("/jms")) {
      msg = "J2EE JMS-03312";
    }
    if (!JMSUtils.isNull(msg)) {
      JMSUtils.toInstantiationException(JMSMessages.getMessage(msg,
                                                               func,
                                                               cfName));
    }
  }

  /**
   * Reads a value written by write: an int length, then that many bytes of Java serialization. A
   * length of 0 or less yields null without reading further.
   */
  static Serializable read(DataInputStream dataInp) throws IOException {
    Serializable ret = null;
    int len = dataInp.readInt();

    if (len > 0) {
      byte[] data = new byte[len];

      dataInp.readFully(data);

      ret = toSerializable(data);
    }

    return ret;
  }

  /**
   * Null is written as a zero length, which read turns back into null.
   */
  static void write(Serializable val, DataOutputStream dataOut)
                                                       throws IOException {
    if (val == null)
      dataOut.writeInt(0);
    else {
      byte[] data = toBytes(val);

      dataOut.writeInt(data.length);
      dataOut.write(data);
    }
  }

  /**
   * Null and DorbevelMessage inputs are returned as they are. Otherwise the target type is the
   * first matching body interface; with no session, Dorbevel classes are built directly, and with
   * a session the session's factory methods are used. Headers and properties are copied before the
   * body.
   */
  static Message convert(Session s, Message msg) throws JMSException {
    if (msg == null || msg instanceof DorbevelMessage)
      return msg;

    Message ret = null;
    Object o;

    if (msg instanceof BytesMessage) {
      o = s == null
        ? new DorbevelBytesMessage()
        : (Object) s.createBytesMessage();
    }
    else if (msg instanceof MapMessage) {
      o = s == null
        ? new DorbevelMapMessage()
        : (Object) s.createMapMessage();
    }
    else if (msg instanceof ObjectMessage) {
      o = s == null
        ? new DorbevelObjectMessage()
        : (Object) s.createObjectMessage();
    }
    else if (msg instanceof StreamMessage) {
      o = s == null
        ? new DorbevelStreamMessage()
        : (Object) s.createStreamMessage();
    }
    else if (msg instanceof TextMessage) {
      o = s == null
        ? new DorbevelTextMessage()
        : (Object) s.createTextMessage();
    }
    else
      o = s == null ? new DorbevelMessage() : s.createMessage();

    // Headers and properties are set before the body, because the body copy leaves the new message
    // reset for reading.
    convertHeaders((Message) o, msg, true);

    // Map, object and text bodies are copied entry by entry or by value. Bytes and stream bodies
    // go through convertBody, which also keeps the source message's read position.
    if (msg instanceof BytesMessage)
      convertBody((BytesMessage) o, (BytesMessage) msg);
    else if (msg instanceof MapMessage) {
      Enumeration e = ((MapMessage) msg).getMapNames();

      while (e != null && e.hasMoreElements()) {
        String k = (String) e.nextElement();

        ((MapMessage) o).setObject(k,
                ((MapMessage) msg).getObject(k));
      }
    }
    else if (msg instanceof ObjectMessage) {
      Serializable body = ((ObjectMessage) msg).getObject();

      if (body != null) {
        ((ObjectMessage) o).setObject(body);
      }
    }
    else if (msg instanceof StreamMessage)
      convertBody((StreamMessage) o, (StreamMessage) msg);
    else if (msg instanceof TextMessage) {
      String body = ((TextMessage) msg).getText();

      if (body != null) {
        ((TextMessage) o).setText(body);
      }
    }

    return (Message) o;
  }

  /**
   * First counts the bytes left before end of body (fromEof), then resets and copies the whole
   * body, then restores the source. A readable source is reset and skipped forward totLen-fromEof
   * bytes; for example, 10000 bytes with 3000 already read gives fromEof=7000 and a skip of 3000.
   * A write-only source is cleared and refilled from the copy.
   */
  private static void convertBody(BytesMessage ret, BytesMessage msg) throws JMSException {
    int len    = 0;
    byte[] buf = new byte[4096];
    boolean inRead= true;
    int  fromEof = 0;

    try {
      // A source that is write-only throws MessageNotReadableException here, which selects the
      // rewrite branch below.
      while ((len = msg.readBytes(buf)) > 0) {
        fromEof += len;
      }
    }
    catch (MessageNotReadableException ex){
       inRead=false;
       fromEof=0;
    }
    catch (Throwable ex) {
      JMSMessages.warningBadForeign("Stream", msg, ex);
      inRead = false;
      fromEof = 0;
    }

    ret.clearBody();
    // reset puts the source into read mode from the start; a write-only source is readable only
    // from here on.
    msg.reset();

    int totLen = 0;

    while ((len = msg.readBytes(buf)) > 0) {
      ret.writeBytes(buf, 0, len);
      totLen += len;
    }

    if (inRead) {
      msg.reset();

      // The read bound is the smaller of the bytes still to skip and the buffer size, so the loop
      // never reads past the original position; a non-positive read ends it early.
      for (int toSkip = totLen-fromEof; toSkip > 0; toSkip -= len)
      if ((len = msg.readBytes(buf, toSkip < buf.length ? toSkip : buf.length)) <= 0)
        break;
    } else {
      // The source was write-only, but reset made it read-only. Clearing it and writing the copied
      // bytes back leaves it writable with the same content.
      ret.reset();
      msg.clearBody();

      while ((len = ret.readBytes(buf)) > 0) {
        msg.writeBytes(buf, 0, len);
      }
    }

    // Leaves the copy in read mode, positioned at the start of its body.
    ret.reset();
  }

  /**
   * Same scheme as the BytesMessage version, but counting whole objects. Stream reads end with
   * MessageEOFException, which counts as normal termination rather than as an error.
   */
  private static void convertBody(StreamMessage ret, StreamMessage msg) throws JMSException {
    boolean inRead= true;
    int  fromEof = 0;

    try {
      while (true) {
        msg.readObject();
        fromEof++;
      }
    }
    catch (MessageNotReadableException ex) {
      inRead = false;
      fromEof = 0;
    }
    catch (MessageEOFException ex) {
       s_traceLogger.throwing("convertBody", ex);
    }
    catch (Throwable ex) {
      JMSMessages.warningBadForeign("Stream", msg, ex);
      inRead = false;
      fromEof = 0;
    }

    ret.clearBody();
    msg.reset();

    int totLen = 0;

    try {
      while (true) {
        ret.writeObject(msg.readObject());
        totLen++;
      }
    }
    catch (MessageEOFException ex) {
       s_traceLogger.throwing("convertBody", ex);
    }

    if (inRead) {
      msg.reset();

      // Skips forward by the number of objects the caller had already consumed before conversion;
      // for example, 5 objects with 2 unread gives 3 readObject calls.
      for (int toSkip = totLen-fromEof; toSkip > 0; toSkip--)
        msg.readObject();
    } else {
      ret.reset();
      msg.clearBody();

      try {
        while (true) {
          msg.writeObject(ret.readObject());
        }
      }
      catch (MessageEOFException ex1) {
         s_traceLogger.throwing("convertBody", ex1);
      }
    }

    ret.reset();
  }

  /**
   * Copies every standard header one by one. Failures setting the destination or reply-to are
   * logged, and conversion continues with the rest. Properties are copied only when convertProps
   * is true.
   */
  static void convertHeaders(Message ret, Message msg, boolean convertProps) throws JMSException {
    ret.setJMSCorrelationID         (msg.getJMSCorrelationID());
    ret.setJMSDeliveryMode          (msg.getJMSDeliveryMode());
    ret.setJMSExpiration            (msg.getJMSExpiration());
    ret.setJMSMessageID             (msg.getJMSMessageID());
    ret.setJMSPriority              (msg.getJMSPriority());
    ret.setJMSRedelivered           (msg.getJMSRedelivered());
    ret.setJMSTimestamp             (msg.getJMSTimestamp());
    ret.setJMSType                  (msg.getJMSType());

    //We have to catch exceptions for DestinationType in case it is not set;
    //as it is legal not to set it
    try {
      ret.setJMSDestination           (msg.getJMSDestination());
    }catch (Throwable ex) {
      s_traceLogger.fine("JMSDestination", ex);
    }

    try {
      ret.setJMSReplyTo               (msg.getJMSReplyTo());
    }catch (Throwable ex) {
      s_traceLogger.fine("JMSReplyTo", ex);
    }

    if (convertProps)                      {
      convertProperties(ret, msg);
    }
  }

  private static void convertProperties(Message ret, Message msg) throws JMSException {
    Enumeration pe = msg.getPropertyNames();

    while (pe != null && pe.hasMoreElements()) {
      String k = (String) pe.nextElement();
      // Headers are already copied by convertHeaders; property names that isJMSHeader flags are
      // skipped here.
      if(!DorbevelMessage.isJMSHeader(k)){
        ret.setObjectProperty(k, msg.getObjectProperty(k));
      }
    }
  }

  // Exception handling methods.
  public static String toString(JMSException ex) {
    // Includes the linked exception's stack trace after the exception's own.
    return pp(ex, true);
  }

  static String pp(Throwable ex) {
    return pp(ex, false);
  }

  /**
   * Captures printStackTrace output into a string. If anything fails while doing so, it falls back
   * to the exception's toString.
   */
  static String pp(Throwable ex, boolean doLinked) {
    String ret = "";

    try {
      StringWriter swr   = new StringWriter();
      PrintWriter pwr   = new PrintWriter(swr, true);

      ex.printStackTrace(pwr);
      if (doLinked && ex instanceof JMSException) {
        JMSException jex = (JMSException) ex;
        Exception lex = jex.getLinkedException();

        if (lex != null)
          lex.printStackTrace(pwr);
      }

      ret = swr.toString();
      closeIt(pwr);
      closeIt(swr);
    }
    catch (Throwable nex) {
      ret = ex.toString();
    }

    return ret;
  }

  /**
   * Reflectively calls the class's one-argument String constructor. If none exists or the call
   * fails, the failure is logged and null is returned.
   */
  static Throwable make(Class c, String msg) {
    Throwable ret = null;
    try {
      Constructor ctor = c.getConstructor(new Class[] {String.class});

      ret = (Exception) ctor.newInstance(new Object[] {msg});
    }
    catch (Throwable nex) {
      s_traceLogger.fine("make({0}, {1})", new Object[] {c, msg}, nex);
    }

    return ret;
  }

  /**
   * Calls Throwable.initCause by reflection. Failures, such as a cause that is already set, are
   * logged instead of thrown.
   */
  static void initCause(Throwable ex, Throwable lex) {
    try {
      // Call Throwable.initCause(lex);
      Method m = Throwable.class.getMethod("initCause", new Class[] {Throwable.class});

      m.invoke(ex, new Object[] {lex});
    }
    catch (Throwable nex) {
      s_traceLogger.throwing("initCause", ex);
    }
  }

  /**
   * Builds the exception with a fresh stack trace. It also sets the JMS linked exception when both
   * sides allow it, and the standard cause.
   */
  private static Throwable make(Class c, String msg, Throwable ex) {
    Throwable nex = make(c, msg);
    nex.fillInStackTrace();

    if (nex instanceof JMSException && ex instanceof Exception) {
      ((JMSException) nex).setLinkedException((Exception) ex);
    }

    if (nex != null && ex != null) {
      initCause(nex, ex);
    }

    return nex;
  }

  /**
   * Links the list as a cause chain: ex gets list[0] as its cause, list[0] gets list[1], and so
   * on. The head ex is returned, so the first list entry is the direct cause.
   */
  private static Throwable chain(Throwable ex, List exList) {
    if (exList == null || exList.size() == 0)
      return ex;

    Throwable pex = ex;

    for (Iterator iter = exList.iterator(); iter.hasNext(); ) {
      Throwable nex = (Throwable) iter.next();

      initCause(pex, nex);
      pex = nex;
    }

    return ex;
  }

  /**
   * An existing JMSException is returned unchanged rather than wrapped, which keeps its type and
   * error code.
   */
  static JMSException makeJMSException(String msg, Throwable ex) {
    return ex instanceof JMSException
      ? (JMSException) ex
      : (JMSException) make(JMSException.class, msg, ex);
  }

  static JMSException makeJMSException(String msg, List exList) {
    return (JMSException) chain(make(JMSException.class, msg, null), exList);
  }

  static void toJMSException(String msg) throws JMSException {
    toJMSException(msg, (Throwable) null);
  }

  static void toJMSSecurityException(String msg) throws JMSSecurityException {
    throw (JMSSecurityException) make(JMSSecurityException.class, msg, null);
  }

  static void toInvalidDestinationException(String msg) throws InvalidDestinationException {
    throw (InvalidDestinationException) make(InvalidDestinationException.class, msg, null);
  }

  static void toIllegalStateException(String msg) throws javax.jms.IllegalStateException {
    throw (javax.jms.IllegalStateException) make(javax.jms.IllegalStateException.class, msg, null);
  }

  static void toTransactionInProgressException(String msg) throws TransactionInProgressException {
    throw (TransactionInProgressException) make(TransactionInProgressException.class, msg, null);
  }

  static void toJMSException(String msg, Throwable ex) throws JMSException {
    // EOFException becomes MessageEOFException, so readers of message bodies see the JMS
    // end-of-body signal. A JMSException is rethrown unchanged.
    throw (JMSException) (ex instanceof JMSException ? ex : make(ex instanceof EOFException ? MessageEOFException.class : JMSException.class, msg, ex));
  }

  static void toJMSException(String msg, List exList) throws JMSException {
    throw (JMSException) chain(make(JMSException.class, msg, null), exList);
  }

  static RuntimeException makeRuntimeException(String msg, List exList) {
    return (RuntimeException) chain(make(RuntimeException.class, msg, null), exList);
  }

  static void toRuntimeException(String msg) {
    toRuntimeException(msg, (Throwable) null);
  }

  static void toRuntimeException(String msg, Throwable ex) {
    throw (RuntimeException) make(RuntimeException.class, msg, ex);
  }

  static void toRuntimeException(String msg, List exList) {
    throw (RuntimeException) chain(make(RuntimeException.class, msg, null), exList);
  }

  static void toIOException(String msg) throws IOException {
    toIOException(msg, (Throwable) null);
  }

  static void toIOException(String msg, Throwable ex) throws IOException {
    throw (IOException) make(IOException.class, msg, ex);
  }

  static void toIOException(String msg, List exList) throws IOException {
    throw (IOException) chain(make(IOException.class, msg, null), exList);
  }

  static InstantiationException makeInstantiationException(String msg) {
    return (InstantiationException) make(InstantiationException.class, msg, null);
  }

  static void toInstantiationException(String msg)
                                       throws InstantiationException {
    toInstantiationException(msg, (Throwable) null);
  }

  static void toInstantiationException(String msg, Throwable ex)
                                       throws InstantiationException {
    throw (InstantiationException) make(InstantiationException.class, msg, ex);
  }

  /**
   * Uses the first exception's message as the summary, or "" for a null or empty list; the whole
   * list is then chained as causes.
   */
  static void toInstantiationException(List exList)
                                       throws InstantiationException {
    String msg = "";

    if (exList != null && !exList.isEmpty()) {
      msg = ((Throwable) exList.get(0)).getMessage();
    }

    toInstantiationException(msg, exList);
  }

  static void toInstantiationException(String msg, List exList)
                                       throws InstantiationException {
    throw (InstantiationException) chain(make(InstantiationException.class, msg, null), exList);
  }

  static void toXAException(String msg, int code) throws XAException {
    toXAException(msg, code, null);
  }

  /**
   * The XA error code is a public field that the String constructor does not take, so it is
   * assigned after construction.
   */
  static void toXAException(String msg, int code, Throwable ex) throws XAException {
    XAException nex = (XAException) make(XAException.class, msg, ex);

    nex.errorCode = code;
    throw nex;
  }

  public static void toRemoteException(String msg, Throwable ex) throws RemoteException {
    throw (RemoteException) make(RemoteException.class, msg, ex);
  }

  /**
   * Null and Serializable objects pass. Otherwise it returns false when doCheck is off and throws
   * when it is on; toRuntimeException never returns normally, so the final return is not reached.
   */
  static boolean check(boolean doCheck, String which, Object obj) {
    if (obj == null || obj instanceof Serializable)
      return true;
    else if (!doCheck)
      return false;

    toRuntimeException(JMSMessages.getMessage("J2EE JMS-02606", which, obj));
    return false;
  }

  /**
   * Prefixes the serialized form with one tag byte; for example, a 120-byte serialization yields
   * 121 bytes with magic at index 0.
   */
  public static byte[] toBytes(byte magic, Serializable data)
                                                  throws IOException {
    byte[] buf = toBytes(data);
    byte[] ret = new byte[1+buf.length];

    ret[0] = magic;
    System.arraycopy(buf, 0, ret, 1, buf.length);
    return ret;
  }

  /**
   * Standard Java serialization into memory. A DorbevelMessage also records the serialized byte
   * count through setSize.
   */
  public static byte[] toBytes(Serializable data) throws IOException {
    byte[] ret = null;
    ByteArrayOutputStream bout = null;
    ObjectOutputStream oout = null;

    try {
      bout = new ByteArrayOutputStream();
      oout = new ObjectOutputStream(bout);

      oout.writeObject(data);
      oout.flush();

      ret = bout.toByteArray();
      // The size is recorded after flush, so it counts every byte that ObjectOutputStream wrote.
      if (ret != null && data != null && data instanceof DorbevelMessage)
        ((DorbevelMessage) data).setSize(ret.length);
    }
    finally {
      closeIt(oout);
      closeIt(bout);
    }

    return ret;
  }

  /**
   * Deserializes len bytes from off. Classes resolve through the thread's context class loader,
   * falling back to the loader of ByteArrayInputStream's class when there is none. A missing class
   * becomes InvalidClassException with the original exception as cause.
   */
  public static Serializable toSerializable(byte[] data, int off, int len)
          throws IOException {
    Serializable ret   = null;
    ByteArrayInputStream binp = null;
    ObjectInputStream oinp    = null;

    try {
      // get the output from the IN Stream
      ClassLoader ccl =Thread.currentThread().getContextClassLoader();

      binp = new ByteArrayInputStream(data,off,len);
      oinp = new ClassLoaderObjectInputStream(binp,ccl==null?binp.getClass().getClassLoader():ccl);
      ret = (Serializable) oinp.readObject();
      if (data != null && ret != null && ret instanceof DorbevelMessage)
        ((DorbevelMessage) ret).setSize(data.length);
    }
    catch (ClassNotFoundException ex) {
      IOException nex = new InvalidClassException("toSerializable");
      initCause(nex, ex);
      throw nex;
    }
    catch (SecurityException ex) {
      // security problems are logged and the result so far is returned
      s_traceLogger.fine("toSerializable", ex);
    }
    finally {
      closeIt(oinp);
      closeIt(binp);
    }

    return ret;
  }

  /**
   * Deserializes the whole array; a null array throws NullPointerException on data.length.
   */
  public static Serializable toSerializable(byte[] data) throws IOException {
    return toSerializable(data,0,data.length);
  }

  /**
   * Deep copy by serialization round trip; every object in the graph must be Serializable.
   */
  public static Serializable clone(Serializable obj) throws IOException {
    return toSerializable(toBytes(obj));
  }

  /**
   * Looks the value up in the proxy's per-caller state under CLIENT_ID; an unset value becomes "".
   */
  static String getClientID() {
    return fold((String)getProxy().getState(CLIENT_ID));
  }

  static String getConnectionID() {
    return fold((String)getProxy().getState(CONNECTION_ID));
  }

  /**
   * Cloning is on unless the proxy state holds Boolean.FALSE under DO_CLONE.
   */
  static boolean doClone() {
    Boolean b = (Boolean) getProxy().getState(DO_CLONE);

    return b == null ? true : b.booleanValue();
  }

  static DorbevelMessage checkClone(DorbevelMessage msg)
                                                throws JMSException {
    return msg == null ? null : (doClone() ? msg.cloneMessage() : msg);
  }

  /**
   * Closes streams, writers and JMS resources by runtime type, checked in the order listed. Other
   * types are ignored, and any failure while closing is logged, not thrown.
   */
  static void closeIt(Object obj) {
    if (obj != null) {
      try {
        if (obj instanceof InputStream)
          ((InputStream) obj).close();
        else if (obj instanceof OutputStream)
          ((OutputStream) obj).close();
        else if (obj instanceof Writer)
          ((Writer) obj).close();
        else if (obj instanceof Connection)
          ((Connection) obj).close();
        else if (obj instanceof Session)
          ((Session) obj).close();
        else if (obj instanceof MessageProducer)
          ((MessageProducer) obj).close();
        else if (obj instanceof MessageConsumer)
          ((MessageConsumer) obj).close();
        else if (obj instanceof QueueBrowser)
          ((QueueBrowser) obj).close();
      }
      catch (Throwable ex) {
        s_traceLogger.fine("closeIt({0}", new Object[] {obj}, ex);
      }
    }
  }

  /**
   * Copies len bytes from off. Bad bounds or a null buffer surface as JMSException instead of a
   * runtime exception.
   */
  static byte[] clone(byte[] buf, int off, int len) throws JMSException {
    byte[] ret = null;

    try {
      ret = new byte[len];
      System.arraycopy(buf, off, ret, 0, len);
    }
    catch (Throwable ex) {
      toJMSException("clone("+buf+","+off+","+len+")", ex);
    }

    return ret;
  }

  /**
   * Null input gives null rather than an error.
   */
  static byte[] clone(byte[] data) throws JMSException {
    byte[] ret = null;

    try {
      if (data != null) {
        ret = new byte[data.length];
        System.arraycopy(data, 0, ret, 0, data.length);
      }
    }
    catch (Throwable ex) {
      toJMSException("clone("+data+")", ex);
    }

    return ret;
  }

  static void badFormat(String func, Object v) throws MessageFormatException {
    throw new MessageFormatException(JMSMessages.getMessage("J2EE JMS-02602",
         func, v, getType(v)));
  }

  /**
   * Domain codes: 0 is queue, 1 is topic, 2 is unified. For example, want=0 with have=1 throws
   * with "queue" and "topic", while have=2 accepts any want.
   */
  static void assertDomain(Object o, int want, int have)
                                      throws javax.jms.IllegalStateException {
    // domain 2 is unified and accepts either
    if (have != 2 && want != have)
      toIllegalStateException(JMSMessages.getMessage("J2EE JMS-02604", o, pp(want), pp(have)));
  }

  static String pp(int domain) {
    return domain == 0
      ? "queue"
      : domain == 1 ? "topic" : "unified";
  }

  /**
   * The unified domain adds nothing, so (true, 2) gives just "XA" and (false, 2) gives "".
   */
  static String pp(boolean isXA, int domain) {
    return (isXA ? "XA" : "") +
      (domain == 0
        ? "Queue"
        : domain == 1
          ? "Topic"
          : "");
  }

  static boolean isValid(String domain) {
    return isValid(domain, true);
  }

  /**
   * With unified false, only "queue" and "topic" are accepted; the match ignores case.
   */
  static boolean isValid(String domain, boolean unified) {
    return "queue".equalsIgnoreCase(domain)
      || "topic".equalsIgnoreCase(domain)
      || (unified && "unified".equalsIgnoreCase(domain));
  }

  /**
   * The inverse of pp(int) for valid names; anything else yields -1.
   */
  static int toDomain(String domain) {
    return "queue".equalsIgnoreCase(domain)
      ? 0
      : "topic".equalsIgnoreCase(domain)
        ? 1
        : "unified".equalsIgnoreCase(domain) ? 2 : -1;
  }

  /**
   * A transacted session prints as SESSION_TRANSACTED whatever ackMode holds; unknown modes print
   * their number.
   */
  static String ppAckMode(boolean isXact, int ackMode) {
    return isXact
      ? "SESSION_TRANSACTED"
      : (ackMode == Session.AUTO_ACKNOWLEDGE
          ? "AUTO_ACKNOWLEDGE"
          : (ackMode == Session.DUPS_OK_ACKNOWLEDGE
              ? "DUPS_OK_ACKNOWLEDGE"
              : (ackMode == Session.CLIENT_ACKNOWLEDGE
                ? "CLIENT_ACKNOWLEDGE"
                : "<acknowledgeMode="+ackMode+">")));
  }

  /**
   * Every value other than PERSISTENT prints as NON_PERSISTENT.
   */
  static String ppDelMode(int delMode) {
    return delMode == DeliveryMode.PERSISTENT
      ? "PERSISTENT" : "NON_PERSISTENT";
  }

  /**
   * Elements must be WeakReferences to JMSObjects; the result is null once the referent has been
   * collected.
   */
  static JMSObject get(Iterator iter) {
    return (JMSObject) ((WeakReference) iter.next()).get();
  }

  /**
   * Drops entries whose referent is gone or closed. The set's own monitor is held during the
   * sweep, so other code iterating the same set should also lock on it.
   */
  static void sync(Set s) {
    if (s == null)
      return;

    synchronized (s) {
      for (Iterator iter = s.iterator(); iter.hasNext(); ) {
        JMSObject c = get(iter);

        if (c == null || c.isClosed())
          iter.remove();
      }
    }
  }

  /**
   * Returns def when the attribute is missing or empty, or when the lookup throws.
   */
  public static String get(Node n, String attr, String def) {
    String ret = def;

    try {
      ret = XMLUtils.getNodeAttribute(n, attr);
      if (isNull(ret))
        ret = def;
    }
    catch (Throwable ex) {
      s_traceLogger.fine("get", ex);
    }

    return ret;
  }

  /**
   * Writes one XML attribute line, four spaces deeper than indent, with the value XML-encoded; a
   * null value writes nothing.
   */
  public static void encode(PrintWriter out, String indent, String attr, String v) {
    if (v != null)
      out.println(indent+"    "+attr+"=\""+XMLUtils.encode(v)+"\"");
  }

  /**
   * Orders elements by their toString text; elements must be non-null.
   */
  private static final class ToStringCmp implements Comparator {
    ToStringCmp() { }

    public int compare(Object o1, Object o2) {
      return o1.toString().compareTo(o2.toString());
    }
  }

  private static final ToStringCmp s_cmp = new ToStringCmp();

  /**
   * Drains the iterator into a list and returns an iterator over the sorted copy; removing through
   * the result does not affect the source.
   */
  static Iterator sortXMLs(Iterator iter) {
    List l = new ArrayList();

    while (iter.hasNext())
      l.add(iter.next());

    Collections.sort(l, s_cmp);
    return l.iterator();
  }

  private static JMSServerProxy getProxy() {
    return JMSServerProxy.getProxy();
  }

  /**
   * Read once when the class loads; later changes to oc4j.jms.doGc do not affect gc.
   */
  private static final boolean DO_GC = ((Boolean) getProxy().getPropertiesController().
          getConfigProperty("oc4j.jms.doGc")).booleanValue();

  static void gc() {
    gc(false);
  }

  /**
   * Does nothing unless DO_GC is set; runF additionally requests finalization after the
   * collection.
   */
  static void gc(boolean runF) {
    if (DO_GC) {
      System.gc();

      if (runF)
        System.runFinalization();
    }
  }

  // Constructing unique, distributed IDs
  private static String getHostTimePrefix() {
    // "localhost" stays in use if the host name lookup fails; the UID part still differs between
    // JVMs.
    String host = "localhost";
    String uid  = new UID().toString();

    try {
      host = InetAddress.getLocalHost().getHostName();
    }
    catch (Throwable ex) {
      // s_traceLogger is declared later in the class, and static fields initialize in textual
      // order. When s_pfx's initializer calls this method, the logger is still null, hence the
      // check.
      if (s_traceLogger != null)
        s_traceLogger.fine("getHostTimePrefix", ex);
    }

    return host+"."+uid;
  }

  /**
   * Computed once per class load; fastID adds a counter to it, and the field also serves as the
   * lock guarding s_cnt.
   */
  private static final String s_pfx = getHostTimePrefix();
  /**
   * Shared counter; only read or changed inside the lock on s_pfx.
   */
  private static long s_cnt = 0;
  /**
   * True when oc4j.jms.useUUID is false; read once at class load.
   */
  private static final boolean s_fastID =
    !((Boolean) getProxy().getPropertiesController().getConfigProperty(
            "oc4j.jms.useUUID")).booleanValue();

  /**
   * The prefix separates hosts and JVMs, and the locked counter separates calls within one JVM.
   * Successive calls yield "<prefix>.1", "<prefix>.2", and so on.
   */
  private static String fastID() {
    String ret = null;

    synchronized (s_pfx) {
      ret = s_pfx+"."+(++s_cnt);
    }

    return ret;
  }

  /**
   * Uses the counter-based ID unless UUIDs are configured.
   */
  static String newID() {
    return s_fastID
      ? fastID()
      : ((new UUID()).toString());
  }

  /**
   * Adds a fixed tag and the caller's prefix before the unique part, so the result stays unique
   * for any pfx.
   */
  static String newID(String pfx) {
    return "Oc4jJMS."+pfx+"."+newID();
  }

  /**
   * Null or empty names, a null base URL and absolute paths are returned unchanged. A relative
   * name is resolved against url and the file part of the result is returned. A resolution failure
   * becomes InstantiationException.
   */
  static String getAbsolutePath(String rFile, URL url) throws InstantiationException {
    if (!isNull(rFile) && url != null) {
      File file = new File(rFile);

      if (file.isAbsolute())
        return rFile;

      String absfile = rFile;

      try {
        absfile = ConfigUtils.getURL(url, rFile).getFile();
      }
      catch (IOException ex) {
        toInstantiationException("getURL("+url+","+rFile+")", ex);
      }

      return absfile;
    }

    return rFile;
  }

  // Maps a primitive type name to the name of its wrapper class.
  static String getPrimitiveWrapper(String primitive) {
    // Unknown names pass through unchanged, so a full class name works too: "int" gives
    // "java.lang.Integer", and "java.lang.String" stays as it is.
    String object=primitive;
    if(primitive.equals("boolean"))  object="java.lang.Boolean";
    else if(primitive.equals("byte"))     object="java.lang.Byte";
    else if(primitive.equals("char"))     object="java.lang.Character";
    else if(primitive.equals("double"))   object="java.lang.Double";
    else if(primitive.equals("float"))    object="java.lang.Float";
    else if(primitive.equals("int"))      object="java.lang.Integer";
    else if(primitive.equals("long"))     object="java.lang.Long";
    else if(primitive.equals("short"))    object="java.lang.Short";

    return object;
  }
  /**
   * Parses str as the named primitive type. Booleans must be exactly "true" or "false", a char
   * needs a string of length 1, and numbers use the wrapper constructors. Unknown types, parse
   * failures and null arguments all end as ClassCastException.
   */
  static Object makeWrappedPrimitive(String type,String str) {
    Object wrappedValue=null;
    boolean cantCast = false;
    try {
      // The match is case-sensitive, so "TRUE" falls through to the cantCast branch.
      if(type.equals("boolean") && str.equals("true")){
        wrappedValue=new Boolean(true);
      }else if(type.equals("boolean")&& str.equals("false")){
        wrappedValue=new Boolean(false);
      }else if(type.equals("byte")){
        wrappedValue=new Byte(str);
      }else if(type.equals("char") && str.length()==1){
        wrappedValue=new Character(str.charAt(0));
      }else if(type.equals("double")){
        wrappedValue=new Double(str);
      }else if(type.equals("float")){
        wrappedValue=new Float(str);
      }else if(type.equals("int")){
        wrappedValue=new Integer(str);
      }else if(type.equals("long")){
        wrappedValue=new Long(str);
      }else if(type.equals("short")){
        wrappedValue=new Short(str);
      }else{
        cantCast=true;
      }
    }
    catch(Throwable ex){
        cantCast = true;
    }
    if(cantCast){
      throw new ClassCastException(JMSMessages.getMessage("J2EE JMS-02608", str, type));
    }

    return wrappedValue;
  }
  /**
   * Checks whether obj is an instance of the named type, accepting primitive names through their
   * wrappers. For example, ("int", Integer) is true and ("int", Long) is false. A missing class or
   * a null obj gives false.
   */
  static boolean isAssignableFrom(String type,Object obj) {
    boolean ret = false;

    try {
      ret = Class.forName(getPrimitiveWrapper(type)).isAssignableFrom(obj.getClass());
    }
    catch (Throwable ex) {
    }

    return ret;
  }

  public static final String LOOPBACK_HOST;
  public static final String ZERO_HOST;

  static{
    // Filled from IpAddressUtils when this static block runs, which follows textual order with the
    // other static initializers.
    LOOPBACK_HOST= IpAddressUtils.getIpLoopbackAddressAsString();
    ZERO_HOST    = IpAddressUtils.getIpAnyAddressAsString();
  }

  /**
   * A null or empty host, or the ALL_HOST marker, maps to the wildcard address; an unresolvable
   * host becomes InstantiationException.
   */
  static InetAddress toAddress(String host) throws InstantiationException {
    InetAddress addr = null;

    try {
      if (isNull(host) || host.equals(ALL_HOST))
        host = ZERO_HOST;

      addr = InetAddress.getByName(host);
    }
    catch (UnknownHostException ex) {
      toInstantiationException("toAddress("+host+")", ex);
    }

    return addr;
  }

  /**
   * Null, loopback and wildcard addresses are replaced by the local host address. If that lookup
   * fails, the input is returned as it was.
   */
  public static InetAddress normalize(InetAddress addr) {
    try {
      if (addr == null || addr.getHostAddress().equalsIgnoreCase(LOOPBACK_HOST)
          ||  addr.getHostAddress().equalsIgnoreCase(ZERO_HOST)) {
        addr = InetAddress.getLocalHost();
      }
    }
    catch (UnknownHostException ex) {
      s_traceLogger.fine("normalize({0})", new Object[] {addr}, ex);
    }

    return addr;
  }

  /**
   * Null and the wildcard map to the ALL_HOST marker; any other address yields its host name.
   */
  static String toHost(InetAddress addr) {
    return addr == null || addr.getHostAddress().equals(ZERO_HOST)
      ? ALL_HOST
      : addr.getHostName();
  }

  /**
   * Round trip through toAddress and toHost. For example, null maps to the wildcard and comes back
   * as "[ALL]". Any failure also yields ALL_HOST.
   */
  static String normalize(String host) {
    String ret = ALL_HOST;

    try {
      ret = toHost(toAddress(host));
    }
    catch (Throwable ex) {
      s_traceLogger.fine("normalize({0})", new Object[] {host}, ex);
    }

    return ret;
  }
  
  /**
   * Wraps an iterator and, on remove, also removes the current element from m_col, keeping two
   * collections in step. m_isOk allows at most one remove per next.
   */
  public static final class CollectionIterator implements Iterator {
    private final Collection m_col;
    private final Iterator    m_iter;
    private       Object      m_next = null;
    private       boolean     m_isOk = false;

    CollectionIterator(Collection col, Iterator iter) {
      m_col  = col;
      m_iter = iter;
    }
    
    public String toString() {
      return "CollectionIterator[" + m_col + "]";
    }
    
    public boolean hasNext() {
      return m_iter.hasNext();
    }

    public Object next() {
      m_next = m_iter.next();
      m_isOk = true;
      return m_next;
    }

    /**
     * Removes from the underlying iterator first, then from m_col by equality.
     */
    public void remove() {
      if (!m_isOk)
        throw new IllegalStateException("remove");
      
      m_iter.remove();
      m_col.remove(m_next);
      m_isOk = false;
    }
  }

  /**
   * Always throws; t, map, func and arg are used only in the message.
   */
  static void notSupported(Object t, Object map, String func, Object arg) {
    throw new UnsupportedOperationException(JMSMessages.getMessage("J2EE JMS-02607", t, map, func, arg));
  }

  /**
   * Each call is synchronized, but iterating the map still needs a lock on the map itself.
   */
  static Map makeMap() {
    return Collections.synchronizedMap(new HashMap()); // not sorted
  }
  
  /**
   * Joins with a single slash; neither part is checked or trimmed.
   */
  static String path(String n, String s) {
    return n + "/" + s;
  }

  // Tracing.
  private static final JMSTraceLogger s_traceLogger = new JMSTraceLogger(JMSUtils.class);


  // Constants.
  static final String CLIENT_ID     = "Oc4jJMS.clientID";
  /**
   * Keys into the proxy's per-caller state, read by getConnectionID and doClone.
   */
  static final String CONNECTION_ID = "Oc4jJMS.connectionID";
  static final String DO_CLONE      = "Oc4jJMS.doClone";

  /**
   * Marker meaning all interfaces; toAddress maps it to the wildcard address and toHost maps the
   * wildcard back to it.
   */
  public static final String ALL_HOST = "[ALL]";
}
