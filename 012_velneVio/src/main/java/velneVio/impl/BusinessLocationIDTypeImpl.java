/*
 * Holds a business location identifier as an xs:anyURI value checked against its schema type. The
 * protected constructor forwards a subclass-chosen flag to the URI holder.
 */
package velneVio.impl;

/**
 * An XML BusinessLocationIDType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is an atomic type.
 */
public class BusinessLocationIDTypeImpl extends org.apache.xmlbeans.impl.values.JavaUriHolderEx implements velneVio.BusinessLocationIDType
{
    public BusinessLocationIDTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType, false);
    }
    
    protected BusinessLocationIDTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
