/*
 * Wraps an EPCISDocumentType as the global JAXB element EPCISDocument in the
 * urn:epcglobal:epcis:xsd:1 namespace; null scope means global.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class EPCISDocument extends JAXBElement<EPCISDocumentType>
{

    protected static final QName NAME = new QName("urn:epcglobal:epcis:xsd:1", "EPCISDocument");

    public EPCISDocument(final EPCISDocumentType value) {
        super(EPCISDocument.NAME, EPCISDocumentType.class, null, value);
    }

}
