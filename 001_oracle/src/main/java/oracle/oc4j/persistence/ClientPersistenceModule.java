/*
 * Describes a client jar as a persistence module whose identifiers all derive from its path: its
 * name, context id and relative unit path all equal the path. It has a single persistence root
 * mapped to the archive context. persistence.xml is read from META-INF/persistence.xml through the
 * inherited logic that compares the original file with a cached copy.
 */
package oracle.oc4j.persistence;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;

/**
 * PersistenceModule implementation for a client jar.
 */
public class ClientPersistenceModule extends AbstractPersistenceModule
{
  ClassLoader classLoader;
  String path;
  Context archiveContext;
  Context appContext;

  public ClientPersistenceModule(String path,
                                 ClassLoader cl,
                                 Context archiveContext,
                                 Context appContext)
  {
    this.classLoader = cl;
    this.path = path;
    this.archiveContext = archiveContext;
    this.appContext = appContext;
  }

  public Context getApplicationContext() {
    return appContext;
  }

  public ClassLoader getClassLoader()
  {
    return classLoader;
  }

  public String getContextId() {
      return getName();
  }

  public String getDefaultDataSourceName() {
    // Client jars supply no default DataSource name.
    return null;
  }

  public String getName() {
    return getPath();
  }

  public String getPath() {
      return path;
  }

  public byte[] getPersistenceXml(Context persistenceRoot, String rootLocation) {
    return getPersistenceXml(persistenceRoot, rootLocation, "META-INF/persistence.xml");
  }

  public Map<String, Context> getPersistenceRoots() {
    Map<String, Context> roots = new HashMap<String, Context>(1);
    // The empty key marks the archive itself as the only persistence root.
    roots.put("", archiveContext);
    return roots;
  }

  /**
   * The URL argument is ignored, and every unit root reports the module path.
   */
  public String getRelativePersistenceUnitPath(URL persistenceRootUrl) {
    return getPath();
  }
}
