/*
 * Holds an EPCIS event's extension content for JAXB: each unexpected child element goes into any,
 * as a bound object when the context knows the element and as a DOM element otherwise, and each
 * unexpected attribute goes into the map by qualified name.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Room for later versions of the standard: any unqualified elements and any attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPCISEventExtensionType", propOrder = {
    "any"
})
public class EPCISEventExtensionType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    // Created on first call and returned live, so content is added through this list; there is no
    // setter.
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
