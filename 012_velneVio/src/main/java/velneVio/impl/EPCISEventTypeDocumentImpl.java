/*
 * Wraps a document whose root is one EPCISEventType element and offers get, set and append on that
 * element. Every call locks the object's monitor and checks that the object is still attached
 * before it touches the store.
 */
package velneVio.impl;

import velneVio.EPCISEventType;
import velneVio.EPCISEventTypeDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one EPCISEventType(@urn:epcglobal:epcis:xsd:1) element.
 *
 * This is a complex type.
 */
public class EPCISEventTypeDocumentImpl extends XmlComplexContentImpl implements EPCISEventTypeDocument
{
    /**
     * Unlike the unqualified child names in the other types, this name is namespace-qualified, so
     * lookups match only EPCISEventType in urn:epcglobal:epcis:xsd:1.
     */
    private static final QName EPCISEVENTTYPE_QNAME = new QName("urn:epcglobal:epcis:xsd:1", "EPCISEventType");

    public EPCISEventTypeDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "EPCISEventType" element
     */
    public EPCISEventType getEPCISEventType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPCISEventType target = null;
            // Returns null when no EPCISEventType element is present in the store.
            target = (EPCISEventType) get_store().find_element_user(EPCISEVENTTYPE_QNAME, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "EPCISEventType" element
     */
    public void setEPCISEventType(EPCISEventType epcisEventType)
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPCISEventType target = null;
            // Find-or-append keeps a single root element across repeated set calls.
            target = (EPCISEventType) get_store().find_element_user(EPCISEVENTTYPE_QNAME, 0);
            if (target == null)
            {
                target = (EPCISEventType) get_store().add_element_user(EPCISEVENTTYPE_QNAME);
            }
            target.set(epcisEventType);
        }
    }

    /**
     * Appends and returns a new empty "EPCISEventType" element
     */
    public EPCISEventType addNewEPCISEventType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPCISEventType target = null;
            // Appends even if a root element already exists; getEPCISEventType then still returns
            // the first one.
            target = (EPCISEventType) get_store().add_element_user(EPCISEVENTTYPE_QNAME);
            return target;
        }
    }
}
