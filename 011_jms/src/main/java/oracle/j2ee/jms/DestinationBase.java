package oracle.j2ee.jms;

import java.io.Serializable;

import javax.jms.Destination;
import javax.jms.InvalidDestinationException;

import oracle.j2ee.jms.util.Codec;

/**
 * Base of this client's queues and topics. On the wire a destination is a type byte (getType)
 * followed by the name as a Codec string for a permanent destination, or by the connection and
 * destination ids as two 8-byte longs for a temporary one. A temporary destination is named
 * '$', then 'Q' or 'T', then the two ids in Codec's id form separated by ':', e.g. "$Q0001:002a".
 */
abstract class DestinationBase implements Destination, Serializable
{
  /**
   * The ProxyDestination a ProxyServer resolved this destination to, or null.
   */
  transient Object broker;

  /**
   * Bit 0 set for a topic, bit 1 set for a temporary destination: 0 queue, 1 topic, 2 temporary
   * queue, 3 temporary topic.
   */
  abstract int getType();

  abstract int put(byte[] b, int i);

  abstract int sizeof();

  static DestinationBase acceptNull(Destination destination)
    throws InvalidDestinationException
  {
    if (destination == null || destination instanceof DestinationBase)
      return (DestinationBase)destination;
    throw new InvalidDestinationException("todo: say foreign destination: " + destination);
  }

  static DestinationBase acceptNoNull(Destination destination)
    throws InvalidDestinationException
  {
    if (destination == null)
      throw new InvalidDestinationException("todo: say destination is null");
    return acceptNull(destination);
  }

  /**
   * Decodes what put wrote at b[i], reading no further than end, and sets target.size to the bytes
   * read. Returns null for a malformed destination.
   */
  static DestinationBase get(byte[] b, int i, int end, Codec.GetTarget target)
  {
    if (i >= end)
      return null;
    int type = b[i];
    if (type == 0 || type == 1)
    {
      if (!Codec.getString(b, i + 1, end, target))
        return null;
      target.size += 1;
      String name = target.stringValue;
      return type == 0 ? (DestinationBase)new PermQueue(name) : new PermTopic(name);
    }
    if ((type == 2 || type == 3) && i + 17 <= end)
    {
      target.size = 17;
      long connectionID = Codec.getLong(b, i + 1);
      long destinationID = Codec.getLong(b, i + 9);
      return type == 2 ? (DestinationBase)new TempQueue(connectionID, destinationID)
                       : new TempTopic(connectionID, destinationID);
    }
    return null;
  }

  /**
   * The temporary queue (kind 'Q') or topic ('T') that name, made by makeTempName, stands for; null
   * if name is not such a name.
   */
  static DestinationBase createTemp(String name, char kind)
  {
    int separator = name.indexOf(':');
    if (separator < 2 || name.charAt(0) != '$' || name.charAt(1) != kind)
      return null;
    long connectionID = Codec.getIdLong(name, 2, separator);
    long destinationID = Codec.getIdLong(name, separator + 1, name.length());
    // getIdLong gives 0 for a malformed id, so only a name in the exact form is taken
    if (!makeTempName(kind, connectionID, destinationID).equals(name))
      return null;
    return kind == 'Q' ? (DestinationBase)new TempQueue(connectionID, destinationID)
                       : new TempTopic(connectionID, destinationID);
  }

  static String makeTempName(char kind, long connectionID, long destinationID)
  {
    char[] c = new char[3 + Codec.sizeofIdLong(connectionID) + Codec.sizeofIdLong(destinationID)];
    c[0] = '$';
    c[1] = kind;
    int i = 2 + Codec.putIdLong(c, 2, connectionID);
    c[i++] = ':';
    Codec.putIdLong(c, i, destinationID);
    return new String(c);
  }
}
