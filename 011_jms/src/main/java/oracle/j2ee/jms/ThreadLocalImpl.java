/*
 * Gives each thread its own ThreadCacheImpl, held through a SoftReference so the garbage collector
 * may drop it under memory pressure. A dropped cache is rebuilt empty on the next access, losing
 * its cached entries.
 */
package oracle.j2ee.jms;

import java.lang.ref.SoftReference;

final class ThreadLocalImpl
{
    private static final class Data {
        private SoftReference<ThreadCacheImpl> ref;
        ThreadCacheImpl getThreadCache() {
            ThreadCacheImpl result;
            // Covers both the first call on a thread and a reference the collector has cleared.
            if(ref == null || (result = ref.get()) == null) {
                result = new ThreadCacheImpl();
                ref = new SoftReference<ThreadCacheImpl>(result);
            }
            return result;
        }
    }
    
    
    private static final ThreadLocal privData = new ThreadLocal() {
        protected synchronized Object initialValue() {
            return new Data();
        }
    };
    
    
    private static ThreadCacheImpl threadCache()
    {
        return ((Data) privData.get()).getThreadCache();
    }
    
    
    // package:
    
    
    static MessageImpl.PropertyNameCacheEntry[] getPropertyNameCache()
    {
        ThreadCacheImpl cache = threadCache();
        MessageImpl.PropertyNameCacheEntry[] result = cache.propertyNameCache;
        if(result == null) {
            // Allocated on first use for each cache, so a rebuilt cache also gets a fresh 256-slot
            // array.
            result = new
                    MessageImpl.
                    PropertyNameCacheEntry[256];
            cache.propertyNameCache = result;
        }
        return result;
    }
}
