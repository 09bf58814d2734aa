package oracle.oc4j.persistence;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.util.ByteString;

import javax.naming.Context;

/**
 * Abstract PersistenceModule implementation that implements
 * a mechanism for reading persistence.xml files.
 */
public abstract class AbstractPersistenceModule implements PersistenceModule
{

  /**
   * Template method for subclasses to implement. Should return
   * an entry in the container-specific DD that represents
   * the persistence.xml entry at the specified location, or null
   * if no such entry is defined.
   */
  protected byte[] getDeploymentPlanEntry(String rootLocation,
                                          String persistenceXmlPath) {
      return null;
  }

  /**
   * An InstantiationException from the hook counts as having no deployment context. The cache is
   * then neither read nor written.
   */
  private Context getDeploymentContext() {
      try {
          return internalGetDeploymentContext();
      } catch (InstantiationException e) {
          return null;
      }
  }

  /**
   * Template method for subclasses to implement. Should return
   * a Context where deployment-time metadata can be stored, e.g.
   * the deployment directory of the application.
   */
  protected Context internalGetDeploymentContext() throws InstantiationException {
      return null;
  }

  /**
   * Template method for subclasses to implement. Should return
   * the name of the the cached persistence.xml under the deployment
   * context, or just persistenceXmlPath.
   */
  protected String getCachedPersistenceXmlPath(String rootLocation,
                                               String persistenceXmlPath)
  {
      return persistenceXmlPath;
  }



  /**
   * Should return the appropriate bytes of the persistence.xml file.
   */
  protected byte[] getPersistenceXml(Context persistenceRoot,
                                     String rootLocation,
                                     String persistenceXmlPath)
  {
    // A deployment plan entry always wins. Otherwise the cached copy is used only while the
    // original still exists and is not newer than the cache; if not, the original is used. If
    // nothing is found, null is returned.
    boolean updateCachedCopy = true;
    byte[] persistenceXml = getDeploymentPlanEntry(rootLocation, persistenceXmlPath);
    String cachedXmlPath = getCachedPersistenceXmlPath(rootLocation, persistenceXmlPath);
    Context deploymentContext = getDeploymentContext();

    if (persistenceXml == null) {
      byte[] cachedPersistenceXml = readPersistenceXml(deploymentContext, cachedXmlPath);

      byte[] originalPersistenceXml = readPersistenceXml(persistenceRoot, persistenceXmlPath);

      if (originalPersistenceXml != null) {
        if (cachedPersistenceXml != null) {
          long origLastModifiedTime = ContextUtils.getFileLastModified(persistenceRoot, persistenceXmlPath);
          long cachedLastModifiedTime = ContextUtils.getFileLastModified(deploymentContext, cachedXmlPath);
          // Equal timestamps count as up to date, so the cached copy is not rewritten.
          if (origLastModifiedTime <= cachedLastModifiedTime) {
            updateCachedCopy = false;
            persistenceXml = cachedPersistenceXml;
          } else {
            persistenceXml = originalPersistenceXml;
          }
        } else {
          persistenceXml = originalPersistenceXml;
        }
      }
    }

    try {
      // Whatever was chosen is written back under cachedXmlPath unless it came from the cache, and
      // that includes plan entries. A failed rebind surfaces as a RuntimeException.
      if (updateCachedCopy && persistenceXml != null && deploymentContext != null) {
        deploymentContext.rebind(cachedXmlPath, persistenceXml);
      }

      return persistenceXml;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }

  }


  /**
   * A null context gives null. Read and parse failures become a PersistenceException carrying
   * getContextId() and the path.
   */
  private byte[] readPersistenceXml(Context ctx, String path)
  {
    if (ctx == null) {
      return null;
    }

    try {
      ByteString desc =
        com.dorbevel.naming.ContextUtils.readFromContextWithEmptyFile(ctx, path, true);

      return ((desc != null) ?
              desc.data : null);
    } catch (InstantiationException ie) {
      throw PersistenceException.exceptionParsingXml(getContextId(), path, ie);
    }
  }

}
