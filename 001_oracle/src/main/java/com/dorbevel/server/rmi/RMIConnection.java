package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import oracle.j2ee.rmi.RMIMessages;
import oracle.oc4j.rmi.RmiCommandSource;
import oracle.oc4j.rmi.RmiTransport;

/**
 * One ORMI connection: the protocol spoken on it and the loop, run on a thread of the client's
 * pool, that reads what the peer sends and hands each message to processReceivedCommand.
 */
public abstract class RMIConnection implements Runnable
{
  private final RMIClient m_server;
  private RMIProtocol m_protocol;
  private volatile int m_session;

  protected RMIConnection(RMIClient server)
  {
    m_server = server;
    m_protocol = new RMIProtocol(new RMIProtocol.NullInterceptorManager());
  }

  protected RMIConnection(RMIConnection other)
  {
    this(other.m_server);
  }

  public RMIClient getServer()
  {
    return m_server;
  }

  public RMIProtocol getProtocol()
  {
    return m_protocol;
  }

  protected abstract RmiTransport getTransport();

  /**
   * @return the next message received from the peer
   */
  protected abstract RmiCommandSource.MessageIn receiveInputMessage() throws IOException;

  /**
   * Reads one message whose command byte has been read.
   */
  public abstract void processReceivedCommand(int command, ClassLoaderObjectInputStream in) throws IOException;

  protected void initializeConnectionThread()
  {
  }

  protected String getConnectionThreadName(Thread thread)
  {
    return thread.getName();
  }

  /**
   * Called when the read timeout of the transport expires with nothing received.
   * @return true to disconnect, false to go on waiting
   */
  protected boolean isDisconnectOnInterrupt()
  {
    return true;
  }

  protected void receiveDomainSetting(String domain)
  {
  }

  public void run()
  {
    Thread thread = Thread.currentThread();
    String threadName = thread.getName();
    thread.setName(getConnectionThreadName(thread));
    initializeConnectionThread();
    // a reader serves one connected session: once it is reset, a new session has a reader of its own
    int session = m_session;
    try
    {
      while (getTransport().isConnected() && session == m_session)
      {
        try
        {
          ClassLoaderObjectInputStream in = receiveInputMessage().getInputStream();
          int command = in.read();
          if (command < 0)
          {
            throw new EOFException(RMIMessages.excReadHeaderDisconnected());
          }
          processReceivedCommand(command, in);
        }
        catch (InterruptedIOException e)
        {
          if (isDisconnectOnInterrupt())
          {
            disconnect("Idle timeout", true);
          }
        }
      }
    }
    catch (IOException e)
    {
      if (getTransport().isConnected() && session == m_session)
      {
        receiveDisconnect(e.toString());
      }
    }
    finally
    {
      thread.setName(threadName);
    }
  }

  /**
   * Closes the transport and puts the connection back in its unconnected state; the next request
   * connects again.
   */
  public void disconnect(String message, boolean mayReconnect)
  {
    getTransport().disconnect(message);
    resetState(message);
  }

  /**
   * The peer closed the connection.
   */
  protected void receiveDisconnect(String message)
  {
    getTransport().disconnect(message);
    resetState(message);
  }

  /**
   * A new connection negotiates its protocol version anew.
   */
  protected void resetState(String message)
  {
    m_session++;
    m_protocol = new RMIProtocol(new RMIProtocol.NullInterceptorManager());
  }

  /**
   * @return true if the code opens a request of the peer, false if it answers one of ours
   */
  protected boolean isCommand(int command)
  {
    return command == DOMAIN_COMMAND;
  }

  /**
   * Handles a request of the peer; a client only takes the domain setting.
   */
  protected void handleOrmiCommand(int command, ObjectInputStream in) throws IOException
  {
    if (command == DOMAIN_COMMAND)
    {
      receiveDomainSetting(in.readUTF());
    }
    else
    {
      throw new IOException(RMIMessages.excConnectionUnknownORMICmd(command));
    }
  }

  protected int readStatus(int command, ObjectInputStream in) throws IOException
  {
    return m_protocol.readStatus(command, in);
  }

  protected void writeCommandByte(ObjectOutputStream out, int command) throws IOException
  {
    out.write(command);
  }

  public static boolean isMethodInvocationCommand(int command)
  {
    return command == INVOKE_COMMAND;
  }

  public static boolean isMethodLookupBindOrInvocationCommand(int command)
  {
    return command == LOOKUP_COMMAND || command == BIND_COMMAND || command == INVOKE_COMMAND;
  }

  private static final int LOOKUP_COMMAND = 3;
  private static final int INVOKE_COMMAND = 4;
  private static final int BIND_COMMAND = 14;
  private static final int DOMAIN_COMMAND = 25;
}
