/*
 * Holds a passenger's name, reservation locator, flight number and segment, a security location, a
 * security-entry timestamp and a separate event timestamp as a serializable Cacheable bean. Only
 * name, locator and location reach the key, which toString also returns.
 */
package com.bea.wlevs.demo.airline.events;

/**
 * This class maintains the data about a passenger being stuck in security
 */
public class PassengerStuckInSecurityEvent implements Cacheable{

	private static final long serialVersionUID = 1L;
	/**
	 * Fields have package access, so other classes in this package can read and write them without
	 * the accessors.
	 */
	long timestamp;
	long enterSecurityTimestamp;
	String securityLocation;
	String reservationLocator;
	int flightNumber;
	String flightSegment;
	String passengerName;
	
	public long getEnterSecurityTimestamp() {
		return enterSecurityTimestamp;
	}
	public void setEnterSecurityTimestamp(long enterSecurityTimestamp) {
		this.enterSecurityTimestamp = enterSecurityTimestamp;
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
	public String getPassengerName() {
		return passengerName;
	}
	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}
	public String getReservationLocator() {
		return reservationLocator;
	}
	public void setReservationLocator(String reservationLocator) {
		this.reservationLocator = reservationLocator;
	}
	public String getSecurityLocation() {
		return securityLocation;
	}
	public void setSecurityLocation(String securityLocation) {
		this.securityLocation = securityLocation;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Neither timestamp nor flight is part of the key, so repeated reports for one passenger,
	 * locator and location share it; name "P1", locator "ABC123", location "A1" gives
	 * PassengerStuckInSecurityEvent[Passenger:P1][Locator:ABC123][Location:A1]. A null field is
	 * appended as the text null.
	 */
	public Object getKey() {
		StringBuilder sb = new StringBuilder();
		sb.append("PassengerStuckInSecurityEvent[");
		sb.append("Passenger:").append(passengerName).append("]");
		sb.append("[Locator:").append(reservationLocator).append("]");
		sb.append("[Location:").append(securityLocation).append("]");
		return sb.toString();
	}
	
	public String toString() {
		return (String)getKey();
	}
	
}
