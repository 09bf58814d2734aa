package velneVio.impl;

import velneVio.ParentIDType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaUriHolderEx;

/**
 * An XML ParentIDType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is an atomic type holding a URI value.
 */
public class ParentIDTypeImpl extends JavaUriHolderEx implements ParentIDType {
    /**
     * The public constructor fixes the base class flag to false.
     */
    public ParentIDTypeImpl(SchemaType sType) {
        super(sType, false);
    }

    /**
     * Subclasses pass their own flag through this constructor.
     */
    protected ParentIDTypeImpl(SchemaType sType, boolean b) {
        super(sType, b);
    }
}
