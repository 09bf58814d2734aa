/*
 * Part of the stand-in JMS server for 001's JMS client (stubs.servers.jms.DorbevelJmsServer): the
 * server half of the client's wire formats, taken from the client's own classes, which keep them
 * package-private.
 */
package com.dorbevel.server.jms;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;

public final class ServerCodec
{
  private ServerCodec()
  {
  }

  public static Serializable read(DataInputStream in) throws IOException
  {
    return JMSUtils.read(in);
  }

  public static void write(Serializable val, DataOutputStream out) throws IOException
  {
    JMSUtils.write(val, out);
  }

  public static SessionID readSessionID(DataInput in) throws IOException
  {
    return SessionID.readSessionID(in);
  }

  public static Message readMessage(DataInput in) throws IOException, JMSException
  {
    return DorbevelMessage.readMessage(in);
  }

  public static void writeMessage(Message msg, DataOutput out) throws IOException
  {
    ((DorbevelMessage) msg).writeTo(out);
  }
}
