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
 *         &lt;element name="traceEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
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
    "flightNumber",
    "flightSegment"
})
@XmlRootElement(name = "FlightBoardingFinalEvent")
public class FlightBoardingFinalEvent {

    // Only fields are bound, so the names in propOrder must match these field names and fix the
    // XML element order. A rename here needs the same rename in propOrder. The timestamp is a
    // string in XML but a Long here, and Adapter1 converts between the two forms.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected Long timestamp;
    @XmlElement(required = true)
    protected String location;
    // The default applies only when the element is present but empty. If the element is missing,
    // the field keeps Java's false anyway.
    @XmlElement(defaultValue = "false")
    protected boolean traceEnabled;
    // This is a primitive with no annotation, so it is always written. If the input has no
    // flightNumber element, it reads back as 0 rather than null.
    protected int flightNumber;
    @XmlElement(required = true)
    protected String flightSegment;

    /**
     * Gets the value of the timestamp property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getTimestamp() {
        // This may be null if the event was built in code and never set, because the wrapper type
        // allows it.
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setTimestamp(Long value) {
        this.timestamp = value;
    }

    /**
     * Gets the value of the location property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets the value of the traceEnabled property.
     * 
     */
    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    /**
     * Sets the value of the traceEnabled property.
     * 
     */
    public void setTraceEnabled(boolean value) {
        this.traceEnabled = value;
    }

    /**
     * Gets the value of the flightNumber property.
     * 
     */
    public int getFlightNumber() {
        return flightNumber;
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
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFlightSegment() {
        return flightSegment;
    }

    /**
     * Sets the value of the flightSegment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFlightSegment(String value) {
        this.flightSegment = value;
    }

}
