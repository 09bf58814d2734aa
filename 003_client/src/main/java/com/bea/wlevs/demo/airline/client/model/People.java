/*
 * Models a passenger with first and last names and states from 1 checked in to 4 onboard. Its id
 * comes from its own counter starting at 1000, so it can match a Bag id. The constructor also
 * creates up to two Bags owned by this person, and setFlight passes the flight on to each bag. As
 * with the other ModelState types, nextState throws until changesArePosted clears the flag set at
 * construction.
 */
package com.bea.wlevs.demo.airline.client.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

public class People implements Serializable, ModelState {
	static final long serialVersionUID = 1L;

	private String[] stateText = new String[] { "Unknown", "Checked In",
			"In Security", "Screened", "Onboard" };

	private LinkedList<Bag> baggage = new LinkedList<Bag>();

	public static final int PEOPLESTATE_CHECKIN = 1;
	public static final int PEOPLESTATE_ENTER_SECURITY = 2;
	public static final int PEOPLESTATE_EXIT_SECURITY = 3;
	public static final int PEOPLESTATE_BOARDPLANE = 4;

	private static final int PEOPLESTATE_MAX = PEOPLESTATE_BOARDPLANE;

	private String firstName;
	private String lastName;

	private Calendar eventTime = null;

	private Flight flight = null;

	private Boolean delayInSecurity = false;

	private int eventState;

	private static int idGenerator = 1000;

	/**
	 * This initializer runs before the constructor body, so the person's id is taken before any of
	 * their bags are created.
	 */
	private int id = idGenerator++;

	private boolean hasUnpostedChanges;

	public People(String first, String last) {
		firstName = first;
		lastName = last;
		eventState = PEOPLESTATE_CHECKIN;
		eventTime = Calendar.getInstance();
		hasUnpostedChanges = true;

		// creates between 0 and 2 bags for this person
		double d = Math.random();
		// Rounding d*2 gives 0 bags for d below 0.25, 1 bag up to 0.75 and 2 bags from 0.75 up;
		// for example, d=0.6 gives 1.2, which rounds to one bag.
		int numBags = (int)Math.round(d * 2);
		for (int x = 0; x < numBags; x++) {
			baggage.add(new Bag(this));
		}

	}

	public String getStatusText() {
		return stateText[eventState];
	}

	public LinkedList<Bag> getBaggage() {
		// Returns the live list, so changes made by callers affect this person's baggage.
		return baggage;
	}

	public Calendar getEventTime() {
		return eventTime;
	}

	public int getEventState() {
		return eventState;
	}

	public String getEventType() {
		return "People";
	}

	public String getFirstName() {
		return firstName;
	}


	public int getID() {
		return id;
	}

	public String getLastName() {
		return lastName;
	}

	public Flight getFlight() {
		return flight;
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

	/**
	 * Clamps values above 4, so 7 becomes 4; the unposted flag is left unchanged.
	 */
	public void setEventState(int eventState) {
		this.eventState = eventState;
		// cap this out, next state is not allowed
		if (this.eventState > PEOPLESTATE_MAX)
			this.eventState = PEOPLESTATE_MAX;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	// and set the Flight on the baggage too
	public void setFlight(Flight flight) {
		this.flight = flight;
		Iterator iter = baggage.iterator();
		while (iter.hasNext()) {
			Bag bag = (Bag) iter.next();
			bag.setFlight(flight);
		}
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String toString() {
		return "[" + getID() + "] " + getFirstName() + " " + getLastName()
				+ " " + stateText[getEventState()];
	}

	public void changesArePosted() {
		hasUnpostedChanges = false;
	}

	public boolean hasUnpostedChanges() {
		return hasUnpostedChanges;
	}

	public Boolean isDelayInSecurity() {
		return delayInSecurity;
	}

	public void setDelayInSecurity(Boolean delayInSecurity) {
		this.delayInSecurity = delayInSecurity;
	}

}
