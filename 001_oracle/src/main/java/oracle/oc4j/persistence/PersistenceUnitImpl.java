package oracle.oc4j.persistence;

import com.dorbevel.server.ejb.deployment.PersistenceContextReference;

import javax.persistence.EntityManagerFactory;

/**
 * PersistenceUnit implementation holding the name, relative path and
 * EntityManagerFactory of a persistence unit.
 */
public class PersistenceUnitImpl implements PersistenceUnit
{
  /**
   * Matches the name of the real persistence unit
   */
  private String name;

  /**
   * The EntityManagerFactory of this persistence unit
   */
  private EntityManagerFactory emf;

  /**
   * relative path of the persistence unit
   */
  private String relativePath;

  /**
   * Creates a persistence unit with the appropriate EMF already constructed.
   *
   * @param name
   * @param relativePath
   * @param emf
   */
  public PersistenceUnitImpl(String name,
                                String relativePath,
                                EntityManagerFactory emf)
  {
    // Values are stored exactly as given, nulls included, and are never changed afterwards.
    this.name = name;
    this.relativePath = relativePath;
    this.emf = emf;
  }

  public String getRelativePath() {
    return relativePath;
  }

  public String getName() {
    return name;
  }

  /**
   * This is the same factory instance passed to the constructor, so closing it affects every
   * holder of this unit.
   */
  public EntityManagerFactory getEntityManagerFactory() {
      return emf;
  }

  /**
   * No JNDI proxy is provided; always returns null.
   */
  public Object getJndiProxy(PersistenceContextReference pcRef) {
    return null;
  }

}
