/*
 * Holds a bag's reservation locator, bag id, passenger name, flight number, segment, last location
 * and timestamp as a serializable Cacheable bean whose string form is its cache key.
 */
package com.bea.wlevs.demo.airline.events;

/**
 * This class provides the data that is used to inject a missed baggage event
 */

public class MissedBagScanEvent implements Cacheable {
	private static final long serialVersionUID = 1L;
	private long timestamp;
	private String reservationLocator;
	private String bagId;
	private String passengerName;
	private int flightNumber;
	private String flightSegment;
	
	/**
	 * Unlike MissingBagEvent, this class has this field, but it appears in neither the key nor the
	 * string form.
	 */
	private String lastLocation;

	
	/**
	 * The key uses locator, flight number and bag id only, so events differing just in passenger,
	 * segment, last location or timestamp share a key; locator "ABC123", flight 45, bag "B7" gives
	 * MissedBagScanEvent[locator:ABC123][flight:45][bag:B7].
	 */
	public Object getKey() {
		StringBuilder sb = new StringBuilder();
		sb.append("MissedBagScanEvent[");
		sb.append("locator:").append(reservationLocator);
		sb.append("][flight:").append(flightNumber);
		sb.append("][bag:").append(bagId);
		sb.append("]");

		return sb.toString();
	}
	
	/**
	 * Because toString and the key are the same string, changing the key format also changes what
	 * is printed.
	 */
	public String toString() {
		return (String)getKey();
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getReservationLocator() {
		return reservationLocator;
	}

	public void setReservationLocator(String reservationLocator) {
		this.reservationLocator = reservationLocator;
	}

	public String getBagId() {
		return bagId;
	}

	public void setBagId(String bagId) {
		this.bagId = bagId;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public int getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(int flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getFlightSegment() {
		return flightSegment;
	}

	public void setFlightSegment(String flightSegment) {
		this.flightSegment = flightSegment;
	}

	public String getLastLocation() {
		return lastLocation;
	}

	public void setLastLocation(String lastLocation) {
		this.lastLocation = lastLocation;
	}
	
	
}
