/*
 * Wraps a document whose root is a single namespaced ObjectEventType element. The getter reads the
 * first such element and returns null when there is none. The setter copies a value into that
 * element, creating it if needed, and addNew appends a fresh empty one. Each method locks
 * monitor() and calls check_orphaned before using the store.
 */
package velneVio.impl;

import velneVio.ObjectEventType;
import velneVio.ObjectEventTypeDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one ObjectEventType(@) element.
 * <p>This is a complex type.</p>
 */
public class ObjectEventTypeDocumentImpl extends XmlComplexContentImpl implements ObjectEventTypeDocument {
    
    public ObjectEventTypeDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Unlike the child keys in the list type, this key carries a namespace URI. The store matches
     * both parts, so an element with the same local name but no namespace is not found.
     */
    private static final QName OBJECTEVENTTYPE$0 = new QName("urn:epcglobal:epcis:xsd:1", "ObjectEventType");
       
  
    /**
     * Gets the "ObjectEventType" element
     */
    @Override
    public ObjectEventType getObjectEventType() {
        synchronized (monitor()) {
            this.check_orphaned();
            ObjectEventType target = null;
            // Only index 0 is read; the document holds its root element there.
            target = (ObjectEventType)this.get_store().find_element_user(OBJECTEVENTTYPE$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "ObjectEventType" element
     */
    @Override
    public void setObjectEventType(final ObjectEventType objectEventType) {
        synchronized (monitor()) {
            this.check_orphaned();
            ObjectEventType target = null;
            target = (ObjectEventType)this.get_store().find_element_user(OBJECTEVENTTYPE$0, 0);
            // This is find-or-create: the first call adds the root element, and later calls copy
            // into the same one.
            if (target == null) {
                target = (ObjectEventType)this.get_store().add_element_user(OBJECTEVENTTYPE$0);
            }
            target.set(objectEventType);
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "ObjectEventType" element
     */
    @Override
    public ObjectEventType addNewObjectEventType() {
        synchronized (monitor()) {
            this.check_orphaned();
            ObjectEventType target = null;
            // This appends with no check for an existing element. After setObjectEventType has
            // run, the getter still returns the element at index 0, not this new one.
            target = (ObjectEventType)this.get_store().add_element_user(OBJECTEVENTTYPE$0);
            return target;
        }
    }
}
