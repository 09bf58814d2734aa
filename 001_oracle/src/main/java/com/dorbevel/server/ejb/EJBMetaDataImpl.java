/*
 * Serializable EJB metadata that keeps a home handle and the home and remote interface class
 * names. The home and its Class objects are transient, so after deserialization each getter
 * rebuilds its value on first use and caches it: the home through the handle, and the classes by
 * name through the thread's context class loader. Subclasses supply the remaining EJBMetaData
 * answers.
 */
package com.dorbevel.server.ejb;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.HomeHandle;

/**
 * This implements the EJBMetaData interface.
 * @see javax.ejb.EJBMetaData
 * @see javax.ejb.EJBHome#getEJBMetaData
 * @see javax.ejb.Session
 */
abstract class EJBMetaDataImpl implements EJBMetaData, Serializable
{
  private HomeHandle m_homeHandle;
  private String m_homeClassName;
  private String m_remoteClassName;
  private transient EJBHome m_home;
  private transient Class m_homeInterface;
  private transient Class m_remoteInterface;
  
  /**
    @param home Remote EJB Home for this object
    @param homeInterface Remote EJB Home Interface for this container
    @param remoteInterface Remote interface for this container
    */ 
  protected EJBMetaDataImpl(EJBHome home, Class homeInterface, Class remoteInterface)
    throws RemoteException
  {
    m_home = home;
    m_homeInterface = homeInterface;
    m_remoteInterface = remoteInterface;
    // The handle is taken at construction because it is the serialized route back to the home; a
    // RemoteException here aborts construction.
    m_homeHandle = m_home.getHomeHandle();
    m_homeClassName = homeInterface.getName();
    m_remoteClassName = remoteInterface.getName();
  }

  /**
   * @see javax.ejb.EJBMetaData#getEJBHome
   * @see javax.ejb.HomeHandle#getEJBHome
   */
  public EJBHome getEJBHome() 
  {
    // Null after deserialization; the first call reloads the home and later calls reuse it.
    if (m_home == null)
    {
      m_home =  loadHome();
    }
    return m_home;
  }
  
  private EJBHome loadHome()
  {
    try
    {
      return m_homeHandle.getEJBHome();
    }
    catch (RemoteException r)
    {
      // getEJBHome declares no checked exceptions, so a remote failure is rethrown as an unchecked
      // EJBException.
      throw (EJBException)new EJBException(r).initCause(r);
    }
  }

  /**
   * @see javax.ejb.EJBMetaData#getHomeInterfaceClass
   */
  public Class getHomeInterfaceClass()
  {
    if (m_homeInterface == null)
    {
      m_homeInterface = loadClass(m_homeClassName);
    }
    return m_homeInterface;
  }

  /**
   * @see javax.ejb.EJBMetaData#getRemoteInterfaceClass
   */
  public Class getRemoteInterfaceClass()
  {
    if (m_remoteInterface == null)
    {
      m_remoteInterface = loadClass(m_remoteClassName);
    }
    return m_remoteInterface;
  }
  
  protected Class loadClass(String className)
  {
    try
    {
      // The class resolves in the calling thread's context loader, so the same name can give
      // different Class objects on different threads.
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      return loader.loadClass(className);
    }
    catch (ClassNotFoundException ce)
    {
      // Only the exception's text survives; the original exception is not attached as a cause.
      throw new RuntimeException(ce.toString());
    }
  }
}
