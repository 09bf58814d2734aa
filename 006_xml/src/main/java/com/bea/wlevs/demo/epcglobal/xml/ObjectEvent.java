/*
 * Wraps an ObjectEventType as the global JAXB element ObjectEventType in the
 * urn:epcglobal:epcis:xsd:1 namespace; null scope means global.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class ObjectEvent extends JAXBElement<ObjectEventType>
{

    protected static final QName NAME = new QName("urn:epcglobal:epcis:xsd:1", "ObjectEventType");

    public ObjectEvent(final ObjectEventType value) {
        super(ObjectEvent.NAME, ObjectEventType.class, null, value);
    }

}
