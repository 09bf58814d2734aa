package epcglobalXsd1.impl;
/**
 * An XML EPC(@urn:epcglobal:xsd:1).
 *
 * This is an atomic type that is a restriction of epcglobalXsd1.EPC.
 */
public class EPCImpl extends org.apache.xmlbeans.impl.values.JavaStringHolderEx implements epcglobalXsd1.EPC
{
    public EPCImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType, true);
    }
    
    protected EPCImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
    {
        super(sType, b);
    }
    
    
}
