/*
 * Models the baggage container that each Flight creates for itself, with sequential ids from 5000
 * and two states: 1 ready for bags and 2 on board. Like the other ModelState types, it refuses
 * nextState until changesArePosted clears the flag set at construction. Here nextState never sets
 * the flag again and caps the state at 2. loadBag appends bags to a list with no size limit.
 */
package com.bea.wlevs.demo.airline.client.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedList;

public class Container implements Serializable, ModelState {
	static final long serialVersionUID = 1L;

	private static String[] stateText = new String[] { "Unknown",
			"Ready for Bags", "On Board" };

	public static final int CONTAINERSTATE_READYFORBAGS = 1;
	public static final int CONTAINERSTATE_ONBOARD = 2;

	private static final int CONTAINERSTATE_MAX = CONTAINERSTATE_ONBOARD;

	private int eventState;

	private boolean hasUnpostedChanges = true;

	private Calendar eventTime = null;

	private static int idGenerator = 5000;
	private int id;

	private Flight flight = null;
	/**
	 * Package-visible and holds bags in load order; the same bag can be added more than once.
	 */
	LinkedList<Bag> bagList = new LinkedList<Bag>();


	public Container(Flight flight) {
		super();
		id = idGenerator++;
		this.flight = flight;
		eventState = CONTAINERSTATE_READYFORBAGS;
		hasUnpostedChanges = true;
		eventTime = Calendar.getInstance();
	}

	public void loadBag(Bag bag) {
		bagList.add(bag);
	}

	public void changesArePosted() {
		hasUnpostedChanges = false;
	}

	public boolean hasUnpostedChanges() {
		return hasUnpostedChanges;
	}

	/**
	 * Refreshes the event time on every advance; a call in state 2 leaves the state at 2 but still
	 * updates the time.
	 */
	public void nextState() {
		if (hasUnpostedChanges) {
			throw new IllegalStateException(
					"Trying to change state when there are unposted changes.  "
							+ "Current state is:" + getEventState());
		}
		eventTime = Calendar.getInstance();
		eventState++;
		if (eventState > CONTAINERSTATE_MAX)
			eventState = CONTAINERSTATE_MAX;

	}

	public Calendar getEventTime() {
		return eventTime;
	}

	public int getEventState() {
		return eventState;
	}

	public Flight getFlight() {
		return flight;
	}

	public void setEventState(int eventState) {
		this.eventState = eventState;
		// cap this out, next state is not allowed
		if (this.eventState > CONTAINERSTATE_MAX)
			this.eventState = CONTAINERSTATE_MAX;
	}

	public int getID() {
		return id;
	}

	public String getEventType() {
		return "Container";
	}

	public String toString() {
		return "Container [" + getID() + "] for flight " + flight + " "
				+ stateText[getEventState()];
	}

	public void setFlight(Flight flight) {
		this.flight = flight;

	}
}
