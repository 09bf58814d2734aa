/*
 * Holds a disposition identifier as an xs:anyURI value checked against its schema type. Subclasses
 * pass their own flag through the protected constructor.
 */
package velneVio.impl;

/**
 * An XML DispositionIDType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is an atomic type.
 */
public class DispositionIDTypeImpl extends org.apache.xmlbeans.impl.values.JavaUriHolderEx implements velneVio.DispositionIDType
{
    public DispositionIDTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType, false);
    }
    
    protected DispositionIDTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
