/*
 * Represents the transaction event extension as complex XML content, adding no accessors beyond
 * those inherited from the XMLBeans complex-content base.
 */
package velneVio.impl;

import velneVio.TransactionEventExtensionType;

import org.apache.xmlbeans.SchemaType;

/**
 * An XML TransactionEventExtensionType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class TransactionEventExtensionTypeImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements TransactionEventExtensionType
{
    
    public TransactionEventExtensionTypeImpl(SchemaType sType)
    {
        super(sType);
    }
}
