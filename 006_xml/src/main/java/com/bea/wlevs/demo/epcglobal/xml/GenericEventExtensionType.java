/*
 * A name/value extension entry that can nest further entries of its own type. This gives a tree of
 * attribute pairs, bound to XML in the order name, value, children.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericEventExtensionType", propOrder = {
    "attrName",
    "attrValue",
    "childEventExtensions"
})
public class GenericEventExtensionType
{

    // Both name and value are required in the schema mapping, but the setters accept null.
    @XmlElement(required = true)
    protected String attrName;
    @XmlElement(required = true)
    protected String attrValue;
    protected List<GenericEventExtensionType> childEventExtensions;

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String value) {
        this.attrName = value;
    }

    public boolean isSetAttrName() {
        return (this.attrName != null);
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String value) {
        this.attrValue = value;
    }

    public boolean isSetAttrValue() {
        return (this.attrValue!= null);
    }

    // Children are reached only through this live list, which is created empty on the first call.
    // The nesting depth is whatever the XML or the caller builds.
    public List<GenericEventExtensionType> getChildEventExtensions() {
        if (childEventExtensions == null) {
            childEventExtensions = new ArrayList<GenericEventExtensionType>();
        }
        return this.childEventExtensions;
    }

    public boolean isSetChildEventExtensions() {
        return ((this.childEventExtensions!= null)&&(!this.childEventExtensions.isEmpty()));
    }

    // After this call, lists returned earlier no longer belong to this entry.
    public void unsetChildEventExtensions() {
        this.childEventExtensions = null;
    }

}
