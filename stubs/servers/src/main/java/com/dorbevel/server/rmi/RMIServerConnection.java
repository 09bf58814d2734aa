package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.DelayedBinding;
import com.dorbevel.server.ejb.StatelessSessionContainer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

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
 * answers the naming requests (domain, lookup, list, bind, unbind) from a context. A remote object
 * (a java.rmi.Remote) in a reply goes as the ObjectInfo of its export (kept in the server's
 * Exports); the client's invocations of it (the method's value, or the exception it threw), its
 * releases and its requests for class bytes (from this server's class path) are answered; other
 * requests are not served and end the connection. It sits in this package because RMIProtocol's
 * reply writing and ObjectInfo's fields are package-private.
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
  private final Exports m_exports;
  private final List<Method> m_methods = new ArrayList<Method>();

  public RMIServerConnection(Context context, Exports exports)
  {
    m_context = context;
    m_exports = exports;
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
   * @return the stream replies are written on: a remote object goes as the ObjectInfo of its
   *         export
   */
  public RMIOutputStream createReplyStream(OutputStream out, final boolean withHeader) throws IOException
  {
    return new RMIOutputStream(out)
    {
      protected void writeStreamHeader() throws IOException
      {
        if (withHeader)
        {
          super.writeStreamHeader();
        }
      }

      protected Object replaceObject(Object object)
      {
        return object instanceof Remote ? m_exports.export(object) : object;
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
      case INVOKE:
        invoke(in, callId, out);
        break;
      case RELEASE:
        long id = in.readLong();
        m_exports.release(id);
        m_protocol.writeNormalResponse(out, RELEASE_REPLY, callId, (int)(id >>> 56), null);
        m_protocol.writeObjectResponseId(out, id);
        break;
      case GET_CLASS:
        String className = in.readUTF();
        in.readLong();
        sendClass(className, callId, out);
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

  /**
   * The remote objects a server has sent, by id; an object is kept until every time it was sent
   * has been released (by any connection: a client that connects again keeps its objects).
   */
  public static class Exports
  {
    private final Map<Long, Export> m_byId = new HashMap<Long, Export>();
    private final Map<Object, Export> m_byObject = new IdentityHashMap<Object, Export>();
    private long m_nextId = 1;

    private static class Export
    {
      final Object object;
      final long id;
      final long checksum = ThreadLocalRandom.current().nextLong();
      int count;

      Export(Object object, long id)
      {
        this.object = object;
        this.id = id;
      }
    }

    synchronized ObjectInfo export(Object object)
    {
      Export export = m_byObject.get(object);
      if (export == null)
      {
        export = new Export(object, m_nextId++);
        m_byObject.put(object, export);
        m_byId.put(export.id, export);
      }
      export.count++;
      ObjectInfo info = StatelessSessionContainer.createObjectInfo(object);
      if (info == null)
      {
        info = new ObjectInfo();
      }
      info.initObjectInfo(export.id, export.checksum, -1, new RMIInterfaceType(object.getClass()));
      return info;
    }

    synchronized void release(long id)
    {
      Export export = m_byId.get(id);
      if (export != null && --export.count == 0)
      {
        m_byId.remove(id);
        m_byObject.remove(export.object);
      }
    }

    /**
     * @return the object sent with this id and checksum
     */
    synchronized Object get(long id, long checksum) throws NoSuchObjectException
    {
      Export export = m_byId.get(id);
      if (export == null || export.checksum != checksum)
      {
        throw new NoSuchObjectException("No remote object " + id);
      }
      return export.object;
    }
  }

  /**
   * Reads an invocation (object id, checksum, method, arguments) and answers the method's value,
   * or the exception it threw.
   */
  private void invoke(ObjectInputStream in, int callId, RMIOutputStream out) throws IOException
  {
    long id = in.readLong();
    long checksum = in.readLong();
    Method method = readMethod(in);
    Class[] types = method.getParameterTypes();
    Object[] args = new Object[IOUtils.readCompressedInt(in)];
    Object value;
    try
    {
      for (int i = 0; i < args.length; i++)
      {
        args[i] = m_protocol.readValue(types[i], in);
      }
      value = method.invoke(m_exports.get(id, checksum), args);
    }
    catch (InvocationTargetException e)
    {
      m_protocol.writeNormalResponse(out, INVOKE_REPLY, callId, ERROR, null);
      out.writeObject(e.getTargetException());
      return;
    }
    catch (Exception e)
    {
      m_protocol.writeNormalResponse(out, INVOKE_REPLY, callId, ERROR, null);
      out.writeObject(e instanceof RemoteException ? e : new RemoteException(e.toString(), e));
      return;
    }
    m_protocol.writeNormalResponse(out, INVOKE_REPLY, callId, VALUE, null);
    m_protocol.writeValue(method.getReturnType(), out, value);
  }

  /**
   * A method comes as its number on this connection, the first time followed by its declaring
   * class, name and parameter type names.
   */
  private Method readMethod(ObjectInputStream in) throws IOException
  {
    int number = IOUtils.readCompressedInt(in);
    if (number < m_methods.size())
    {
      return m_methods.get(number);
    }
    String className = in.readUTF();
    String name = in.readUTF();
    String[] typeNames = new String[IOUtils.readCompressedInt(in)];
    for (int i = 0; i < typeNames.length; i++)
    {
      typeNames[i] = in.readUTF();
    }
    try
    {
      for (Method method : Class.forName(className, false, Thread.currentThread().getContextClassLoader()).getMethods())
      {
        if (method.getName().equals(name)
            && Arrays.equals(typeNames, Arrays.stream(method.getParameterTypes()).map(Class::getName).toArray()))
        {
          m_methods.add(method);
          return method;
        }
      }
    }
    catch (ClassNotFoundException e)
    {
      throw new IOException(e.toString());
    }
    throw new IOException("No method " + name + " in " + className);
  }

  /**
   * Sends the bytes of a class on this server's class path, or "not found".
   */
  private void sendClass(String name, int callId, RMIOutputStream out) throws IOException
  {
    byte[] data = null;
    try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name.replace('.', '/') + ".class"))
    {
      if (in != null)
      {
        data = in.readAllBytes();
      }
    }
    m_protocol.writeNormalResponse(out, GET_CLASS_REPLY, callId, data == null ? 0 : 1, null);
    if (data != null)
    {
      out.writeLong(-1);
      IOUtils.writeCompressedInt(out, data.length);
      out.write(data);
    }
  }

  private static final int LOOKUP = 3;
  private static final int INVOKE = 4;
  private static final int RELEASE = 8;
  private static final int BIND = 14;
  private static final int UNBIND = 17;
  private static final int DOMAIN = 25;
  private static final int LIST = 30;
  private static final int GET_CLASS = 40;
  private static final int LOOKUP_REPLY = 9;
  private static final int INVOKE_REPLY = 10;
  private static final int RELEASE_REPLY = 52;
  private static final int BIND_REPLY = 15;
  private static final int UNBIND_REPLY = 18;
  private static final int LIST_REPLY = 39;
  private static final int GET_CLASS_REPLY = 41;
  private static final int DONE = 0;
  private static final int NOT_FOUND = 1;
  private static final int FOUND = 2;
  private static final int VALUE = 5;
  private static final int ERROR = 7;
  private static final int LIST_OK = 34;
}
