/*
 * Contract for posted, state-advancing model entities exposing id, event time and type name.
 */
package com.bea.wlevs.demo.airline.client.model;

import java.util.Calendar;

public interface ModelState {
	void changesArePosted();
	boolean hasUnpostedChanges();
	void nextState();
	public Calendar getEventTime();
	int getID();
	public String getEventType();
}
