package com.bea.wlevs.demo.airline.events;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.bea.wlevs.demo.airline.events
 * package.
 * 
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces.
 * 
 * <p>
 * An ObjectFactory will allow you to create instances of all Java representation interfaces, and for any schema derived element classes.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.bea.wlevs.demo.airline.events
     * 
     */
    public ObjectFactory() {}

    /**
     * Create an instance of {@link FlightOpenEvent }
     * 
     */
    public FlightOpenEvent createFlightOpenEvent() {
        // JAXB reads this @XmlRegistry class when a context is built from the package name, so a
        // new event class in this package needs a create method here as well.
        return new FlightOpenEvent();
    }

    /**
     * Create an instance of {@link BagCheckEvent }
     * 
     */
    public BagCheckEvent createBagCheckEvent() {
        // Each method returns a fresh instance with nothing set: null strings and timestamp,
        // flight number 0 and trace flag false.
        return new BagCheckEvent();
    }

    /**
     * Create an instance of {@link PassengerCheckInEvent }
     * 
     */
    public PassengerCheckInEvent createPassengerCheckInEvent() {
        // A new object on every call; instances are never shared between callers.
        return new PassengerCheckInEvent();
    }

    /**
     * Create an instance of {@link PassengerOnPlaneEvent }
     * 
     */
    public PassengerOnPlaneEvent createPassengerOnPlaneEvent() {
        return new PassengerOnPlaneEvent();
    }

    /**
     * Create an instance of {@link BagCheckEvents }
     * 
     */
    public BagCheckEvents createBagCheckEvents() {
        // The list inside starts null and is created on the first getBagCheckEvent call.
        return new BagCheckEvents();
    }

    /**
     * Create an instance of {@link PassengerExitSecurityEvent }
     * 
     */
    public PassengerExitSecurityEvent createPassengerExitSecurityEvent() {
        return new PassengerExitSecurityEvent();
    }

    /**
     * Create an instance of {@link FlightBoardingEvent }
     * 
     */
    public FlightBoardingEvent createFlightBoardingEvent() {
        return new FlightBoardingEvent();
    }

    /**
     * Create an instance of {@link FlightBagsOnBoardEvent }
     * 
     */
    public FlightBagsOnBoardEvent createFlightBagsOnBoardEvent() {
        return new FlightBagsOnBoardEvent();
    }

    /**
     * Create an instance of {@link FlightTakeOffEvent }
     * 
     */
    public FlightTakeOffEvent createFlightTakeOffEvent() {
        return new FlightTakeOffEvent();
    }

    /**
     * Create an instance of {@link FlightDepartureEvent }
     * 
     */
    public FlightDepartureEvent createFlightDepartureEvent() {
        return new FlightDepartureEvent();
    }

    /**
     * Create an instance of {@link FlightCloseEvent }
     * 
     */
    public FlightCloseEvent createFlightCloseEvent() {
        return new FlightCloseEvent();
    }

    /**
     * Create an instance of {@link PassengerEnterSecurityEvent }
     * 
     */
    public PassengerEnterSecurityEvent createPassengerEnterSecurityEvent() {
        return new PassengerEnterSecurityEvent();
    }

    /**
     * Create an instance of {@link PassengerOffPlaneEvent }
     * 
     */
    public PassengerOffPlaneEvent createPassengerOffPlaneEvent() {
        return new PassengerOffPlaneEvent();
    }

    /**
     * Create an instance of {@link FlightScheduleEvent }
     * 
     */
    public FlightScheduleEvent createFlightScheduleEvent() {
        // Unlike the other events, this one has no location or trace flag, and it has a second
        // time field that goes through Adapter1.
        return new FlightScheduleEvent();
    }

}
