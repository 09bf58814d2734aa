package oracle.oc4j.configuration;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.WeakHashMap;

import oracle.oc4j.util.Closeable;
import oracle.oc4j.util.MASUtil;

/**
 * Provides ServiceAddressQuery instance
 */
public class ServiceAddressQueryFactoryImpl
    implements ServiceAddressQueryFactory, Closeable
{
  /**
   * Weak keys let unused queries be collected. The value is a WeakReference so an entry does not
   * keep its own key alive. Collected queries drop out without being closed.
   */
  private final WeakHashMap<ServiceAddressQuery, WeakReference> m_cache = 
    new WeakHashMap<ServiceAddressQuery, WeakReference>();

  // Stores the reference in a cache and then returns the reference.
  private ServiceAddressQuery cacheAndReturn(ServiceAddressQuery saq)
  {
    // Ensure that every instantiated implementation of ServiceAddressQuery is 
    // in the cache as a weak reference so that close() can reach it.
    synchronized (m_cache)
    {
    m_cache.put(saq, new WeakReference(saq));
    }
    return saq;
  }

  protected boolean isRdsEnabled()
  {
    return MASUtil.isRdsEnabled();
  }

  public ServiceAddressQuery create(String serviceName, String connectionURI)
  {
    connectionURI = null == connectionURI 
                    ? ServiceAddressQuery.getConnectionURI()
                    : connectionURI;
    
    if (null == connectionURI && !isRdsEnabled())
    {
      // not usable, so nothing is created or cached
      return null;
    }
    
    // Every call creates a new query. Nothing already in the cache is reused.
    return cacheAndReturn(new MasAdapterServiceAddressQuery(connectionURI, null));
  }

  public void close() throws IOException
  {
    synchronized (m_cache)
    {
      Iterator iterator = m_cache.keySet().iterator();
      while (iterator.hasNext())
      {
        Object query = (ServiceAddressQuery) iterator.next();
        if (query instanceof WeakReference)
        {
          query = ((WeakReference) query).get();
        }
        if (query instanceof Closeable)
        {
          ((Closeable) query).close();
        }
      }
      m_cache.clear();
    }
  }
}
