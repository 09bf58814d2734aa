/*
 * Part of the stand-in JMS server (stubs.jms.Broker): reads the headers and properties of a
 * message as 011's client sent it, with the client's own decoding (package-private, hence this
 * class in the client's package), so that the server can apply selectors to it.
 */
package oracle.j2ee.jms;

import javax.jms.Message;

import oracle.j2ee.jms.util.Codec;

public final class StandInMessages
{
  private StandInMessages()
  {
  }

  /**
   * @param data [replyTo] misc body, as the client sent the message
   * @param serverId the id the server gave the connection, the first half of the message id
   * @return the message with its headers and properties (no body), or null if it does not decode
   */
  public static Message headers(byte[] data, boolean hasReplyTo, long serverId, int deliveryCount)
  {
    Codec.GetTarget target = new Codec.GetTarget();
    int pos = 0;
    if (hasReplyTo)
    {
      if (DestinationBase.get(data, 0, data.length, target) == null)
        return null;
      pos = target.size;
    }
    MessageImpl m = MessageImpl.getMisc(data, pos, data.length, target);
    if (m != null)
    {
      // as the client fills in a message it receives
      m.nativeMessageID1 = serverId;
      m.deliveryCount = deliveryCount;
      m.flags |= MessageImpl.DELIVERY_COUNT_SET;
    }
    return m;
  }
}
