/*
 * A JAXB-bound aggregation event. It extends EPCISEventType, so JAXB writes the inherited time,
 * guid and extension elements first. After those come an optional parent ID, a required child EPC
 * list and action, optional business strings, an extension and a lax list of any trailing
 * elements. Callers use the plain getters and setters, and each isSet method only tests for null
 * or, for the any list, emptiness.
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
 * With field access, JAXB reads and writes the fields directly and ignores the getters. propOrder
 * fixes the sequence of these elements in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AggregationEventType", propOrder = {
    "parentID",
    "childEPCs",
    "action",
    "bizStep",
    "disposition",
    "readPoint",
    "bizLocation",
    "bizTransaction",
    "extension",
    "any"
})
public class AggregationEventType
    extends EPCISEventType
{

    protected String parentID;
    // Required only in the schema mapping; the setter still accepts null, and isSetChildEPCs then
    // reports false.
    @XmlElement(required = true)
    protected EPCListType childEPCs;
    @XmlElement(required = true)
    protected ActionType action;
    protected String bizStep;
    protected String disposition;
    protected String readPoint;
    protected String bizLocation;
    protected String bizTransaction;
    protected AggregationEventExtensionType extension;
    // With lax set, extra elements whose names the JAXB context knows become bound objects; all
    // others are kept as DOM elements.
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String value) {
        this.parentID = value;
    }

    public boolean isSetParentID() {
        return (this.parentID!= null);
    }

    public EPCListType getChildEPCs() {
        return childEPCs;
    }

    public void setChildEPCs(EPCListType value) {
        this.childEPCs = value;
    }

    public boolean isSetChildEPCs() {
        return (this.childEPCs != null);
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

    public AggregationEventExtensionType getExtension() {
        return extension;
    }

    public void setExtension(AggregationEventExtensionType value) {
        this.extension = value;
    }

    public boolean isSetExtension() {
        return (this.extension != null);
    }

    // Returns the live list, creating an empty one on the first call. Callers add items through
    // it, because there is no setter for this list.
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    // An empty list counts as unset, so after a bare getAny() call this still returns false.
    public boolean isSetAny() {
        return ((this.any!= null)&&(!this.any.isEmpty()));
    }

    // Drops the list. A list obtained earlier from getAny() is no longer attached, and the next
    // getAny() builds a new empty one.
    public void unsetAny() {
        this.any = null;
    }

}
