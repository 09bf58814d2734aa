package oracle.oc4j.persistence;

import javax.persistence.spi.ClassTransformer;

/**
 * ClassLoaderAdapter implementation for client. Does not route
 * through application classloader.
 */
public class ClientClassLoaderAdapter implements ClassLoaderAdapter
{
  private ClassLoader cl;

  public ClientClassLoaderAdapter()
  {
  }

  /**
   * Transformers are dropped, so no class is ever transformed through this adapter.
   */
  public void addTransformer(ClassTransformer transformer) {
    // no-op
  }

  public void destroy()
  {
    this.cl = null;
  }

  /**
   * Returns the module loader itself. It is null before setModuleClassLoader and after destroy.
   */
  public ClassLoader getTemporaryClassLoader() {
    return cl;
  }

  public void setModuleClassLoader(ClassLoader cl) {
    this.cl = cl;
  }
}
