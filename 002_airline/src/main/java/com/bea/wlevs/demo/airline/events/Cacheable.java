package com.bea.wlevs.demo.airline.events;

import java.io.Serializable;

/**
 * Because this extends Serializable, every non-transient field of an implementing class must be
 * serializable too.
 */
public interface Cacheable extends Serializable
{
    /**
     * Returns the key used when inserting this instance into the cache.
     */
	public Object getKey();
}
