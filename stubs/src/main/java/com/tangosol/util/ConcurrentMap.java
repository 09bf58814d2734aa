/*
 * Stand-in for the API of the event-processing host's distributed cache (no registry serves it): a map whose keys can be locked.
 */
package com.tangosol.util;

public interface ConcurrentMap {

    /** Waits until the calling thread holds the key's lock. */
    boolean lock(Object key);

    /** Releases the key's lock if the calling thread holds it. */
    boolean unlock(Object key);

    Object get(Object key);

    Object put(Object key, Object value);
}
