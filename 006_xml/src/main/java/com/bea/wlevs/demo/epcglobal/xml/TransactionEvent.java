/*
 * Wraps a TransactionEventType as the global JAXB element TransactionEventType in the
 * urn:epcglobal:epcis:xsd:1 namespace. Passing a null scope makes JAXBElement treat the element as
 * global.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class TransactionEvent extends JAXBElement<TransactionEventType>
{

    protected static final QName NAME = new QName("urn:epcglobal:epcis:xsd:1", "TransactionEventType");

    public TransactionEvent(final TransactionEventType value) {
        super(TransactionEvent.NAME, TransactionEventType.class, null, value);
    }

}
