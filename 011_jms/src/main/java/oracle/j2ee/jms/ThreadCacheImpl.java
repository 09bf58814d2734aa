/*
 * Per-thread holder for the property-name cache that ThreadLocalImpl allocates.
 */
package oracle.j2ee.jms;

final class ThreadCacheImpl
{
    // package:
    
    
    MessageImpl.PropertyNameCacheEntry[] propertyNameCache;
}
