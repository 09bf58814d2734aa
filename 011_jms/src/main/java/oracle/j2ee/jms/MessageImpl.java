/*
 * Implements the JMS Message contract for a message with no body, and is the base class for the
 * typed messages that getMisc can build, which plug in through newInstance, makeSendCloneBody,
 * getMessageType and the body encode and decode methods. Priority, delivery mode, message-ID kind
 * and the header, property and body access modes all live in one int flags word. Properties live
 * in a PrimitiveMap, except JMSXDeliveryCount, JMSXConsumerTXID and JMSXRcvTimestamp, which sit in
 * fields behind flag bits. Every property access goes through getOps, which validates a name once,
 * caches it in a table from ThreadLocalImpl and returns a PropertyOps strategy that reads or
 * writes either the map or those fields. putMisc, sizeofMisc and getMisc encode, measure and
 * decode the header and properties in a byte buffer and must agree field by field; clones share
 * the property map under copy-on-write.
 */
package oracle.j2ee.jms;

import java.util.Enumeration;
import java.util.HashSet;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;

import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Except;
import oracle.j2ee.jms.util.PrimitiveMap;

/**
 * Public accessors and setters are synchronized on the message; package-level helpers such as
 * applyJMSPriority, putMisc, sizeofMisc and makeReceiveClone take no lock of their own.
 */
class MessageImpl
    implements Message
{
  /**
   * Layout of the in-memory flags word: bit 31 is the header mode, bits 29-30 the property mode,
   * bits 27-28 the body mode, bits 19-26 single-bit states, bits 0-3 the priority, bit 4
   * no-message-ID and bit 5 non-persistent. Only the low six SHARED_FLAGS bits mean the same thing
   * in the serialized flags word, which is why getMisc and putMisc copy them across unchanged.
   */
  static final int
      MIN_PRIORITY = 0,
      MAX_PRIORITY = 9,
      HEADER_MASK = 0x80000000,
      HEADER_READ_WRITE = 0,
      HEADER_COPY_ON_WRITE = 0x80000000,
      PROPS_MASK = 0x60000000,
      PROPS_READ_WRITE = 0,
      PROPS_COPY_ON_WRITE = 0x40000000,
      PROPS_READ_ONLY = 0x20000000,
      BODY_MASK = 0x18000000,
      BODY_WRITE_ONLY = 0,
      BODY_READ_ONLY = 0x10000000,
      BODY_READ_WRITE = 0x08000000,
      BODY_COPY_ON_WRITE = 0x18000000,
      USER_REDELIVERED_SET = 0x04000000,
      USER_REDELIVERED_VAL = 0x02000000,
      NATIVE_MESSAGE_ID = 0x01000000,
      BODY_LOADED = 0x00800000,
      DELIVERY_COUNT_SET = 0x00400000,
      CONSUMER_TXID_SET = 0x00200000,
      RCV_TIMESTAMP_SET = 0x00100000,
      SOME_JMSX_MAY_BE_SET = 0x00080000,
      PRIORITY_MASK = 0x0000000f,
      NO_MESSAGE_ID = 0x00000010,
      LOOKS_NONPERSISTENT = 0x00000020,
      SHARED_FLAGS = PRIORITY_MASK | NO_MESSAGE_ID | LOOKS_NONPERSISTENT;

  /**
   * Message kinds, held in bits 28-30 of the serialized flags word; getMessageType returns one of
   * these and getMisc picks the class to build from it. Codes 6 and 7 fit the mask but match no
   * case in getMisc and are rejected there.
   */
  static final int
      MESSAGE_TYPE_MASK   = 0x70000000, MESSAGE_TYPE          = 0,
      BYTES_MESSAGE_TYPE  = 0x10000000, MAP_MESSAGE_TYPE      = 0x20000000,
      OBJECT_MESSAGE_TYPE = 0x30000000, STREAM_MESSAGE_TYPE   = 0x40000000,
      TEXT_MESSAGE_TYPE   = 0x50000000;

  // Flags in the serialized form:
  static final int
      EXPIRATION_IS_ZERO    = 0x08000000,
      TIMESTAMP_IS_ZERO     = 0x04000000,
      CORRELATION_ID_IS_NULL= 0x02000000,

      JMSX_APP_ID_SET        = 0x01000000,
      JMSX_APP_ID_IS_NULL    = 0x00800000,

      JMSX_GROUP_ID_SET      = 0x00400000,
      JMSX_GROUP_ID_IS_NULL  = 0x00200000,
      JMSX_GROUP_SEQ_SET     = 0x00100000,

      JMSX_PRODUCER_TXID_SET = 0x00080000,
      JMSX_PRODUCER_TXID_IS_NULL = 0x00040000,

      JMSX_USER_ID_SET       = 0x00020000,
      JMSX_USER_ID_IS_NULL   = 0x00010000,

      SERIAL_FLAGS =
          MESSAGE_TYPE_MASK | EXPIRATION_IS_ZERO | TIMESTAMP_IS_ZERO |
          CORRELATION_ID_IS_NULL | JMSX_APP_ID_SET | JMSX_APP_ID_IS_NULL |
          JMSX_GROUP_ID_SET | JMSX_GROUP_ID_IS_NULL | JMSX_GROUP_SEQ_SET |
          JMSX_PRODUCER_TXID_SET | JMSX_PRODUCER_TXID_IS_NULL |
          JMSX_USER_ID_SET | JMSX_USER_ID_IS_NULL,

      MESSAGE_ID_MASK = NATIVE_MESSAGE_ID | NO_MESSAGE_ID;

  /**
   * A new message starts with header, properties and body writable, the body marked as loaded, no
   * message ID and the default priority; with DEFAULT_PRIORITY of 4 the word is 0x08800014.
   */
  int flags=
      HEADER_READ_WRITE | PROPS_READ_WRITE | BODY_READ_WRITE | BODY_LOADED |
      NO_MESSAGE_ID | Message.DEFAULT_PRIORITY;

  /**
   * getOps, putMisc and propertyExists match these exact strings, and putMisc and sizeofMisc tell
   * the map-stored ones apart by length alone: 9, 10, 11 and 12 characters, otherwise the 16 of
   * JMSXProducerTXID.
   */
  static final String
      JMSX_APP_ID = "JMSXAppID",
      JMSX_CONSUMER_TXID = "JMSXConsumerTXID",
      JMSX_DELIVERY_COUNT = "JMSXDeliveryCount",
      JMSX_GROUP_ID = "JMSXGroupID",
      JMSX_GROUP_SEQ = "JMSXGroupSeq",
      JMSX_PRODUCER_TXID = "JMSXProducerTXID",
      JMSX_RCV_TIMESTAMP = "JMSXRcvTimestamp",
      JMSX_USER_ID = "JMSXUserID";

  /**
   * Resets the property mode to read-write, so a read-only or shared map becomes writable again,
   * and clears the flags of the three field-held JMSX values together with SOME_JMSX_MAY_BE_SET.
   */
  public final synchronized void clearProperties ()
      throws JMSException
  {
    // Only this message's reference is dropped, so another message that shares the map through a
    // clone keeps its entries.
    props= null;
    flags= (flags & ~(PROPS_MASK | DELIVERY_COUNT_SET | CONSUMER_TXID_SET |
        RCV_TIMESTAMP_SET | SOME_JMSX_MAY_BE_SET)) | PROPS_READ_WRITE;

    // consumerTXID is nulled here; deliveryCount and rcvTimestamp keep their old values but read
    // as unset because their flags were cleared above.
    consumerTXID= null;
  }

  /**
   * Leaves header copy-on-write mode by flipping the mode bit only; the setters that call this
   * replace their field with a whole new value, so nothing has to be copied first.
   */
  private final void prepareToWriteHeader ()
      throws JMSException
  {
    if ((flags & HEADER_MASK) == HEADER_COPY_ON_WRITE)
      flags= (flags & ~HEADER_MASK) | HEADER_READ_WRITE;
  }

  /**
   * Builds a second message over the same header values and property map, used for sending and,
   * through makeReceiveClone, for receiving; newInstance decides the clone's class and
   * makeSendCloneBody copies any body.
   */
  final synchronized MessageImpl makeSendClone ()
  {
    final MessageImpl clone= newInstance ();

    // The redelivered override is dropped, so the clone's JMSRedelivered falls back to the
    // deliveryCount > 1 rule on the clone, whose deliveryCount is not copied here.
    clone.flags= flags & ~USER_REDELIVERED_SET;

    clone.destination= destination;
    clone.expiration= expiration;
    clone.nativeMessageID1= nativeMessageID1;
    clone.nativeMessageID2= nativeMessageID2;
    clone.userMessageID= userMessageID;
    clone.timestamp= timestamp;
    clone.correlationID= correlationID;
    clone.replyTo= replyTo;

    // jmsType is copied only when WORKAROUND_CTS_BUGS keeps it at all; otherwise the field stays
    // null.
    if (WORKAROUND_CTS_BUGS)
      clone.jmsType= jmsType; // @workaround

    // Both instances now share the map, so both switch to copy-on-write and the next map write on
    // either copies first. A read-only map stays read-only.
    clone.props= props;
    if ((flags & PROPS_MASK) != PROPS_READ_ONLY)
      flags= (flags & ~PROPS_MASK) | PROPS_COPY_ON_WRITE;
    clone.flags= (clone.flags & ~PROPS_MASK) | (flags & PROPS_MASK);

    makeSendCloneBody (clone);
    return clone;
  }

  /**
   * makeSendClone gets its new instance here, so an overriding class can make the clone keep its
   * own message kind.
   */
  MessageImpl newInstance()
  {
    return new MessageImpl();
  }

  /**
   * Empty because a bare message has no body to copy; it runs after flags, header and properties
   * are already set on the clone.
   */
  void makeSendCloneBody (MessageImpl clone)
  {
  }

  /**
   * Receiving uses the same map-sharing clone as sending.
   */
  final MessageImpl makeReceiveClone ()
  {
    return makeSendClone ();
  }

  /**
   * Only NON_PERSISTENT sets the bit; any other value, including one that has not passed
   * setJMSDeliveryMode's check, reads back as PERSISTENT.
   */
  final void applyDeliveryMode (int deliveryMode)
  {
    if (deliveryMode == DeliveryMode.NON_PERSISTENT)
      flags|= LOOKS_NONPERSISTENT;
    else
      flags&= ~LOOKS_NONPERSISTENT;
  }

  /**
   * Expects 0..15 and does no check of its own, since the value is ORed straight into the low
   * bits. Example: priority 7 on 0x08800014 clears the low four bits to 0x08800010 and gives
   * 0x08800017.
   */
  final void applyJMSPriority (int newPriority)
  {
    flags= (flags & ~PRIORITY_MASK) | newPriority;
  }

  /**
   * Decodes one header-and-properties record from buffer[offset, limit) into a new message of the
   * kind named in its flags word, returning null after a console line on any short or malformed
   * input. The order is: flags int, then expiration, second native ID half and timestamp as 8-byte
   * longs unless flagged absent, the correlation string, an optional typed JMSType, the flagged
   * JMSX values, then name/value pairs ending at an empty name. target is reused for every field,
   * so its size and values are taken right after each Codec call.
   */
  static final MessageImpl getMisc (byte[] buffer, int offset, int limit,
      Codec.GetTarget target)
  {
    int pos= offset;
    // Each fixed field checks room before reading; pos + n > limit means fewer than n bytes
    // remain.
    if ((pos + 4) > limit)
    {
      System.out.println ("getMisc: missing flags");
      return null;
    }
    int flags= Codec.getInt (buffer, pos);
    pos+= 4;

    // Allowed bits are 0x7fff003f, so a word with bit 31 or any of bits 6-15 set, such as
    // 0x80000000, fails here.
    if ((flags & ~(MESSAGE_TYPE_MASK | SHARED_FLAGS | SERIAL_FLAGS)) != 0)
    {
      System.out.println ("getMisc: invalid flags: "+
          Integer.toHexString (flags));
      return null;
    }

    MessageImpl m;
    switch (flags & MESSAGE_TYPE_MASK)
    {
    case TEXT_MESSAGE_TYPE:
      m= new TextMessageImpl ();
      break;

    case OBJECT_MESSAGE_TYPE:
      m= new ObjectMessageImpl ();
      break;

    case BYTES_MESSAGE_TYPE:
      m= new BytesMessageImpl ();
      break;

    case MAP_MESSAGE_TYPE:
      m= new MapMessageImpl ();
      break;

    case STREAM_MESSAGE_TYPE:
      m= new StreamMessageImpl ();
      break;

    case MESSAGE_TYPE:
      m= new MessageImpl ();
      break;

    default:
      System.out.println ("getMisc: invalid message type");
      return null;
    }

    // Keeps only priority, no-ID and non-persistent bits from the wire and marks the ID as native;
    // header and property modes start read-write and body mode write-only without BODY_LOADED, so
    // the body counts as pending until getBody. Example: wire flags 0x50000025 give m.flags
    // 0x01000025.
    m.flags= (flags & SHARED_FLAGS) | NATIVE_MESSAGE_ID;

    // A zero expiration or timestamp is never written, so the field keeps its default 0 when the
    // bit says so.
    if ((flags & EXPIRATION_IS_ZERO) == 0)
    {
      if (pos + 8 > limit)
      {
        System.out.println ("getMisc: missing expiration");
        return null;
      }
      m.expiration= Codec.getLong (buffer, pos);
      pos+= 8;
    }

    // Only the second native ID half is on the wire, so nativeMessageID1 stays 0. When
    // NO_MESSAGE_ID is set both ID bits end up set, and getJMSMessageIDNoSync's default branch
    // then returns the null userMessageID.
    if ((flags & NO_MESSAGE_ID) == 0)
    {
      if (pos + 8 > limit)
      {
        System.out.println ("getMisc: missing message ID");
        return null;
      }
      m.nativeMessageID2= Codec.getLong (buffer, pos);
      pos+= 8;
    }

    if ((flags & TIMESTAMP_IS_ZERO) == 0)
    {
      if (pos + 8 > limit)
      {
        System.out.println ("getMisc: missing timestamp");
        return null;
      }
      m.timestamp= Codec.getLong (buffer, pos);
      pos+= 8;
    }

    // A set CORRELATION_ID_IS_NULL bit means no bytes follow and correlationID stays null.
    if ((flags & CORRELATION_ID_IS_NULL) == 0)
    {
      if (! Codec.getString (buffer, pos, limit, target))
      {
        System.out.println ("getMisc: unable to parse correlation");
        return null;
      }
      m.correlationID= target.stringValue;
      pos+= target.size;
    }

    // @workaround
    if (WORKAROUND_CTS_BUGS)
    {
      // putMisc writes this typed value under the same WORKAROUND_CTS_BUGS switch, so writer and
      // reader must both have it on or both off for the later fields to line up.
      if (! Codec.getTypedValue (buffer, pos, limit, target))
      {
        System.out.println ("getMisc: unable to parse jmsType");
        return null;
      }

      switch (target.type)
      {
      case -128: // string
        m.jmsType= target.stringValue;
        break;

      case 0: // null
        m.jmsType= null;
        break;

      default:
        System.out.println ("getMisc: jmsType is not a string/null");
        return null;
      }

      pos+= target.size;
    }

    PrimitiveMap props= null;

    // Each JMSX_*_SET bit means that property was present; with its _IS_NULL partner also set the
    // value was null and no bytes were written for it. Values are read in the fixed order AppID,
    // GroupID, GroupSeq, ProducerTXID, UserID, which is the order putMisc writes.
    if ((flags & (JMSX_APP_ID_SET | JMSX_GROUP_ID_SET | JMSX_GROUP_SEQ_SET |
        JMSX_PRODUCER_TXID_SET | JMSX_USER_ID_SET)) != 0)
    {
      // Marked so that a later putMisc or sizeofMisc scans the map for these JMSX entries instead
      // of writing it whole.
      m.flags|= SOME_JMSX_MAY_BE_SET;

      String value;

      if ((flags & JMSX_APP_ID_SET) != 0)
      {
        value= null;
        if ((flags & JMSX_APP_ID_IS_NULL) == 0)
        {
          if (! Codec.getString (buffer, pos, limit, target))
          {
            System.out.println ("getMisc: unable to parse JMSXAppID");
            return null;
          }
          value= target.stringValue;
          pos+= target.size;
        }
        // props starts null, so the map returned by setString must be kept; a null value is still
        // stored as an entry.
        props= PrimitiveMap.setString (props, JMSX_APP_ID, value);
      }

      if ((flags & JMSX_GROUP_ID_SET) != 0)
      {
        value= null;
        if ((flags & JMSX_GROUP_ID_IS_NULL) == 0)
        {
          if (! Codec.getString (buffer, pos, limit, target))
          {
            System.out.println ("getMisc: unable to parse JMSXGroupID");
            return null;
          }
          value= target.stringValue;
          pos+= target.size;
        }
        props= PrimitiveMap.setString (props, JMSX_GROUP_ID, value);
      }

      if ((flags & JMSX_GROUP_SEQ_SET) != 0)
      {
        // GroupSeq is a variable-length int and has no null form.
        if (! Codec.getVLSInt (buffer, pos, limit, target))
        {
          System.out.println ("getMisc: unable to parse JMSXGroupSeq");
          return null;
        }
        pos+= target.size;
        props= PrimitiveMap.setInt (props, JMSX_GROUP_SEQ, target.intValue);
      }

      if ((flags & JMSX_PRODUCER_TXID_SET) != 0)
      {
        value= null;
        if ((flags & JMSX_PRODUCER_TXID_IS_NULL) == 0)
        {
          if (! Codec.getString (buffer, pos, limit, target))
          {
            System.out.println ("getMisc: unable to parse JMSXProducerTXID");
            return null;
          }
          value= target.stringValue;
          pos+= target.size;
        }
        props= PrimitiveMap.setString (props, JMSX_PRODUCER_TXID, value);
      }

      if ((flags & JMSX_USER_ID_SET) != 0)
      {
        value= null;
        if ((flags & JMSX_USER_ID_IS_NULL) == 0)
        {
          if (! Codec.getString (buffer, pos, limit, target))
          {
            System.out.println ("getMisc: unable to parse JMSXUserID");
            return null;
          }
          value= target.stringValue;
          pos+= target.size;
        }
        props= PrimitiveMap.setString (props, JMSX_USER_ID, value);
      }
    }

    // Fetched lazily, so a record with no application properties never touches the cache.
    PropertyNameCacheEntry[] nameCacheTable= null;

    for (;;)
    {
      if (! Codec.getString (buffer, pos, limit, target))
      {
        System.out.println ("getMisc: unable to parse property name");
        return null;
      }

      String name= target.stringValue;
      pos+= target.size;

      // An empty name terminates the property list.
      if (name.length() == 0)
        break;

      if (name.startsWith ("JMS"))
      {
        // This is an application-specific property, so its name must not
        // start with "JMS".
        System.out.println ("getMisc: invalid property name");
        return null;
      }

      if (nameCacheTable == null)
        nameCacheTable= ThreadLocalImpl.getPropertyNameCache ();
      // Each hash has one slot; a different name already in the slot is overwritten, so the table
      // remembers only the last name per slot.
      int hash= name.hashCode () & (nameCacheTable.length - 1);
      PropertyNameCacheEntry entry= nameCacheTable[hash];

      // A hit reuses the cached String, so repeated names share one instance, and skips
      // validation, which every cached name has already passed.
      if ((entry != null) && entry.name.equals (name))
        name= entry.name;
      else
      {
        // Compared upper-cased, so "and" or "Null" is refused like "AND".
        if (selectorKeywords.contains (name.toUpperCase ()))
        {
          System.out.println ("getMisc: property name is selector reserved word");
          return null;
        }

        // name is non-empty here, so chars[0] exists; every later character must be a Java
        // identifier part.
        char[] chars= name.toCharArray ();
        boolean isLegit= Character.isJavaIdentifierStart (chars[0]);
        for (int i= 1; i < chars.length; ++ i)
          if (! Character.isJavaIdentifierPart (chars[i]))
            isLegit= false;
        if (! isLegit)
        {
          System.out.println ("getMisc: property name contains invalid characters");
          return null;
        }

        final PropertyNameCacheEntry newEntry;
        // An existing slot object is reused and overwritten in place rather than replaced.
        if (entry != null)
          newEntry= entry;
        else
        {
          newEntry= new PropertyNameCacheEntry ();
          nameCacheTable[hash]= newEntry;
        }
        newEntry.name= name;
        newEntry.ops= appSpecificPropertyOps;
      }

      if (! Codec.getTypedValue (buffer, pos, limit, target))
      {
        System.out.println ("getMisc: unable to parse property value");
        return null;
      }

      // Two value type codes are refused for properties; any other parsed type is stored.
      if ((target.type == 10) || (target.type == -2))
      {
        System.out.println ("getMisc: invalid property type");
        return null;
      }
      pos+= target.size;

      // setObject takes the value from buffer and target as parsed; name is the cached instance
      // when the lookup hit.
      props= PrimitiveMap.setObject (props, name, buffer, target);
    }

    m.props= props;
    // Reports the bytes consumed through target.size, overwriting the size left by the last field.
    target.size= pos - offset;
    return m;
  }

  /**
   * Encodes the header and properties at offset and returns the bytes written; the caller sizes
   * buffer with sizeofMisc, which follows the same rules field by field. Every absence bit starts
   * set and is cleared once its field is written.
   */
  final int putMisc (byte[] buffer, int offset)
  {
    int pos= offset;
    // Skips the 4 bytes of the flags word, which is stored at the end once every bit is known.
    pos+= 4;

    // Bits 0-5 come over unchanged, the message type goes into bits 28-30, and the "is zero" and
    // "is null" bits start set.
    int flags= (this.flags & SHARED_FLAGS) | EXPIRATION_IS_ZERO |
        TIMESTAMP_IS_ZERO | CORRELATION_ID_IS_NULL | getMessageType ();

    if (expiration != 0)
    {
      Codec.putLong (buffer, pos, expiration);
      pos+= 8;
      flags&= ~EXPIRATION_IS_ZERO;
    }

    // An ID is written only when it is native; a user-set ID makes the record say NO_MESSAGE_ID,
    // so getMisc rebuilds the message with no readable ID.
    if ((this.flags & NO_MESSAGE_ID) == 0)
      if ((this.flags & NATIVE_MESSAGE_ID) != 0)
      {
        Codec.putLong (buffer, pos, nativeMessageID2);
        pos+= 8;
      }
      else
        flags|= NO_MESSAGE_ID;

    if (timestamp != 0)
    {
      Codec.putLong (buffer, pos, timestamp);
      pos+= 8;
      flags&= ~TIMESTAMP_IS_ZERO;
    }

    if (correlationID != null)
    {
      pos+= Codec.putString (buffer, pos, correlationID);
      flags&= ~CORRELATION_ID_IS_NULL;
    }

    // @workaround
    if (WORKAROUND_CTS_BUGS)
      pos+= Codec.putTypedString (buffer, pos, jmsType);

    // Without SOME_JMSX_MAY_BE_SET the map is written whole by PrimitiveMap.put; with it, JMSX
    // entries go into their fixed slots and only the remaining names are written as name/value
    // pairs.
    if ((this.flags & SOME_JMSX_MAY_BE_SET) != 0)
    {
      String jmsxAppID= null, jmsxGroupID= null, jmsxProducerTXID= null,
          jmsxUserID= null;
      int jmsxGroupSeq= 0;
      int bucket= -1;
      PrimitiveMap.Entry[] table;
      PrimitiveMap.Entry entry;
      // The map is either a PrimitiveMap.HashEntry with a bucket table or a single chain linked by
      // next; both walks below handle either shape, and a null map ends at once.
      if (props instanceof PrimitiveMap.HashEntry)
      {
        table= ((PrimitiveMap.HashEntry) props).table;
        entry= null;
      }
      else
      {
        table= null;
        entry= (PrimitiveMap.Entry) props;
      }

      // Collect the JMSX values, telling them apart by name length.
      findJmsx:
      for (;;)
      {
        // When a chain ends, move to the next non-empty bucket; with no table the walk is over.
        if (entry == null)
        {
          if (table == null)
            break;
          do
          {
            if (++ bucket >= table.length)
              break findJmsx;
            entry= table[bucket];
          }
          while (entry == null);
        }
        String name= entry.name;
        // getOps and getMisc refuse every other name that starts with JMS, so a map entry with
        // that prefix is one of the five map-stored JMSX names and its length identifies it.
        if (name.startsWith ("JMS"))
        {
          switch (name.length ())
          {
          case 9: // JMSXAppID
            jmsxAppID= ((PrimitiveMap.StringEntry) entry).value;
            // Both bits are set on sight; the write step below clears the _IS_NULL bit when the
            // value is non-null.
            flags|= JMSX_APP_ID_SET | JMSX_APP_ID_IS_NULL;
            break;

          case 10: // JMSXUserID
            jmsxUserID= ((PrimitiveMap.StringEntry) entry).value;
            flags|= JMSX_USER_ID_SET | JMSX_USER_ID_IS_NULL;
            break;

          case 11: // JMSXGroupID
            jmsxGroupID= ((PrimitiveMap.StringEntry) entry).value;
            flags|= JMSX_GROUP_ID_SET | JMSX_GROUP_ID_IS_NULL;
            break;

          case 12: // JMSXGroupSeq
            // Only jmsxIntPropertyOps and getMisc store this name, both through setInt, so the
            // entry holds an int.
            jmsxGroupSeq= ((PrimitiveMap.IntEntry) entry).value;
            flags|= JMSX_GROUP_SEQ_SET;
            break;

          default: // JMSXProducerTXID
            jmsxProducerTXID= ((PrimitiveMap.StringEntry) entry).value;
            flags|= JMSX_PRODUCER_TXID_SET | JMSX_PRODUCER_TXID_IS_NULL;
            break;
          }
        }
        entry= entry.next;
      }

      // Write JMSX values before the application-specific properties.
      if ((flags & JMSX_APP_ID_SET) != 0)
      {
        // A null value writes nothing and leaves JMSX_APP_ID_IS_NULL set for the reader.
        if (jmsxAppID != null)
        {
          pos+= Codec.putString (buffer, pos, jmsxAppID);
          flags&= ~JMSX_APP_ID_IS_NULL;
        }
      }

      if ((flags & JMSX_GROUP_ID_SET) != 0)
      {
        if (jmsxGroupID != null)
        {
          pos+= Codec.putString (buffer, pos, jmsxGroupID);
          flags&= ~JMSX_GROUP_ID_IS_NULL;
        }
      }

      // GroupSeq has no null bit and is written whenever it is present.
      if ((flags & JMSX_GROUP_SEQ_SET) != 0)
        pos+= Codec.putVLSInt (buffer, pos, jmsxGroupSeq);

      if ((flags & JMSX_PRODUCER_TXID_SET) != 0)
      {
        if (jmsxProducerTXID != null)
        {
          pos+= Codec.putString (buffer, pos, jmsxProducerTXID);
          flags&= ~JMSX_PRODUCER_TXID_IS_NULL;
        }
      }

      if ((flags & JMSX_USER_ID_SET) != 0)
      {
        if (jmsxUserID != null)
        {
          pos+= Codec.putString (buffer, pos, jmsxUserID);
          flags&= ~JMSX_USER_ID_IS_NULL;
        }
      }

      // The first walk left bucket and entry at their ends, so both are reset before the second
      // walk.
      bucket= -1;
      if (props instanceof PrimitiveMap.Entry)
        entry= (PrimitiveMap.Entry) props;

      writeProps:
      for (;;)
      {
        if (entry == null)
        {
          if (table == null)
            break;
          do
          {
            if (++ bucket >= table.length)
              break writeProps;
            entry= table[bucket];
          }
          while (entry == null);
        }
        String name= entry.name;
        // JMSX entries were already written in their fixed order, so only application names are
        // emitted here.
        if (! name.startsWith ("JMS"))
        {
          pos+= Codec.putString (buffer, pos, entry.name);
          pos+= entry.putValue (buffer, pos);
        }
        entry= entry.next;
      }
    }
    else
      pos+= PrimitiveMap.put (props, buffer, pos);

    // Write empty name as terminator:
    pos+= Codec.putString (buffer, pos, "");

    Codec.putInt (buffer, offset, flags);
    // The count includes the flags word; a message with no expiration, ID, timestamp, correlation
    // or properties returns 4 plus the size of the empty terminator string.
    return pos - offset;
  }

  /**
   * Byte count that putMisc will write for the current state; any change to the encoding in one
   * method must be matched in the other, or the buffer size and the bytes written disagree.
   */
  final int sizeofMisc ()
  {
    int size= 4;

    if (expiration != 0)
      size+= 8;
    // Same condition as putMisc: counted only when the ID is native and NO_MESSAGE_ID is clear.
    if ((flags & MESSAGE_ID_MASK) == NATIVE_MESSAGE_ID)
      size+= 8;
    if (timestamp != 0)
      size+= 8;
    if (correlationID != null)
      size+= Codec.sizeofString (correlationID);

    if (WORKAROUND_CTS_BUGS)
      size+= Codec.sizeofTypedString (jmsType);

    if ((flags & SOME_JMSX_MAY_BE_SET) != 0)
    {
      int bucket= -1;
      PrimitiveMap.Entry[] table;
      PrimitiveMap.Entry entry;
      if (props instanceof PrimitiveMap.HashEntry)
      {
        table= ((PrimitiveMap.HashEntry) props).table;
        entry= null;
      }
      else
      {
        table= null;
        entry= (PrimitiveMap.Entry) props;
      }

      scan:
      for (;;)
      {
        if (entry == null)
        {
          if (table == null)
            break;
          do
          {
            if (++ bucket >= table.length)
              break scan;
            entry= table[bucket];
          }
          while (entry == null);
        }
        String name= entry.name;

        // Length 12 is JMSXGroupSeq, sized as a variable-length int; the other JMSX strings add
        // nothing when null, matching their _IS_NULL encoding.
        if (name.startsWith ("JMS"))
          if (name.length () == 12)
            size+= Codec.sizeofVLSInt (((PrimitiveMap.IntEntry) entry).
                value);
          else
          {
            String value= ((PrimitiveMap.StringEntry) entry).value;
            if (value != null)
              size+= Codec.sizeofString (value);
          }
        else
        {
          size+= Codec.sizeofString (name);
          size+= entry.sizeofValue ();
        }
        entry= entry.next;
      }
    }
    else
      size+= PrimitiveMap.sizeof (props);

    // Allow for terminator:
    size+= Codec.sizeofString ("");
    return size;
  }

  /**
   * A bare message has no body, so there is nothing to clear.
   */
  public void clearBody ()
      throws JMSException
  {
  }

  /**
   * Written into bits 28-30 of the serialized flags by putMisc; 0 makes getMisc build a plain
   * MessageImpl.
   */
  int getMessageType ()
  {
    return MESSAGE_TYPE;
  }

  /**
   * A bare message expects an empty body, so any bytes between offset and limit are refused. On
   * success BODY_LOADED is set, the bit that getMisc leaves clear.
   */
  boolean getBody (byte[] buffer, int offset, int limit)
  {
    if (offset != limit)
    {
      System.out.println ("getBody: "+ offset +", " + limit);
      return false;
    }
    flags|= BODY_LOADED;
    return true;
  }

  /**
   * Writes nothing and reports 0 bytes, matching sizeofBody and the empty body getBody accepts.
   */
  int putBody (byte[] buffer, int offset)
  {
    return 0;
  }

  int sizeofBody ()
  {
    return 0;
  }

  /**
   * Returned rather than thrown, so callers write throw messageNotWriteable().
   */
  final MessageNotWriteableException messageNotWriteable ()
  {
    return new MessageNotWriteableException ("not writeable");
  }

  // Header fields

  DestinationBase destination;
  /**
   * 0 means no expiration and is not written by putMisc.
   */
  long expiration;
  /**
   * getJMSMessageIDNoSync prints both halves, but putMisc serializes only nativeMessageID2.
   */
  long nativeMessageID1, nativeMessageID2;
  /**
   * Used only when both ID bits are clear, as after setJMSMessageID.
   */
  String userMessageID;
  /**
   * 0 is not serialized and decodes back as 0.
   */
  long timestamp;
  /**
   * Kept only when WORKAROUND_CTS_BUGS is on; otherwise setJMSType refuses non-null values.
   */
  String jmsType;
  /**
   * A null value is encoded by a flag bit instead of bytes.
   */
  String correlationID;
  DestinationBase replyTo;

  // Properties
  PrimitiveMap props;

  // More JMSX properties
  int deliveryCount;
  /**
   * A byte[] is turned into a String on first read and the String is kept in its place.
   */
  Object consumerTXID; // String or byte[] xid
  /**
   * Read only while RCV_TIMESTAMP_SET is on.
   */
  long rcvTimestamp;

  /**
   * Target of acknowledge(); transient, so default Java serialization leaves it out.
   */
  transient Acknowledger acknowledger;

  private static final boolean PROTOCOL_DEBUG= true;

  /**
   * getOps uses these only to choose a clearer error for a JMS-prefixed name that is not a known
   * JMSX property.
   */
  static final private HashSet headerNames;

  static
  {
    headerNames= new HashSet ();
    headerNames.add ("JMSCorrelationID");
    headerNames.add ("JMSType");
    headerNames.add ("JMSDeliveryMode");
    headerNames.add ("JMSDestination");
    headerNames.add ("JMSExpiration");
    headerNames.add ("JMSMessageID");
    headerNames.add ("JMSPriority");
    headerNames.add ("JMSRedelivered");
    headerNames.add ("JMSReplyTo");
    headerNames.add ("JMSTimestamp");
  }

  /**
   * Message selector keywords; a name equal to one of these, ignoring case, is refused as a
   * property name by getOps and getMisc.
   */
  private static final HashSet selectorKeywords;
  static
  {
    selectorKeywords= new HashSet ();
    selectorKeywords.add ("AND");
    selectorKeywords.add ("BETWEEN");
    selectorKeywords.add ("ESCAPE");
    selectorKeywords.add ("FALSE");
    selectorKeywords.add ("IN");
    selectorKeywords.add ("IS");
    selectorKeywords.add ("LIKE");
    selectorKeywords.add ("NOT");
    selectorKeywords.add ("NULL");
    selectorKeywords.add ("OR");
    selectorKeywords.add ("TRUE");
  }

  /**
   * Thrown by the field-held JMSX strategies when a set value cannot be read as the requested
   * type.
   */
  private static final MessageFormatException conversionError ()
  {
    return new MessageFormatException (
        "todo: say invalid conversion");
  }

  /**
   * Stateless strategy objects shared by all messages; getOps hands out one per name and the name
   * cache stores them.
   */
  private static final PropertyOps appSpecificPropertyOps=
      new AppSpecificPropertyOps ();
  private static final PropertyOps jmsxStringPropertyOps=
      new JMSXStringPropertyOps ();
  private static final PropertyOps jmsxIntPropertyOps=
      new JMSXIntPropertyOps ();
  private static final PropertyOps jmsxConsumerTXIDOps=
      new JMSXConsumerTXIDOps ();
  private static final PropertyOps jmsxDeliveryCountOps=
      new JMSXDeliveryCountOps ();
  private static final PropertyOps jmsxRcvTimestampOps=
      new JMSXRcvTimestampOps ();

  /**
   * One slot of the property-name cache: name is the last validated name hashed to the slot and
   * ops its strategy.
   */
  static final class PropertyNameCacheEntry
  {
    String name;
    PropertyOps ops;
  }

  /**
   * Maps a property name to its PropertyOps and throws IllegalArgumentException with a reason for
   * a null, empty, reserved, non-identifier or unknown JMS-prefixed name. The cache is checked
   * first, so a name seen before costs one lookup and usually one reference compare.
   */
  private final PropertyOps getOps (String name)
      throws IllegalArgumentException
  {
    String problem= null;

    if (name == null)
      problem= "todo: say property name is null";
    else
    {
      final PropertyNameCacheEntry[] cacheTable=
          ThreadLocalImpl.getPropertyNameCache ();
      final int hash= name.hashCode () & (cacheTable.length - 1);

      PropertyNameCacheEntry entry= cacheTable[hash];
      if (entry != null)
      {
        // Identity first: a caller passing the same String object hits without calling equals.
        if (entry.name == name)
          return entry.ops;
        if (entry.name.equals (name))
        {
          // Storing the caller's instance lets its next call hit on identity.
          entry.name= name;
          return entry.ops;
        }
      }

      if (name.length () == 0)
        problem= "todo: say property name is empty";
      else
      {
        PropertyOps ops= null;

        if (name.startsWith ("JMS"))
        {
          // Character 9 tells JMSXGroupID and JMSXGroupSeq apart.
          if (name.length () > 9)
            switch (name.charAt (9))
            {
            case 'I':
              if (name.equals (JMSX_GROUP_ID))
                ops= jmsxStringPropertyOps;
              break;

            case 'S':
              if (name.equals (JMSX_GROUP_SEQ))
                ops= jmsxIntPropertyOps;
              break;

            default:
              break;
            }

          // Character 4 picks the first candidate, and a failed equals falls through into the next
          // case's check, down to 'R', which breaks. Example: "JMSXCx" fails at 'C' and is then
          // tried against JMSXDeliveryCount, JMSXProducerTXID and JMSXRcvTimestamp.
          if ((ops == null) && (name.length () >= 5))
          {
            switch (name.charAt (4))
            {
            case 'A':
              if (name.equals (JMSX_APP_ID))
              {
                ops= jmsxStringPropertyOps;
                break;
              }
            case 'C':
              if (name.equals (JMSX_CONSUMER_TXID))
              {
                ops= jmsxConsumerTXIDOps;
                break;
              }
            case 'D':
              if (name.equals (JMSX_DELIVERY_COUNT))
              {
                ops= jmsxDeliveryCountOps;
                break;
              }
            case 'P':
              if (name.equals (JMSX_PRODUCER_TXID))
              {
                ops= jmsxStringPropertyOps;
                break;
              }
            case 'R':
              if (name.equals (JMSX_RCV_TIMESTAMP))
                ops= jmsxRcvTimestampOps;
              break;

            default:
              break;
            }

            // JMSXUserID has 'U' at index 4, which the switch does not list, so it is checked
            // here.
            if ((ops == null) && name.equals (JMSX_USER_ID))
              ops= jmsxStringPropertyOps;
          }

          // An unrecognised JMS-prefixed name is never cached; the message only varies to tell
          // header names and JMSXState apart.
          if (ops == null)
          {
            if (headerNames.contains (name))
              problem= "todo: say property name is a standard JMS header name";
            else if (name.equals ("JMSXState"))
              problem= "todo: say property is not supported";
            else
              problem= "todo: say unknown JMS property" +
                  " (application-specific property names must not begin with 'JMS')";
          }
        }
        else if (selectorKeywords.contains (name.toUpperCase ()))
          problem= "todo: say property name is a reserved word";
        else
        {
          final char[] chars= name.toCharArray ();
          boolean star= Character.isJavaIdentifierStart (chars[0]);
          for (int i= 1; i < chars.length; ++ i)
            if (! Character.isJavaIdentifierPart (chars[i]))
              star= false;
          if (! star)
            problem= "todo: say property name is not a valid Java identifier";
          else
            ops= appSpecificPropertyOps;
        }

        // Only accepted names reach the cache, which is why a later hit can skip all the checks
        // above.
        if (ops != null)
        {
          final PropertyNameCacheEntry newEntry;
          if (entry != null)
            newEntry= entry;
          else
          {
            newEntry= new PropertyNameCacheEntry ();
            cacheTable[hash]= newEntry;
          }
          newEntry.name= name;
          newEntry.ops= ops;
          return newEntry.ops;
        }
      }
    }

    // problem is non-null on every path that gets here, since each accepted name has already
    // returned.
    throw new IllegalArgumentException (problem +
        ": " + name);
  }

  /**
   * Adds the property-mode check to getOps: read-only throws MessageNotWriteableException, and
   * copy-on-write copies the shared map before a map-stored property is set. Validation comes
   * first, so a bad name throws IllegalArgumentException even on a read-only message.
   */
  private final PropertyOps getWriteOps (String name)
      throws JMSException
  {
    final PropertyOps ops= getOps (name);

    switch (flags & PROPS_MASK)
    {
    case PROPS_READ_WRITE:
      break;

    case PROPS_READ_ONLY:
      throw messageNotWriteable ();

    default:
      if (props != null)
      {
        // Field-held JMSX properties never touch the map, so it stays shared and the mode stays
        // copy-on-write.
        if (! ops.storedInMap ())
          break;
        props= PrimitiveMap.copy (props);
      }
      // With no map there is nothing to copy; either way this message now owns its props.
      flags= (flags & ~PROPS_MASK) | PROPS_READ_WRITE;
      break;
    }
    return ops;
  }

  /**
   * Getters dispatch through getOps, so conversion rules come from PrimitiveMap for map-stored
   * names and from the JMSX strategy classes for field-held ones.
   */
  public final synchronized boolean getBooleanProperty (String name)
      throws JMSException
  {
     return getOps (name).getBoolean (this, name);
  }

  public final synchronized byte getByteProperty (String name)
      throws JMSException
  {
    return getOps (name).getByte (this, name);
  }

  public final synchronized double getDoubleProperty (String name)
      throws JMSException
  {
    return getOps (name).getDouble (this, name);
  }

  public final synchronized float getFloatProperty (String name)
      throws JMSException
  {
    return getOps (name).getFloat (this, name);
  }

  public final synchronized int getIntProperty (String name)
      throws JMSException
  {
    return getOps (name).getInt (this, name);
  }

  public final synchronized String getJMSCorrelationID ()
      throws JMSException
  {
    return correlationID;
  }

  public final synchronized byte[] getJMSCorrelationIDAsBytes ()
      throws JMSException
  {
    // Correlation IDs are held only as strings, so both byte[] forms throw.
    throw new UnsupportedOperationException (
        "JMS 1.1, section 3.4.5:" +
        "  JMS providers without native correlation ID values are not required to support byte[] values*.");
  }

  public final synchronized int getJMSDeliveryMode ()
      throws JMSException
  {
    // Derived from one flag bit: set means NON_PERSISTENT, clear means PERSISTENT.
    return ((flags & LOOKS_NONPERSISTENT) != 0)
        ? DeliveryMode.NON_PERSISTENT : DeliveryMode.PERSISTENT;
  }

  public final synchronized Destination getJMSDestination ()
      throws JMSException
  {
    return destination;
  }

  public final synchronized long getJMSExpiration ()
      throws JMSException
  {
    return expiration;
  }

  /**
   * The two bits of MESSAGE_ID_MASK choose the source: NO_MESSAGE_ID alone gives null,
   * NATIVE_MESSAGE_ID alone formats the native halves, and neither or both fall back to
   * userMessageID.
   */
  final String getJMSMessageIDNoSync ()
  {
    switch (flags & MESSAGE_ID_MASK)
    {
    case NO_MESSAGE_ID:
      return null;

    case NATIVE_MESSAGE_ID:
    {
      // Room for "ID:", the two number texts and the middle ':'; if each half takes 3 characters
      // the buffer is 4 + 3 + 3 = 10 chars.
      final char[] buffer=
          new char[4 + Codec.sizeofIdLong (nativeMessageID1) +
                   Codec.sizeofIdLong (nativeMessageID2)];
      buffer[0]= 'I';
      buffer[1]= 'D';
      buffer[2]= ':';
      int pos= 3;
      pos+= Codec.putIdLong (buffer, pos, nativeMessageID1);
      buffer[pos ++]= ':';
      Codec.putIdLong (buffer, pos, nativeMessageID2);
      return new String (buffer);
    }

    default:
      return userMessageID;
    }
  }

  public final synchronized String getJMSMessageID ()
      throws JMSException
  {
    return getJMSMessageIDNoSync ();
  }

  public final synchronized int getJMSPriority ()
      throws JMSException
  {
    // Priority is the low 4 bits of flags.
    return flags & PRIORITY_MASK;
  }

  public final synchronized boolean getJMSRedelivered ()
      throws JMSException
  {
    // An explicit setJMSRedelivered wins; otherwise a deliveryCount of 2 or more reads as
    // redelivered, and 0 or 1 gives false.
    return ((flags & USER_REDELIVERED_SET) == 0) ?
        deliveryCount > 1 :
        ((flags & USER_REDELIVERED_VAL) != 0);
  }

  public final synchronized Destination getJMSReplyTo ()
      throws JMSException
  {
    return replyTo;
  }

  public final synchronized long getJMSTimestamp ()
      throws JMSException
  {
    return timestamp;
  }

  /**
   * Without WORKAROUND_CTS_BUGS the type is never stored, so null is returned.
   */
  public final synchronized String getJMSType ()
      throws JMSException
  {
    // @workaround
    if (WORKAROUND_CTS_BUGS)
      return jmsType;
    else
      return null;
  }

  public final synchronized long getLongProperty (String name)
      throws JMSException
  {
    return getOps (name).getLong (this, name);
  }

  public final synchronized Object getObjectProperty (String name)
      throws JMSException
  {
    return getOps (name).getObject (this, name);
  }

  /**
   * A writable map is switched to copy-on-write before it goes to PrimitiveMap.getNames, so the
   * next map-stored property write copies it instead of altering it.
   */
  public final synchronized Enumeration getPropertyNames ()
      throws JMSException
  {
    if ((flags & PROPS_MASK) != PROPS_READ_ONLY)
      flags= (flags & ~PROPS_MASK) | PROPS_COPY_ON_WRITE;

    // The first getSize(props) slots are not filled here; the set field-held JMSX names go in the
    // slots after them. Example: a 2-entry map with only the delivery count set gives a 3-slot
    // array with JMSXDeliveryCount at index 2.
    int pos= PrimitiveMap.getSize (props);

    int size= pos;
    if ((flags & DELIVERY_COUNT_SET) != 0)
      ++ size;
    if ((flags & CONSUMER_TXID_SET) != 0)
      ++ size;
    if ((flags & RCV_TIMESTAMP_SET) != 0)
      ++ size;

    String[] name= new String[size];

    if ((flags & DELIVERY_COUNT_SET) != 0)
      name[pos ++]= JMSX_DELIVERY_COUNT;

    if ((flags & CONSUMER_TXID_SET) != 0)
      name[pos ++]= JMSX_CONSUMER_TXID;

    if ((flags & RCV_TIMESTAMP_SET) != 0)
      name[pos ++]= JMSX_RCV_TIMESTAMP;

    return PrimitiveMap.getNames (props, name);
  }

  public final synchronized short getShortProperty (String name)
      throws JMSException
  {
    return getOps (name).getShort (this, name);
  }

  public final synchronized String getStringProperty (String name)
      throws JMSException
  {
    return getOps (name).getString (this, name);
  }

  /**
   * The three field-held JMSX names are answered from their flags since they never enter the map;
   * every other name goes to props without any name validation.
   */
  public final synchronized boolean propertyExists (String name)
      throws JMSException
  {
    if (JMSX_DELIVERY_COUNT.equals (name))
      return (flags & DELIVERY_COUNT_SET) != 0;
    if (JMSX_CONSUMER_TXID.equals (name))
      return (flags & CONSUMER_TXID_SET) != 0;
    if (JMSX_RCV_TIMESTAMP.equals (name))
      return (flags & RCV_TIMESTAMP_SET) != 0;
    return (PrimitiveMap.containsName (props, name));
  }

  /**
   * Setters go through getWriteOps, which validates the name and enforces the property mode before
   * the strategy stores the value.
   */
  public final synchronized void setBooleanProperty (String name, boolean value)
      throws JMSException
  {
      getWriteOps (name).setBoolean (this, name, value);
  }

  public final synchronized void setByteProperty (String name, byte value)
      throws JMSException
  {
      getWriteOps (name).setByte (this, name, value);
  }

  public final synchronized void setDoubleProperty (String name, double value)
      throws JMSException
  {
      getWriteOps (name).setDouble (this, name, value);
  }

  public final synchronized void setFloatProperty (String name, float value)
      throws JMSException
  {
      getWriteOps (name).setFloat (this, name, value);
  }

  public final synchronized void setIntProperty (String name, int value)
      throws JMSException
  {
    getWriteOps (name).setInt (this, name, value);
  }

  /**
   * Correlation ID, expiration and timestamp setters leave header copy-on-write mode first; the
   * other header setters do not call prepareToWriteHeader.
   */
  public final synchronized void setJMSCorrelationID (String correlationID)
      throws JMSException
  {
    prepareToWriteHeader ();
    this.correlationID= correlationID;
  }

  public final synchronized void setJMSCorrelationIDAsBytes (byte[] correlationID)
      throws JMSException
  {
    throw new UnsupportedOperationException (
        "JMS 1.1, section 3.4.5:  JMS providers without native correlation ID values are not required to support byte[] values.");
  }

  public final synchronized void setJMSDeliveryMode (int deliveryMode)
      throws JMSException
  {
    // Only the two JMS constants pass; anything else throws before the flag changes.
    if ((deliveryMode != DeliveryMode.NON_PERSISTENT) &&
        (deliveryMode != DeliveryMode.PERSISTENT))
      throw new JMSException (
          "todo: say that delivery mode parameter is invalid");

    applyDeliveryMode (deliveryMode);
  }

  public final synchronized void setJMSDestination (Destination destination)
      throws JMSException
  {
    // A null destination casts fine and is stored; another Destination class raises
    // ClassCastException, which becomes InvalidDestinationException with the cast error linked, or
    // is ignored when SUPPRESS_DESTINATION_EX is on.
    try
    {
      this.destination= (DestinationBase) destination;
      return;
    }
    catch (ClassCastException cce)
    {
      if (SUPPRESS_DESTINATION_EX)
        return;
      InvalidDestinationException ex=
        new InvalidDestinationException ("");
      Except.linkException (ex, cce);
      throw ex;
    }
  }

  public final synchronized void setJMSExpiration (long expiration)
      throws JMSException
  {
    prepareToWriteHeader ();
    this.expiration= expiration;
  }

  public final synchronized void setJMSMessageID (String id)
      throws JMSException
  {
    // Clearing both ID bits routes getJMSMessageID to userMessageID, and putMisc then encodes the
    // message with NO_MESSAGE_ID.
    flags&= ~(NATIVE_MESSAGE_ID | NO_MESSAGE_ID);
    userMessageID= id;
  }

  public final synchronized void setJMSPriority (int priority)
      throws JMSException
  {
    // The range 0..9 keeps the value inside the 4-bit priority field that applyJMSPriority writes.
    if ((priority < MIN_PRIORITY) || (priority > MAX_PRIORITY))
      throw new JMSException ("todo: say invalid priority");
    applyJMSPriority (priority);
  }

  public final synchronized void setJMSRedelivered (boolean flag)
      throws JMSException
  {
    // USER_REDELIVERED_SET makes the stored value override the deliveryCount rule in
    // getJMSRedelivered; makeSendClone drops this override.
    flags|= USER_REDELIVERED_SET;
    if (flag)
      flags|= USER_REDELIVERED_VAL;
    else
      flags&= ~USER_REDELIVERED_VAL;
  }

  public final synchronized void setJMSReplyTo (Destination replyTo)
      throws JMSException
  {
    try
    {
      this.replyTo= (DestinationBase) replyTo;
      return;
    }
    catch (ClassCastException cce)
    {
      if (SUPPRESS_REPLYTO_EX)
        return;
      InvalidDestinationException ex=
        new InvalidDestinationException ("");
      Except.linkException (ex, cce);
      throw ex;
    }
  }

  public final synchronized void setJMSTimestamp (long timestamp)
      throws JMSException
  {
    prepareToWriteHeader ();
    this.timestamp= timestamp;
  }

  public final synchronized void setJMSType (String type)
      throws JMSException
  {
    // @workaround
    if (WORKAROUND_CTS_BUGS)
    {
      jmsType= type;
      return;
    }

    // Without WORKAROUND_CTS_BUGS only null is accepted; with SUPPRESS_TYPE_EX any value is
    // dropped without an error.
    if (SUPPRESS_TYPE_EX)
      return;
    if (type != null)
      throw new JMSException (
          "todo: say the only valid JMSType value for OC4J JMS is null");
  }

  public final synchronized void setLongProperty (String name, long value)
      throws JMSException
  {
    getWriteOps (name).setLong (this, name, value);
  }

  /**
   * Name and mode checks run first, so a read-only message throws even for an unsupported value
   * type; a null value is stored as a null string.
   */
  public final synchronized void setObjectProperty (String name, Object value)
      throws JMSException
  {
    final PropertyOps ops= getWriteOps (name);

    if (value == null)
    {
      ops.setString (this, name, null);
      return;
    }

    // Pick the wrapper type from two characters of its class name.
    final String className= value.getClass ().getName ();
    // Names of 12 characters or fewer cannot be a java.lang wrapper and go straight to the
    // exception.
    if (className.length () > 12)
    {
      // Mixes characters 10 and 12, the first and third letters of a java.lang wrapper's simple
      // name, into 3 bits naming one wrapper. Example: java.lang.Long gives ('L' + 1) ^ 'n' = 77 ^
      // 110 = 35, and (35 >> 2) & 7 = 0. The instanceof test in each case sends any other class to
      // the MessageFormatException.
      final int k= (className.charAt (10) + 1) ^
          (className.charAt (12));
      switch ((k >> 2) & 7)
      {
      case 0:
        if (value instanceof Long)
        {
          ops.setLong (this, name, ((Long) value).longValue ());
          return;
        }
        break;
      case 1:
        if (value instanceof String)
        {
          ops.setString (this, name, (String) value);
          return;
        }
        break;
      case 2:
        if (value instanceof Float)
        {
          ops.setFloat (this, name, ((Float) value).floatValue ());
          return;
        }
        break;
      case 3:
        if (value instanceof Boolean)
        {
          ops.setBoolean (this, name, ((Boolean) value).booleanValue ());
          return;
        }
        break;
      case 4:
        if (value instanceof Double)
        {
          ops.setDouble (this, name, ((Double) value).doubleValue ());
          return;
        }
        break;
      case 5:
        if (value instanceof Byte)
        {
          ops.setByte (this, name, ((Byte) value).byteValue ());
          return;
        }
        break;
      case 6:
        if (value instanceof Short)
        {
          ops.setShort (this, name, ((Short) value).shortValue ());
          return;
        }
        break;
      default:
        if (value instanceof Integer)
        {
          ops.setInt (this, name, ((Integer) value).intValue ());
          return;
        }
        break;
      }
    }
    throw new MessageFormatException (
          "todo: say invalid property type");
  }

  public final synchronized void setShortProperty (String name, short value)
      throws JMSException
  {
    getWriteOps (name).setShort (this, name, value);
  }

  public final synchronized void setStringProperty (String name, String value)
      throws JMSException
  {
    getWriteOps (name).setString (this, name, value);
  }

  /**
   * Reads the acknowledger and does nothing when none is attached.
   */
  public final synchronized void acknowledge ()
      throws JMSException
  {
    final Acknowledger ack;
    synchronized (this)
    {
      ack= acknowledger;
    }
    if (ack != null)
      ack.acknowledge ();
  }

  /**
   * Serves JMSXAppID, JMSXGroupID, JMSXProducerTXID and JMSXUserID: only setString is accepted,
   * values live in the map and are read back by the inherited map getters.
   */
  private static final class JMSXStringPropertyOps
      extends JMSXPropertyOps
  {
    void setString (MessageImpl message, String name, String value)
        throws JMSException
    {
      // Set before storing, so putMisc and sizeofMisc will scan the map for JMSX entries rather
      // than writing JMS-prefixed names that getMisc would refuse.
      message.flags|= SOME_JMSX_MAY_BE_SET;
      message.props= PrimitiveMap.setString (message.props, name, value);
    }
  }

  /**
   * Serves JMSXGroupSeq: only setInt is accepted, and the value lives in the map.
   */
  private static class JMSXIntPropertyOps
      extends JMSXPropertyOps
  {
    void setInt (MessageImpl message, String name, int value)
        throws JMSException
    {
      message.flags|= SOME_JMSX_MAY_BE_SET;
      message.props= PrimitiveMap.setInt (message.props, name, value);
    }
  }

  /**
   * JMSXDeliveryCount lives in deliveryCount behind DELIVERY_COUNT_SET. Unset, the getters mirror
   * an absent property: false, null, or the matching parse method called with null; set, only int,
   * long, Object (as Integer) and String reads succeed and the others throw the conversion error.
   */
  private static final class JMSXDeliveryCountOps
      extends JMSXPropertyOps
  {
    void setInt (MessageImpl message, String name, int value)
        throws JMSException
    {
      message.deliveryCount= value;
      message.flags|= DELIVERY_COUNT_SET;
    }
    boolean getBoolean (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & DELIVERY_COUNT_SET) == 0)
        return false;
      throw conversionError ();
    }
    byte getByte (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & DELIVERY_COUNT_SET) == 0)
        return Byte.parseByte (null);
      throw conversionError ();
    }
    double getDouble (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & DELIVERY_COUNT_SET) == 0)
        return Double.parseDouble (null);
      throw conversionError ();
    }
    float getFloat (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & DELIVERY_COUNT_SET) == 0)
        return Float.parseFloat (null);
      throw conversionError ();
    }
    int getInt (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & DELIVERY_COUNT_SET) == 0)
        return Integer.parseInt (null);
      return message.deliveryCount;
    }
    long getLong (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & DELIVERY_COUNT_SET) == 0)
        return Long.parseLong (null);
      return message.deliveryCount;
    }
    Object getObject (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & DELIVERY_COUNT_SET) == 0)
        return null;
      return Integer.valueOf (message.deliveryCount);
    }
    short getShort (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & DELIVERY_COUNT_SET) == 0)
        return Short.parseShort (null);
      throw conversionError ();
    }
    String getString (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & DELIVERY_COUNT_SET) == 0)
        return null;
      return Integer.toString (message.deliveryCount);
    }
    boolean storedInMap ()
    {
      return false;
    }
  }

  /**
   * JMSXConsumerTXID lives in consumerTXID behind CONSUMER_TXID_SET; every getter reads it as text
   * and parses it, so an unset value reaches the parse methods as null.
   */
  private static final class JMSXConsumerTXIDOps
      extends JMSXPropertyOps
  {
    void setString (MessageImpl message, String name, String value)
        throws JMSException
    {
      message.consumerTXID= value;
      message.flags|= CONSUMER_TXID_SET;
    }
    /**
     * A byte[] xid is converted once through DefaultXidImpl.bytes2string and the String written
     * back, so later reads skip the conversion.
     */
    static String consumerTXIDAsString (MessageImpl message)
    {
      Object consumerTXID= message.consumerTXID;
      if (consumerTXID instanceof byte[])
      {
        consumerTXID= DefaultXidImpl.bytes2string ((byte[]) consumerTXID);
        message.consumerTXID= consumerTXID;
      }
      return (String) consumerTXID;
    }
    boolean getBoolean (MessageImpl message, String name)
        throws JMSException
    {
      return Boolean.parseBoolean (consumerTXIDAsString (message));
    }
    byte getByte (MessageImpl message, String name)
        throws JMSException
    {
      return Byte.parseByte (consumerTXIDAsString (message));
    }
    double getDouble (MessageImpl message, String name)
        throws JMSException
    {
      return Double.parseDouble (consumerTXIDAsString (message));
    }
    float getFloat (MessageImpl message, String name)
        throws JMSException
    {
      return Float.parseFloat (consumerTXIDAsString (message));
    }
    int getInt (MessageImpl message, String name)
        throws JMSException
    {
      return Integer.parseInt (consumerTXIDAsString (message));
    }
    long getLong (MessageImpl message, String name)
        throws JMSException
    {
      return Long.parseLong (consumerTXIDAsString (message));
    }
    Object getObject (MessageImpl message, String name)
        throws JMSException
    {
       return consumerTXIDAsString (message);
    }

    short getShort (MessageImpl message, String name)
        throws JMSException
    {
      return Short.parseShort (consumerTXIDAsString (message));
    }
    String getString (MessageImpl message, String name)
        throws JMSException
    {
      return consumerTXIDAsString (message);
    }
    boolean storedInMap ()
    {
      return false;
    }
  }

  /**
   * JMSXRcvTimestamp lives in rcvTimestamp behind RCV_TIMESTAMP_SET; set, only long, Object (as
   * Long) and String reads succeed, and unset it reads like an absent property.
   */
  private static final class JMSXRcvTimestampOps
      extends JMSXPropertyOps
  {
    void setLong (MessageImpl message, String name, long value)
        throws JMSException
    {
      message.rcvTimestamp= value;
      message.flags|= RCV_TIMESTAMP_SET;
    }
    boolean getBoolean (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & RCV_TIMESTAMP_SET) == 0)
        return false;
      throw conversionError ();
    }
    byte getByte (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & RCV_TIMESTAMP_SET) == 0)
        return Byte.parseByte (null);
      throw conversionError ();
    }
    double getDouble (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & RCV_TIMESTAMP_SET) == 0)
        return Double.parseDouble (null);
      throw conversionError ();
    }
    float getFloat (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & RCV_TIMESTAMP_SET) == 0)
        return Float.parseFloat (null);
      throw conversionError ();
    }
    int getInt (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & RCV_TIMESTAMP_SET) == 0)
        return Integer.parseInt (null);
      throw conversionError ();
    }
    long getLong (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & RCV_TIMESTAMP_SET) == 0)
        return Long.parseLong (null);
      return message.rcvTimestamp;
    }
    Object getObject (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & RCV_TIMESTAMP_SET) == 0)
        return null;
      return Long.valueOf (message.rcvTimestamp);
    }
    short getShort (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & RCV_TIMESTAMP_SET) == 0)
        return Short.parseShort (null);
      throw conversionError ();
    }
    String getString (MessageImpl message, String name)
        throws JMSException
    {
      if ((message.flags & RCV_TIMESTAMP_SET) == 0)
        return null;
      return Long.toString (message.rcvTimestamp);
    }
    boolean storedInMap ()
    {
      return false;
    }
  }

  /**
   * Base for the JMSX strategies: each typed setter throws IllegalArgumentException naming the
   * expected type, and each subclass re-enables the one type it stores. Example:
   * setObjectProperty("JMSXGroupSeq", "3") reaches setString here and throws.
   */
  private static abstract class JMSXPropertyOps
      extends PropertyOps
  {
    private static final IllegalArgumentException invalidSetType (String expectedType, String name)
    {
      return new IllegalArgumentException (
          "todo: say value must be of type "+ expectedType +
          ": " + name);
    }
    void setBoolean (MessageImpl message, String name, boolean value)
        throws JMSException
    {
      throw invalidSetType ("boolean", name);
    }
    void setByte (MessageImpl message, String name, byte value)
        throws JMSException
    {
      throw invalidSetType ("byte", name);
    }
    void setDouble (MessageImpl message, String name, double value)
        throws JMSException
    {
      throw invalidSetType ("double", name);
    }
    void setFloat (MessageImpl message, String name, float value)
        throws JMSException
    {
      throw invalidSetType ("float", name);
    }
    void setInt (MessageImpl message, String name, int value)
        throws JMSException
    {
      throw invalidSetType ("int", name);
    }
    void setLong (MessageImpl message, String name, long value)
        throws JMSException
    {
      throw invalidSetType ("long", name);
    }
    void setShort (MessageImpl message, String name, short value)
        throws JMSException
    {
      throw invalidSetType ("short", name);
    }
    void setString (MessageImpl message, String name, String value)
        throws JMSException
    {
      throw invalidSetType ("String", name);
    }
  }

  /**
   * Application properties use PropertyOps unchanged, so every type is stored in and read from the
   * map.
   */
  private static final class AppSpecificPropertyOps
      extends PropertyOps
  {
  }

  /**
   * Default strategy: setters store into message.props and keep the map that PrimitiveMap returns,
   * and getters leave type conversion to PrimitiveMap. storedInMap tells getWriteOps whether a set
   * needs the shared map copied first.
   */
  private static abstract class PropertyOps
  {
    void setBoolean (MessageImpl message, String name, boolean value)
        throws JMSException
    {
      message.props= PrimitiveMap.setBoolean (message.props, name, value);
    }
    void setByte (MessageImpl message, String name, byte value)
        throws JMSException
    {
      message.props= PrimitiveMap.setByte (message.props, name, value);
    }
    void setDouble (MessageImpl message, String name, double value)
        throws JMSException
    {
      message.props= PrimitiveMap.setDouble (message.props, name, value);
    }
    void setFloat (MessageImpl message, String name, float value)
        throws JMSException
    {
      message.props= PrimitiveMap.setFloat (message.props, name, value);
    }
    void setInt (MessageImpl message, String name, int value)
        throws JMSException
    {
      message.props= PrimitiveMap.setInt (message.props, name, value);
    }
    void setLong (MessageImpl message, String name, long value)
        throws JMSException
    {
      message.props= PrimitiveMap.setLong (message.props, name, value);
    }
    void setShort (MessageImpl message, String name, short value)
        throws JMSException
    {
      message.props= PrimitiveMap.setShort (message.props, name, value);
    }
    void setString (MessageImpl message, String name, String value)
        throws JMSException
    {
      message.props= PrimitiveMap.setString (message.props, name, value);
    }
    boolean getBoolean (MessageImpl message, String name)
        throws JMSException
    {
      return PrimitiveMap.getBoolean (message.props, name);
    }
    byte getByte (MessageImpl message, String name)
        throws JMSException
    {
      return PrimitiveMap.getByte (message.props, name);
    }
    double getDouble (MessageImpl message, String name)
        throws JMSException
    {
      return PrimitiveMap.getDouble (message.props, name);
    }
    float getFloat (MessageImpl message, String name)
        throws JMSException
    {
      return PrimitiveMap.getFloat (message.props, name);
    }
    int getInt (MessageImpl message, String name)
        throws JMSException
    {
      return PrimitiveMap.getInt (message.props, name);
    }
    long getLong (MessageImpl message, String name)
        throws JMSException
    {
      return PrimitiveMap.getLong (message.props, name);
    }
    Object getObject (MessageImpl message, String name)
        throws JMSException
    {
      return PrimitiveMap.getObject (message.props, name);
    }
    short getShort (MessageImpl message, String name)
        throws JMSException
    {
      return PrimitiveMap.getShort (message.props, name);
    }
    String getString (MessageImpl message, String name)
        throws JMSException
    {
      return PrimitiveMap.getString (message.props, name);
    }
    /**
     * The three field-held JMSX strategies override this to false.
     */
    boolean storedInMap ()
    {
      return true;
    }
  }



  //  -------  Streams and writing support


  // Field sizes (FS) and field offsets (FO) of serialized records:
  static final int
      FS_PTID= 8,
      FS_VERSION= 1,
      FS_DELIVERY_COUNT= 4,
      FO_PTID= 0,
      FO_VERSION= FO_PTID + FS_PTID,
      FO_DELIVERY_COUNT= FO_VERSION + FS_VERSION;

  // Queue messages
  static final int
      QUEUE_MESSAGE_FS_ORDER= 8,
      QUEUE_MESSAGE_FO_ORDER= FO_DELIVERY_COUNT + FS_DELIVERY_COUNT,
      QUEUE_MESSAGE_FO_PAYLOAD= QUEUE_MESSAGE_FO_ORDER + QUEUE_MESSAGE_FS_ORDER;
  // Persistent Topic messages
  static final int
      TOPIC_MESSAGE_FO_PAYLOAD= FO_VERSION + FS_VERSION,
      REF_DESTINATION= 0, REF_REPLY_TO= 1, NUM_REFS= 2;
  // Topic records
  static final int
      TOPIC_RECORD_FS_MESSAGE_ORDER= 8,
      TOPIC_RECORD_FO_MESSAGE_ORDER= FO_DELIVERY_COUNT + FS_DELIVERY_COUNT,
      TOPIC_RECORD_FS_TOTAL=
          QUEUE_MESSAGE_FS_ORDER
          + QUEUE_MESSAGE_FO_ORDER,
      TOPIC_RECORD_REF_MESSAGE= 0, TOPIC_RECORD_REF_SUBSCRIPTION= 1,
      TOPIC_RECORD_NUM_REFS= 2;


  /* @workaround
   * When enabled, JMSType is kept and serialized as a typed value.
   */
  private static final boolean WORKAROUND_CTS_BUGS=
      "true".equals (System.getProperty (
        "oracle.j2ee.jms.unsupportedOptions.workaroundCtsBugs"));

  /* Suppresses the InvalidDestinationException of setJMSDestination.
   */
  private static final boolean SUPPRESS_DESTINATION_EX=
      "true".equals (System.getProperty (
        "oc4j.jms.suppressExceptions.Message.setJMSDestination"));

  /* Suppresses the InvalidDestinationException of setJMSReplyTo.
   */
  private static final boolean SUPPRESS_REPLYTO_EX=
      "true".equals (System.getProperty (
        "oc4j.jms.suppressExceptions.Message.setJMSReplyTo"));

  /* Suppresses the JMSException that setJMSType throws for a non-null type.
   */
  private static final boolean SUPPRESS_TYPE_EX=
      "true".equals (System.getProperty (
        "oc4j.jms.suppressExceptions.Message.setJMSType"));
}
// End of MessageImpl.java
