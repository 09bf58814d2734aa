package com.dorbevel.server.administration;

import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.ejb.deployment.EJBReference;

import java.rmi.RemoteException;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * What a java:comp/env context asks its container when a reference does not resolve by itself:
 * the value of an EJB reference, and where a resource without a location is.
 */
public interface ResourceFinder
{
  public Object getEjbBinding(EJBReference reference) throws InstantiationException, RemoteException;

  /**
   * The older form of getEjbBinding, for a server that does not know it.
   */
  public Object getEJBHome(String name, String home, String remote, String type, String link, boolean local)
    throws InstantiationException, RemoteException;

  /**
   * A resource the container itself provides for the reference, or null.
   */
  public Object getEmbeddedContainerResource(ResourceEnvironmentReference reference)
    throws InstantiationException, RemoteException;

  /**
   * The JNDI location of a resource of this name and type, or null.
   */
  public String getLocation(String name, String type) throws InstantiationException, RemoteException, NamingException;

  /**
   * The connection factory of a JCA resource at the location, or null.
   */
  public Object getJCAConnectionResource(Context root, String location, ResourceReference reference)
    throws InstantiationException;
}
