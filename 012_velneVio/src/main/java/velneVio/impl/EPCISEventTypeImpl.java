/*
 * Exposes the fields of an EPCIS event held in an XMLBeans store: eventTime, which has no isSet or
 * unset method; the optional recordTime, guid and baseExtension; and a repeating list of
 * genericEventExtensions. Each scalar field comes in two forms. The plain form converts to and
 * from Calendar or String through SimpleValue, and the x-prefixed form passes XmlDateTime or
 * XmlString objects as stored. Every accessor locks the object's monitor and checks that the
 * object is still attached before touching the store. Single-valued fields always use index 0,
 * while the list methods take a position from the caller.
 */
package velneVio.impl;

import velneVio.EPCISEventExtensionType;
import velneVio.EPCISEventType;
import velneVio.GenericEventExtensionType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML EPCISEventType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class EPCISEventTypeImpl extends XmlComplexContentImpl implements EPCISEventType
{
    /**
     * All five names have an empty namespace URI, so they match only unqualified child elements.
     */
    private static final QName EVENTTIME_QNAME = new QName("", "eventTime");
    private static final QName RECORDTIME_QNAME = new QName("", "recordTime");
    private static final QName GUID_QNAME = new QName("", "guid");
    private static final QName BASEEXTENSION_QNAME = new QName("", "baseExtension");
    private static final QName GENERICEVENTEXTENSIONS_QNAME = new QName("", "genericEventExtensions");

    public EPCISEventTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "eventTime" element
     */
    public Calendar getEventTime()
    {
        // Holding the monitor makes the lookup and conversion one step for any other accessor that
        // locks the same monitor.
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // The element is cast to SimpleValue so its text can be converted; a missing eventTime
            // yields null instead of an exception.
            target = (SimpleValue) get_store().find_element_user(EVENTTIME_QNAME, 0);
            if (target == null)
            {
                return null;
            }
            // getCalendarValue turns the element's dateTime text into a Calendar at the time of
            // this call.
            return target.getCalendarValue();
        }
    }

    /**
     * Gets (as xml) the "eventTime" element
     */
    public XmlDateTime xgetEventTime()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlDateTime target = null;
            // Returns the stored XmlDateTime itself, or null, without converting it, so callers
            // work with the XML value directly.
            target = (XmlDateTime) get_store().find_element_user(EVENTTIME_QNAME, 0);
            return target;
        }
    }

    /**
     * Sets the "eventTime" element
     */
    public void setEventTime(Calendar eventTime)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Find-or-append: the first call creates the eventTime element and later calls
            // overwrite it, so this method never adds a second one.
            target = (SimpleValue) get_store().find_element_user(EVENTTIME_QNAME, 0);
            if (target == null)
            {
                target = (SimpleValue) get_store().add_element_user(EVENTTIME_QNAME);
            }
            // setCalendarValue writes the Calendar as the element's dateTime content;
            // xsetEventTime is the variant that takes an XML value instead.
            target.setCalendarValue(eventTime);
        }
    }

    /**
     * Sets (as xml) the "eventTime" element
     */
    public void xsetEventTime(XmlDateTime eventTime)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlDateTime target = null;
            // Follows the same find-or-append path as setEventTime, but writes an XmlDateTime
            // through set instead of converting a Calendar.
            target = (XmlDateTime) get_store().find_element_user(EVENTTIME_QNAME, 0);
            if (target == null)
            {
                target = (XmlDateTime) get_store().add_element_user(EVENTTIME_QNAME);
            }
            target.set(eventTime);
        }
    }

    /**
     * Gets the "recordTime" element
     */
    public Calendar getRecordTime()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Uses the same conversion as getEventTime; null here means recordTime is absent,
            // which isSetRecordTime also reports.
            target = (SimpleValue) get_store().find_element_user(RECORDTIME_QNAME, 0);
            if (target == null)
            {
                return null;
            }
            return target.getCalendarValue();
        }
    }

    /**
     * Gets (as xml) the "recordTime" element
     */
    public XmlDateTime xgetRecordTime()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlDateTime target = null;
            target = (XmlDateTime) get_store().find_element_user(RECORDTIME_QNAME, 0);
            return target;
        }
    }

    /**
     * True if has "recordTime" element
     */
    public boolean isSetRecordTime()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // A nonzero count means present; among the single-valued fields only recordTime, guid
            // and baseExtension have this test.
            return get_store().count_elements(RECORDTIME_QNAME) != 0;
        }
    }

    /**
     * Sets the "recordTime" element
     */
    public void setRecordTime(Calendar recordTime)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Creates recordTime if it is absent, so isSetRecordTime returns true after this call.
            target = (SimpleValue) get_store().find_element_user(RECORDTIME_QNAME, 0);
            if (target == null)
            {
                target = (SimpleValue) get_store().add_element_user(RECORDTIME_QNAME);
            }
            target.setCalendarValue(recordTime);
        }
    }

    /**
     * Sets (as xml) the "recordTime" element
     */
    public void xsetRecordTime(XmlDateTime recordTime)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlDateTime target = null;
            target = (XmlDateTime) get_store().find_element_user(RECORDTIME_QNAME, 0);
            if (target == null)
            {
                target = (XmlDateTime) get_store().add_element_user(RECORDTIME_QNAME);
            }
            target.set(recordTime);
        }
    }

    /**
     * Unsets the "recordTime" element
     */
    public void unsetRecordTime()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the first recordTime child.
            get_store().remove_element(RECORDTIME_QNAME, 0);
        }
    }

    /**
     * Gets the "guid" element
     */
    public String getGuid()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(GUID_QNAME, 0);
            if (target == null)
            {
                return null;
            }
            // getStringValue returns the guid element's text; the null result comes only from the
            // missing-element branch above.
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "guid" element
     */
    public XmlString xgetGuid()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(GUID_QNAME, 0);
            return target;
        }
    }

    /**
     * True if has "guid" element
     */
    public boolean isSetGuid()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(GUID_QNAME) != 0;
        }
    }

    /**
     * Sets the "guid" element
     */
    public void setGuid(String guid)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Same find-or-append path as the time setters, so at most one guid is created through
            // this method.
            target = (SimpleValue) get_store().find_element_user(GUID_QNAME, 0);
            if (target == null)
            {
                target = (SimpleValue) get_store().add_element_user(GUID_QNAME);
            }
            target.setStringValue(guid);
        }
    }

    /**
     * Sets (as xml) the "guid" element
     */
    public void xsetGuid(XmlString guid)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Writes an XmlString through set into the first guid, or into a newly appended one,
            // instead of setting plain text.
            target = (XmlString) get_store().find_element_user(GUID_QNAME, 0);
            if (target == null)
            {
                target = (XmlString) get_store().add_element_user(GUID_QNAME);
            }
            target.set(guid);
        }
    }

    /**
     * Unsets the "guid" element
     */
    public void unsetGuid()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the first guid child.
            get_store().remove_element(GUID_QNAME, 0);
        }
    }

    /**
     * Gets the "baseExtension" element
     */
    public EPCISEventExtensionType getBaseExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPCISEventExtensionType target = null;
            // baseExtension is a complex child, so the stored EPCISEventExtensionType object is
            // returned as it is, with no conversion.
            target = (EPCISEventExtensionType) get_store().find_element_user(BASEEXTENSION_QNAME, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "baseExtension" element
     */
    public boolean isSetBaseExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(BASEEXTENSION_QNAME) != 0;
        }
    }

    /**
     * Sets the "baseExtension" element
     */
    public void setBaseExtension(EPCISEventExtensionType baseExtension)
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPCISEventExtensionType target = null;
            // Writes the given extension into the single baseExtension child, creating that child
            // first if it is missing.
            target = (EPCISEventExtensionType) get_store().find_element_user(BASEEXTENSION_QNAME, 0);
            if (target == null)
            {
                target = (EPCISEventExtensionType) get_store().add_element_user(BASEEXTENSION_QNAME);
            }
            target.set(baseExtension);
        }
    }

    /**
     * Appends and returns a new empty "baseExtension" element
     */
    public EPCISEventExtensionType addNewBaseExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPCISEventExtensionType target = null;
            // Appends a new baseExtension even if one exists; getBaseExtension and
            // unsetBaseExtension act only on the first.
            target = (EPCISEventExtensionType) get_store().add_element_user(BASEEXTENSION_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "baseExtension" element
     */
    public void unsetBaseExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(BASEEXTENSION_QNAME, 0);
        }
    }

    /**
     * Gets array of all "genericEventExtensions" elements
     */
    public GenericEventExtensionType[] getGenericEventExtensionsArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            // Gathers every genericEventExtensions child in store order and copies them into a new
            // typed array; with none present the result has length 0, not null.
            get_store().find_all_element_users(GENERICEVENTEXTENSIONS_QNAME, targetList);
            GenericEventExtensionType[] result = new GenericEventExtensionType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "genericEventExtensions" element
     */
    public GenericEventExtensionType getGenericEventExtensionsArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            GenericEventExtensionType target = null;
            // Index i goes straight to the store: with three elements, i = 3 finds nothing, and
            // the null check turns that into IndexOutOfBoundsException.
            target = (GenericEventExtensionType) get_store().find_element_user(GENERICEVENTEXTENSIONS_QNAME, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "genericEventExtensions" element
     */
    public int sizeOfGenericEventExtensionsArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Counts the matching children, so the result equals the length of the array returned
            // by getGenericEventExtensionsArray().
            return get_store().count_elements(GENERICEVENTEXTENSIONS_QNAME);
        }
    }

    /**
     * Sets array of all "genericEventExtensions" element
     */
    public void setGenericEventExtensionsArray(GenericEventExtensionType[] genericEventExtensionsArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // The inherited arraySetterHelper replaces the whole set of genericEventExtensions
            // children to match the given array.
            arraySetterHelper(genericEventExtensionsArray, GENERICEVENTEXTENSIONS_QNAME);
        }
    }

    /**
     * Sets ith "genericEventExtensions" element
     */
    public void setGenericEventExtensionsArray(int i, GenericEventExtensionType genericEventExtensions)
    {
        synchronized (monitor())
        {
            check_orphaned();
            GenericEventExtensionType target = null;
            // Only replaces an element that already exists: i must be below
            // sizeOfGenericEventExtensionsArray, or IndexOutOfBoundsException is thrown and
            // nothing is added.
            target = (GenericEventExtensionType) get_store().find_element_user(GENERICEVENTEXTENSIONS_QNAME, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(genericEventExtensions);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "genericEventExtensions" element
     */
    public GenericEventExtensionType insertNewGenericEventExtensions(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            GenericEventExtensionType target = null;
            // Inserts at position i and shifts later elements up by one; inserting at 0 into [a,
            // b] gives [new, a, b].
            target = (GenericEventExtensionType) get_store().insert_element_user(GENERICEVENTEXTENSIONS_QNAME, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "genericEventExtensions" element
     */
    public GenericEventExtensionType addNewGenericEventExtensions()
    {
        synchronized (monitor())
        {
            check_orphaned();
            GenericEventExtensionType target = null;
            // Appends after the last genericEventExtensions child, so the new element's index
            // equals the size before the call.
            target = (GenericEventExtensionType) get_store().add_element_user(GENERICEVENTEXTENSIONS_QNAME);
            return target;
        }
    }

    /**
     * Removes the ith "genericEventExtensions" element
     */
    public void removeGenericEventExtensions(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the child at i and later children shift down: removing 1 from [a, b, c]
            // leaves [a, c], with c now at index 1.
            get_store().remove_element(GENERICEVENTEXTENSIONS_QNAME, i);
        }
    }
}
