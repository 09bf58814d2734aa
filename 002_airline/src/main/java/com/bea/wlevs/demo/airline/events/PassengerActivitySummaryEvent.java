/*
 * Carries five long counters named for bag checks, check-ins, security entries and exits and
 * boardings, plus a sequence number and timestamp, as a serializable Cacheable bean. Its key
 * depends only on the timestamp truncated to whole seconds, so the counters and sequence never
 * affect which key an instance gets. toString returns that key, so the counts do not appear in the
 * printed form.
 */
package com.bea.wlevs.demo.airline.events;

/**
 * Details of passenger activity summary data
 */
public class PassengerActivitySummaryEvent implements Cacheable {

	private static final long serialVersionUID = 1L;
	private long timestamp;
	private long sequence;
	private long bagCheckCount; 
	private long passengerCheckInCount; 
	private long passengerEnterSecurityCount; 
	private long passengerExitSecurityCount; 
	private long passengerBoardingCount;
	
	public long getBagCheckCount() {
		return bagCheckCount;
	}
	public void setBagCheckCount(long bagCheckCount) {
		this.bagCheckCount = bagCheckCount;
	}
	public long getPassengerBoardingCount() {
		return passengerBoardingCount;
	}
	public void setPassengerBoardingCount(long passengerBoardingCount) {
		this.passengerBoardingCount = passengerBoardingCount;
	}
	public long getPassengerCheckInCount() {
		return passengerCheckInCount;
	}
	public void setPassengerCheckInCount(long passengerCheckInCount) {
		this.passengerCheckInCount = passengerCheckInCount;
	}
	public long getPassengerEnterSecurityCount() {
		return passengerEnterSecurityCount;
	}
	public void setPassengerEnterSecurityCount(long passengerEnterSecurityCount) {
		this.passengerEnterSecurityCount = passengerEnterSecurityCount;
	}
	public long getPassengerExitSecurityCount() {
		return passengerExitSecurityCount;
	}
	public void setPassengerExitSecurityCount(long passengerExitSecurityCount) {
		this.passengerExitSecurityCount = passengerExitSecurityCount;
	}
	public long getSequence() {
		return sequence;
	}
	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public Object getKey() {
		StringBuilder sb = new StringBuilder();
		sb.append("PassengerActivitySummary[");
		// Integer division drops the remainder: timestamps 12,345,001 and 12,345,678 both give
		// tsAsSeconds:12345 and so share a key, while 12,346,000 gives 12346. A negative timestamp
		// truncates toward zero, so -999 also yields 0 like 0 to 999.
		sb.append("tsAsSeconds:").append(timestamp/1000).append("]");   // one key per second

		return sb.toString();
	}
	
	public String toString() {
		return (String)getKey();
	}

}
