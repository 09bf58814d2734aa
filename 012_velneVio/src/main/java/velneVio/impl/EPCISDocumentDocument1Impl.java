/*
 * Wraps a document whose root is a single EPCISDocument element in the urn:epcglobal:epcis:xsd:1
 * namespace. Each accessor locks monitor() and calls check_orphaned() so it fails if this object
 * was detached from its store. It then works on the child named by EPCISDOCUMENT$0 through
 * get_store(). The getter and setter act on the first match only, while addNew always appends.
 */
package velneVio.impl;

import velneVio.EPCISDocumentDocument1;

/**
 * A document containing one EPCISDocument(@urn:epcglobal:epcis:xsd:1) element.
 *
 * This is a complex type.
 */
public class EPCISDocumentDocument1Impl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements EPCISDocumentDocument1
{
    public EPCISDocumentDocument1Impl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Qualified name used by every lookup here. An EPCISDocument element in no namespace or
     * another namespace would not match.
     */
    private static final javax.xml.namespace.QName EPCISDOCUMENT$0 = 
        new javax.xml.namespace.QName("urn:epcglobal:epcis:xsd:1", "EPCISDocument");
    
    
    /**
     * Gets the "EPCISDocument" element
     */
    public velneVio.EPCISDocumentType getEPCISDocument()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.EPCISDocumentType target = null;
            // Returns the stored root object itself, or null when the document has no
            // EPCISDocument element yet.
            target = (velneVio.EPCISDocumentType)get_store().find_element_user(EPCISDOCUMENT$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "EPCISDocument" element
     */
    public void setEPCISDocument(velneVio.EPCISDocumentType epcisDocument)
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.EPCISDocumentType target = null;
            target = (velneVio.EPCISDocumentType)get_store().find_element_user(EPCISDOCUMENT$0, 0);
            // Reusing an existing root keeps a single root when the setter is called repeatedly.
            if (target == null)
            {
                target = (velneVio.EPCISDocumentType)get_store().add_element_user(EPCISDOCUMENT$0);
            }
            // Copies the argument's content into the stored root, so later edits to the argument
            // do not affect this document.
            target.set(epcisDocument);
        }
    }
    
    /**
     * Appends and returns a new empty "EPCISDocument" element
     */
    public velneVio.EPCISDocumentType addNewEPCISDocument()
    {
        synchronized (monitor())
        {
            check_orphaned();
            velneVio.EPCISDocumentType target = null;
            // Appends a new empty root even if one exists. The getter then still returns the
            // first, so call this only on an empty document.
            target = (velneVio.EPCISDocumentType)get_store().add_element_user(EPCISDOCUMENT$0);
            return target;
        }
    }
}
