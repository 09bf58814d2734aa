package oracle.oc4j.persistence;

import com.dorbevel.server.ejb.deployment.PersistenceContextReference;

import javax.persistence.EntityManagerFactory;

/**
 * Represents a PersistenceUnit with a given name.
 */
public interface PersistenceUnit {

  /**
   * Returns the name of this PersistenceUnit.
   */
  public String getName();

  /**
   * Returns the relative path of this PersistenceUnit.
   */
  public String getRelativePath();

  /**
   * Returns the EntityManagerFactory created from this PersistenceUnit;
   */
  public EntityManagerFactory getEntityManagerFactory();

  /**
   * Returns an object that can be bound into JNDI as a Java EE EntityManager proxy.
   */
  public Object getJndiProxy(PersistenceContextReference pcRef);

}
