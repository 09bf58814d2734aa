/*
 * Wraps an AggregationEventType as the global JAXB element AggregationEventType in the
 * urn:epcglobal:epcis:xsd:1 namespace. Its null scope argument makes JAXBElement treat the element
 * as global.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class AggregationEvent extends JAXBElement<AggregationEventType> {

    protected static final QName NAME = new QName("urn:epcglobal:epcis:xsd:1", "AggregationEventType");

    public AggregationEvent(final AggregationEventType value) {
        super(AggregationEvent.NAME, AggregationEventType.class, null, value);
    }

}
