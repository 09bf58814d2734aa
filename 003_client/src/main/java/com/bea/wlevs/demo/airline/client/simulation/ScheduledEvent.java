/*
 * Wraps a model object with the wall-clock time at which it should fire, so a DelayQueue hands
 * events out in time order; the optional flag marks an object's first event. The queue polls
 * getDelay, which converts the remaining milliseconds into the caller's unit and reaches zero or
 * below once due.
 */
package com.bea.wlevs.demo.airline.client.simulation;

import com.bea.wlevs.demo.airline.client.model.ModelState;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class ScheduledEvent implements Delayed
{
    private long startTime_;
    private long scheduledTime_;
    private ModelState modelState_;
    private boolean isInitialState_ = false;

    public ScheduledEvent(ModelState modelState, long delay, boolean isInitialState)
    {
    	this(modelState, delay);
    	
    	isInitialState_ = isInitialState;
    }

    public ScheduledEvent(ModelState event, long delay)
    {
        startTime_ = System.currentTimeMillis();
        // Delay is in seconds plus a fixed 500 ms, so a delay of 3 fires 3500 ms after
        // construction.
        scheduledTime_ = startTime_ + (delay*TimeUnit.SECONDS.toMillis(1) + TimeUnit.MILLISECONDS.toMillis(500));
        modelState_ = event;
    }

    ModelState getModelState()
    {
    	return modelState_;
    }
    
    public boolean getisInitialState()
    {
    	return isInitialState_;
    }
    
    public long getStartTime()
    {
        return startTime_;
    }

    public long getScheduledTime()
    {
        return scheduledTime_;
    }

    public long getDelay(TimeUnit unit)
    {
        long diff = scheduledTime_ - System.currentTimeMillis();
        return unit.convert(diff, TimeUnit.MILLISECONDS);
    }

    // Delayed items are sorted in the order in which they expire.

    public int compareTo(Delayed other) {
        long thisDelay = this.getDelay(TimeUnit.MILLISECONDS);
        long otherDelay = other.getDelay(TimeUnit.MILLISECONDS);

        // Compares the two remaining delays directly rather than subtracting them, which avoids
        // long-to-int overflow.
        return ((thisDelay < otherDelay) ? -1 : ((thisDelay > otherDelay) ? 1 : 0));
    }
}
