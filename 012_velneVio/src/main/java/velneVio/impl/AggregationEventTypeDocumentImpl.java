/*
 * Wraps a document whose root is a single AggregationEventType element in the
 * urn:epcglobal:epcis:xsd:1 namespace. Each accessor first takes the store's monitor lock. Then
 * check_orphaned() fails fast if this object has been detached from its XML store. Finally it
 * looks up the root by the qualified name held in AGGREGATIONEVENTTYPE$0. The getter and setter
 * touch only the first match, while addNew appends.
 */
package velneVio.impl;

import velneVio.AggregationEventType;
import velneVio.AggregationEventTypeDocument;

/**
 * A document containing one AggregationEventType(@urn:epcglobal:epcis:xsd:1) element.
 *
 * This is a document type.
 */
public class AggregationEventTypeDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements AggregationEventTypeDocument
{
    public AggregationEventTypeDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * This qualified name is used by all three accessors. An element with the same local name in
     * another namespace is not matched.
     */
    private static final javax.xml.namespace.QName AGGREGATIONEVENTTYPE$0 = 
        new javax.xml.namespace.QName("urn:epcglobal:epcis:xsd:1", "AggregationEventType");
    
    
    /**
     * Gets the "AggregationEventType" element
     */
    public AggregationEventType getAggregationEventType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            AggregationEventType target = null;
            target = (AggregationEventType)get_store().find_element_user(AGGREGATIONEVENTTYPE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "AggregationEventType" element
     */
    public void setAggregationEventType(AggregationEventType aggregationEventType)
    {
        synchronized (monitor())
        {
            check_orphaned();
            AggregationEventType target = null;
            target = (AggregationEventType)get_store().find_element_user(AGGREGATIONEVENTTYPE$0, 0);
            // Reusing an existing root means repeated sets replace its content instead of adding a
            // second root element.
            if (target == null)
            {
                target = (AggregationEventType)get_store().add_element_user(AGGREGATIONEVENTTYPE$0);
            }
            // set copies the argument's content into the stored element, so later changes to the
            // argument object do not reach this document.
            target.set(aggregationEventType);
        }
    }
    
    /**
     * Appends and returns a new empty "AggregationEventType" element
     */
    public AggregationEventType addNewAggregationEventType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            AggregationEventType target = null;
            // Appends without checking for an existing root. After two calls,
            // getAggregationEventType still returns only the first one.
            target = (AggregationEventType)get_store().add_element_user(AGGREGATIONEVENTTYPE$0);
            return target;
        }
    }
}
