package com.bea.wlevs.demo.airline.events;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java class for anonymous complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 *      <complexType>
 *        <complexContent>
 *          <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *            <sequence>
 *              <element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *              <element name="location" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *              <element name="traceEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" /> 
 *              <element name="reservationLocator" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *              <element name="flightNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *              <element name="flightSegment" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *              <element name="passengerName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *            </sequence>
 *          </restriction>
 *        </complexContent>
 *      </complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"timestamp", "location", "traceEnabled", "reservationLocator", "flightNumber", "flightSegment", "passengerName"})
@XmlRootElement(name = "PassengerCheckInEvent")
public class PassengerCheckInEvent {

    // The XML carries an xsd:dateTime string, hence type String; Adapter1 converts it to this Long
    // and back. Required only marks the element as mandatory in the schema: without schema
    // validation a missing element leaves null here.
    @XmlElement(type=String.class, required = true)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Long timestamp;
    // Fields are bound directly, so each name must match an entry in propOrder; renaming one
    // without the other makes JAXB context creation fail.
    @XmlElement(required = true)
    protected String location;
    // JAXB applies defaultValue only to an element that is present but empty; an absent element
    // leaves the primitive false. Both cases give false.
    @XmlElement(defaultValue = "false")
    protected boolean traceEnabled;
    // The setters accept any string, null included; required affects only the schema.
    @XmlElement(required = true)
    protected String reservationLocator;
    // Bound by field access without an annotation. A missing element leaves 0, which cannot be
    // told apart from flight number 0.
    protected int flightNumber;
    @XmlElement(required = true)
    protected String flightSegment;
    // passengerName appears only in this event, while reservationLocator is a field it has in
    // common with the security events.
    @XmlElement(required = true)
    protected String passengerName;

    /**
     * Gets the value of the timestamp property.
     * 
     * @return possible object is {@link Long}
     */
    public Long getTimestamp() {
        // Null when the timestamp was never set or was missing from the XML.
        return this.timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * @param value allowed object is {@link Long}
     */
    public void setTimestamp(Long value) {
        this.timestamp = value;
    }

    /**
     * Gets the value of the location property.
     * 
     * @return possible object is {@link String}
     */
    public String getLocation() {
        return this.location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value allowed object is {@link String}
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * It indicates whether this check in event should be traced. If not supplied the default value is set to false.
     */

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public void setTraceEnabled(boolean value) {
        this.traceEnabled = value;
    }


    /**
     * Gets the value of the reservationLocator property.
     * 
     * @return possible object is {@link String}
     */
    public String getReservationLocator() {
        return this.reservationLocator;
    }

    /**
     * Sets the value of the reservationLocator property.
     * 
     * @param value allowed object is {@link String}
     */
    public void setReservationLocator(String value) {
        this.reservationLocator = value;
    }

    /**
     * Gets the value of the flightNumber property.
     * 
     */
    public int getFlightNumber() {
        return this.flightNumber;
    }

    /**
     * Sets the value of the flightNumber property.
     * 
     */
    public void setFlightNumber(int value) {
        this.flightNumber = value;
    }

    /**
     * Gets the value of the flightSegment property.
     * 
     * @return possible object is {@link String}
     */
    public String getFlightSegment() {
        return this.flightSegment;
    }

    /**
     * Sets the value of the flightSegment property.
     * 
     * @param value allowed object is {@link String}
     */
    public void setFlightSegment(String value) {
        this.flightSegment = value;
    }

    /**
     * Gets the value of the passengerName property.
     * 
     * @return possible object is {@link String}
     */
    public String getPassengerName() {
        return this.passengerName;
    }

    /**
     * Sets the value of the passengerName property.
     * 
     * @param value allowed object is {@link String}
     */
    public void setPassengerName(String value) {
        this.passengerName = value;
    }

}
