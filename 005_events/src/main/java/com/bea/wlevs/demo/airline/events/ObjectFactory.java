package com.bea.wlevs.demo.airline.events;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.bea.wlevs.demo.airline.events package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.bea.wlevs.demo.airline.events
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FlightCloseEvent }
     * 
     */
    public FlightCloseEvent createFlightCloseEvent() {
        // When a JAXBContext is created for this package, it finds the bound classes through these
        // factory methods. Removing a method can drop its class from that context, and
        // unmarshalling that element would then fail. Each call returns a new, unshared instance.
        return new FlightCloseEvent();
    }

    /**
     * Create an instance of {@link PassengerCheckInEvent }
     * 
     */
    public PassengerCheckInEvent createPassengerCheckInEvent() {
        return new PassengerCheckInEvent();
    }

    /**
     * Create an instance of {@link PassengerEnterSecurityEvent }
     * 
     */
    public PassengerEnterSecurityEvent createPassengerEnterSecurityEvent() {
        return new PassengerEnterSecurityEvent();
    }

    /**
     * Create an instance of {@link FlightOpenEvent }
     * 
     */
    public FlightOpenEvent createFlightOpenEvent() {
        return new FlightOpenEvent();
    }

    /**
     * Create an instance of {@link FlightTakeOffEvent }
     * 
     */
    public FlightTakeOffEvent createFlightTakeOffEvent() {
        return new FlightTakeOffEvent();
    }

    /**
     * Create an instance of {@link BagCheckEvent }
     * 
     */
    public BagCheckEvent createBagCheckEvent() {
        return new BagCheckEvent();
    }

    /**
     * Create an instance of {@link FlightScheduleEvent }
     * 
     */
    public FlightScheduleEvent createFlightScheduleEvent() {
        return new FlightScheduleEvent();
    }

    /**
     * Create an instance of {@link FlightBoardingFinalEvent }
     * 
     */
    public FlightBoardingFinalEvent createFlightBoardingFinalEvent() {
        // The new event has no timestamp, location or segment, traceEnabled false and flightNumber
        // 0. The caller must fill in the required elements before marshalling.
        return new FlightBoardingFinalEvent();
    }

    /**
     * Create an instance of {@link FlightDepartureEvent }
     * 
     */
    public FlightDepartureEvent createFlightDepartureEvent() {
        return new FlightDepartureEvent();
    }

    /**
     * Create an instance of {@link FlightBoardingEvent }
     * 
     */
    public FlightBoardingEvent createFlightBoardingEvent() {
        return new FlightBoardingEvent();
    }

    /**
     * Create an instance of {@link BagCheckEvents }
     * 
     */
    public BagCheckEvents createBagCheckEvents() {
        // This is a separate bound class from BagCheckEvent above and needs its own registration
        // here.
        return new BagCheckEvents();
    }

    /**
     * Create an instance of {@link PassengerOnPlaneEvent }
     * 
     */
    public PassengerOnPlaneEvent createPassengerOnPlaneEvent() {
        return new PassengerOnPlaneEvent();
    }

    /**
     * Create an instance of {@link FlightBagsOnBoardEvent }
     * 
     */
    public FlightBagsOnBoardEvent createFlightBagsOnBoardEvent() {
        return new FlightBagsOnBoardEvent();
    }

    /**
     * Create an instance of {@link PassengerExitSecurityEvent }
     * 
     */
    public PassengerExitSecurityEvent createPassengerExitSecurityEvent() {
        return new PassengerExitSecurityEvent();
    }

    /**
     * Create an instance of {@link PassengerOffPlaneEvent }
     * 
     */
    public PassengerOffPlaneEvent createPassengerOffPlaneEvent() {
        // Any new event class added to this package needs a matching factory method like this one,
        // or a context built from the package will not know it.
        return new PassengerOffPlaneEvent();
    }

}
