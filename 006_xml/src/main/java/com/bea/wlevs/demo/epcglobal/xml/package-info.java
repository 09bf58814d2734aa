/**
 * Sets the default XML namespace JAXB applies to this package's mapped types and global elements.
 */
@XmlSchema(namespace = "urn:epcglobal:epcis:xsd:1")
package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.annotation.XmlSchema;
