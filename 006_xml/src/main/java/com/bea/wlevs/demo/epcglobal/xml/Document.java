/*
 * Abstract JAXB base of EPCglobal document roots that binds the required schemaVersion and
 * creationDate attributes and keeps any other attribute in a map by qualified name; @XmlSeeAlso
 * brings EPCISDocumentType into any context built from this class, so a concrete document can be
 * read and written through it.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * Base of every EPCglobal document: its schema version and creation date are required
 * attributes of the document element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Document", namespace = "urn:epcglobal:xsd:1")
@XmlSeeAlso({
    EPCISDocumentType.class
})
public abstract class Document {

    // BigDecimal keeps the version text exactly as written, so 1.0 stays 1.0 with scale 1 rather
    // than becoming 1.
    @XmlAttribute(name = "schemaVersion", required = true)
    protected BigDecimal schemaVersion;
    // Typed as xsd:dateTime, so the XMLGregorianCalendar keeps the timezone offset as it appeared
    // in the document.
    @XmlAttribute(name = "creationDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDate;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public BigDecimal getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(BigDecimal value) {
        this.schemaVersion = value;
    }

    public XMLGregorianCalendar getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(XMLGregorianCalendar value) {
        this.creationDate = value;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
