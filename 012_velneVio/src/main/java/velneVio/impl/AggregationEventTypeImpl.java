/*
 * Typed view over one aggregation event element, adding the aggregation-specific child elements on
 * top of the fields inherited from EPCISEventTypeImpl. Every accessor locks monitor() and calls
 * check_orphaned() so it fails if the object was detached from its store. It then works through
 * get_store() on the first child matching a fixed QName. Plain getters read text or enum values
 * and x-getters return the stored typed object. Setters find or create the first child, isSet
 * methods count matches, and unset methods remove index 0. Child names here use the empty
 * namespace, unlike the qualified document root.
 */
package velneVio.impl;

/**
 * An XML AggregationEventType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class AggregationEventTypeImpl extends velneVio.impl.EPCISEventTypeImpl implements velneVio.AggregationEventType
{
    public AggregationEventTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Every child QName below uses the empty namespace, so only unqualified elements match. A
     * parentID written in the EPCIS namespace would not be found, counted or removed by these
     * accessors.
     */
    private static final javax.xml.namespace.QName PARENTID$0 = 
        new javax.xml.namespace.QName("", "parentID");
    private static final javax.xml.namespace.QName CHILDEPCS$2 = 
        new javax.xml.namespace.QName("", "childEPCs");
    private static final javax.xml.namespace.QName ACTION$4 = 
        new javax.xml.namespace.QName("", "action");
    private static final javax.xml.namespace.QName BIZSTEP$6 = 
        new javax.xml.namespace.QName("", "bizStep");
    private static final javax.xml.namespace.QName DISPOSITION$8 = 
        new javax.xml.namespace.QName("", "disposition");
    private static final javax.xml.namespace.QName READPOINT$10 = 
        new javax.xml.namespace.QName("", "readPoint");
    private static final javax.xml.namespace.QName BIZLOCATION$12 = 
        new javax.xml.namespace.QName("", "bizLocation");
    private static final javax.xml.namespace.QName BIZTRANSACTION$14 = 
        new javax.xml.namespace.QName("", "bizTransaction");
    private static final javax.xml.namespace.QName EXTENSION$16 = 
        new javax.xml.namespace.QName("", "extension");
    
    
    /**
     * Gets the "parentID" element
     */
    public java.lang.String getParentID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Reads index 0 only, so if several parentID children exist the rest are ignored. An
            // absent element yields null, not an empty string.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PARENTID$0, 0);
            if (target == null)
            {
                return null;
            }
            // Returns the element's text as a plain string. Use xgetParentID when the schema-typed
            // object is needed.
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "parentID" element
     */
    public velneVio.ParentIDType xgetParentID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.ParentIDType target = null;
            // Returns the stored object itself, or null when absent. Edits made through it change
            // this event directly.
            target = (velneVio.ParentIDType)get_store().find_element_user(PARENTID$0, 0);
            return target;
        }
    }
    
    /**
     * True if has "parentID" element
     */
    public boolean isSetParentID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // True when at least one parentID child exists. With two children it is still true,
            // while the getters see only the first.
            return get_store().count_elements(PARENTID$0) != 0;
        }
    }
    
    /**
     * Sets the "parentID" element
     */
    public void setParentID(java.lang.String parentID)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Find-or-create means the first call appends a parentID child and later calls
            // overwrite that same element's text, so this setter never adds a second one.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PARENTID$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(PARENTID$0);
            }
            target.setStringValue(parentID);
        }
    }
    
    /**
     * Sets (as xml) the "parentID" element
     */
    public void xsetParentID(velneVio.ParentIDType parentID)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.ParentIDType target = null;
            target = (velneVio.ParentIDType)get_store().find_element_user(PARENTID$0, 0);
            if (target == null)
            {
                target = (velneVio.ParentIDType)get_store().add_element_user(PARENTID$0);
            }
            // set copies the given holder's value into the stored element, leaving the argument
            // independent of this event.
            target.set(parentID);
        }
    }
    
    /**
     * Unsets the "parentID" element
     */
    public void unsetParentID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the first parentID. If two were present, isSetParentID still returns
            // true afterwards because one remains.
            get_store().remove_element(PARENTID$0, 0);
        }
    }
    
    /**
     * Gets the "childEPCs" element
     */
    public velneVio.EPCListType getChildEPCs()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.EPCListType target = null;
            // Returns the live list object, or null when no childEPCs child exists. Adding EPCs
            // through it edits this event.
            target = (velneVio.EPCListType)get_store().find_element_user(CHILDEPCS$2, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "childEPCs" element
     */
    public void setChildEPCs(velneVio.EPCListType childEPCs)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.EPCListType target = null;
            // Reuses the first childEPCs element when present, so repeated calls replace its
            // content rather than stacking lists.
            target = (velneVio.EPCListType)get_store().find_element_user(CHILDEPCS$2, 0);
            if (target == null)
            {
                target = (velneVio.EPCListType)get_store().add_element_user(CHILDEPCS$2);
            }
            // Copies the whole list content, replacing whatever EPCs the first childEPCs element
            // held before.
            target.set(childEPCs);
        }
    }
    
    /**
     * Appends and returns a new empty "childEPCs" element
     */
    public velneVio.EPCListType addNewChildEPCs()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.EPCListType target = null;
            // Appends a fresh empty list even if one already exists. getChildEPCs keeps returning
            // the first, so a second call creates a list the getter never sees.
            target = (velneVio.EPCListType)get_store().add_element_user(CHILDEPCS$2);
            return target;
        }
    }
    
    /**
     * Gets the "action" element
     */
    public velneVio.ActionType.Enum getAction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Looks up the first action child and returns null when none exists.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ACTION$4, 0);
            if (target == null)
            {
                return null;
            }
            // getEnumValue maps the stored text to its enumeration constant, which is then cast to
            // ActionType.Enum.
            return (velneVio.ActionType.Enum)target.getEnumValue();
        }
    }
    
    /**
     * Gets (as xml) the "action" element
     */
    public velneVio.ActionType xgetAction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.ActionType target = null;
            // Returns the stored ActionType holder itself, or null if absent, giving access to the
            // value as an XmlObject rather than as a constant.
            target = (velneVio.ActionType)get_store().find_element_user(ACTION$4, 0);
            return target;
        }
    }
    
    /**
     * Sets the "action" element
     */
    public void setAction(velneVio.ActionType.Enum action)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ACTION$4, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(ACTION$4);
            }
            // setEnumValue writes the constant's string form into the first action child, which
            // was created just above if it was missing.
            target.setEnumValue(action);
        }
    }
    
    /**
     * Sets (as xml) the "action" element
     */
    public void xsetAction(velneVio.ActionType action)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.ActionType target = null;
            target = (velneVio.ActionType)get_store().find_element_user(ACTION$4, 0);
            if (target == null)
            {
                target = (velneVio.ActionType)get_store().add_element_user(ACTION$4);
            }
            // Copies the given holder's value, so the argument and the stored action stay separate
            // objects.
            target.set(action);
        }
    }
    
    /**
     * Gets the "bizStep" element
     */
    public java.lang.String getBizStep()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Same first-match read as the other string getters; null means the bizStep child is
            // missing.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZSTEP$6, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "bizStep" element
     */
    public velneVio.BusinessStepIDType xgetBizStep()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessStepIDType target = null;
            target = (velneVio.BusinessStepIDType)get_store().find_element_user(BIZSTEP$6, 0);
            return target;
        }
    }
    
    /**
     * True if has "bizStep" element
     */
    public boolean isSetBizStep()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Lets callers test presence before unsetBizStep, which acts on index 0 only.
            return get_store().count_elements(BIZSTEP$6) != 0;
        }
    }
    
    /**
     * Sets the "bizStep" element
     */
    public void setBizStep(java.lang.String bizStep)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZSTEP$6, 0);
            if (target == null)
            {
                // Creates the bizStep child on first use; later calls rewrite its text in place.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(BIZSTEP$6);
            }
            target.setStringValue(bizStep);
        }
    }
    
    /**
     * Sets (as xml) the "bizStep" element
     */
    public void xsetBizStep(velneVio.BusinessStepIDType bizStep)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessStepIDType target = null;
            target = (velneVio.BusinessStepIDType)get_store().find_element_user(BIZSTEP$6, 0);
            if (target == null)
            {
                target = (velneVio.BusinessStepIDType)get_store().add_element_user(BIZSTEP$6);
            }
            // Copies the typed value rather than attaching the argument object to this event.
            target.set(bizStep);
        }
    }
    
    /**
     * Unsets the "bizStep" element
     */
    public void unsetBizStep()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Drops only the first bizStep child; any others remain counted by isSetBizStep.
            get_store().remove_element(BIZSTEP$6, 0);
        }
    }
    
    /**
     * Gets the "disposition" element
     */
    public java.lang.String getDisposition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(DISPOSITION$8, 0);
            if (target == null)
            {
                return null;
            }
            // Returns the disposition text, or null when no disposition child exists.
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "disposition" element
     */
    public velneVio.DispositionIDType xgetDisposition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.DispositionIDType target = null;
            target = (velneVio.DispositionIDType)get_store().find_element_user(DISPOSITION$8, 0);
            return target;
        }
    }
    
    /**
     * True if has "disposition" element
     */
    public boolean isSetDisposition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(DISPOSITION$8) != 0;
        }
    }
    
    /**
     * Sets the "disposition" element
     */
    public void setDisposition(java.lang.String disposition)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(DISPOSITION$8, 0);
            if (target == null)
            {
                // For example, a fresh event has no disposition, so the first call appends one and
                // count_elements becomes 1. A second call with a new value rewrites that same
                // element and the count stays 1.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(DISPOSITION$8);
            }
            target.setStringValue(disposition);
        }
    }
    
    /**
     * Sets (as xml) the "disposition" element
     */
    public void xsetDisposition(velneVio.DispositionIDType disposition)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.DispositionIDType target = null;
            target = (velneVio.DispositionIDType)get_store().find_element_user(DISPOSITION$8, 0);
            if (target == null)
            {
                target = (velneVio.DispositionIDType)get_store().add_element_user(DISPOSITION$8);
            }
            // set copies the argument's value into the stored disposition element.
            target.set(disposition);
        }
    }
    
    /**
     * Unsets the "disposition" element
     */
    public void unsetDisposition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(DISPOSITION$8, 0);
        }
    }
    
    /**
     * Gets the "readPoint" element
     */
    public java.lang.String getReadPoint()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(READPOINT$10, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "readPoint" element
     */
    public velneVio.ReadPointIDType xgetReadPoint()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.ReadPointIDType target = null;
            target = (velneVio.ReadPointIDType)get_store().find_element_user(READPOINT$10, 0);
            return target;
        }
    }
    
    /**
     * True if has "readPoint" element
     */
    public boolean isSetReadPoint()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Zero readPoint children gives false; one or more give true.
            return get_store().count_elements(READPOINT$10) != 0;
        }
    }
    
    /**
     * Sets the "readPoint" element
     */
    public void setReadPoint(java.lang.String readPoint)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(READPOINT$10, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(READPOINT$10);
            }
            // Writes the text into the first readPoint child, created just above if it was absent.
            target.setStringValue(readPoint);
        }
    }
    
    /**
     * Sets (as xml) the "readPoint" element
     */
    public void xsetReadPoint(velneVio.ReadPointIDType readPoint)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.ReadPointIDType target = null;
            target = (velneVio.ReadPointIDType)get_store().find_element_user(READPOINT$10, 0);
            if (target == null)
            {
                target = (velneVio.ReadPointIDType)get_store().add_element_user(READPOINT$10);
            }
            target.set(readPoint);
        }
    }
    
    /**
     * Unsets the "readPoint" element
     */
    public void unsetReadPoint()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Only index 0 is removed, so with two readPoint children one survives and
            // isSetReadPoint stays true.
            get_store().remove_element(READPOINT$10, 0);
        }
    }
    
    /**
     * Gets the "bizLocation" element
     */
    public java.lang.String getBizLocation()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZLOCATION$12, 0);
            if (target == null)
            {
                return null;
            }
            // Returns the bizLocation text from the first matching child, or null when none is
            // present.
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "bizLocation" element
     */
    public velneVio.BusinessLocationIDType xgetBizLocation()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessLocationIDType target = null;
            target = (velneVio.BusinessLocationIDType)get_store().find_element_user(BIZLOCATION$12, 0);
            return target;
        }
    }
    
    /**
     * True if has "bizLocation" element
     */
    public boolean isSetBizLocation()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(BIZLOCATION$12) != 0;
        }
    }
    
    /**
     * Sets the "bizLocation" element
     */
    public void setBizLocation(java.lang.String bizLocation)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZLOCATION$12, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(BIZLOCATION$12);
            }
            target.setStringValue(bizLocation);
        }
    }
    
    /**
     * Sets (as xml) the "bizLocation" element
     */
    public void xsetBizLocation(velneVio.BusinessLocationIDType bizLocation)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessLocationIDType target = null;
            target = (velneVio.BusinessLocationIDType)get_store().find_element_user(BIZLOCATION$12, 0);
            if (target == null)
            {
                // Creates the child on first use so the following set has an element to copy into.
                target = (velneVio.BusinessLocationIDType)get_store().add_element_user(BIZLOCATION$12);
            }
            target.set(bizLocation);
        }
    }
    
    /**
     * Unsets the "bizLocation" element
     */
    public void unsetBizLocation()
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(BIZLOCATION$12, 0);
        }
    }
    
    /**
     * Gets the "bizTransaction" element
     */
    public java.lang.String getBizTransaction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZTRANSACTION$14, 0);
            if (target == null)
            {
                return null;
            }
            // Reads only the first bizTransaction. With two such children, the second is not
            // reachable through these accessors.
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "bizTransaction" element
     */
    public velneVio.BusinessTransactionIDType xgetBizTransaction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessTransactionIDType target = null;
            target = (velneVio.BusinessTransactionIDType)get_store().find_element_user(BIZTRANSACTION$14, 0);
            return target;
        }
    }
    
    /**
     * True if has "bizTransaction" element
     */
    public boolean isSetBizTransaction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(BIZTRANSACTION$14) != 0;
        }
    }
    
    /**
     * Sets the "bizTransaction" element
     */
    public void setBizTransaction(java.lang.String bizTransaction)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZTRANSACTION$14, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(BIZTRANSACTION$14);
            }
            // Replaces the text of the first bizTransaction child rather than adding another
            // transaction entry.
            target.setStringValue(bizTransaction);
        }
    }
    
    /**
     * Sets (as xml) the "bizTransaction" element
     */
    public void xsetBizTransaction(velneVio.BusinessTransactionIDType bizTransaction)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessTransactionIDType target = null;
            target = (velneVio.BusinessTransactionIDType)get_store().find_element_user(BIZTRANSACTION$14, 0);
            if (target == null)
            {
                target = (velneVio.BusinessTransactionIDType)get_store().add_element_user(BIZTRANSACTION$14);
            }
            target.set(bizTransaction);
        }
    }
    
    /**
     * Unsets the "bizTransaction" element
     */
    public void unsetBizTransaction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes index 0 only; any later bizTransaction children remain in place.
            get_store().remove_element(BIZTRANSACTION$14, 0);
        }
    }
    
    /**
     * Gets the "extension" element
     */
    public velneVio.AggregationEventExtensionType getExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.AggregationEventExtensionType target = null;
            // Returns the live extension object, or null if absent. Children added to it become
            // part of this event.
            target = (velneVio.AggregationEventExtensionType)get_store().find_element_user(EXTENSION$16, 0);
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
            return get_store().count_elements(EXTENSION$16) != 0;
        }
    }
    
    /**
     * Sets the "extension" element
     */
    public void setExtension(velneVio.AggregationEventExtensionType extension)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.AggregationEventExtensionType target = null;
            target = (velneVio.AggregationEventExtensionType)get_store().find_element_user(EXTENSION$16, 0);
            if (target == null)
            {
                // Creates the extension element when missing, so the copy below always has a
                // target.
                target = (velneVio.AggregationEventExtensionType)get_store().add_element_user(EXTENSION$16);
            }
            // Replaces the first extension's whole content with a copy of the argument's content.
            target.set(extension);
        }
    }
    
    /**
     * Appends and returns a new empty "extension" element
     */
    public velneVio.AggregationEventExtensionType addNewExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.AggregationEventExtensionType target = null;
            // Appends unconditionally, so calling it when an extension exists leaves two, and
            // getExtension still returns the first.
            target = (velneVio.AggregationEventExtensionType)get_store().add_element_user(EXTENSION$16);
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
            // Removes the first extension child; isSetExtension reports whether any remain.
            get_store().remove_element(EXTENSION$16, 0);
        }
    }
}
