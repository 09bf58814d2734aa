/*
 * Maps typed airline events to JMS MapMessages by reading their bean getters into named map
 * entries, one message per supported event. convert first drops MapEventObject instances, then
 * dispatches on the event class to a handler for each type. Each producing handler gets a
 * MapMessage from createMessage, which stamps the outbound event type property that receivers can
 * filter on, then fills the entries and returns the message in a single-element list. Flight
 * activity summaries, takeoff delays, incomplete security summaries and unknown types produce an
 * empty list, so the caller sends nothing for them.
 */
package com.bea.wlevs.demo.airline.adapter;

import com.bea.wlevs.adapters.jms.api.MessageConverterException;
import com.bea.wlevs.adapters.jms.api.OutboundMessageConverter;
import com.bea.wlevs.demo.airline.events.FlightActivitySummaryEvent;
import com.bea.wlevs.demo.airline.events.FlightOperationEvent;
import com.bea.wlevs.demo.airline.events.FlightTakeoffDelayEvent;
import com.bea.wlevs.demo.airline.events.MissedBagScanEvent;
import com.bea.wlevs.demo.airline.events.MissingBagEvent;
import com.bea.wlevs.demo.airline.events.PassengerActivitySummaryEvent;
import com.bea.wlevs.demo.airline.events.PassengerStuckInSecurityEvent;
import com.bea.wlevs.demo.airline.events.SecurityWaitTimeSummaryEvent;
import com.bea.wlevs.demo.airline.util.XmlDateFormatter;
import com.bea.wlevs.ede.api.MapEventObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

/**
 * This converter converts wlevs events to JMS MapMessages using
 * the JavaBean property to MapMessage entry mapping.
 */
public class OutboundJmsBeanMessageConverter
    implements OutboundMessageConverter {

    /**
     * Shared by every handler to turn timestamps into strings before they go into a message.
     */
    private XmlDateFormatter dateTimeFormatter_ =
      new XmlDateFormatter();

    public OutboundJmsBeanMessageConverter() {
        super();
    }

    /**
     * JMS side of convert()
     */
    public List<Message> convert(Session jmsSession, Object event)
            throws MessageConverterException, JMSException {

        // Skip generic MapEventObject events
        // As they may be app utility events.
        // The Airline demo example sends some.
        if (event instanceof MapEventObject) {
            // An empty list means no JMS message is sent for the event.
            return Collections.EMPTY_LIST;
        }

        List result = null;
        // The checks run in this order and the first match wins, so an event class extending one
        // of the earlier types would take that earlier branch.
        if (event instanceof FlightOperationEvent) {
            result = handleFlightOperationEvent(jmsSession,
                      (FlightOperationEvent)event);
        } else if (event instanceof FlightTakeoffDelayEvent) {
            result = handleTakeoffDelayEvent(jmsSession,
                      (FlightTakeoffDelayEvent) event);
        } else if (event instanceof FlightActivitySummaryEvent) {
            result = handleFlightActivitySummaryEvent(jmsSession,
                      (FlightActivitySummaryEvent) event);
        } else if (event instanceof PassengerActivitySummaryEvent) {
            result = handlePassengerActivitySummaryEvent(jmsSession,
                      (PassengerActivitySummaryEvent) event);
        } else if (event instanceof SecurityWaitTimeSummaryEvent) {
            result = handleSecurityWaitTimeSummaryEvent(jmsSession,
                     (SecurityWaitTimeSummaryEvent) event);
        } else if (event instanceof PassengerStuckInSecurityEvent) {
            result =  handlePassengerStuckInSecurityEvent(jmsSession,
                      (PassengerStuckInSecurityEvent) event);
        } else if (event instanceof MissedBagScanEvent) {
            result = handleMissedBagScanEvent(jmsSession,
                       (MissedBagScanEvent) event);
        } else if (event instanceof MissingBagEvent) {
            result = handleMissingBagEvent(jmsSession,
                       (MissingBagEvent) event);
        } else {
          // Unknown event classes are reported on standard output and dropped rather than failing
          // the send.
          System.out.println("Unexpected non-map event. eventType:" +
            event.getClass().getSimpleName() + " event toString:" +
            event.toString());
            result = Collections.EMPTY_LIST;
        }
        return result;
    }

    private List handleMissingBagEvent(Session jmsSession,
             MissingBagEvent event) throws JMSException {
        List result = new ArrayList();
        // The lost-bag type is written both as the JMS property, for filtering, and as the
        // eventType map entry, so it is visible from either side.
        MapMessage msg = createMessage(jmsSession,
                            OutboundEventTypes.BAG_TRACKING_LOST_BAG);
        msg.setObject("timestamp", dateTimeFormatter_.format(
                               event.getTimestamp()));
        msg.setObject("eventType",
             OutboundEventTypes.BAG_TRACKING_LOST_BAG);
        msg.setObject("bagId", event.getBagId());
        msg.setObject("flightNumber", event.getFlightNumber());
        msg.setObject("passengerName", event.getPassengerName());
        msg.setObject("reservationLocator",
            event.getReservationLocator());
        msg.setObject("flightSegment", event.getFlightSegment());
        result.add(msg);
        return result;
    }

    private List handleMissedBagScanEvent(Session jmsSession,
            MissedBagScanEvent event) throws JMSException {
        List result = new ArrayList();
        MapMessage msg = createMessage(jmsSession,
                           OutboundEventTypes.BAG_TRACKING_MISSED_SCAN);
        msg.setObject("timestamp", dateTimeFormatter_.format(
                               event.getTimestamp()));
        msg.setObject("eventType",
             OutboundEventTypes.BAG_TRACKING_MISSED_SCAN);
        msg.setObject("bagId", event.getBagId());
        msg.setObject("flightNumber", event.getFlightNumber());
        msg.setObject("passengerName", event.getPassengerName());
        msg.setObject("reservationLocator",
             event.getReservationLocator());
        msg.setObject("flightSegment", event.getFlightSegment());
        // Beyond the lost-bag fields, a missed scan also carries lastLocation.
        msg.setObject("lastLocation", event.getLastLocation());
        result.add(msg);
        return result;
    }

    private List handlePassengerStuckInSecurityEvent(Session jmsSession,
              PassengerStuckInSecurityEvent event) throws JMSException {
        List result = new ArrayList();
        MapMessage msg = createMessage(jmsSession,
                            OutboundEventTypes.PASSENGER_STUCK_IN_SECURITY);
        // This message uses eventTimestamp and enteredSecurityTimestamp instead of a plain
        // timestamp entry, and it carries no eventType entry.
        msg.setObject("eventTimestamp",
             dateTimeFormatter_.format(event.getTimestamp()));
        msg.setObject("enteredSecurityTimestamp",
             dateTimeFormatter_.format(event.getEnterSecurityTimestamp()));
        msg.setObject("flightNumber", event.getFlightNumber());
        msg.setObject("passengerName", event.getPassengerName());
        msg.setObject("reservationLocator", event.getReservationLocator());
        msg.setObject("securityLocation", event.getSecurityLocation());
        result.add(msg);
        return result;
    }

    private List handleSecurityWaitTimeSummaryEvent(Session jmsSession,
                               SecurityWaitTimeSummaryEvent event)
                               throws JMSException {
        // No need to send unusable events
        if ((event.getMinTime() == null) || (event.getMaxTime() == null)
           || (event.getAvgTime() == null)) {
            // A summary missing any of min, max or average time is dropped whole rather than sent
            // with gaps.
            return Collections.EMPTY_LIST;
        }

        List result = new ArrayList();

        // Each time is divided by 1000.0 and narrowed to float; min and max are taken as longs and
        // avg keeps its fraction, e.g. minTime 2500 becomes 2.5f and avgTime 1333.5 becomes about
        // 1.3335f.
        float minTime = Double.valueOf(
                  event.getMinTime().longValue() / 1000.0).floatValue();
        float avgTime = Double.valueOf(
                  event.getAvgTime().doubleValue() / 1000.0).floatValue();
        float maxTime = Double.valueOf(
                  event.getMaxTime().longValue() / 1000.0).floatValue();

        MapMessage msg = createMessage(jmsSession,
            OutboundEventTypes.SECURITY_WAIT_TIME_SUMMARY);
        // Here the timestamp getter returns an object, so it is unboxed with longValue before
        // formatting.
        msg.setObject("timestamp",
            dateTimeFormatter_.format(event.getTimestamp().longValue()));
        msg.setObject("location", event.getLocation());
        // The floats are autoboxed to Float, one of the value types MapMessage.setObject accepts.
        msg.setObject("minTime",  minTime);
        msg.setObject("avgTime",  avgTime);
        msg.setObject("maxTime",  maxTime);
        result.add(msg);
        return result;
    }

    private List handleFlightActivitySummaryEvent(Session jmsSession,
      FlightActivitySummaryEvent event) {
      // Flight activity summaries produce no message, so the event is dropped.
      return Collections.EMPTY_LIST;
    }

    private List handleFlightOperationEvent(Session jmsSession,
      FlightOperationEvent event) throws JMSException {
        List result = new ArrayList();
        MapMessage msg = createMessage(jmsSession,
                              OutboundEventTypes.FLIGHT_STATUS);
        msg.setObject("flightNumber", event.getFlightNumber());
        // The event type is trimmed of surrounding whitespace and sent as currentStatus, e.g. a
        // padded ' X ' becomes 'X'.
        String eventType = event.getEventType().trim();
        msg.setObject("currentStatus",   eventType);
        msg.setObject("traceEnabled", event.getTraceEnabled());
        msg.setObject("timestamp",
            dateTimeFormatter_.format(event.getTimestamp()));
        result.add(msg);
        return result;
    }

    private List handleTakeoffDelayEvent(Session jmsSession,
                   FlightTakeoffDelayEvent event) {
        // Takeoff delay events likewise produce no message.
        return Collections.EMPTY_LIST;
    }

    private List handlePassengerActivitySummaryEvent(Session jmsSession,
                    PassengerActivitySummaryEvent event) throws JMSException {
        // Each count is sent under its getter's name; this message has no eventType entry, so the
        // property stamped by createMessage is its only type marker.
        ArrayList result = new ArrayList();
        MapMessage msg = createMessage(jmsSession,
           OutboundEventTypes.PASSENGER_ACTIVITY_SUMMARY);
        msg.setObject("timestamp",
           dateTimeFormatter_.format(event.getTimestamp()));
        msg.setObject("bagCheckCount",
           event.getBagCheckCount());
        msg.setObject("passengerCheckInCount",
           event.getPassengerCheckInCount());
        msg.setObject("passengerEnterSecurityCount",
           event.getPassengerEnterSecurityCount());
        msg.setObject("passengerExitSecurityCount",
           event.getPassengerExitSecurityCount());
        msg.setObject("passengerBoardingCount",
          event.getPassengerBoardingCount());
        result.add(msg);
        return result;
    }

    /**
     * Create a message with the common attributes populated:
     * externalEventType and property filter.
     *
     * @param jmsSession
     * @param eventType
     * @return
     * @throws JMSException
     */
    MapMessage createMessage(Session jmsSession, String eventType) 
               throws JMSException {
      // Every producing handler starts here, so the outbound type property is set in one place;
      // the map body is left empty for the caller to fill.
      MapMessage msg = jmsSession.createMapMessage();
      // The type goes into the JMS message properties rather than the map body, so consumers can
      // select on it with a message selector.
      msg.setStringProperty(OutboundEventTypes.EVENT_TYPE_PROPERTY_NAME,
        eventType);
    return msg;
  }
}
