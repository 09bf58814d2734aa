/*
 * Forwards incoming events downstream only while this server is the cluster coordinator, and drops
 * them otherwise. The membership callback sets a shared flag by comparing the configuration's
 * coordinator with the given server. Both event entry points read that flag before sending through
 * the injected sender.
 */
package com.bea.wlevs.demo.airline.util;

import com.bea.wlevs.ede.api.EventRejectedException;
import com.bea.wlevs.ede.api.EventSender;
import com.bea.wlevs.ede.api.EventSource;
import com.bea.wlevs.ede.api.REventSink;
import com.bea.wlevs.ede.api.cluster.Configuration;
import com.bea.wlevs.ede.api.cluster.GroupMembershipListener;
import com.bea.wlevs.ede.api.cluster.Server;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterAwareEventFilter implements GroupMembershipListener, 
		EventSource, REventSink {

    
    private EventSender eventSender_;
    private Log log_ = LogFactory.getLog(ClusterAwareEventFilter.class); 

    
    /**
     * Volatile so a value written by the membership callback is seen by threads delivering events;
     * starting at true lets events pass before any membership change arrives.
     */
    volatile boolean isCoordinator_ = true;

    
    public void onREvent(List newEvents, List oldEvents) 
            throws EventRejectedException {
        
        if (this.isCoordinator_) {
            // Events arriving while not coordinator are discarded, not buffered for later.
            this.eventSender_.sendEvent(newEvents, oldEvents);
        }
            
    }
    
    public void onEvent(List newEvents) throws EventRejectedException {
        
        if (this.isCoordinator_) {
            // This entry point has no old events, so null is passed.
            this.eventSender_.sendEvent(newEvents, null);
        }
        
    }

    public void onMembershipChange(Server server, Configuration configuration) {

        boolean wasCoordinator = this.isCoordinator_;
        // If the coordinator equals this server the flag becomes true; any other server makes it
        // false and later events are dropped.
        this.isCoordinator_ = configuration.getCoordinator().equals(server);
        
        if (this.log_.isInfoEnabled()) {
            String name = server.getName();
            int id = server.getIdentity();
            this.log_.info("[serverName:"+name+"][serverId:"+id+"][wasPrimary:"+wasCoordinator+"" +
            		"[isPrimary:"+this.isCoordinator_+"]");
        }
        
    }

    public void setEventSender(EventSender eventSender) {

        this.eventSender_ = eventSender;
        
    }

} // end class
