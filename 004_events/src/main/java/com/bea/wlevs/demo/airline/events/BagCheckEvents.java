package com.bea.wlevs.demo.airline.events;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *              <element ref="{http://www.example.org/FenbeRexEvents}BagCheckEvent" maxOccurs="unbounded" minOccurs="0"/>
 *            </sequence>
 *          </restriction>
 *        </complexContent>
 *      </complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"bagCheckEvent"})
@XmlRootElement(name = "BagCheckEvents")
public class BagCheckEvents {

    // Without the name, the element would be named after the field, bagCheckEvent. Each list entry
    // is written as one BagCheckEvent element, and an empty list writes none, which matches
    // minOccurs 0.
    @XmlElement(name = "BagCheckEvent", namespace = "http://www.example.org/FenbeRexEvents")
    protected List<BagCheckEvent> bagCheckEvent;

    /**
     * Gets the value of the bagCheckEvent property.
     * 
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list
     * will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the bagCheckEvent property.
     * 
     * <p> For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBagCheckEvent().add(newItem);
     * </pre>
     * 
     * <p> Objects of the following type(s) are allowed in the list {@link BagCheckEvent }
     */
    public List<BagCheckEvent> getBagCheckEvent() {
        // Created on first access, so this getter never returns null even when no events were
        // read.
        if (bagCheckEvent == null) {
            bagCheckEvent = new ArrayList<BagCheckEvent>();
        }
        return this.bagCheckEvent;
    }

}
