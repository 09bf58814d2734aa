/*
 * JAXB binding for an object event. On top of the inherited EPCISEventType fields, it holds a
 * required EPC list and action, optional business step, disposition, read point, location and
 * transaction strings, an extension and any further elements. The layout matches
 * AggregationEventType, except that a single epcList replaces the parent ID and child EPCs.
 * Getters and setters are plain field access, and each isSet method tests for null or, for the any
 * list, emptiness.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the XML element sequence, and JAXB writes this class's elements after the
 * inherited ones.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectEventType", propOrder = {
    "epcList",
    "action",
    "bizStep",
    "disposition",
    "readPoint",
    "bizLocation",
    "bizTransaction",
    "extension",
    "any"
})
public class ObjectEventType
    extends EPCISEventType
{

    // Required only in the schema mapping; setEpcList(null) is accepted, and isSetEpcList then
    // returns false.
    @XmlElement(required = true)
    protected EPCListType epcList;
    @XmlElement(required = true)
    protected ActionType action;
    protected String bizStep;
    protected String disposition;
    protected String readPoint;
    protected String bizLocation;
    protected String bizTransaction;
    protected ObjectEventExtensionType extension;
    // Lax wildcard: extra elements with names known to the JAXB context are unmarshalled to
    // objects, and the others stay DOM elements.
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public EPCListType getEpcList() {
        return epcList;
    }

    public void setEpcList(EPCListType value) {
        this.epcList = value;
    }

    public boolean isSetEpcList() {
        return (this.epcList != null);
    }

    public ActionType getAction() {
        return action;
    }

    public void setAction(ActionType value) {
        this.action = value;
    }

    public boolean isSetAction() {
        return (this.action != null);
    }

    public String getBizStep() {
        return bizStep;
    }

    public void setBizStep(String value) {
        this.bizStep = value;
    }

    public boolean isSetBizStep() {
        return (this.bizStep != null);
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String value) {
        this.disposition = value;
    }

    public boolean isSetDisposition() {
        return (this.disposition != null);
    }

    public String getReadPoint() {
        return readPoint;
    }

    public void setReadPoint(String value) {
        this.readPoint = value;
    }

    public boolean isSetReadPoint() {
        return (this.readPoint != null);
    }

    public String getBizLocation() {
        return bizLocation;
    }

    public void setBizLocation(String value) {
        this.bizLocation = value;
    }

    public boolean isSetBizLocation() {
        return (this.bizLocation != null);
    }

    public String getBizTransaction() {
        return bizTransaction;
    }

    public void setBizTransaction(String value) {
        this.bizTransaction = value;
    }

    public boolean isSetBizTransaction() {
        return (this.bizTransaction != null);
    }

    public ObjectEventExtensionType getExtension() {
        return extension;
    }

    public void setExtension(ObjectEventExtensionType value) {
        this.extension = value;
    }

    public boolean isSetExtension() {
        return (this.extension != null);
    }

    // Creates the list on the first call and returns it live; isSetAny stays false until something
    // is added.
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public boolean isSetAny() {
        return ((this.any!= null)&&(!this.any.isEmpty()));
    }

    // Nulls the field so that a later getAny() starts empty; lists fetched before this call are
    // detached.
    public void unsetAny() {
        this.any = null;
    }

}
