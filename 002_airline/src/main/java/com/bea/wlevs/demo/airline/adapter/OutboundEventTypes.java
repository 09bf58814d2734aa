package com.bea.wlevs.demo.airline.adapter;

/**
 * Receivers see these strings exactly as spelled here, in the event type property and the
 * eventType entry. Changing one changes the value consumers must match.
 */
public interface OutboundEventTypes {

    /*
     * This is the message property name we will use for the JMS
     * topic.
     */
    public String EVENT_TYPE_PROPERTY_NAME = "AIRLINE_DEMO_EVENT_TYPE";
    
    /*
     * These constants represent string values that are contained
     * in the JMS message  ('AIRLINE_DEMO_EVENT_TYPE') property to
     * classify the event type.
     */
    public String FLIGHT_STATUS = "flight.status";
    public String FLIGHT_TAKEOFF_DELAY = "flight.takeoffDelay";
    public String FLIGHT_ACTIVITY_SUMMARY = "flight.activitySummary";
    public String BAG_TRACKING_MISSED_SCAN = "bag.tracking.missedScan";
    public String BAG_TRACKING_LOST_BAG = "bag.tracking.lostBag";
    public String SECURITY_WAIT_TIME_SUMMARY = "security.waitTimeSummaryEvent";
    public String PASSENGER_STUCK_IN_SECURITY = "pasenger.stuckInSecurity";
    public String PASSENGER_ACTIVITY_SUMMARY = "pasenger.activitySummary";
}
