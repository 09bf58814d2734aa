package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.ObjectInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * Part of the stand-in RMI server (stubs/servers, stubs.rmi.RmiServer): the container of one
 * stateless session bean bound at a path. Its home (a proxy of the home interface) answers create
 * with a new EJB object (a proxy of create's return type) whose business methods go to a new
 * instance of the bean class; the EJBHome and EJBObject methods give 001's home handle, metadata
 * and session handle. It sits in this package because SessionMetaData is package-private.
 */
public class StatelessSessionContainer implements InvocationHandler
{
  private final String m_path;
  private final Class m_homeInterface;
  private final Class m_remoteInterface;
  private final Class m_beanClass;
  private final EJBHome m_home;

  public StatelessSessionContainer(String path, Class homeInterface, Class beanClass) throws NoSuchMethodException
  {
    m_path = path;
    m_homeInterface = homeInterface;
    m_remoteInterface = homeInterface.getMethod("create").getReturnType();
    m_beanClass = beanClass;
    m_home = (EJBHome)Proxy.newProxyInstance(homeInterface.getClassLoader(), new Class[] { homeInterface }, this);
  }

  public EJBHome getHome()
  {
    return m_home;
  }

  /**
   * @return the ObjectInfo a home or EJB object of a container goes to the client as, else null
   */
  public static ObjectInfo createObjectInfo(Object object)
  {
    if (!Proxy.isProxyClass(object.getClass()))
    {
      return null;
    }
    InvocationHandler handler = Proxy.getInvocationHandler(object);
    if (handler instanceof StatelessSessionContainer)
    {
      return new EJBHomeObjectInfo(((StatelessSessionContainer)handler).m_path);
    }
    return handler instanceof Bean ? new StatelessSessionObjectInfo(((Bean)handler).container().m_path) : null;
  }

  /**
   * The home's methods.
   */
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    switch (method.getName())
    {
      case "create":
        Object bean = m_beanClass.getConstructor().newInstance();
        return Proxy.newProxyInstance(m_remoteInterface.getClassLoader(), new Class[] { m_remoteInterface }, new Bean(bean));
      case "getHomeHandle":
        return new DorbevelHomeHandle(m_path, m_home);
      case "getEJBMetaData":
        return new SessionMetaData(m_home, m_homeInterface, m_remoteInterface, true);
      case "remove":
        if (args[0] instanceof Handle)
        {
          return null;
        }
        throw new RemoveException("Session beans have no primary key");
      default:
        return method.invoke(this, args);
    }
  }

  /**
   * The methods of one EJB object.
   */
  private class Bean implements InvocationHandler
  {
    private final Object m_bean;

    Bean(Object bean)
    {
      m_bean = bean;
    }

    StatelessSessionContainer container()
    {
      return StatelessSessionContainer.this;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
      if (method.getDeclaringClass() == EJBObject.class)
      {
        switch (method.getName())
        {
          case "getEJBHome":
            return m_home;
          case "getHandle":
            return new StatelessSessionHandle((EJBObject)proxy, m_path);
          case "remove":
            return null;
          default:
            throw new RemoteException(method.getName() + " is not served for a stateless session bean");
        }
      }
      try
      {
        return method.invoke(m_bean, args);
      }
      catch (InvocationTargetException e)
      {
        throw e.getTargetException();
      }
    }
  }
}
