/*
 * Holds a business transaction identifier as an xs:anyURI value validated against its schema type.
 * The protected constructor lets subclasses forward their own flag to the URI holder.
 */
package velneVio.impl;

/**
 * An XML BusinessTransactionIDType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is an atomic type.
 */
public class BusinessTransactionIDTypeImpl extends org.apache.xmlbeans.impl.values.JavaUriHolderEx implements velneVio.BusinessTransactionIDType
{
    public BusinessTransactionIDTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType, false);
    }
    
    protected BusinessTransactionIDTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
