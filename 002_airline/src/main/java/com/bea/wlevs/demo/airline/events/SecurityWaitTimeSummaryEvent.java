/*
 * Holds min, average and max wait figures for a location with a timestamp, in public boxed fields
 * also reachable through accessors, as a serializable Cacheable. The constructor stamps the
 * creation time, and getKey groups by that second and the location. toString embeds the key ahead
 * of the three figures.
 */
package com.bea.wlevs.demo.airline.events;

/**
 * This class provides min, average and max security wait times per location
 */
public class SecurityWaitTimeSummaryEvent implements Cacheable {

	private static final long serialVersionUID = 1L;
	public Long timestamp;
	public String location; 
	public Long minTime; 
	public Double avgTime; 
	public Long maxTime;
	
	
	public SecurityWaitTimeSummaryEvent()
	{
		// Sets the creation time in milliseconds as the default; setTimestamp can replace it.
		timestamp = System.currentTimeMillis();
	}
	public Double getAvgTime() {
		return avgTime;
	}
	public void setAvgTime(Double avgTime) {
		this.avgTime = avgTime;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public Long getMaxTime() {
		return maxTime;
	}
	public void setMaxTime(Long maxTime) {
		this.maxTime = maxTime;
	}
	public Long getMinTime() {
		return minTime;
	}
	public void setMinTime(Long minTime) {
		this.minTime = minTime;
	}
	public Long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[key:").append(getKey()).append("]");
		sb.append("[min:").append(minTime).append("]");
		sb.append("[avg:").append(avgTime).append("]");
		sb.append("[max:").append(maxTime).append("]");
		return sb.toString();
	}
	
	public Object getKey() {
		StringBuilder sb = new StringBuilder();
		sb.append("SecurityWaitTimeSummary[");
		// Unboxes timestamp for the division, so a null timestamp makes getKey and toString throw
		// NullPointerException; 5,432 ms at location "T1" gives
		// SecurityWaitTimeSummary[tsAsSeconds:5][location:T1].
		sb.append("tsAsSeconds:").append(timestamp/1000).append("]");
		sb.append("[location:").append(location).append("]");
		return sb.toString();
	}
	
}
