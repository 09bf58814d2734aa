package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.DelayedBinding;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import oracle.j2ee.rmi.RMIMessages;
import oracle.oc4j.rmi.RmiCommandSource;

/**
 * Part of the stand-in RMI server (stubs/servers, stubs.rmi.RmiServer): the server side of one
 * ORMI connection, on RMIProtocol's server half (connection header, credentials, replies). It
 * answers the naming requests (domain, lookup, list, bind, unbind) from a context, and a class
 * request with "not found"; other requests are not served and end the connection. It sits in
 * this package because RMIProtocol's reply writing is package-private.
 */
public class RMIServerConnection implements RmiCommandSource
{
  public static final int LOGIN_OK = 12;
  public static final int LOGIN_FAILED = 13;

  private final RMIProtocol m_protocol = new RMIProtocol(new RMIProtocol.NullInterceptorManager());
  private final Context m_context;
  private InputStream m_in;
  private ClassLoaderObjectInputStream m_continuousIn;
  private int m_nextCallId;

  public RMIServerConnection(Context context)
  {
    m_context = context;
  }

  public RMIProtocol getProtocol()
  {
    return m_protocol;
  }

  /**
   * Reads the client's connection header (227, its version) and answers with this side's,
   * the lower of the two versions.
   */
  public void acceptConnectionHeader(InputStream in, OutputStream out) throws IOException
  {
    try
    {
      m_protocol.readConnectionHeader(in, new RMIProtocol.ConnectionTypeValidation()
      {
        public void validateConnectionType(int type) throws RMILoginFailedException
        {
          throw new RMILoginFailedException("Not an ORMI connection: " + type);
        }
      });
    }
    catch (RMILoginFailedException e)
    {
      throw new IOException(e.getMessage());
    }
    m_protocol.writeConnectionHeader(out);
  }

  /**
   * @return true if the user and password are the ones the users map holds
   */
  public static boolean isValidLogin(Map<String, String> users, String domain, Credentials credentials)
  {
    String password = users.get(credentials.getUsername());
    if (password == null)
    {
      RMIMessages.infoLoginFailedWithUnknownUser(domain, credentials);
      return false;
    }
    if (!password.equals(credentials.getPassword()))
    {
      RMIMessages.infoLoginFailedWithBadPassword(domain, credentials);
      return false;
    }
    return true;
  }

  /**
   * Reads the messages of a socket connection after its login.
   */
  public void setInputStream(InputStream in)
  {
    m_in = in;
  }

  /**
   * @return the next request of a socket connection, as the negotiated version frames it
   */
  public ObjectInputStream receiveRequest() throws IOException
  {
    return m_protocol.getMessageIn(null, this).getInputStream();
  }

  public RmiCommandSource.MessageIn createContinuousMessageIn(RMIConnection connection) throws IOException
  {
    if (m_continuousIn == null)
    {
      m_continuousIn = createInputStream(m_in);
    }
    return new RmiCommandSource.MessageIn()
    {
      public ClassLoaderObjectInputStream getInputStream()
      {
        return m_continuousIn;
      }
    };
  }

  public RmiCommandSource.MessageIn createDiscreteMessageIn(RMIConnection connection) throws IOException
  {
    byte[] message = new byte[IOUtils.readCompressedInt(m_in)];
    new DataInputStream(m_in).readFully(message);
    return createMessageIn(message);
  }

  /**
   * @return a request that came as one block of bytes (a tunnelled request)
   */
  public RmiCommandSource.MessageIn createMessageIn(byte[] message) throws IOException
  {
    final ClassLoaderObjectInputStream in = createInputStream(new ByteArrayInputStream(message));
    return new RmiCommandSource.MessageIn()
    {
      public ClassLoaderObjectInputStream getInputStream()
      {
        return in;
      }
    };
  }

  /**
   * The client writes its requests without an object stream header.
   */
  private static ClassLoaderObjectInputStream createInputStream(InputStream in) throws IOException
  {
    return new ClassLoaderObjectInputStream(in, Thread.currentThread().getContextClassLoader())
    {
      protected void readStreamHeader()
      {
      }
    };
  }

  /**
   * Answers one request, then flushes and resets the reply stream.
   */
  public void handleRequest(ObjectInputStream in, RMIOutputStream out) throws IOException
  {
    int command = in.read();
    if (command == DOMAIN)
    {
      in.readUTF();
      return;
    }
    int callId = m_protocol.isCallIdRequired(command) ? m_nextCallId++ : -1;
    switch (command)
    {
      case LOOKUP:
        String lookupName = in.readUTF();
        in.readBoolean();
        lookup(lookupName, callId, out);
        break;
      case LIST:
        String listName = in.readUTF();
        list(listName, in.readBoolean(), callId, out);
        break;
      case BIND:
        bind(in, callId, out);
        break;
      case UNBIND:
        unbind(in.readUTF(), callId, out);
        break;
      case GET_CLASS:
        in.readUTF();
        in.readLong();
        m_protocol.writeNormalResponse(out, GET_CLASS_REPLY, callId, 0, null);
        break;
      default:
        throw new IOException("Request " + command + " is not served by this stand-in server");
    }
    out.flush();
    out.reset();
  }

  private void lookup(String name, int callId, RMIOutputStream out) throws IOException
  {
    Object value;
    try
    {
      value = resolve(m_context.lookup(name));
    }
    catch (NameNotFoundException e)
    {
      m_protocol.writeNormalResponse(out, LOOKUP_REPLY, callId, NOT_FOUND, null);
      return;
    }
    catch (NamingException e)
    {
      writeError(out, LOOKUP_REPLY, callId, e);
      return;
    }
    m_protocol.writeNormalResponse(out, LOOKUP_REPLY, callId, FOUND, null);
    out.writeObject(value);
  }

  /**
   * Sends the direct children of a context: the class name of each (with bindings, the class
   * name and the value), a subcontext as "&lt;context&gt;".
   */
  private void list(String name, boolean withBindings, int callId, RMIOutputStream out) throws IOException
  {
    Map<String, Object> children = new HashMap<String, Object>();
    try
    {
      NamingEnumeration<Binding> bindings = m_context.listBindings(name);
      while (bindings.hasMore())
      {
        Binding binding = bindings.next();
        Object value = resolve(binding.getObject());
        String className = RMIContext.CONTEXT_STRING.equals(value) ? RMIContext.CONTEXT_STRING : value.getClass().getName();
        children.put(binding.getName(), withBindings ? new Object[] { className, value } : className);
      }
    }
    catch (NamingException e)
    {
      writeError(out, LIST_REPLY, callId, e);
      return;
    }
    m_protocol.writeNormalResponse(out, LIST_REPLY, callId, LIST_OK, null);
    out.writeObject(children);
  }

  private void bind(ObjectInputStream in, int callId, RMIOutputStream out) throws IOException
  {
    String name = in.readUTF();
    try
    {
      m_context.rebind(name, in.readObject());
    }
    catch (ClassNotFoundException e)
    {
      writeError(out, BIND_REPLY, callId, new NamingException(e.toString()));
      return;
    }
    catch (NamingException e)
    {
      writeError(out, BIND_REPLY, callId, e);
      return;
    }
    m_protocol.writeNormalResponse(out, BIND_REPLY, callId, DONE, null);
  }

  private void unbind(String name, int callId, RMIOutputStream out) throws IOException
  {
    try
    {
      m_context.unbind(name);
    }
    catch (NamingException e)
    {
      writeError(out, UNBIND_REPLY, callId, e);
      return;
    }
    m_protocol.writeNormalResponse(out, UNBIND_REPLY, callId, DONE, null);
  }

  /**
   * A context is sent as "&lt;context&gt;", a delayed binding as its instance.
   */
  private static Object resolve(Object value) throws NamingException
  {
    if (value instanceof Context)
    {
      return RMIContext.CONTEXT_STRING;
    }
    return value instanceof DelayedBinding ? ((DelayedBinding)value).getInstance() : value;
  }

  private void writeError(RMIOutputStream out, int reply, int callId, NamingException e) throws IOException
  {
    m_protocol.writeNormalResponse(out, reply, callId, ERROR, null);
    out.writeUTF(String.valueOf(e.getMessage() == null ? e.getClass().getName() : e.getMessage()));
  }

  private static final int LOOKUP = 3;
  private static final int BIND = 14;
  private static final int UNBIND = 17;
  private static final int DOMAIN = 25;
  private static final int LIST = 30;
  private static final int GET_CLASS = 40;
  private static final int LOOKUP_REPLY = 9;
  private static final int BIND_REPLY = 15;
  private static final int UNBIND_REPLY = 18;
  private static final int LIST_REPLY = 39;
  private static final int GET_CLASS_REPLY = 41;
  private static final int DONE = 0;
  private static final int NOT_FOUND = 1;
  private static final int FOUND = 2;
  private static final int ERROR = 7;
  private static final int LIST_OK = 34;
}
