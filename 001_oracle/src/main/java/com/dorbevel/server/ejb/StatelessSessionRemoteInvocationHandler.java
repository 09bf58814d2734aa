package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.DorbevelRemote;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIConnectionException;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;

public class StatelessSessionRemoteInvocationHandler extends EJBHomeRemoteInvocationHandler
{
  public StatelessSessionRemoteInvocationHandler(RMIClientConnection clientConnection, RMIContext rmiContext, String bindingPath)
  {
    super(clientConnection, rmiContext, bindingPath);
  }

  /**
   * Looks up the home and creates a new stateless instance from it.
   *
   */
  protected DorbevelRemote getFreshObject() throws Throwable
  {
    EJBHome home = (EJBHome) super.getFreshObject();
    // A null home from the superclass yields null.
    if (home == null) return null;
    
    try
    {
      // Needs a public no-argument create. If it is missing or inaccessible, the call fails with
      // an EJBException carrying the cause, and create's own exception is rethrown unwrapped.
      Method method = home.getClass().getMethod("create",ClassUtils.CLASS_NOARGS);
      return (DorbevelRemote)method.invoke(home);
    }
    catch (NoSuchMethodException e)
    {
      throw (javax.ejb.EJBException) new javax.ejb.EJBException("Invalid EJBHome", e).initCause(e);
    }
    catch (IllegalAccessException e)
    {
      throw (javax.ejb.EJBException) new javax.ejb.EJBException("Invalid EJBHome", e).initCause(e);
    }
    catch (InvocationTargetException e)
    {
      throw e.getTargetException();
    }
  }
  
  /**
   * If we fail on a stateless session bean for any reason then
   * we should automatically try to recover from said failure
   */
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    try
    {
      //First Try to use the current EJB Home
      return super.invoke(proxy, method, args);
    }
    catch (RMIConnectionException rce)
    {
      //If this is a stateless session bean and something failed we should
      //always try to recover from it.  Use the underlying invoke and not
      //the recovery of the super
      return super.invoke(getFreshObject(), method, args);
    }
  }
}
