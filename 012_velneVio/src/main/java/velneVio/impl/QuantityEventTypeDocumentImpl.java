/*
 * Wraps a document whose single root element is QuantityEventType in the urn:epcglobal:epcis:xsd:1
 * namespace. Each accessor locks monitor(), checks that the object is still attached, and then
 * reads, overwrites or appends that root through the XMLBeans store. The getter and setter only
 * touch the element at index 0.
 */
package velneVio.impl;

import velneVio.QuantityEventType;
import velneVio.QuantityEventTypeDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one QuantityEventType(@urn:epcglobal:epcis:xsd:1) element.
 *
 * This is a complex type.
 */
public class QuantityEventTypeDocumentImpl extends XmlComplexContentImpl implements QuantityEventTypeDocument {
    /**
     * Unlike the event's unqualified child elements, this root QName carries the namespace, so a
     * root element without it is not found.
     */
    private static final QName QUANTITYEVENTTYPE = new QName("urn:epcglobal:epcis:xsd:1", "QuantityEventType");

    public QuantityEventTypeDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Gets the "QuantityEventType" element
     */

    public QuantityEventType getQuantityEventType() {
        synchronized (monitor()) {
            check_orphaned();
            QuantityEventType target = null;
            // Null when the document has no root yet; setQuantityEventType or
            // addNewQuantityEventType creates one.
            target = (QuantityEventType) get_store().find_element_user(QUANTITYEVENTTYPE, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "QuantityEventType" element
     */

    public void setQuantityEventType(QuantityEventType quantityEventType) {
        synchronized (monitor()) {
            check_orphaned();
            QuantityEventType target = null;
            target = (QuantityEventType) get_store().find_element_user(QUANTITYEVENTTYPE, 0);
            if (target == null) {
                target = (QuantityEventType) get_store().add_element_user(QUANTITYEVENTTYPE);
            }
            target.set(quantityEventType);
        }
    }

    /**
     * Appends and returns a new empty "QuantityEventType" element
     */

    public QuantityEventType addNewQuantityEventType() {
        synchronized (monitor()) {
            check_orphaned();
            QuantityEventType target = null;
            // Appends without checking for an existing root, so on a filled document it adds a
            // second element that the index-0 getter does not return.
            target = (QuantityEventType) get_store().add_element_user(QUANTITYEVENTTYPE);
            return target;
        }
    }
}
