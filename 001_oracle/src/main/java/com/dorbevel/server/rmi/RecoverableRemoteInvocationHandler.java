package com.dorbevel.server.rmi;

import com.dorbevel.reflect.Proxy;

import java.lang.reflect.Method;

/**
 * A handler whose remote object can be fetched again (getFreshObject) when the connection it came
 * on is lost; from then on the proxy's calls go to the fresh object.
 */
public abstract class RecoverableRemoteInvocationHandler extends RemoteInvocationHandler
{
  private DorbevelRemote m_recovered;

  public RecoverableRemoteInvocationHandler(RMIClientConnection connection, RMIContext context)
  {
    super(connection, context);
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    try
    {
      if (m_recovered != null && ((Proxy)proxy).getInvocationHandler() == this)
        return super.invoke(m_recovered, method, args);
      return super.invoke(proxy, method, args);
    }
    catch (RMIConnectionException e)
    {
      return handleRecovery(e, proxy, method, args);
    }
  }

  /**
   * Fetches the object again and repeats the call on it; without a fresh object the connection
   * exception stands.
   */
  protected Object handleRecovery(RMIConnectionException e, Object proxy, Method method, Object[] args) throws Throwable
  {
    DorbevelRemote fresh = getFreshObject();
    if (fresh == null)
      throw e;

    m_recovered = fresh;
    return super.invoke(fresh, method, args);
  }

  protected abstract DorbevelRemote getFreshObject() throws Throwable;
}
