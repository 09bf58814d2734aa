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
 *              <element name="flightNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *              <element name="flightSegment" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *              <element name="departureGate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *              <element name="departureTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *            </sequence>
 *          </restriction>
 *        </complexContent>
 *      </complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"timestamp", "flightNumber", "flightSegment", "departureGate", "departureTime"})
@XmlRootElement(name = "FlightScheduleEvent")
public class FlightScheduleEvent {

    // The XML holds an xsd:dateTime string, which is why type is String; Adapter1 converts it to
    // this Long. Required is a schema rule, so without validation a missing element leaves null.
    @XmlElement(type=String.class, required = true)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Long timestamp;
    // Bound by field access. A missing element leaves 0, the same as flight 0.
    protected int flightNumber;
    // Field names must match propOrder exactly; renaming one without the other makes JAXB context
    // creation fail.
    @XmlElement(required = true)
    protected String flightSegment;
    @XmlElement(required = true)
    protected String departureGate;
    // Goes through the same Adapter1 conversion as timestamp, so both times are held in the same
    // Long form. Unlike the other events, this type has no location or traceEnabled field.
    @XmlElement(type=String.class, required = true)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Long departureTime;

    /**
     * Gets the value of the timestamp property.
     * 
     * @return possible object is {@link Long}
     */
    public Long getTimestamp() {
        // Null if the timestamp was never set or read; departureTime behaves the same way.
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
     * Gets the value of the departureGate property.
     * 
     * @return possible object is {@link String}
     */
    public String getDepartureGate() {
        return this.departureGate;
    }

    /**
     * Sets the value of the departureGate property.
     * 
     * @param value allowed object is {@link String}
     */
    public void setDepartureGate(String value) {
        this.departureGate = value;
    }

    /**
     * Gets the value of the departureTime property.
     * 
     * @return possible object is {@link Long}
     */
    public Long getDepartureTime() {
        return this.departureTime;
    }

    /**
     * Sets the value of the departureTime property.
     * 
     * @param value allowed object is {@link Long}
     */
    public void setDepartureTime(Long value) {
        this.departureTime = value;
    }

}
