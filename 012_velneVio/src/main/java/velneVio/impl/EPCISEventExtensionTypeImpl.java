/*
 * Binds the EPCISEventExtensionType schema type to an XMLBeans complex-content value that declares
 * no accessors of its own.
 */
package velneVio.impl;

import velneVio.EPCISEventExtensionType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML EPCISEventExtensionType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class EPCISEventExtensionTypeImpl extends XmlComplexContentImpl implements EPCISEventExtensionType
{
    public EPCISEventExtensionTypeImpl(SchemaType sType)
    {
        super(sType);
    }
}
