package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One EPC: the text of an epc element. The type belongs to the EPCglobal base namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPC", namespace = "urn:epcglobal:xsd:1", propOrder = {
    "value"
})
public class EPC {

    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
