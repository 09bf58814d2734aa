/*
 * Holds a reservation locator, bag id, passenger name, flight number, segment and timestamp as a
 * serializable Cacheable bean, shaped like MissedBagScanEvent without the last-location field.
 */
package com.bea.wlevs.demo.airline.events;

public class MissingBagEvent  implements Cacheable{
	private static final long serialVersionUID = 1L;
	private long timestamp;
	private String reservationLocator;
	private String bagId;
	private String passengerName;
	private int flightNumber;
	private String flightSegment;
	/**
	 * The key comes from locator, flight number and bag id, and its prefix keeps it apart from a
	 * MissedBagScanEvent with equal values. The flight part is written "][[flight:" with two
	 * opening brackets, as in MissingBagEvent[locator:ABC123][[flight:45][bag:B7], so any code
	 * matching key text must use this exact form.
	 */
	public Object getKey() {
		StringBuilder sb = new StringBuilder();
		sb.append("MissingBagEvent[");
		sb.append("locator:").append(reservationLocator);
		sb.append("][[flight:").append(flightNumber);
		sb.append("][bag:").append(bagId);
		sb.append("]");

		return sb.toString();
	}
	
	/**
	 * Prints only the key, so name, segment and timestamp are not shown.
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
	
	
}
