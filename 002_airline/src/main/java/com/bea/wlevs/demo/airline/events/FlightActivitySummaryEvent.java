/*
 * Carries a timestamp and six long counters named for flight stages, from open through boarding,
 * final boarding, close and departure to take-off. It is a plain mutable bean: every field is
 * private with a getter and setter, and there is no constructor logic, so each count and the
 * timestamp stay 0 until set. It does not implement Cacheable, so unlike most sibling events here
 * it has no cache key.
 */
package com.bea.wlevs.demo.airline.events;

public class FlightActivitySummaryEvent {
	
	private long timestamp;
	
	private long flightOpenCount; 
	private long flightBoardingCount;
	private long flightBoardingFinalCount; 
	private long flightCloseCount; 
	private long flightDepartureCount; 
	private long flightTakeOffCount;
	
	public long getFlightBoardingCount() {
		return flightBoardingCount;
	}
	public void setFlightBoardingCount(long flightBoardingCount) {
		this.flightBoardingCount = flightBoardingCount;
	}
	public long getFlightBoardingFinalCount() {
		return flightBoardingFinalCount;
	}
	public void setFlightBoardingFinalCount(long flightBoardingFinalCount) {
		this.flightBoardingFinalCount = flightBoardingFinalCount;
	}
	public long getFlightCloseCount() {
		return flightCloseCount;
	}
	public void setFlightCloseCount(long flightCloseCount) {
		this.flightCloseCount = flightCloseCount;
	}
	public long getFlightDepartureCount() {
		return flightDepartureCount;
	}
	public void setFlightDepartureCount(long flightDepartureCount) {
		this.flightDepartureCount = flightDepartureCount;
	}
	public long getFlightOpenCount() {
		return flightOpenCount;
	}
	public void setFlightOpenCount(long flightOpenCount) {
		this.flightOpenCount = flightOpenCount;
	}
	public long getFlightTakeOffCount() {
		return flightTakeOffCount;
	}
	public void setFlightTakeOffCount(long flightTakeOffCount) {
		this.flightTakeOffCount = flightTakeOffCount;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	
}
