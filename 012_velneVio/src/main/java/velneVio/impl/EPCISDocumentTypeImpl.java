/*
 * Gives typed access to two optional children of an EPCIS document, EventList and extension, kept
 * in an XMLBeans store. Each accessor locks the object's monitor, checks that the object is still
 * attached to its store, and then reads, counts, appends or removes children by qualified name.
 * Setters reuse the first matching child, or append one, before writing into it. The addNew
 * methods always append.
 */
package velneVio.impl;

import velneVio.EPCISDocumentExtensionType;
import velneVio.EPCISDocumentType;
import velneVio.EventListType;

import epcglobalXsd1.impl.DocumentImpl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

/**
 * An XML EPCISDocumentType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class EPCISDocumentTypeImpl extends DocumentImpl implements EPCISDocumentType
{
    /**
     * Both names have an empty namespace URI, so they match only unqualified child elements; an
     * EventList in a namespace would not be found here.
     */
    private static final QName EVENTLIST_QNAME = new QName("", "EventList");
    private static final QName EXTENSION_QNAME = new QName("", "extension");

    public EPCISDocumentTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "EventList" element
     */
    public EventListType getEventList()
    {
        // Holding the monitor makes the check, lookup and return one step for any other accessor
        // that locks the same monitor.
        synchronized (monitor())
        {
            check_orphaned();
            EventListType target = null;
            // Only index 0 is read, so if addNewEventList has appended several EventList children,
            // the later ones are never returned by this getter.
            target = (EventListType) get_store().find_element_user(EVENTLIST_QNAME, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "EventList" element
     */
    public boolean isSetEventList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Counts instead of fetching, so true means at least one EventList child exists, not
            // exactly one.
            return get_store().count_elements(EVENTLIST_QNAME) != 0;
        }
    }

    /**
     * Sets the "EventList" element
     */
    public void setEventList(EventListType eventList)
    {
        synchronized (monitor())
        {
            check_orphaned();
            EventListType target = null;
            // Reuses the first EventList if there is one and appends one otherwise, so repeated
            // calls overwrite a single element instead of adding more.
            target = (EventListType) get_store().find_element_user(EVENTLIST_QNAME, 0);
            if (target == null)
            {
                target = (EventListType) get_store().add_element_user(EVENTLIST_QNAME);
            }
            target.set(eventList);
        }
    }

    /**
     * Appends and returns a new empty "EventList" element
     */
    public EventListType addNewEventList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            EventListType target = null;
            // Appends without looking for an existing child: after two calls the store holds two
            // EventList elements, and getEventList still returns the first.
            target = (EventListType) get_store().add_element_user(EVENTLIST_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "EventList" element
     */
    public void unsetEventList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the first EventList child; any extra ones appended through
            // addNewEventList stay in place.
            get_store().remove_element(EVENTLIST_QNAME, 0);
        }
    }

    /**
     * Gets the "extension" element
     */
    public EPCISDocumentExtensionType getExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPCISDocumentExtensionType target = null;
            target = (EPCISDocumentExtensionType) get_store().find_element_user(EXTENSION_QNAME, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "extension" element
     */
    public boolean isSetExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(EXTENSION_QNAME) != 0;
        }
    }

    /**
     * Sets the "extension" element
     */
    public void setExtension(EPCISDocumentExtensionType extension)
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPCISDocumentExtensionType target = null;
            // Same find-or-append path as setEventList, applied to the extension child.
            target = (EPCISDocumentExtensionType) get_store().find_element_user(EXTENSION_QNAME, 0);
            if (target == null)
            {
                target = (EPCISDocumentExtensionType) get_store().add_element_user(EXTENSION_QNAME);
            }
            target.set(extension);
        }
    }

    /**
     * Appends and returns a new empty "extension" element
     */
    public EPCISDocumentExtensionType addNewExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPCISDocumentExtensionType target = null;
            // Appends unconditionally, as addNewEventList does, so getExtension and unsetExtension
            // then act only on the first extension.
            target = (EPCISDocumentExtensionType) get_store().add_element_user(EXTENSION_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "extension" element
     */
    public void unsetExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the first extension child.
            get_store().remove_element(EXTENSION_QNAME, 0);
        }
    }
}
