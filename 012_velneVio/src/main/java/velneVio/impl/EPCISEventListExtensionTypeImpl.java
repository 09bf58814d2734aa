/*
 * Binds the EPCISEventListExtensionType schema type to an XMLBeans complex-content value; it adds
 * nothing beyond the constructor.
 */
package velneVio.impl;

import velneVio.EPCISEventListExtensionType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML EPCISEventListExtensionType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class EPCISEventListExtensionTypeImpl extends XmlComplexContentImpl implements EPCISEventListExtensionType
{
    public EPCISEventListExtensionTypeImpl(SchemaType sType)
    {
        super(sType);
    }
}
