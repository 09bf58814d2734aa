package com.bea.wlevs.demo.airline.util;

import com.bea.wlevs.demo.airline.events.Cacheable;
import com.bea.wlevs.ede.api.EventRejectedException;
import com.bea.wlevs.ede.api.EventSender;
import com.bea.wlevs.ede.api.EventSink;
import com.bea.wlevs.ede.api.EventSource;
import com.bea.wlevs.ede.api.InitializingBean;
import com.tangosol.util.InvocableMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Listens for events and compares them against the cache. If the event is
 * present in the cache, it is skipped. If it is not present, it is marked as
 * found in the cache and the event is sent on to the stream.
 */
public class CacheEntryProcessorEventFilter implements EventSink, EventSource,
	InitializingBean {

    private Log log_ = LogFactory.getLog(CacheEntryProcessorEventFilter.class);

    private EventSender eventSender_;
    
    //-- Cache holding processed events
    private InvocableMap processedEventsCache_;
    
    public void setEventSender(EventSender eventSender) {

        this.eventSender_ = eventSender;
        
    }

    //======================================================================
    // Spring Property Values
    //====================================================================
    /**
     * Cache supports InvocableMap interface
     */
    public void setProcessedEventsCache(InvocableMap cache) {
        
        this.processedEventsCache_ = cache;
        
    }
    
    
    /**
     * Events that are not Cacheable are dropped here without a send or a log entry. The cache's
     * only value is Boolean.TRUE, as set by the entry processor.
     */
    public void onEvent(List events) throws EventRejectedException {

        //-- For each event in list
        Iterator iter = events.iterator();
        while(iter.hasNext()) {
            Object event = iter.next();
            
            //-- If this is a 'Cacheable' event
            if (event instanceof Cacheable) {
            
                //-- If this event is NOT in our cache
                Object cacheKey = ((Cacheable)event).getKey();
                // TrueIfPresentEntryProcessor checks and marks the key in one invoke on the cache
                // entry. It returns TRUE only when the key was absent and has just been set, so
                // two events with the same key cannot both get TRUE.
                Boolean result = (Boolean)this.processedEventsCache_.invoke(
                		    cacheKey, new TrueIfPresentEntryProcessor());
                // TRUE means this key has not been seen before, so the event is forwarded. FALSE
                // means an earlier event already marked it.
                if (result.equals(Boolean.TRUE)) {

                    //-- Send it from the filter
                    ArrayList newEvents = new ArrayList(1);
                    newEvents.add(event);
                    // Each accepted event goes out in its own one-element list with no old events,
                    // so one incoming batch can produce several sends.
                    this.eventSender_.sendEvent(newEvents, null);
                    
                    
                    // The guard keeps the message from being built when debug logging is off.
                    if (this.log_.isDebugEnabled()) {
                        StringBuffer output = new StringBuffer();
                        output.append("Processed [cacheKey type:")
                        	.append(cacheKey.getClass())
                        	.append("][cacheKey value:")
                        	.append(cacheKey.toString())
                        	.append("]");                                    

                        this.log_.debug(output.toString());
                    }
                    
                } else {
                    //-- Else skip the event
                    
                    
                    if (this.log_.isDebugEnabled()) {
                        StringBuffer output = new StringBuffer();
                        output.append("Skipped [cacheKey type:")
                        	.append(cacheKey.getClass())
                        	.append("][cacheKey value:")
                        	.append(cacheKey.toString())
                        	.append("]");                                    

                        this.log_.debug(output.toString());
                    }

                }
            
            }
            
        } // end while
        
    }
    
    
    /**
     * Startup fails here if no cache was injected, because onEvent would otherwise throw on its
     * first Cacheable event. The event sender is not checked.
     */
    public void afterPropertiesSet() throws Exception {
        if (this.processedEventsCache_ == null) {
            throw new IllegalStateException("Processed Event Cache property was not set");
        }
        
        if (this.log_.isInfoEnabled()) {
            this.log_.info("afterPropertiesSet()");
        }
    }
    
} // end class
