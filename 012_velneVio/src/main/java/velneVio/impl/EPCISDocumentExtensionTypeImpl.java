package velneVio.impl;

import velneVio.EPCISDocumentExtensionType;

/**
 * An XML EPCISDocumentExtensionType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class EPCISDocumentExtensionTypeImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements EPCISDocumentExtensionType
{
    /**
     * Has no accessors of its own; content is handled by the inherited complex content base.
     */
    public EPCISDocumentExtensionTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
}
