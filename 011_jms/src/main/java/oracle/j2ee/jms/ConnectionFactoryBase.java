package oracle.j2ee.jms;

import java.io.Serializable;
import java.util.HashMap;

import oracle.j2ee.jms.util.Codec;

/**
 * Serializable; connectionSource is static, so it is not part of the serialized state.
 */
class ConnectionFactoryBase implements Serializable
{
  /////////////////////////////////////////////////////////////////////////////
  // Connection source (shared by all connection factories)
  /////////////////////////////////////////////////////////////////////////////

  static ConnectionSource connectionSource =
    new ConnectionSourceImpl();

  /////////////////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////////////////

  String hostName;
  /**
   * Raw address bytes: get only produces 4 or 16 bytes, and null means the host is carried as
   * hostName instead.
   */
  volatile byte [] ipAddress;
  int port;

  /**
   * Each optional string is null when absent, and a null string is left out of the byte record
   * entirely.
   */
  String username;
  String password;
  String clientID;
  String tunnel;
  String keystore;
  String keystorePassword;
  String truststore;
  String truststorePassword;
  String provider;

  /////////////////////////////////////////////////////////////////////////////
  // Flags
  /////////////////////////////////////////////////////////////////////////////

  // Connection factory type.

  static final int CF_TYPE = 0;
  static final int QCF_TYPE = 1;
  static final int TCF_TYPE = 2;
  static final int XACF_TYPE = 3;
  static final int XAQCF_TYPE = 4;
  static final int XATCF_TYPE = 5;

  /**
   * Flags word layout: bits 0-2 hold the type (0 to 5), bits 3-4 the kind of IP address, bits 5-14
   * mark which optional strings follow, and bits 15 and up must be zero.
   */
  private static final int TYPE_MASK = 0x7;
  private static final int NO_IP_ADDRESS = 0;
  private static final int IPV4_ADDRESS = 0x8;
  private static final int IPV6_ADDRESS = 0x10;
  private static final int IP_ADDRESS_MASK = 0x18;
  private static final int INCLUDES_HOSTNAME = 0x20;
  private static final int INCLUDES_USERNAME = 0x40;
  private static final int INCLUDES_PASSWORD = 0x80;
  private static final int INCLUDES_CLIENT_ID = 0x100;
  private static final int INCLUDES_TUNNEL = 0x200;
  private static final int INCLUDES_KEYSTORE = 0x400;
  private static final int INCLUDES_KEYSTORE_PASSWORD = 0x800;
  private static final int INCLUDES_TRUSTSTORE = 0x1000;
  private static final int INCLUDES_TRUSTSTORE_PASSWORD = 0x2000;
  private static final int INCLUDES_PROVIDER = 0x4000;
  private static final int RESERVED_FLAGS = 0xFFFF8000;

  // Specifies the IP address length
  static final int IPV4_ADDRESS_LENGTH = 4;
  /**
   * Byte counts read by get for each IP kind; put decides the kind from the array length instead.
   */
  static final int IPV6_ADDRESS_LENGTH = 16;

  /////////////////////////////////////////////////////////////////////////////
  // Constructor and methods
  /////////////////////////////////////////////////////////////////////////////


  byte[] extractIP(String nameOrAddress)
  {
    return null;
  }


  ConnectionFactoryBase(HashMap settings)
    throws Exception
  {
    String url =
      AdminConnectionImpl.getRequiredParameter(settings, "url");

    final String REQUIRED_PREFIX = "tcp://";
    final int HOST_PORT_SEPARATOR = ':';
    final int DEFAULT_PORT = 9127;

    if (!url.startsWith(REQUIRED_PREFIX))
    {
      throw new Exception("todo: say invalid format for url: "+url);
    }

    String nameOrAddress;
    int separatorPos = url.lastIndexOf(HOST_PORT_SEPARATOR);
    if (separatorPos < REQUIRED_PREFIX.length())
    {
      port = DEFAULT_PORT;
      nameOrAddress = url.substring(REQUIRED_PREFIX.length());
    }
    else
    {
      String portString = url.substring(separatorPos+1);
      try
      {
        // Any parse failure, including an empty port after a trailing colon, is rethrown as an
        // Exception carrying the original cause.
        port = Integer.parseInt(portString);
      }
      catch (java.lang.Throwable t)
      {
        Exception e = new Exception("todo: say invalid port number: "+
                                    portString);
        e.initCause(t);
        throw e;
      }
      nameOrAddress = url.substring(REQUIRED_PREFIX.length(), separatorPos);
    }

    // A non-null result becomes ipAddress and hostName stays null; a null result keeps the text as
    // hostName.
    byte[] ip = extractIP(nameOrAddress);
    if (ip == null)
    {
      hostName = nameOrAddress;
    }

    // Each optional setting found here becomes one string in the record put writes.
    username =
      AdminConnectionImpl.getOptionalParameter(settings, "username");
    password =
      AdminConnectionImpl.getOptionalParameter(settings, "password");
    clientID =
      AdminConnectionImpl.getOptionalParameter(settings, "clientID");
    tunnel =
      AdminConnectionImpl.getOptionalParameter(settings, "tunnel");
    keystore =
      AdminConnectionImpl.getOptionalParameter(settings, "keystore");
    keystorePassword =
      AdminConnectionImpl.getOptionalParameter(settings, "keystorePassword");
    truststore =
      AdminConnectionImpl.getOptionalParameter(settings, "truststore");
    truststorePassword =
      AdminConnectionImpl.getOptionalParameter(settings, "truststorePassword");
    provider =
      AdminConnectionImpl.getOptionalParameter(settings, "provider");

    // As a volatile write made after every other field, it makes those earlier writes visible to
    // any thread that later reads ipAddress and sees this value.
    ipAddress = ip;
  }


  /**
   * Used through the subclass no-argument constructors when get builds an empty factory to fill
   * from a buffer.
   */
  ConnectionFactoryBase()
  {
  }


  /**
   * Subclasses override this; the value goes into the low three flag bits in put and picks the
   * class to build in get.
   */
  int getType()
  {
    return CF_TYPE;
  }


  /**
   * The parameter is the IP array later passed to put, and the result must equal the bytes put
   * writes, so these null checks mirror put's. The base of 12 covers flags, options and port; a
   * 16-byte address with no strings gives 28.
   */
  int sizeof(byte[] buffer)
  {
    int size = 12;

    if (buffer != null)
    {
      size += buffer.length;
    }
    if (hostName != null)
    {
      size += Codec.sizeofString(hostName);
    }
    if (username != null)
    {
      size += Codec.sizeofString(username);
    }
    if (password != null)
    {
      size += Codec.sizeofString(password);
    }
    if (clientID != null)
    {
      size += Codec.sizeofString(clientID);
    }
    if (tunnel != null)
    {
      size += Codec.sizeofString(tunnel);
    }
    if (keystore != null)
    {
      size += Codec.sizeofString(keystore);
    }
    if (keystorePassword != null)
    {
      size += Codec.sizeofString(keystorePassword);
    }
    if (truststore != null)
    {
      size += Codec.sizeofString(truststore);
    }
    if (truststorePassword != null)
    {
      size += Codec.sizeofString(truststorePassword);
    }
    if (provider != null)
    {
      size += Codec.sizeofString(provider);
    }

    return (size);
  }


  int put(byte[] buffer, int offset, byte[] ip)
  {
    // Four bytes at offset are left for the flags word, which is only complete after every
    // optional string is examined, so it is written last.
    int pos = offset+4;
    int flags = getType();

    // No address adds no bytes and leaves the IP bits zero; a 4-byte array is tagged IPv4 and any
    // other length IPv6, while get accepts exactly 16 bytes for IPv6.
    if (ip == null)
    {
    }
    else if (ip.length == IPV4_ADDRESS_LENGTH)
    {
      flags |= IPV4_ADDRESS;
      System.arraycopy(ip, 0, buffer, pos, ip.length);
      pos += ip.length;
    }
    else
    {
      flags |= IPV6_ADDRESS;
      System.arraycopy(ip, 0, buffer, pos, ip.length);
      pos += ip.length;
    }

    Codec.putInt(buffer, pos, options);
    pos += 4;

    Codec.putInt(buffer, pos, port);
    pos += 4;

    if (hostName != null)
    {
      pos += Codec.putString(buffer, pos, hostName);
      flags |= INCLUDES_HOSTNAME;
    }
    if (username != null)
    {
      pos += Codec.putString(buffer, pos, username);
      flags |= INCLUDES_USERNAME;
    }
    if (password != null)
    {
      pos += Codec.putString(buffer, pos, password);
      flags |= INCLUDES_PASSWORD;
    }
    if (clientID != null)
    {
      pos += Codec.putString(buffer, pos, clientID);
      flags |= INCLUDES_CLIENT_ID;
    }
    if (tunnel != null)
    {
      pos += Codec.putString(buffer, pos, tunnel);
      flags |= INCLUDES_TUNNEL;
    }
    if (keystore != null)
    {
      pos += Codec.putString(buffer, pos, keystore);
      flags |= INCLUDES_KEYSTORE;
    }
    if (keystorePassword != null)
    {
      pos += Codec.putString(buffer, pos, keystorePassword);
      flags |= INCLUDES_KEYSTORE_PASSWORD;
    }
    if (truststore != null)
    {
      pos += Codec.putString(buffer, pos, truststore);
      flags |= INCLUDES_TRUSTSTORE;
    }
    if (truststorePassword != null)
    {
      pos += Codec.putString(buffer, pos, truststorePassword);
      flags |= INCLUDES_TRUSTSTORE_PASSWORD;
    }
    if (provider != null)
    {
      pos += Codec.putString(buffer, pos, provider);
      flags |= INCLUDES_PROVIDER;
    }

    Codec.putInt(buffer, offset, flags);
    // Returns the position just past the record, not its length; from offset 0 with an IPv4
    // address and no strings this is 16.
    return pos;
  }


  static final ConnectionFactoryBase get(byte[] buffer,
                                         int start, int end,
                                         Codec.GetTarget target)
  {
    int pos = start;
    ConnectionFactoryBase cf;

    // Twelve bytes is the smallest valid record: flags, options and port with no address and no
    // strings.
    if (pos+12 > end)
    {
      return null;
    }

    int flags = Codec.getInt(buffer, pos);
    pos += 4;

    if ((flags & RESERVED_FLAGS) != 0)
    {
      return null;
    }

    // Types 6 and 7 fit the three-bit mask but match no case, so the default rejects them.
    switch (flags & TYPE_MASK)
    {
      case CF_TYPE:
        cf = new ConnectionFactoryImpl();
        break;

      case QCF_TYPE:
        cf = new QueueConnectionFactoryImpl();
        break;

      case TCF_TYPE:
        cf = new TopicConnectionFactoryImpl();
        break;

      case XACF_TYPE:
        cf = new XAConnectionFactoryImpl();
        break;

      case XAQCF_TYPE:
        cf = new XAQueueConnectionFactoryImpl();
        break;

      case XATCF_TYPE:
        cf = new XATopicConnectionFactoryImpl();
        break;

      default:
        return null;
    }

    byte[] ip;
    // Both IP bits set (0x18) reaches the inner default case and rejects the record.
    int ipType = flags & IP_ADDRESS_MASK;
    if (ipType == NO_IP_ADDRESS)
    {
      ip = null;
    }
    else
    {
      int length;
      switch (ipType)
      {
        case IPV4_ADDRESS:
          length = IPV4_ADDRESS_LENGTH;
          break;

        case IPV6_ADDRESS:
          length = IPV6_ADDRESS_LENGTH;
          break;

        default:
          return null;
      }

      // Checks room for the address plus the options and port ints after it; the earlier 12-byte
      // check only covers those when no address is present.
      if (pos+length+8 > end)
      {
        return null;
      }

      ip = new byte[length];
      System.arraycopy(buffer, pos, ip, 0, length);
      pos += length;
    }

    cf.options = Codec.getInt(buffer, pos);
    pos += 4;
    // Only the eight JMSX option bits may be set, the same bits OPTION_RESERVED leaves free.
    if ((cf.options & ~0xFF) != 0)
    {
      return null;
    }

    cf.port = Codec.getInt(buffer, pos);
    pos += 4;

    // Strings are read in the same fixed order put writes them; each getString call returns false
    // to reject the record, or leaves the decoded value and its byte size in the shared target.
    if ((flags & INCLUDES_HOSTNAME) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.hostName = target.stringValue;
      pos += target.size;
    }
    if ((flags & INCLUDES_USERNAME) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.username = target.stringValue;
      pos += target.size;
    }
    if ((flags & INCLUDES_PASSWORD) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.password = target.stringValue;
      pos += target.size;
    }
    if ((flags & INCLUDES_CLIENT_ID) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.clientID = target.stringValue;
      pos += target.size;
    }
    if ((flags & INCLUDES_TUNNEL) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.tunnel = target.stringValue;
      pos += target.size;
    }
    if ((flags & INCLUDES_KEYSTORE) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.keystore = target.stringValue;
      pos += target.size;
    }
    if ((flags & INCLUDES_KEYSTORE_PASSWORD) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.keystorePassword = target.stringValue;
      pos += target.size;
    }
    if ((flags & INCLUDES_TRUSTSTORE) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.truststore = target.stringValue;
      pos += target.size;
    }
    if ((flags & INCLUDES_TRUSTSTORE_PASSWORD) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.truststorePassword = target.stringValue;
      pos += target.size;
    }
    if ((flags & INCLUDES_PROVIDER) != 0)
    {
      if (!Codec.getString(buffer, pos, end, target))
      {
        return null;
      }
      cf.provider = target.stringValue;
      pos += target.size;
    }

    // On success target.size is overwritten with the whole record's length, from start to the
    // final position.
    target.size = pos - start;

    // Assigned last, as in the constructor, so the volatile write follows every other field.
    cf.ipAddress = ip;
    return cf;
  }


  /////////////////////////////////////////////////////////////////////////////
  // JMS X properties
  /////////////////////////////////////////////////////////////////////////////

  static final String[] jmsxPropertyNames =
  {
    "JMSXAppID",
    "JMSXConsumerTXID",
    "JMSXDeliveryCount",
    "JMSXGroupID",
    "JMSXGroupSeq",
    "JMSXProducerTXID",
    "JMSXRcvTimestamp",
    "JMSXUserID"
  };

  /**
   * Bit i matches entry i of jmsxPropertyNames, e.g. 0x0004 is index 2, JMSXDeliveryCount.
   */
  static final int OPTION_JMSX_APP_ID           = 0x0001;
  static final int OPTION_JMSX_CONSUMER_TXID    = 0x0002;
  static final int OPTION_JMSX_DELIVERY_COUNT   = 0x0004;
  static final int OPTION_JMSX_GROUP_ID         = 0x0008;
  static final int OPTION_JMSX_GROUP_SEQ        = 0x0010;
  static final int OPTION_JMSX_PRODUCER_TXID    = 0x0020;
  static final int OPTION_JMSX_RCV_TIMESTAMP    = 0x0040;
  static final int OPTION_JMSX_USER_ID          = 0x0080;

  /**
   * Set bits in this range make get reject a record.
   */
  static final int OPTION_RESERVED              = 0xFFFFFF00;

  // Default options: JMSXDeliveryCount, JMSXGroupID and JMSXGroupSeq
  int options = OPTION_JMSX_DELIVERY_COUNT   |
                OPTION_JMSX_GROUP_ID         |
                OPTION_JMSX_GROUP_SEQ;


  /**
   * Enable or disable the JMSXConsumerTXID properties.
   */

  public synchronized void setConsumerTXIDEnabled(boolean value)
  {
    // Synchronized on the factory so concurrent setters do not lose each other's bit changes; the
    // default options value is 0x1C.
    if (value)
      options |= OPTION_JMSX_CONSUMER_TXID;
    else
      options &= ~OPTION_JMSX_CONSUMER_TXID;
  }


  /**
   * Enable or disable the JMSXRcvTimestamp properties.
   */

  public synchronized void setRcvTimestampEnabled(boolean value)
  {
    // Same set-or-clear pattern as the consumer TXID setter, for bit 0x0040.
    if (value)
      options |= OPTION_JMSX_RCV_TIMESTAMP;
    else
      options &= ~OPTION_JMSX_RCV_TIMESTAMP;
  }
}
