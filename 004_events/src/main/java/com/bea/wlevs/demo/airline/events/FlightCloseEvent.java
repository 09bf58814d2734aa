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
 *              <element name="flightNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *              <element name="flightSegment" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *            </sequence>
 *          </restriction>
 *        </complexContent>
 *      </complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"timestamp", "location", "traceEnabled", "flightNumber", "flightSegment"})
@XmlRootElement(name = "FlightCloseEvent")
public class FlightCloseEvent {

    // The XML value is a dateTime string, which is why type String is given; Adapter1 stores it
    // here as a Long. Required only shapes the schema, so a missing element yields null unless a
    // schema validates the input.
    @XmlElement(type=String.class, required = true)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Long timestamp;
    // Field names double as property names for propOrder, so a rename must be made in both places
    // or the JAXB context cannot be built.
    @XmlElement(required = true)
    protected String location;
    // JAXB fills in defaultValue only for an empty element; a missing element leaves the primitive
    // at false. Both give false.
    @XmlElement(defaultValue = "false")
    protected boolean traceEnabled;
    // Field access binds this without an annotation; when the element is missing it stays 0, the
    // same as flight 0.
    protected int flightNumber;
    @XmlElement(required = true)
    protected String flightSegment;

    /**
     * Gets the value of the timestamp property.
     * 
     * @return possible object is {@link Long}
     */
    public Long getTimestamp() {
        // Null if no timestamp was set or read.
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
     * It indicates whether this event should be traced. If not supplied the default value is set to false.
     */

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public void setTraceEnabled(boolean value) {
        this.traceEnabled = value;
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

}
