/*
 * Complex-content holder for an aggregation event's extension element. It declares no accessors of
 * its own, so its children are reached through the inherited XmlObject API.
 */
package velneVio.impl;

import velneVio.AggregationEventExtensionType;

/**
 * An XML AggregationEventExtensionType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class AggregationEventExtensionTypeImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements AggregationEventExtensionType
{
    public AggregationEventExtensionTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
}
