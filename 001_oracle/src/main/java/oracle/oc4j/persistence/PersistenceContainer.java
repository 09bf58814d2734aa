package oracle.oc4j.persistence;

/**
 * Represents a container that provides a PersistenceUnitManager.
 */
public interface PersistenceContainer {

  /**
   * Gives access to the PersistenceUnitManager of this container.
   */
  public PersistenceUnitManager getPersistenceUnitManager();

}
