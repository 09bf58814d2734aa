package com.bea.wlevs.demo.airline.events;

/**
 * A bag seen at a location: one EPC of an EPCIS object event, with the event's time in epoch
 * milliseconds and its read point.
 */
public class BaggageTrackingEvent {

	private long timestamp;
	private String bagId;
	private String location;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getBagId() {
		return bagId;
	}

	public void setBagId(String bagId) {
		this.bagId = bagId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
