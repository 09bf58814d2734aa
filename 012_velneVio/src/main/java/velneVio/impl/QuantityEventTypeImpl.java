/*
 * Exposes a quantity event's unqualified child elements (epcClass, quantity, bizStep, disposition,
 * readPoint, bizLocation and extension) as Java properties backed by an XMLBeans store. Every
 * accessor takes the store's monitor lock and checks that the object is still attached to its
 * document. It then looks up the first child element with the field's QName. Getters read that
 * child or report its absence, and setters overwrite it or append one when it is missing. The
 * optional fields also get isSet and unset methods, while epcClass and quantity have neither.
 */
package velneVio.impl;

import velneVio.QuantityEventType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

/**
 * An XML QuantityEventType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class QuantityEventTypeImpl extends velneVio.impl.EPCISEventTypeImpl implements QuantityEventType
{
    /**
     * Each QName has an empty namespace URI, so lookups match only unqualified children with these
     * local names; an element with the same local name in some namespace would not be found.
     */
    private static final QName EPCCLASS$0 = 
        new QName("", "epcClass");
    private static final QName QUANTITY$2 = 
        new QName("", "quantity");
    private static final QName BIZSTEP$4 = 
        new QName("", "bizStep");
    private static final QName DISPOSITION$6 = 
        new QName("", "disposition");
    private static final QName READPOINT$8 = 
        new QName("", "readPoint");
    private static final QName BIZLOCATION$10 = 
        new QName("", "bizLocation");
    private static final QName EXTENSION$12 = 
        new QName("", "extension");
    
    /**
     * The schema type goes to the base class, which binds this instance to its type description;
     * XMLBeans normally creates instances through its type system.
     */
    public QuantityEventTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    public java.lang.String getEpcClass()
    {
        // Locks the monitor shared by the whole XML store, so the lookup and the read cannot
        // interleave with another thread changing the document.
        synchronized (monitor())
        {
            // Throws if this object has been detached from its document, for example after its
            // element was removed, rather than reading stale data.
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Index 0 selects the first epcClass child; any duplicates after it are ignored.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(EPCCLASS$0, 0);
            if (target == null)
            {
                // An absent element is reported as null, which differs from an element that is
                // present with empty text.
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Returns the live typed child, so changes made through it write straight into this document;
     * null when the element is absent.
     */
    public velneVio.EPCClassType xgetEpcClass()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.EPCClassType target = null;
            target = (velneVio.EPCClassType)get_store().find_element_user(EPCCLASS$0, 0);
            return target;
        }
    }
    
    public void setEpcClass(java.lang.String epcClass)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(EPCCLASS$0, 0);
            // Adding only when the lookup fails keeps a single epcClass child, so repeated calls
            // overwrite the first one instead of appending duplicates.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(EPCCLASS$0);
            }
            target.setStringValue(epcClass);
        }
    }
    
    public void xsetEpcClass(velneVio.EPCClassType epcClass)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.EPCClassType target = null;
            target = (velneVio.EPCClassType)get_store().find_element_user(EPCCLASS$0, 0);
            if (target == null)
            {
                target = (velneVio.EPCClassType)get_store().add_element_user(EPCCLASS$0);
            }
            // set copies the argument's content into the child held by this document, so the
            // passed object is not itself inserted.
            target.set(epcClass);
        }
    }
    
    public int getQuantity()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(QUANTITY$2, 0);
            if (target == null)
            {
                // A missing quantity reads as 0, exactly like an explicit quantity of 0;
                // xgetQuantity returns null when absent and can tell the two apart.
                return 0;
            }
            return target.getIntValue();
        }
    }
    
    public org.apache.xmlbeans.XmlInt xgetQuantity()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlInt target = null;
            // The XmlInt returned is the live child element, so setting a value on it changes this
            // document.
            target = (org.apache.xmlbeans.XmlInt)get_store().find_element_user(QUANTITY$2, 0);
            return target;
        }
    }
    
    public void setQuantity(int quantity)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(QUANTITY$2, 0);
            if (target == null)
            {
                // Creating the element on demand means the first setQuantity call on an event
                // without one appends a quantity child; later calls rewrite its text.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(QUANTITY$2);
            }
            // No range check is made in this method, so any int, negative values included, is
            // written as the element text; setQuantity(25) then getQuantity() gives 25.
            target.setIntValue(quantity);
        }
    }
    
    public void xsetQuantity(org.apache.xmlbeans.XmlInt quantity)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlInt target = null;
            target = (org.apache.xmlbeans.XmlInt)get_store().find_element_user(QUANTITY$2, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlInt)get_store().add_element_user(QUANTITY$2);
            }
            target.set(quantity);
        }
    }
    
    public java.lang.String getBizStep()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // As with epcClass, only the first bizStep child is read.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZSTEP$4, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    public velneVio.BusinessStepIDType xgetBizStep()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessStepIDType target = null;
            target = (velneVio.BusinessStepIDType)get_store().find_element_user(BIZSTEP$4, 0);
            return target;
        }
    }
    
    /**
     * Presence is decided by counting bizStep children, so if duplicates exist this stays true
     * after a single unsetBizStep.
     */
    public boolean isSetBizStep()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(BIZSTEP$4) != 0;
        }
    }
    
    public void setBizStep(java.lang.String bizStep)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZSTEP$4, 0);
            if (target == null)
            {
                // Appending happens only when no bizStep exists, so at most one is created by
                // these setters.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(BIZSTEP$4);
            }
            target.setStringValue(bizStep);
        }
    }
    
    public void xsetBizStep(velneVio.BusinessStepIDType bizStep)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessStepIDType target = null;
            target = (velneVio.BusinessStepIDType)get_store().find_element_user(BIZSTEP$4, 0);
            if (target == null)
            {
                target = (velneVio.BusinessStepIDType)get_store().add_element_user(BIZSTEP$4);
            }
            target.set(bizStep);
        }
    }
    
    public void unsetBizStep()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the first bizStep child; afterwards getBizStep returns null and
            // isSetBizStep returns false unless a duplicate remained.
            get_store().remove_element(BIZSTEP$4, 0);
        }
    }
    
    public java.lang.String getDisposition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(DISPOSITION$6, 0);
            if (target == null)
            {
                // A missing disposition gives null, the same convention as the other string
                // getters.
                return null;
            }
            return target.getStringValue();
        }
    }
    
    public velneVio.DispositionIDType xgetDisposition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.DispositionIDType target = null;
            target = (velneVio.DispositionIDType)get_store().find_element_user(DISPOSITION$6, 0);
            return target;
        }
    }
    
    public boolean isSetDisposition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Counting ignores content, so an element with empty text still counts as set.
            return get_store().count_elements(DISPOSITION$6) != 0;
        }
    }
    
    public void setDisposition(java.lang.String disposition)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(DISPOSITION$6, 0);
            if (target == null)
            {
                // Passing an empty string still creates the element, so isSetDisposition becomes
                // true; unsetDisposition is the way to remove it.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(DISPOSITION$6);
            }
            target.setStringValue(disposition);
        }
    }
    
    public void xsetDisposition(velneVio.DispositionIDType disposition)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.DispositionIDType target = null;
            target = (velneVio.DispositionIDType)get_store().find_element_user(DISPOSITION$6, 0);
            if (target == null)
            {
                target = (velneVio.DispositionIDType)get_store().add_element_user(DISPOSITION$6);
            }
            // Copies the typed value's content into the first disposition child, creating that
            // child first if it is missing.
            target.set(disposition);
        }
    }
    
    public void unsetDisposition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the first disposition element only; later reads see the next one if
            // duplicates existed.
            get_store().remove_element(DISPOSITION$6, 0);
        }
    }
    
    public java.lang.String getReadPoint()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(READPOINT$8, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    public velneVio.ReadPointIDType xgetReadPoint()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.ReadPointIDType target = null;
            // The typed ReadPointIDType child is returned live, not copied; null when no readPoint
            // element exists.
            target = (velneVio.ReadPointIDType)get_store().find_element_user(READPOINT$8, 0);
            return target;
        }
    }
    
    public boolean isSetReadPoint()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // True while at least one readPoint child exists, whatever its text.
            return get_store().count_elements(READPOINT$8) != 0;
        }
    }
    
    public void setReadPoint(java.lang.String readPoint)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(READPOINT$8, 0);
            if (target == null)
            {
                // An event without a readPoint gains one here, so setReadPoint followed by
                // isSetReadPoint returns true.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(READPOINT$8);
            }
            target.setStringValue(readPoint);
        }
    }
    
    public void xsetReadPoint(velneVio.ReadPointIDType readPoint)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.ReadPointIDType target = null;
            target = (velneVio.ReadPointIDType)get_store().find_element_user(READPOINT$8, 0);
            if (target == null)
            {
                target = (velneVio.ReadPointIDType)get_store().add_element_user(READPOINT$8);
            }
            target.set(readPoint);
        }
    }
    
    public void unsetReadPoint()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the first readPoint child, after which getReadPoint returns null unless
            // another one remains.
            get_store().remove_element(READPOINT$8, 0);
        }
    }
    
    public java.lang.String getBizLocation()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Looks up the first bizLocation child and, when present, returns its text.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZLOCATION$10, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    public velneVio.BusinessLocationIDType xgetBizLocation()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessLocationIDType target = null;
            target = (velneVio.BusinessLocationIDType)get_store().find_element_user(BIZLOCATION$10, 0);
            return target;
        }
    }
    
    public boolean isSetBizLocation()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Counts bizLocation children, so an empty one still reports as set.
            return get_store().count_elements(BIZLOCATION$10) != 0;
        }
    }
    
    public void setBizLocation(java.lang.String bizLocation)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(BIZLOCATION$10, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(BIZLOCATION$10);
            }
            target.setStringValue(bizLocation);
        }
    }
    
    public void xsetBizLocation(velneVio.BusinessLocationIDType bizLocation)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.BusinessLocationIDType target = null;
            target = (velneVio.BusinessLocationIDType)get_store().find_element_user(BIZLOCATION$10, 0);
            if (target == null)
            {
                target = (velneVio.BusinessLocationIDType)get_store().add_element_user(BIZLOCATION$10);
            }
            // set copies the argument's content, leaving the argument detached from this document.
            target.set(bizLocation);
        }
    }
    
    public void unsetBizLocation()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the first bizLocation child only.
            get_store().remove_element(BIZLOCATION$10, 0);
        }
    }
    
    public velneVio.QuantityEventExtensionType getExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.QuantityEventExtensionType target = null;
            // Extension is complex content with no string form, so the typed child itself is
            // returned live, or null when absent.
            target = (velneVio.QuantityEventExtensionType)get_store().find_element_user(EXTENSION$12, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    public boolean isSetExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // True when at least one extension child exists, even an empty one created by
            // addNewExtension.
            return get_store().count_elements(EXTENSION$12) != 0;
        }
    }
    
    public void setExtension(velneVio.QuantityEventExtensionType extension)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.QuantityEventExtensionType target = null;
            target = (velneVio.QuantityEventExtensionType)get_store().find_element_user(EXTENSION$12, 0);
            if (target == null)
            {
                target = (velneVio.QuantityEventExtensionType)get_store().add_element_user(EXTENSION$12);
            }
            // Copies the argument's whole content into the first extension child, replacing what
            // that child held, and creates the child if none exists.
            target.set(extension);
        }
    }
    
    public velneVio.QuantityEventExtensionType addNewExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.QuantityEventExtensionType target = null;
            // Always appends a new, empty extension child even when one exists; after two calls
            // there are two, and getExtension, setExtension and unsetExtension act only on the
            // first.
            target = (velneVio.QuantityEventExtensionType)get_store().add_element_user(EXTENSION$12);
            return target;
        }
    }
    
    public void unsetExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the first extension element together with all of its content.
            get_store().remove_element(EXTENSION$12, 0);
        }
    }
}
