/*
 * Stand-in for the API of the event-processing host's distributed cache (no registry serves it): a map that runs an entry processor against the entry of a key.
 */
package com.tangosol.util;

import java.util.Map;
import java.util.Set;

public interface InvocableMap {

    Object invoke(Object key, EntryProcessor processor);

    interface Entry {

        boolean isPresent();

        void setValue(Object value);
    }

    interface EntryProcessor {

        Object process(Entry entry);

        Map processAll(Set entries);
    }
}
