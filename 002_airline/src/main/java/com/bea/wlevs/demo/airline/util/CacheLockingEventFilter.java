package com.bea.wlevs.demo.airline.util;

import com.bea.wlevs.demo.airline.events.Cacheable;
import com.bea.wlevs.ede.api.EventRejectedException;
import com.bea.wlevs.ede.api.EventSender;
import com.bea.wlevs.ede.api.EventSink;
import com.bea.wlevs.ede.api.EventSource;
import com.bea.wlevs.ede.api.InitializingBean;
import com.tangosol.util.ConcurrentMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Listens for events and compares them against the cache while holding a
 * lock on the event's key. If the event is present in the cache, it is
 * skipped. If it is not present, it is marked as processed in the cache and
 * the event is sent on to the stream.
 */
public class CacheLockingEventFilter implements EventSink, 
	EventSource, InitializingBean {

    private Log log_ = LogFactory.getLog(CacheLockingEventFilter.class);

    private EventSender eventSender_;
    
    //-- Cache holding processed events
    private ConcurrentMap processedEventsCache_;
    
    public void setEventSender(EventSender eventSender) {

        this.eventSender_ = eventSender;
        
    }

    //======================================================================
    // Spring Property Values
    //====================================================================
    /**
     * Cache supports the ConcurrentMap interface for locking.
     */
    public void setProcessedEventsCache(ConcurrentMap cache) {
        
        this.processedEventsCache_ = cache;
        
    }
    
    public void onEvent(List events) throws EventRejectedException {

        //-- For each event in list
        Iterator iter = events.iterator();
        while(iter.hasNext()) {
            Object event = iter.next();
            
            //-- If this is a 'Cacheable' event
            if (event instanceof Cacheable) {
            
                processEvent((Cacheable)event);
            
            } else {
                
                // The event is logged and dropped, and the remaining events in the list are still
                // processed.
                this.log_.error("Event is not instance of Cacheable:"+event);
                
            }
            
            
        } // end while
        
    }

    
    
    
    /**
     * The get, put and send all happen while this caller holds the lock on the key. Another caller
     * with the same key therefore sees the mark only after this event has been sent.
     */
    public void processEvent(Cacheable event) {
        
        Object cacheKey = event.getKey();
        boolean isLocked = false;
        try {
            
            //-- Attempt to get the lock based on the key
            isLocked = this.processedEventsCache_.lock(cacheKey);
            // If lock returns false, the event is neither sent nor logged.
            if (isLocked) {

                //-- If this event is NOT in our cache
                Object result = this.processedEventsCache_.get(cacheKey);
                // A null value means no event with this key has been processed. The key is marked
                // before sendEvent, so if sending throws, the key stays marked and later events
                // with it are skipped.
                if (result == null) {
                    //-- mark the event as processed
                    this.processedEventsCache_.put(cacheKey, Boolean.TRUE);
                    
                    //-- Send it from the filter
                    ArrayList newEvents = new ArrayList(1);
                    newEvents.add(event);
                    this.eventSender_.sendEvent(newEvents, null);
                    

                    if (this.log_.isDebugEnabled()) {
                        StringBuffer output = new StringBuffer();
                        output.append("PROCESSED:[cacheKey type:")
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
                        output.append("SKIPPED:[cacheKey type:").append(cacheKey.getClass())
                        	.append("][cacheKey value:")
                        	.append(cacheKey.toString())
                        	.append("]");                                    
                        this.log_.debug(output.toString());
                    }
                    
                }
                
                
            } // end if(isLocked
            
        } catch (Exception ee) {
            // The exception is logged and not rethrown, so onEvent goes on with the rest of the
            // batch.
            this.log_.error("entryInserted() Error handling new event:"+event, ee);
        } finally {
            // This runs on every path, so the lock is released even when get, put or sendEvent
            // throws.
            this.processedEventsCache_.unlock(cacheKey);
        }
        
    } // end processEvent()

    
    /**
     * Startup fails here if no cache was injected. The event sender is not checked.
     */
    public void afterPropertiesSet() throws Exception {
        if (this.processedEventsCache_ == null) {
            throw new IllegalStateException("Processed Event Cache property was not set");
        }
        
        if (this.log_.isInfoEnabled()) {
            this.log_.info("Configured with cache:"+this.processedEventsCache_);
        }
        
    }
    
} // end class
