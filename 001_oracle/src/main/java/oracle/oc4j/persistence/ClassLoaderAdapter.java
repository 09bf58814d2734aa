/*
 * Contract for holding a module class loader, supplying a temporary loader, registering class
 * transformers and releasing state.
 */
package oracle.oc4j.persistence;

import javax.persistence.spi.ClassTransformer;

public interface ClassLoaderAdapter
{
  public void setModuleClassLoader(ClassLoader cl);

  public ClassLoader getTemporaryClassLoader();

  public void addTransformer(ClassTransformer transformer);

  public void destroy();

}
