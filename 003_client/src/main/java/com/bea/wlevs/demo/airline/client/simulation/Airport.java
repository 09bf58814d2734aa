/*
 * Simulates airport traffic by filling flights with generated passengers and putting a timeline of
 * delayed events onto one shared DelayQueue. Each flight, its container, every passenger and every
 * bag gets its own events. start creates that queue and two single-thread executors: one runs a
 * FlightEventQueueReader that takes events as they come due, the other runs SimulationRunner,
 * which loops createFlight, scheduleFlight and a sleep. Delays are whole seconds counted from when
 * each event is built, and shutdown interrupts both threads.
 */
package com.bea.wlevs.demo.airline.client.simulation;

import com.bea.wlevs.demo.airline.client.model.Bag;
import com.bea.wlevs.demo.airline.client.model.Container;
import com.bea.wlevs.demo.airline.client.model.Flight;
import com.bea.wlevs.demo.airline.client.model.People;
import com.bea.wlevs.demo.airline.client.util.NameGenerator;

import java.util.Random;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Airport
{
	/**
	 * Offsets in seconds from scheduling, mostly stated relative to boarding start, so with 10
	 * here check-in stops at 15, final call is at 20, boarding stops at 25, containers load at 30,
	 * departure is at 35 and takeoff at 40.
	 */
	private final int FLIGHT_BOARDING_START = 10;
	private final int FLIGHT_CHECKIN_STOP = 5 + FLIGHT_BOARDING_START;
	private final int FLIGHT_BOARDING_FINAL = 10 + FLIGHT_BOARDING_START;
	private final int FLIGHT_BOARDING_STOP = 15 + FLIGHT_BOARDING_START;
	private final int FLIGHT_CLOSE = 15 + FLIGHT_BOARDING_START;
	private final int LOAD_CONTAINER = 20 + FLIGHT_BOARDING_START;
	private final int FLIGHT_DEPART = 25 + FLIGHT_BOARDING_START;
	private final int FLIGHT_TAKEOFF = 30 + FLIGHT_BOARDING_START;
	
	private final int BAG_SCAN_DELAY = 5;
	private final int BAG_IN_CONTAINER_DELAY = 10;
	private final int FLIGHT_TAKEOFF_DELAY = 10;
	
	private DelayQueue<ScheduledEvent> scheduledEvents_;
	private ExecutorService eventConsumers_;
	private ExecutorService simulation_;
	
	private NameGenerator nameGenerator_ = NameGenerator.getInstance();
	
	private Random random_ = new Random();
			
	public static void main( String[] args )
	{
		Airport simulation = new Airport();
		simulation.start();
	}
	
	public Flight createFlight()
	{
		Flight flight = new Flight();
		while (flight.hasOpenSeats())
        {
			People passenger = new People(nameGenerator_.getFirstName(), nameGenerator_.getLastName());
			passenger.setFlight(flight);
			flight.boardPassenger(passenger);
        }

		return flight;
	}
	
	/**
	 * Needs start to have run first, since the queue is created there. The flag true marks an
	 * object's first event, published unchanged; each other event advances its object one state
	 * when taken, so the order in which an object's events fall due sets its sequence of states.
	 */
	public void scheduleFlight( Flight flight)
	{
	    //
	    // event for time flight plan is created.
	    //
	    scheduledEvents_.offer(new ScheduledEvent(flight, 0, true));
	    
	    //
	    // event for time flight boarding starts.
	    //
	    scheduledEvents_.offer(new ScheduledEvent(flight, FLIGHT_BOARDING_START));

	    //
        // event for time flight boarding final call
        //
        scheduledEvents_.offer(new ScheduledEvent(flight, FLIGHT_BOARDING_FINAL));
        
        //
        // event for time flight finishes final boarding
        //
        scheduledEvents_.offer(new ScheduledEvent(flight, FLIGHT_BOARDING_STOP));
        
        Container container = flight.getContainer();
        scheduledEvents_.offer(new ScheduledEvent(container, 0, true));
        scheduledEvents_.offer(new ScheduledEvent(container, LOAD_CONTAINER));
	    
        //
        // event for time flight plane departs for takeoff
        //
        scheduledEvents_.offer(new ScheduledEvent(flight, FLIGHT_DEPART));
        // A delayed flight takes off at 50 seconds instead of 40.
        if (flight.getDelayTakeoff())
        	scheduledEvents_.offer(new ScheduledEvent(flight, FLIGHT_TAKEOFF + FLIGHT_TAKEOFF_DELAY));
        else
        	scheduledEvents_.offer(new ScheduledEvent(flight, FLIGHT_TAKEOFF));
        
        for (People passenger: flight.getPassengers())
		{
            // Check-in falls 1 to 14 seconds out, before check-in stops at 15; for example 7 gives
            // security entry at 9 to 11, exit at 13 to 15 and boarding at 7 + 20 - 15 = 12.
            int colBoardingDelay = random_.nextInt(FLIGHT_CHECKIN_STOP-1) + 1;
            scheduledEvents_.offer(new ScheduledEvent(passenger, colBoardingDelay, true));
		    //
	        // schedule event for passenger to enter security
	        //
	        scheduledEvents_.offer(new ScheduledEvent(passenger, colBoardingDelay + random_.nextInt(3)+2));
	        
	        //
            // schedule event for passenger to exit security
            //
            scheduledEvents_.offer(new ScheduledEvent(passenger, colBoardingDelay + random_.nextInt(3)+6));

	        //
	        // schedule event for passenger to board flight.
	        //
		    int boardingDelay = colBoardingDelay + FLIGHT_BOARDING_FINAL - FLIGHT_CHECKIN_STOP;
		    scheduledEvents_.offer(new ScheduledEvent(passenger, boardingDelay));

		    for (Bag bag: passenger.getBaggage())
	        {
	            // Each bag starts at its owner's check-in time, is scanned 1 to 4 seconds later
	            // and reaches the container 10 seconds after the scan.
	            int ccbDelay = random_.nextInt(BAG_SCAN_DELAY-1) + 1;
	            scheduledEvents_.offer(new ScheduledEvent(bag, colBoardingDelay, true));
	            scheduledEvents_.offer(new ScheduledEvent(bag, colBoardingDelay + ccbDelay));
	            scheduledEvents_.offer(new ScheduledEvent(bag, colBoardingDelay + ccbDelay + BAG_IN_CONTAINER_DELAY));
	        }
		    
		}
	}


	public void start(  )
	{
		// With zero flights the runner returns at once, so only the reader thread runs and flights
		// must be scheduled by the caller.
		start(0);
	}

	public void start( int concurrentFlights )
	{
		System.out.println("Starting with concurrentFlights:" + concurrentFlights);

		scheduledEvents_ = new DelayQueue<ScheduledEvent>();
		eventConsumers_ = Executors.newSingleThreadExecutor();
		eventConsumers_.execute(new FlightEventQueueReader(scheduledEvents_));
		
		simulation_ = Executors.newSingleThreadExecutor();
		simulation_.execute(new SimulationRunner(this, concurrentFlights));
	}

	public void shutdown()
	{
		System.out.println("Shutting down threads from Thread:" + Thread.currentThread().getName() + " SecurityManager:" + System.getSecurityManager());
		// The null checks let shutdown run before start without failing.
		if (eventConsumers_ != null)
			eventConsumers_.shutdownNow();
		
		if (simulation_ != null)
			simulation_.shutdownNow();
		
		System.out.println("Done");
	}
	
	public static class SimulationRunner implements Runnable
	{
		private Airport simulation_;
		private int concurrentFlights_;
		
		public SimulationRunner(Airport simulation, int concurrentFlights)
		{
			simulation_ = simulation;
			concurrentFlights_ = concurrentFlights;
		}
		
		public void run()
		{
			if (concurrentFlights_ == 0)
			{
				System.out.println("No concurrent flights.  Returning from run()");
				return;
			}
			
			// Integer division comes first, so 3 flights give 40 / 3 = 13, or 13000 ms between new
			// flights; more than 40 flights give no pause at all.
			long sleepTime = simulation_.FLIGHT_TAKEOFF / concurrentFlights_ * 1000;
			System.out.println("SimulationRunner run() [concurrentFlights:" + concurrentFlights_ + "][sleepTime:" + sleepTime + "]");
			boolean forever = true;
			while (forever)
			{
				try
				{
					Flight flight = simulation_.createFlight();
					simulation_.scheduleFlight(flight);
					// The interrupt from shutdownNow lands in this sleep and is what ends the
					// loop.
					TimeUnit.MILLISECONDS.sleep(sleepTime);
				}
				catch(InterruptedException e)
				{
					System.out.println("SimulationRunner.run() interrupted concurrent flight loop");
					break;
				}
			}
		}
	}
}
