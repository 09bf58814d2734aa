/*
 * Holds an action value as a string restricted to its schema type's enumeration. Subclasses can
 * pass the base holder's flag through the protected constructor.
 */
package velneVio.impl;

/**
 * An XML ActionType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is an atomic type.
 */
public class ActionTypeImpl extends org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx implements velneVio.ActionType
{
    public ActionTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType, false);
    }
    
    protected ActionTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
