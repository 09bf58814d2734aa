package oracle.oc4j.deployment;

import com.dorbevel.server.administration.ResourceFinder;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.oracle.naming.LookupFactory;

import javax.naming.Context;

/**
 * The resource finder of an application client. The client has no resources of its own: an EJB
 * reference stands for what the server binds at its location (else its ejb-link, else its name),
 * looked up in the server's context when java:comp/env is asked for it; a resource without a
 * location has none.
 */
public class ApplicationClientResourceFinder implements ResourceFinder
{
  /**
   * The bindings made here are resolved by java:comp/env against the same server context.
   */
  public ApplicationClientResourceFinder(Context serverContext)
  {
  }

  public Object getEjbBinding(EJBReference reference)
  {
    String location = reference.getLocation();
    if (location == null)
      location = reference.getLink() != null ? reference.getLink() : reference.getName();
    return LookupFactory.createBinding(reference.getReferenceClass(), location, true);
  }

  public Object getEJBHome(String name, String home, String remote, String type, String link, boolean local)
  {
    return LookupFactory.createBinding(home != null ? home : remote, link != null ? link : name, true);
  }

  public Object getEmbeddedContainerResource(ResourceEnvironmentReference reference)
  {
    return null;
  }

  public String getLocation(String name, String type)
  {
    return null;
  }

  public Object getJCAConnectionResource(Context root, String location, ResourceReference reference)
  {
    return null;
  }
}
