/*
 * Holds the persistence units read from one persistence.xml in the order they are added,
 * duplicates included.
 */
package oracle.oc4j.persistence.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence units of one persistence.xml, in document order.
 */
public class PersistenceConfig {

  private List<PersistenceUnitConfig> persistenceUnitConfigs = new ArrayList<PersistenceUnitConfig>(1);

  public void addPersitenceUnitConfig(PersistenceUnitConfig persistenceUnitConfig) {
    persistenceUnitConfigs.add(persistenceUnitConfig);
  }

  public List<PersistenceUnitConfig> getPersitenceUnitConfigs() {
    // Returns the list held here, so changes made through it go into this config.
    return persistenceUnitConfigs;
  }
}
