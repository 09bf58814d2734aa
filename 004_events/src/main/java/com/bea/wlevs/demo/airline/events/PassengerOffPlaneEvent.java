package com.bea.wlevs.demo.airline.events;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="location" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="traceEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *         &lt;element name="reservationLocator" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="flightNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="flightSegment" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "timestamp",
    "location",
    "traceEnabled",
    "reservationLocator",
    "flightNumber",
    "flightSegment"
})
@XmlRootElement(name = "PassengerOffPlaneEvent")
public class PassengerOffPlaneEvent {

    // Carried in XML as a string and converted to and from Long by Adapter1. With field access
    // JAXB binds this and the other fields directly, and propOrder must name every one of them, so
    // renaming a field means updating propOrder too.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected Long timestamp;
    // Required only shapes the generated schema; JAXB does not enforce it when unmarshalling
    // without schema validation.
    @XmlElement(required = true)
    protected String location;
    // Primitive, so a missing element leaves it false; the default value also fills in an empty
    // element.
    @XmlElement (defaultValue = "false")
    protected boolean traceEnabled;
    @XmlElement(required = true)
    protected String reservationLocator;
    // Bound with no annotation because of field access; as a primitive it is always written, and
    // stays 0 when absent on input.
    protected int flightNumber;
    @XmlElement(required = true)
    protected String flightSegment;
  

    /**
     * @return Returns the timestamp.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * @param value The timestamp to set.
     */
    public void setTimestamp(Long value) {
        // JAXB does not call this setter when unmarshalling, so checks added here would not apply
        // to parsed XML.
        this.timestamp = value;
    }

    /**
     * @return Returns the location.
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param value The location to set.
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * @return Returns the traceEnabled.
     */
    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    /**
     * @param value The traceEnabled to set.
     */
    public void setTraceEnabled(boolean value) {
        this.traceEnabled = value;
    }

    /**
     * @return Returns the reservationLocator.
     */
    public String getReservationLocator() {
        return reservationLocator;
    }

    /**
     * @param value The reservationLocator to set.
     */
    public void setReservationLocator(String value) {
        this.reservationLocator = value;
    }

    /**
     * @return Returns the flightNumber.
     */
    public int getFlightNumber() {
        return flightNumber;
    }

    /**
     * @param value The flightNumber to set.
     */
    public void setFlightNumber(int value) {
        this.flightNumber = value;
    }

    /**
     * @return Returns the flightSegment.
     */
    public String getFlightSegment() {
        return flightSegment;
    }

    /**
     * @param value The flightSegment to set.
     */
    public void setFlightSegment(String value) {
        this.flightSegment = value;
    }


}
