/*
 * Sets up and tears down process-wide client services. initClient initializes security services
 * and, in client mode, creates a service address query factory and registers it, so
 * ServiceAddressQuery.getInstance builds queries through it; shutdown closes that factory when it
 * is Closeable. A single static instance, replaceable through init, carries the factory between
 * the two calls.
 */
package oracle.oc4j.configuration;

import java.io.IOException;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.SecurityServices;
import oracle.oc4j.util.Closeable;

/**
 * Used to initialize common oc4j server services that are used across
 * oc4j containers.
 *
 */
public class ServiceBootstrapper implements Closeable
{
  protected static final Logger s_logger = TraceLogger.getLogger(ServiceBootstrapper.class);
  protected static volatile ServiceBootstrapper s_instance = new ServiceBootstrapper();
  private volatile ServiceAddressQueryFactory m_factory;
    
  static void init(ServiceBootstrapper instance )
  {
    // Passing null restores a default bootstrapper.
    s_instance = null == instance ? new ServiceBootstrapper() : instance;
  }

  /**
  * Initialize oc4j client server services.
  */
  public static void initClient()
  {
    s_instance.initialize(false);
  }

  /**
   * Close bootstrapper and the components it was responsible for initializing.
   */
  public static void shutdown()
  {
    s_instance.close(); 
  }
  
  protected void initialize(boolean isServerModeInit)
  {
    SecurityServices.init(isServerModeInit);
    // Server-mode initialization sets up security only and registers no query factory, so close
    // then has nothing to release.
    if (!isServerModeInit)
    {
      m_factory = getServiceAddressQueryFactory();
      ServiceAddressQueryInit.init(m_factory);
    }
  }

  public void close() 
  {    
    ServiceAddressQueryFactory factory  = m_factory;
    // Also false before initialize has run, while the field is still null. An IOException from
    // closing is logged, not propagated.
    if (factory instanceof Closeable)
    {
      try
      {
        ((Closeable)factory).close();
      }
      catch(IOException e)
      {
        s_logger.throwing(getClass().getName(),"close",e);
      }
    }
  }
  
  protected ServiceAddressQueryFactory getServiceAddressQueryFactory()
  {
    return new  ServiceAddressQueryFactoryImpl();
  }
  
  ////////////////////////////
  // static accessor methods
  ///////////////////////////
  abstract static class ServiceAddressQueryInit extends ServiceAddressQuery
  {
    /**
     * Subclassing ServiceAddressQuery gives access to its protected static setImpl, which stores
     * the factory that getInstance consults before any single registered instance.
     */
    static void init(ServiceAddressQueryFactory impl)
    {
      setImpl(impl);
    }
  }
}
