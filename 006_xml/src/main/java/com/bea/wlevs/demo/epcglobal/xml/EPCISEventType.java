/*
 * Base JAXB binding for the object, aggregation and quantity event types. It holds the required
 * event time, an optional record time and guid, a base extension and a list of name/value
 * extension entries. Subclass elements are written after these. Any attribute on the event element
 * that no field maps is gathered into a map that exists from construction.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPCISEventType", propOrder = {
    "eventTime",
    "recordTime",
    "guid",
    "baseExtension",
    "genericEventExtensions"
})
public class EPCISEventType {

    // Required only in the schema mapping; the setter still accepts null, and isSetEventTime then
    // returns false.
    @XmlElement(required = true)
    protected XMLGregorianCalendar eventTime;
    protected XMLGregorianCalendar recordTime;
    protected String guid;
    protected EPCISEventExtensionType baseExtension;
    // Holds nested name/value entries; the field stays null until getGenericEventExtensions() or
    // unmarshalling fills it.
    protected List<GenericEventExtensionType> genericEventExtensions;
    // Catches every attribute not bound to a field, keyed by qualified name. The map is created
    // with the object and has no setter, so callers edit it through getOtherAttributes().
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the eventTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEventTime() {
        return eventTime;
    }

    public void setEventTime(XMLGregorianCalendar value) {
        this.eventTime = value;
    }

    public boolean isSetEventTime() {
        return (this.eventTime != null);
    }

    public XMLGregorianCalendar getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(XMLGregorianCalendar value) {
        this.recordTime = value;
    }

    public boolean isSetRecordTime() {
        return (this.recordTime != null);
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    public boolean isSetGuid() {
        return (this.guid != null);
    }

    public EPCISEventExtensionType getBaseExtension() {
        return baseExtension;
    }

    public void setBaseExtension(EPCISEventExtensionType value) {
        this.baseExtension = value;
    }

    public boolean isSetBaseExtension() {
        return (this.baseExtension != null);
    }

    // Returns the live list, creating an empty one on the first call; adding to that list is the
    // only way to set entries.
    public List<GenericEventExtensionType> getGenericEventExtensions() {
        if (genericEventExtensions == null) {
            genericEventExtensions = new ArrayList<GenericEventExtensionType>();
        }
        return this.genericEventExtensions;
    }

    public boolean isSetGenericEventExtensions() {
        return ((this.genericEventExtensions!= null)&&(!this.genericEventExtensions.isEmpty()));
    }

    // Setting the field back to null makes the next getter call start with an empty list; lists
    // already handed out stay detached.
    public void unsetGenericEventExtensions() {
        this.genericEventExtensions = null;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
