/*
 * Queue destination that takes its queue name from the inherited name and adds domain "queue" to
 * the attribute map built by DorbevelDestination.
 */
package com.dorbevel.server.jms;

import java.net.URL;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Queue;

public final class DorbevelQueue extends DorbevelDestination
    implements Queue {

    static final long serialVersionUID = -7307248771084021620L;

    public DorbevelQueue(String name) { super(name); }

    DorbevelQueue(String name, String loc, String file) {
        super(name, loc, file);
    }

    DorbevelQueue(Map info, URL url) throws InstantiationException {
        super(info, url);
    }

    public synchronized String getQueueName() throws JMSException {
        return getName();
    }

    public synchronized Map getAttributeMap() {
        // The base map is extended in place before being returned.
        Map map = super.getAttributeMap();
        map.put("domain", "queue");
        return map;
    }

}
