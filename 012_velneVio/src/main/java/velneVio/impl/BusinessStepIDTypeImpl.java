/*
 * Holds a business step identifier as an xs:anyURI value checked against its schema type.
 * Subclasses pass their own flag through the protected constructor.
 */
package velneVio.impl;

/**
 * An XML BusinessStepIDType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is an atomic type.
 */
public class BusinessStepIDTypeImpl extends org.apache.xmlbeans.impl.values.JavaUriHolderEx implements velneVio.BusinessStepIDType
{
    public BusinessStepIDTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType, false);
    }
    
    protected BusinessStepIDTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
