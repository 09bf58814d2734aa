/*
 * Records one flight operation as a serializable Cacheable: flight number, event type string,
 * timestamp and trace flag. toString returns the same text as getKey.
 */
package com.bea.wlevs.demo.airline.events;

public class FlightOperationEvent  implements Cacheable {
	
	private static final long serialVersionUID = 1L;
	long timestamp;
	int flightNumber;
	String eventType;
	boolean traceEnabled;

	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public int getFlightNumber() {
		return flightNumber;
	}
	public void setFlightNumber(int flightNumber) {
		this.flightNumber = flightNumber;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public boolean getTraceEnabled() {
		return traceEnabled;
	}
	public void setTraceEnabled(boolean traceEnabled) {
		this.traceEnabled = traceEnabled;
	}
	
	/**
	 * Only flight number and event type form the key, so events differing just in timestamp or
	 * trace flag collide; flight 12 with type "OPEN" gives [FlightNumber:12][EventType:OPEN].
	 */
	public Object getKey() {
		StringBuilder sb = new StringBuilder();
		sb.append("[FlightNumber:").append(flightNumber);
		sb.append("][EventType:").append(eventType).append("]");

		return sb.toString();
	}
	
	
	public String toString() {
		return (String)getKey();
	}	
	
}
