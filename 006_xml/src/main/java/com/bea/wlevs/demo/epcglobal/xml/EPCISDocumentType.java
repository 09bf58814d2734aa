/*
 * Root content of an EPCIS document for JAXB. It extends Document and adds an optional event list,
 * an optional extension and a lax list of any other elements, written in that order. The accessors
 * are plain field reads and writes, and the list getter creates its list lazily.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPCISDocumentType", propOrder = {
    "eventList",
    "extension",
    "any"
})
public class EPCISDocumentType
    extends Document
{

	// The explicit name makes the XML element EventList, with a capital E, unlike the field name.
	@XmlElement(name = "EventList")
    protected EventListType eventList;
    protected EPCISDocumentExtensionType extension;
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public EventListType getEventList() {
        return eventList;
    }

    public void setEventList(EventListType value) {
        this.eventList = value;
    }

    public boolean isSetEventList() {
        return (this.eventList != null);
    }

    public EPCISDocumentExtensionType getExtension() {
        return extension;
    }

    public void setExtension(EPCISDocumentExtensionType value) {
        this.extension = value;
    }

    public boolean isSetExtension() {
        return (this.extension != null);
    }

    // Returns a live, lazily created list. isSetAny stays false while the list is empty, and
    // unsetAny detaches any list handed out earlier.
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public boolean isSetAny() {
        return ((this.any!= null)&&(!this.any.isEmpty()));
    }

    public void unsetAny() {
        this.any = null;
    }

}
