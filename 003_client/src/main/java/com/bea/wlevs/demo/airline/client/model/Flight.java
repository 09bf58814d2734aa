/*
 * Models a flight with sequential ids from 100 and a departure time set ten minutes after
 * construction. Its states run from 1 created to 6 wheels up and index statusText. Each flight
 * builds its own Container that points back at it, and keeps its boarded passengers in a list.
 * nextState throws until changesArePosted has cleared the flag set in the constructor. After that
 * it increments the state and stamps a new event time, without setting the flag or capping the
 * state.
 */
package com.bea.wlevs.demo.airline.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class Flight implements Serializable, ModelState {
	static final long serialVersionUID = 1L;

	// generates a few flights for testing purposes
	public static void main(String[] args) {
		// Prints ids 100 to 104 when no earlier Flight was created in this JVM.
		for (int i = 0; i < 5; i++) {
			Flight flight = new Flight();
			System.out.println("Generated flight " + flight.getID());
		}
	}

	public static int FLIGHTEVENT_CREATED = 1;
	public static int FLIGHTEVENT_BOARDING = 2;
	public static int FLIGHTEVENT_BOARDINGFINAL = 3;
	public static int FLIGHTEVENT_BOARDINGCLOSED = 4;
	public static int FLIGHTEVENT_DEPARTED = 5;
	public static int FLIGHTEVENT_WHEELSUP = 6;

	private int eventState = FLIGHTEVENT_CREATED;

	/**
	 * Seven entries, so states 0 to 6 map to text; getStatusText and toString index it directly.
	 */
	private static String[] statusText = new String[] { "Unknown",
			"Pre-boarding", "Boarding", "BoardingFinal", "Doors Closed",
			"Departed", "Takeoff" };

	private static int idGenerator = 100;

	private int id;

	private boolean onTime = true;

	private Calendar departureTime = null;

	private Calendar eventTime = null;

	private LinkedList<People> passengerList = new LinkedList<People>();

	private Container container = null;

	private boolean hasUnpostedChanges;

	private boolean trackFlightDetails = false;
	
	boolean delayTakeoff;

	public static final int MAX_SEATING = 100;

	public Flight() {
		id = idGenerator++;
		departureTime = Calendar.getInstance();
		departureTime.add(Calendar.MINUTE, 10);
		onTime = true;
		container = new Container(this);
		eventTime = Calendar.getInstance();
		hasUnpostedChanges = true;
	}

	public Calendar getDepartureTime() {
		return departureTime;
	}

	/**
	 * Adds to the current departure time, so delays accumulate: a 15-minute delay right after
	 * creation gives a departure 25 minutes after construction.
	 */
	public void delayFlight(int delayInMinutes) {
		onTime = false;
		departureTime.add(Calendar.MINUTE, delayInMinutes);
	}

	public int getID() {
		return id;
	}

	public String getEventType() {
		return "Flight";
	}

	public boolean isOnTime() {
		return onTime;
	}

	public boolean hasOpenSeats() {
		// True for 0 to 99 passengers; boardPassenger does not consult it.
		if (passengerList.size() < MAX_SEATING) {
			return true;
		}
		return false;
	}

	public void boardPassenger(People passenger) {
			passengerList.add(passenger);
	}

	public void nextState() {
		if (hasUnpostedChanges) {
			throw new IllegalStateException(
					"Trying to change state when there are unposted changes.  "
							+ "Current state is:" + getEventState());
		}
		eventTime = Calendar.getInstance();
		eventState++;
	}

	public List<People> getPassengers() {
		// Returns a copy, so callers cannot change passengerList through it.
		return new ArrayList<People>(passengerList);
	}

	public int getEventState() {
		return eventState;
	}

	public Calendar getEventTime() {
		return eventTime;
	}

	public String getStatusText() {
		return statusText[eventState];
	}

	public String toString() {
		return "Flight " + id + " : " + statusText[eventState];
	}

	public Container getContainer() {
		return container;
	}

	public void changesArePosted() {
		hasUnpostedChanges = false;
	}

	public boolean hasUnpostedChanges() {
		return hasUnpostedChanges;
	}

	public boolean getDelayTakeoff() {
		return delayTakeoff;
	}

	public void setDelayTakeoff(boolean delayTakeoff) {
		this.delayTakeoff = delayTakeoff;
	}

	public boolean isTrackFlightDetails() {
		return trackFlightDetails;
	}

	public void setTrackFlightDetails(boolean trackFlightDetails) {
		this.trackFlightDetails = trackFlightDetails;
	}

}
