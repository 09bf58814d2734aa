/*
 * Holds an EPC class identifier as an xs:anyURI value checked against its schema type. The
 * protected constructor forwards a subclass-chosen flag.
 */
package velneVio.impl;

/**
 * An XML EPCClassType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is an atomic type.
 */
public class EPCClassTypeImpl extends org.apache.xmlbeans.impl.values.JavaUriHolderEx implements velneVio.EPCClassType
{
    public EPCClassTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType, false);
    }
    
    protected EPCClassTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
