/*
 * Implements the two-attribute Document type on XMLBeans' complex-content store. Each accessor
 * takes the store's monitor, checks the object is still attached, then finds the attribute by its
 * QName. Getters return null when the attribute is absent. Setters create the attribute on first
 * use and overwrite it afterwards, so an element never holds two copies of the same attribute. The
 * plain accessors convert through SimpleValue, while the x-prefixed ones return or set the typed
 * XMLBeans object directly.
 */
package epcglobalXsd1.impl;
/**
 * An XML Document(@urn:epcglobal:xsd:1).
 *
 * This is a complex type.
 */
public class DocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements epcglobalXsd1.Document
{
    public DocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Both names use an empty namespace URI, so they match unqualified attributes only. An
     * attribute of the same local name in another namespace would not be found.
     */
    private static final javax.xml.namespace.QName SCHEMAVERSION$0 = 
        new javax.xml.namespace.QName("", "schemaVersion");
    private static final javax.xml.namespace.QName CREATIONDATE$2 = 
        new javax.xml.namespace.QName("", "creationDate");
    
    
    /**
     * Gets the "schemaVersion" attribute
     */
    public java.math.BigDecimal getSchemaVersion()
    {
        // The lock is held across the whole find-then-read or find-then-create sequence. Two
        // threads setting the same attribute therefore cannot both see it missing and add it
        // twice.
        synchronized (monitor())
        {
            // Fails before any lookup when this object has been detached from its document.
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SCHEMAVERSION$0);
            if (target == null)
            {
                // A missing attribute gives null rather than zero, so callers can tell an absent
                // version from a value of 0.
                return null;
            }
            return target.getBigDecimalValue();
        }
    }
    
    /**
     * Gets (as xml) the "schemaVersion" attribute
     */
    public org.apache.xmlbeans.XmlDecimal xgetSchemaVersion()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDecimal target = null;
            target = (org.apache.xmlbeans.XmlDecimal)get_store().find_attribute_user(SCHEMAVERSION$0);
            // Returned as found, so the result is null when the attribute is absent.
            return target;
        }
    }
    
    /**
     * Sets the "schemaVersion" attribute
     */
    public void setSchemaVersion(java.math.BigDecimal schemaVersion)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SCHEMAVERSION$0);
            // Example: on a document without schemaVersion, setSchemaVersion(new
            // BigDecimal("1.0")) finds nothing, adds the attribute, then stores 1.0. A second call
            // with 2.5 finds that attribute and replaces its value.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(SCHEMAVERSION$0);
            }
            target.setBigDecimalValue(schemaVersion);
        }
    }
    
    /**
     * Sets (as xml) the "schemaVersion" attribute
     */
    public void xsetSchemaVersion(org.apache.xmlbeans.XmlDecimal schemaVersion)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDecimal target = null;
            target = (org.apache.xmlbeans.XmlDecimal)get_store().find_attribute_user(SCHEMAVERSION$0);
            // The same find-or-add rule as the plain setter, applied to the typed XmlDecimal form.
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlDecimal)get_store().add_attribute_user(SCHEMAVERSION$0);
            }
            target.set(schemaVersion);
        }
    }
    
    /**
     * Gets the "creationDate" attribute
     */
    public java.util.Calendar getCreationDate()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(CREATIONDATE$2);
            if (target == null)
            {
                // As with schemaVersion, an absent creationDate yields null rather than a default
                // date.
                return null;
            }
            return target.getCalendarValue();
        }
    }
    
    /**
     * Gets (as xml) the "creationDate" attribute
     */
    public org.apache.xmlbeans.XmlDateTime xgetCreationDate()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDateTime target = null;
            target = (org.apache.xmlbeans.XmlDateTime)get_store().find_attribute_user(CREATIONDATE$2);
            // Null when the attribute is absent, as in xgetSchemaVersion.
            return target;
        }
    }
    
    /**
     * Sets the "creationDate" attribute
     */
    public void setCreationDate(java.util.Calendar creationDate)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(CREATIONDATE$2);
            // creationDate follows the same create-on-first-set rule as schemaVersion.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(CREATIONDATE$2);
            }
            target.setCalendarValue(creationDate);
        }
    }
    
    /**
     * Sets (as xml) the "creationDate" attribute
     */
    public void xsetCreationDate(org.apache.xmlbeans.XmlDateTime creationDate)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDateTime target = null;
            target = (org.apache.xmlbeans.XmlDateTime)get_store().find_attribute_user(CREATIONDATE$2);
            // Finds or adds the attribute before storing, so repeated calls overwrite one
            // attribute.
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlDateTime)get_store().add_attribute_user(CREATIONDATE$2);
            }
            target.set(creationDate);
        }
    }
}
