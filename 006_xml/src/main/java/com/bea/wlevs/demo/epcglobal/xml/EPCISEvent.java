/*
 * Wraps any EPCISEventType as the global JAXB element EPCISEventType in the
 * urn:epcglobal:epcis:xsd:1 namespace; null scope means global.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class EPCISEvent extends JAXBElement<EPCISEventType>
{

    protected static final QName NAME = new QName("urn:epcglobal:epcis:xsd:1", "EPCISEventType");

    public EPCISEvent(final EPCISEventType value) {
        super(EPCISEvent.NAME, EPCISEventType.class, null, value);
    }

}
