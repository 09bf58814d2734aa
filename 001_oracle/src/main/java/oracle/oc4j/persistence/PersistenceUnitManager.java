/*
 * Contract for a manager that builds, looks up and destroys a module's persistence units.
 */
package oracle.oc4j.persistence;

public interface PersistenceUnitManager {
    
    public void initialize();

    public PersistenceUnit getPersistenceUnit(String ref);

    public void destroy();

    public void enableDefaultPersistenceUnit(boolean enable);
    
}
