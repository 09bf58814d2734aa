/*
 * JAXB binding for a quantity event. Besides the inherited EPCISEventType fields, it carries a
 * required EPC class string, an integer count, optional business step, disposition, read point and
 * location strings, an extension and any further elements, in that XML order. Unlike the object
 * and aggregation events, it has no action, EPC list or business transaction. The accessors read
 * and write the fields directly.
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
@XmlType(name = "QuantityEventType", propOrder = {
    "epcClass",
    "quantity",
    "bizStep",
    "disposition",
    "readPoint",
    "bizLocation",
    "extension",
    "any"
})
public class QuantityEventType
    extends EPCISEventType
{

    // Required only in the schema mapping; the setter accepts null.
    @XmlElement(required = true)
    protected String epcClass;
    // A primitive int, so it defaults to 0 and cannot be unset; an event read without a quantity
    // element reports 0.
    protected int quantity;
    protected String bizStep;
    protected String disposition;
    protected String readPoint;
    protected String bizLocation;
    protected QuantityEventExtensionType extension;
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public String getEpcClass() {
        return epcClass;
    }

    public void setEpcClass(String value) {
        this.epcClass = value;
    }

    public boolean isSetEpcClass() {
        return (this.epcClass != null);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int value) {
        this.quantity = value;
    }

    // Returns true whether or not setQuantity was ever called, since the int field always holds a
    // value.
    public boolean isSetQuantity() {
        return true;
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

    public QuantityEventExtensionType getExtension() {
        return extension;
    }

    public void setExtension(QuantityEventExtensionType value) {
        this.extension = value;
    }

    public boolean isSetExtension() {
        return (this.extension != null);
    }

    // Returns the live list, created on the first call; add extra elements through it.
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public boolean isSetAny() {
        return ((this.any!= null)&&(!this.any.isEmpty()));
    }

    // Nulls the field. isSetAny was already false for an empty list, and lists returned earlier
    // are detached.
    public void unsetAny() {
        this.any = null;
    }

}
