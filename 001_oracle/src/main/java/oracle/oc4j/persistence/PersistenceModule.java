package oracle.oc4j.persistence;

import java.net.URL;
import java.util.Map;

import javax.naming.Context;

/**
 * Represents an application module that contains
 * persistence.xml deployment descriptors, entity classes, etc.
 * Can be an EJB module, web module, or standalone ejb3 client jar.
 */
public interface PersistenceModule
{

  /**
   * Returns the name of the module, should be appropriate to
   * use as a J2EE name component.
   */
  public String getName();

  /**
   * Returns the path of the module, relative to the base path
   * of the classloader, e.g. /WEB-INF/classes or /EJBMODULE1.jar
   */
  public String getPath();

  /**
   * Requests the relative rooturl of persistence unit that contain the given persistence
   * context root URL, e.g. /WEB-INF/classes or /MYTAG.tag or /TLDFILE.tld or /EJBM.jar.
   * The relative rooturl is relative to the classloader base path.
   */
  public java.lang.String getRelativePersistenceUnitPath(java.net.URL persistenceContextRootUrl);

  /**
   * Returns a map of relative persistence unit roots in this module to
   * their respective Contexts. Used to locate all the persistence.xml
   * files for the module.
   */
  public Map<String, Context> getPersistenceRoots();

  /**
   * Returns a byte[] containing the persistence.xml file at the
   * specified persistence root level.
   *
   * @param persistenceRoot The Context where the persistence.xml is located
   * @param rootLocation The location of the persistence root
   */
  public byte[] getPersistenceXml(Context persistenceRoot, String rootLocation);

  /**
   * Returns a classloader that can be used for creating EntityManagerFactories
   * inside this container. Should be able to load all entity classes.
   */
  public ClassLoader getClassLoader();

  /**
   * Returns the default DataSource name to use if the containing application
   * server has an associated datasource for "".
   */
  public String getDefaultDataSourceName();

  /**
   * Returns the root application context.
   */
  public Context getApplicationContext();

  /**
   * Get the "context id" to use if warnings must be logged about this module.
   */
  public String getContextId();

}
