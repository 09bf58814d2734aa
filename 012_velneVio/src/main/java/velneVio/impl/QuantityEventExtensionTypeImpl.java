/*
 * An empty complex-content binding for QuantityEventExtensionType: it adds no accessors, so any
 * child content is reachable only through the inherited XMLBeans methods.
 */
package velneVio.impl;

import velneVio.QuantityEventExtensionType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML QuantityEventExtensionType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class QuantityEventExtensionTypeImpl extends XmlComplexContentImpl implements QuantityEventExtensionType {
    public QuantityEventExtensionTypeImpl(SchemaType sType) {
        super(sType);
    }
}
