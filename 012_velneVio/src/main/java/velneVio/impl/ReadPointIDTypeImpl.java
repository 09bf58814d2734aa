/*
 * Holds a read point identifier as an XMLBeans URI-valued simple value; the public constructor
 * passes false to mark its content as simple, not complex.
 */
package velneVio.impl;

import velneVio.ReadPointIDType;

import org.apache.xmlbeans.SchemaType;

/**
 * An XML ReadPointIDType(@urn:epcglobal:epcis:xsd:1).
 */
public class ReadPointIDTypeImpl extends org.apache.xmlbeans.impl.values.JavaUriHolderEx implements ReadPointIDType
{
    
    public ReadPointIDTypeImpl(SchemaType sType)
    {
        super(sType, false);
    }
    
    protected ReadPointIDTypeImpl(SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
