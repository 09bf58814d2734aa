/*
 * Wraps a QuantityEventType as the global JAXB element QuantityEventType in the
 * urn:epcglobal:epcis:xsd:1 namespace; null scope marks it global.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class QuantityEvent extends JAXBElement<QuantityEventType>
{

    protected static final QName NAME = new QName("urn:epcglobal:epcis:xsd:1", "QuantityEventType");

    public QuantityEvent(final QuantityEventType value) {
        super(QuantityEvent.NAME, QuantityEventType.class, null, value);
    }

}
