package oracle.oc4j.configuration;

import java.util.List;

/**
 * The references of a module that its java:comp/env context is made from.
 */
public interface J2EEContextDescriptor
{
  public String getDisplayName();

  public List getEnvironmentEntries();

  public List getEJBReferences();

  public List getResourceReferences();

  public List getResourceEnvironmentReferences();

  public List getDestinationReferences();

  public List getServiceReferences();

  public List getPersistenceUnitReferences();

  public List getPersistenceContextReferences();
}
