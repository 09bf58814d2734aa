package com.dorbevel.server.rmi;

import com.dorbevel.reflect.InvocationHandler;
import com.dorbevel.reflect.Proxy;

import java.lang.reflect.Method;

/**
 * Carries the calls of a client proxy of a remote object to the server, as invoke commands on
 * the connection the object came on, and releases the object there when the proxy is dropped.
 */
public class RemoteInvocationHandler implements InvocationHandler
{
  /**
   * The interface every proxy implements besides the remote object's own.
   */
  public static final Class COM_DORBEVEL_SERVER_RMI_EVERMINDREMOTE = DorbevelRemote.class;

  RMIClientConnection connection;

  private RMIContext m_context;

  private ObjectInfo m_info;

  private RMIInterfaceType m_type;

  public RemoteInvocationHandler(RMIClientConnection connection, RMIContext context)
  {
    this.connection = connection;
    m_context = context;
  }

  public void setHandlerInfo(ObjectInfo info, RMIInterfaceType type)
  {
    m_info = info;
    m_type = type;
  }

  public long getId()
  {
    return m_info.id;
  }

  /**
   * @return a new proxy of the remote object's interfaces whose calls come to this handler
   */
  public Object getObject() throws Exception
  {
    return m_type.getProxyConstructor().newInstance(new Object[] { this });
  }

  /**
   * getInvocationHandler, equals and toString are answered here; a proxy of another handler (a
   * fresh object standing in for this one) is called through its own handler; every other method
   * is invoked on the server.
   */
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    if (method.getDeclaringClass() == COM_DORBEVEL_SERVER_RMI_EVERMINDREMOTE)
      return this;

    InvocationHandler handler = ((Proxy)proxy).getInvocationHandler();
    if (handler != this)
      return handler.invoke(proxy, method, args);

    if (method.equals(Proxy.JAVA_LANG_OBJECT_EQUALS))
      return Boolean.valueOf(args[0] instanceof DorbevelRemote
                             && isSameObject(((DorbevelRemote)args[0]).getInvocationHandler()));
    if (method.equals(Proxy.JAVA_LANG_OBJECT_TOSTRING))
      return toString();

    return connection.invokeMethod(m_context, m_info.id, m_info.checksum, method, args);
  }

  private boolean isSameObject(RemoteInvocationHandler other)
  {
    return other.connection == connection && other.getId() == getId();
  }

  public String toString()
  {
    return "RemoteInvocationHandler [" + m_info + " on " + connection + "]";
  }

  /**
   * The proxy is gone: the server may let the object go.
   */
  protected void finalize()
  {
    if (m_info != null)
      connection.releaseObject(m_info.id);
  }
}
