package com.dorbevel.util;

import java.util.HashMap;

/**
 * A map keyed by long values (boxed), as the RMI interceptors keep their contexts per call id.
 */
public class LongHashMap extends HashMap<Long, Object> {
}
