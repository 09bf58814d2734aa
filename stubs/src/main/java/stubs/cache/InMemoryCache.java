/*
 * Stand-in for a cache of the event-processing host's distributed cache: one in-memory map of
 * one process, with per-key locks held by threads; an entry processor runs under its key's lock.
 */
package stubs.cache;

import com.tangosol.util.ConcurrentMap;
import com.tangosol.util.InvocableMap;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class InMemoryCache extends ConcurrentHashMap<Object, Object> implements InvocableMap, ConcurrentMap {

    private static final long serialVersionUID = 1L;

    private final ConcurrentHashMap<Object, ReentrantLock> locks = new ConcurrentHashMap<Object, ReentrantLock>();

    public boolean lock(Object key) {
        locks.computeIfAbsent(key, k -> new ReentrantLock()).lock();
        return true;
    }

    public boolean unlock(Object key) {
        ReentrantLock lock = locks.get(key);
        if (lock == null || !lock.isHeldByCurrentThread()) {
            return false;
        }
        lock.unlock();
        return true;
    }

    public Object invoke(Object key, InvocableMap.EntryProcessor processor) {
        lock(key);
        try {
            return processor.process(new InvocableMap.Entry() {
                public boolean isPresent() {
                    return containsKey(key);
                }

                public void setValue(Object value) {
                    put(key, value);
                }
            });
        } finally {
            unlock(key);
        }
    }
}
