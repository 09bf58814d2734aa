/*
 * Builds JNDI References that point at EJBs and turns them back into beans. createBinding and
 * createHomeBinding record a location and, for remote-server references, a "true" flag plus a JNDI
 * properties file. createBinding names BeanBinding as the factory, so JNDI later calls
 * getObjectInstance on those references; it rebuilds a lookup reference, resolves it, and calls
 * create() on the result if it is a home. DelayedBeanBinding waits until getInstance before asking
 * a BusinessInterfaceWrapperFactory for the bean.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.naming.DelayedBinding;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.oracle.naming.LookupFactory;

import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;
import javax.naming.spi.ObjectFactory;

public class BeanBinding implements ObjectFactory
{
  /**
   * pObj must be a Reference carrying a "location" address, as createBinding produces; any other
   * object fails the cast.
   */
  public Object getObjectInstance(Object pObj, Name pName, Context pNameCtx, java.util.Hashtable pEnv) throws Exception
  {
    Reference ref = (Reference)pObj;

    RefAddr refAddr = ref.get("location");

    if (refAddr == null)
    {
      throw new NamingException("No location found in reference " + ref);
    }

    // Builds a new reference for EJBObject at the stored location instead of resolving the
    // incoming one, whose factory is this class.
    Reference beanRef = LookupFactory.createBinding(EJBObject.class, (String)refAddr.getContent());

    refAddr = ref.get("remote-server-ref");
    // The flag counts only when it reads "true" in any case; then both remote addresses are copied
    // unchanged onto the new reference.
    if (refAddr != null && "true".equalsIgnoreCase((String)refAddr.getContent()))
    {
      beanRef.add(ref.get("remote-server-ref"));
      beanRef.add(ref.get("jndi-properties-file"));
    }

    // Name, context and environment pass straight through, so the resolving factory sees the
    // caller's lookup arguments.
    Object bean = NamingManager.getObjectInstance(beanRef, pName, pNameCtx, pEnv);

    // A home, whether remote or local, is turned into a bean by its no-argument create() method
    // called by reflection; any other result is returned as it is.
    if ((bean instanceof EJBHome) || (bean instanceof EJBLocalHome))
    {
      return bean.getClass().getMethod("create", null).invoke(bean, null);
    }
    else
    {
      return bean;
    }
  }

  public static DelayedBinding createDelayedBinding(BusinessInterfaceWrapperFactory pSessionHome, String pBusinessInterfaceName)
    {
        return new DelayedBeanBinding(pSessionHome,  pBusinessInterfaceName);
    }

  public static Reference createBinding(String pLocation, EJBReference pEjbReference)
  {
    Reference ref = new Reference(
      EJBObject.class.getName(),
      new StringRefAddr("location", pLocation),
      BeanBinding.class.getName(),
      null);
    // Every reference from here also carries a CachePolicy address set to NEVER.
    ref.add(new StringRefAddr("CachePolicy", "NEVER"));

    if (pEjbReference != null && pEjbReference.isRemoteServerRef())
    {
      ref.add(new StringRefAddr("remote-server-ref", "true"));
      ref.add(new StringRefAddr("jndi-properties-file", pEjbReference.getJndiPropertiesFile()));
    }

    return ref;
  }

  /**
   * Like createBinding, but the reference comes from LookupFactory for the given home class and
   * has no CachePolicy address.
   */
  public static Reference createHomeBinding(Class pClazz, String pLocation, EJBReference pEjbReference)
  {
    Reference ref = LookupFactory.createBinding(pClazz, pLocation);

    if (pEjbReference != null && pEjbReference.isRemoteServerRef())
    {
      ref.add(new StringRefAddr("remote-server-ref", "true"));
      ref.add(new StringRefAddr("jndi-properties-file", pEjbReference.getJndiPropertiesFile()));
    }

    return ref;
  }

  static class DelayedBeanBinding implements DelayedBinding
    {
        BusinessInterfaceWrapperFactory wrapperFactory=null;
        String businessInterfaceName=null;

        public DelayedBeanBinding(BusinessInterfaceWrapperFactory pWrapperFactory, String pBusinessInterfaceName)
        {
            super();
            wrapperFactory=pWrapperFactory;
            businessInterfaceName=pBusinessInterfaceName;
        }

        /**
         * Any failure from the wrapper factory is rethrown as a NamingException with the original
         * as its cause.
         */
        public Object getInstance() throws NamingException
        {
            try {
                return wrapperFactory.OC4J_createWrapperForBusinessInterface(businessInterfaceName);
            } catch (Exception ex) {
                                            throw (NamingException) (new NamingException("Exception creating bean instance").initCause(ex));
            }
        }
    }
}
