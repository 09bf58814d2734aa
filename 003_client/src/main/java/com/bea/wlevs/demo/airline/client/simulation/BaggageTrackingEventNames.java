/*
 * Holds the shared string names of the baggage tracking event types and of the properties carried
 * on them, for code that builds or reads those events.
 */
package com.bea.wlevs.demo.airline.client.simulation;

public interface BaggageTrackingEventNames
{
	//
	// event names
	//
	public static final String BAGGAGE_TRACKING_EVENT = "BaggageTrackingEvent";
	public static final String BAGGAGE_IN_CONTAINER_EVENT = "BaggageInContainerEvent";
	public static final String CONTAINER_ON_PLANE_EVENT = "ContainerOnPlaneEvent";
	
	//
	// property names
	//
	public static final String TIMESTAMP = "timestamp";
	public static final String LOCATION = "location";
	public static final String BAG_ID = "bagId";
	public static final String CONTAINER_ID = "containerId";
    /**
     * The flight id property key is the string flightNumber.
     */
    public static final String FLIGHT_ID = "flightNumber";
	public final static String FLIGHT_SEGMENT = "flightSegment";

}
