/*
 * Extends a baggage tracking event with a public container identifier field and its accessors.
 */
package com.bea.wlevs.demo.airline.events;

public class BaggageInContainerEvent extends BaggageTrackingEvent {
	
	public String containerId;

	public String getContainerId() {
		return containerId;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	
}
