/*
 * Models one checked bag that moves through numbered states: 1 checked in, 2 scanned, 3 in
 * container. Each bag takes a sequential id from a counter shared by all bags that starts at 1000.
 * Construction marks the bag as having unposted changes, so changesArePosted must be called before
 * nextState, and each nextState marks it unposted again, so posting and advancing alternate. The
 * owning People and the Flight are held by reference.
 */
package com.bea.wlevs.demo.airline.client.model;

import java.io.Serializable;
import java.util.Calendar;

public class Bag implements Serializable, ModelState {
	static final long serialVersionUID = 1L;

	/**
	 * toString indexes this directly by eventState, so it covers states 0 to 3.
	 */
	private static String[] stateText = new String[] { "Unknown", "Checked In",
			"Scanned", "In Container" };

	public static final int BAGSTATE_CHECKIN = 1;
	public static final int BAGSTATE_SCANNED = 2;
	public static final int BAGSTATE_INCONTAINER = 3;

	private boolean skipBagScan = false;
	private boolean skipAddToContainer = false;

	private static final int BAGSTATE_MAX = BAGSTATE_INCONTAINER;

	private int eventState;

	private boolean hasUnpostedChanges = false;

	private Calendar eventTime = null;

	private static int idGenerator = 1000;
	private int id;
	private People owner = null;
	private Flight flight = null;

	public Bag(People owner) {
		id = idGenerator++;
		this.owner = owner;
		eventState = BAGSTATE_CHECKIN;
		hasUnpostedChanges = true;

		eventTime = Calendar.getInstance();
	}

	public void setSkipAddToContainer(boolean skipAddToContainer) {
		this.skipAddToContainer = skipAddToContainer;
	}

	public boolean getSkipAddToContainer() {
		return skipAddToContainer;
	}


	/**
	 * Throws unless the previous change was posted. Bag 1050 gets a new event time here, while bag
	 * 1051 keeps the one set in its constructor. The incremented state is not clamped here.
	 */
	public void nextState() {
		if (hasUnpostedChanges) {
			throw new IllegalStateException(
					"Trying to change state when there are unposted changes.  "
							+ "Current state is:" + getEventState());
		}

		// only every 50th bag gets a fresh event time
		if (this.getID()%50 == 0)
			eventTime = Calendar.getInstance();
		eventState++;
		hasUnpostedChanges = true;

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

	public People getOwner() {
		return owner;
	}

	/**
	 * Values above 3 are clamped, so passing 5 leaves the state at 3; the unposted flag is left
	 * unchanged.
	 */
	public void setEventState(int eventState) {
		this.eventState = eventState;
		System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! setEventSate called on Bag:" + eventState);
		// cap this out, next state is not allowed
		if (this.eventState > BAGSTATE_MAX)
			this.eventState = BAGSTATE_MAX;
	}

	public int getID() {
		return id;
	}

	public String getEventType() {
		return "Bag";
	}

	public String toString() {
		return "Bag [" + getID() + "] owned by " + owner + " "
				+ stateText[getEventState()];
	}

	public void setFlight(Flight flight) {
		this.flight = flight;

	}

	public boolean hasUnpostedChanges() {
		return hasUnpostedChanges;
	}

	public void changesArePosted() {
		hasUnpostedChanges = false;
	}

	public boolean getSkipBagScan() {
		return skipBagScan;
	}

	public void setSkipBagScan(boolean skipBagScan) {
		this.skipBagScan = skipBagScan;
	}

}
