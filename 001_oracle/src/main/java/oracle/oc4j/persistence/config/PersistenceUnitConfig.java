/*
 * Holds the values of one persistence-unit element while it is read. Scalar values are replaced by
 * their setters. Jar files, mapping files, class names and properties are collected with add
 * methods.
 */
package oracle.oc4j.persistence.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * One persistence-unit element of persistence.xml. A unit that does not name its transaction type
 * is a JTA unit, as in a Java EE container.
 */
public class PersistenceUnitConfig {

  private String persistenceUnitName;
  /**
   * Stays JTA unless setTransactionType is called, even with null.
   */
  private String transactionType = PersistenceXMLTags.TRANSACTION_TYPE_JTA;
  private String description;
  private String persistenceProviderClassName;
  private String jtaDataSource;
  private String nonJtaDataSource;
  /**
   * Each of these lists starts empty and keeps entries in add order with duplicates kept. The
   * getters return the held list itself.
   */
  private List<String> jarFileNames = new ArrayList<String>();
  private List<String> mappingFileNames = new ArrayList<String>();
  private List<String> managedClassNames = new ArrayList<String>();
  /**
   * Stays false until setExcludeUnlistedClasses(true) is called.
   */
  private boolean excludeUnlistedClasses;
  /**
   * Properties is a Hashtable, so put with a null name or value throws NullPointerException.
   */
  private Properties properties = new Properties();

  public String getPersistenceUnitName() {
    return persistenceUnitName;
  }

  public void setPersistenceUnitName(String persistenceUnitName) {
    this.persistenceUnitName = persistenceUnitName;
  }

  public String getTransactionType() {
    return transactionType;
  }

  public void setTransactionType(String transactionType) {
    this.transactionType = transactionType;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getPersistenceProviderClassName() {
    return persistenceProviderClassName;
  }

  public void setPersistenceProviderClassName(String persistenceProviderClassName) {
    this.persistenceProviderClassName = persistenceProviderClassName;
  }

  public String getJtaDataSource() {
    return jtaDataSource;
  }

  public void setJtaDataSource(String jtaDataSource) {
    this.jtaDataSource = jtaDataSource;
  }

  public String getNonJtaDataSource() {
    return nonJtaDataSource;
  }

  public void setNonJtaDataSource(String nonJtaDataSource) {
    this.nonJtaDataSource = nonJtaDataSource;
  }

  public List<String> getJarFileNames() {
    return jarFileNames;
  }

  public void addJarFileName(String jarFileName) {
    jarFileNames.add(jarFileName);
  }

  public List<String> getMappingFileNames() {
    return mappingFileNames;
  }

  public void addMappingFileName(String mappingFileName) {
    mappingFileNames.add(mappingFileName);
  }

  public List<String> getManagedClassNames() {
    return managedClassNames;
  }

  public void addManagedClassName(String managedClassName) {
    managedClassNames.add(managedClassName);
  }

  public boolean excludeUnlistedClasses() {
    return excludeUnlistedClasses;
  }

  public void setExcludeUnlistedClasses(boolean excludeUnlistedClasses) {
    this.excludeUnlistedClasses = excludeUnlistedClasses;
  }

  public Properties getProperties() {
    return properties;
  }

  public void addProperty(String name, String value) {
    // A later value for the same name replaces the earlier one. Adding ("a","1") then ("a","2")
    // leaves a=2.
    properties.put(name, value);
  }
}
