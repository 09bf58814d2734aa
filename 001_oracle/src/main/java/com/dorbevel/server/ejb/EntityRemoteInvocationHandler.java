package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.DorbevelRemote;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;

/**
 * Remote invocation handler for entity beans. A fresh remote object is
 * obtained by looking up the home and calling its findByPrimaryKey
 * method with the stored primary key.
 */
public class EntityRemoteInvocationHandler extends EJBHomeRemoteInvocationHandler
{
  protected Object primaryKey;
  
  public EntityRemoteInvocationHandler(RMIClientConnection clientConnection, RMIContext rmiContext, String bindingPath, Object pk)
  {
    super(clientConnection, rmiContext, bindingPath);
    primaryKey = pk;
  }
  
  /**
   * This should get a fresh copy of the object and NOT what we have already.
   *
   */
  protected DorbevelRemote getFreshObject() throws Throwable
  {
    // The superclass supplies the home found at the binding path; a null home yields null.
    EJBHome home = (EJBHome) super.getFreshObject();
    if (home == null) return null;
    
    try
    {
      // Find a single-argument findByPrimaryKey accepting the key's type
      Method[] methods = home.getClass().getMethods();
      
      for (int i=0; i<methods.length; i++)
      {
        // Takes the first public single-argument findByPrimaryKey whose parameter type accepts the
        // key's type, both types first passed through ClassUtils.getNonPrimitiveType. A null key
        // fails here with a NullPointerException.
        if (methods[i].getName().equals("findByPrimaryKey") && 
            methods[i].getParameterTypes().length==1 && 
            ClassUtils.getNonPrimitiveType(methods[i].getParameterTypes()[0]).isAssignableFrom(
              ClassUtils.getNonPrimitiveType(primaryKey.getClass())))
        { 
          return (DorbevelRemote) methods[i].invoke(home, primaryKey);
        }
      }
      
      throw new javax.ejb.EJBException("Invalid EJBHome");
    }
    catch (IllegalAccessException e)
    {
      throw (javax.ejb.EJBException) new javax.ejb.EJBException("Invalid EJBHome", e).initCause(e);
    }
    catch (InvocationTargetException e)
    {
      // The finder's own exception is rethrown unwrapped.
      throw e.getTargetException();
    }
  }
  
  public int hashCode()
  {
    // Depends only on the key, so handlers for equal keys hash alike; a null key gives 0.
    return primaryKey == null ? 0 : primaryKey.hashCode();
  }
}
