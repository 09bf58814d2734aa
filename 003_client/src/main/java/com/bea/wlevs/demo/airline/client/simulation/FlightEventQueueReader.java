/*
 * Drains a DelayQueue of ScheduledEvent on one thread, blocking in take until the earliest event
 * is due, then publishing its model object through a JmsEventPublisher it creates itself. First
 * events publish the object as it is; others call nextState before publishing, and
 * changesArePosted follows every post. The loop ends on an interrupt or a runtime failure, and the
 * publisher is released either way.
 */
package com.bea.wlevs.demo.airline.client.simulation;

import com.bea.wlevs.demo.airline.client.model.ModelState;

import java.util.concurrent.DelayQueue;

public class FlightEventQueueReader implements Runnable {

	private DelayQueue<ScheduledEvent> flightEvents_;
	private JmsEventPublisher publisher_;

	public FlightEventQueueReader( DelayQueue<ScheduledEvent> flightEvents )
	{
		flightEvents_ = flightEvents;
		publisher_ = new JmsEventPublisher();
	}

	public void run()
	{
		System.out.println("FlightEventQueueReader.run() on Thread:" + Thread.currentThread().getName());
		try
		{
			while (true)
			{
			    ScheduledEvent scheduledEvent = flightEvents_.take();
			    long actualTime = System.currentTimeMillis();
                ModelState event = scheduledEvent.getModelState();
                long timeDrift = actualTime - scheduledEvent.getScheduledTime();
                if (scheduledEvent.getisInitialState())
                {
                    publisher_.postEvent(event);
                    event.changesArePosted();
                	continue;
                }
                else
                	event.nextState();
                
				publisher_.postEvent(event);
				event.changesArePosted();
			}
		}
		catch (InterruptedException ex)
		{
		}
		catch (RuntimeException ex)
		{
			// A failed publish ends the reader; say so rather than stop without a word.
			System.err.println("FlightEventQueueReader stopped: " + ex);
			ex.printStackTrace();
		}
		finally
		{
			// Runs on every exit path, including the interrupt from shutdownNow.
			publisher_.release();
		}
	}
}
