/*
 * Specializes the persistence unit manager for client jars. It supplies a class loader adapter
 * whose addTransformer does nothing, plain PersistenceUnitImpl units, and a fixed default server
 * platform class name. The parent manager is handed to the superclass unchanged.
 */
package oracle.oc4j.persistence;

import javax.persistence.EntityManagerFactory;

/**
 * PersistenceUnitManager implementation for a client jar.
 */
public class ClientPersistenceUnitManagerImpl extends PersistenceUnitManagerImpl
{
  private static final String DEFAULT_TARGET_SERVER = "oracle.toplink.platform.server.oc4j.Oc4jPlatform";

  public ClientPersistenceUnitManagerImpl(PersistenceModule pmodule, PersistenceUnitManager parent)
  {
      super(pmodule, parent);
  }

  protected ClassLoaderAdapter createClassLoaderAdapter() {
    return new ClientClassLoaderAdapter();
  }

  protected PersistenceUnit createPersistenceUnitImpl(String unitName,
                                                      String relativeRootUrl,
                                                      EntityManagerFactory emf) {
    return new PersistenceUnitImpl(unitName, relativeRootUrl, emf);
  }

  protected String getDefaultServerPlatform() {
    return DEFAULT_TARGET_SERVER;
  }
}
