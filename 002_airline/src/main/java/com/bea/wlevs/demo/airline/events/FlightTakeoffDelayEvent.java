/*
 * Holds a flight's number, segment, departure time, timestamp and a report counter, and prints all
 * of them through toString. It is not Cacheable. The counter can be read with getReportCount or
 * advanced with getNextReportCount, which mutates the event, so calling that getter has a side
 * effect.
 */
package com.bea.wlevs.demo.airline.events;

public class FlightTakeoffDelayEvent {
	private long reportCount; 
	private long timestamp; 
	private long departureTime; 
	private int flightNumber; 
	private String flightSegment; 

	public long getDepartureTime() {
		return departureTime;
	}
	public void setDepartureTime(long departureTime) {
		this.departureTime = departureTime;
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
	
	
	public long getReportCount() {
		return reportCount;
	}
	public void setReportCount(long reportCount) {
		this.reportCount = reportCount;
	}
	
	/**
	 * Pre-increments before returning: starting from reportCount 0, the first call returns 1 and
	 * the second 2, and toString then shows 2.
	 */
	public long getNextReportCount() {
		reportCount++;
		return reportCount;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Uses the runtime class, so a subclass instance prints its own name.
		sb.append("[class:").append(this.getClass().getName()).append("]");
		sb.append("[reportCount:").append(reportCount).append("]");
		sb.append("[flightNumber:").append(flightNumber).append("]");
		sb.append("[flightSegment:").append(flightSegment).append("]");
		sb.append("[ts:").append(timestamp).append("]");
		sb.append("[departure:").append(departureTime).append("]");
		return sb.toString();
	}
	
}
