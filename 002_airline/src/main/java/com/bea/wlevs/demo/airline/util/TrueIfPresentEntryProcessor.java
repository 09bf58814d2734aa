package com.bea.wlevs.demo.airline.util;

import com.tangosol.util.InvocableMap;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Returns true and marks the entry with Boolean.TRUE when the entry was not
 * yet present; returns false otherwise.
 */
public class TrueIfPresentEntryProcessor 
	implements InvocableMap.EntryProcessor, Serializable {

    /**
     * The processor is Serializable so the cache can ship it to the node that owns the entry.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This returns true only when the entry was absent, and it sets the entry to TRUE in the same
     * step. It returns false whenever the entry already exists, whatever its value.
     */
    public Object process(InvocableMap.Entry entry) {
        boolean result = false;
        if (!entry.isPresent()) {
            entry.setValue(Boolean.TRUE);
            result = true;
        }
        return result;
    }

    /**
     * Only single-key invoke is supported; bulk invokeAll calls throw.
     */
    public Map processAll(Set setEntries) {
        throw new IllegalStateException("processAll is not supported");
    }

    
} // end class
