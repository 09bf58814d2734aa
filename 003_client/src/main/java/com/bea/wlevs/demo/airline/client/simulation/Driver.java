/*
 * Runs a FlightEventQueueReader on its own thread against a new DelayQueue, waits 30 seconds, then
 * calls shutdownNow, which interrupts the reader's blocking take so it releases its publisher and
 * stops.
 */
package com.bea.wlevs.demo.airline.client.simulation;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Driver
{
	public static void main(String[] args)
	{
		long delay = 0;
		
        DelayQueue<ScheduledEvent> events = new DelayQueue<ScheduledEvent>();
		ExecutorService eventConsumers = Executors.newSingleThreadExecutor();
		eventConsumers.execute(new FlightEventQueueReader(events));
		
		System.out.println("main() adding events");
		for (int i=0; i<10; i++)
		{
		    if (i<5)
		        delay = 10;
		    else
		        delay = 5;
		}
		
		try
		{
		    System.out.println("main() waiting ... ");
		    // If this wait is interrupted the trace is printed and shutdownNow is skipped, leaving
		    // the reader thread running.
		    Thread.currentThread().sleep(30*1000);

		    System.out.println("main() stopping threads ... ");
			eventConsumers.shutdownNow();
			
			System.out.println("main() done ... ");
		}
		catch (InterruptedException ex)
		{
		    ex.printStackTrace();
		}
	}
}
