/*
 * Represents a document whose root is one namespaced TransactionEventType element that callers can
 * read, replace or create empty. Each method locks the store's monitor and checks that the object
 * is still attached.
 */
package velneVio.impl;

import velneVio.TransactionEventType;
import velneVio.TransactionEventTypeDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

/**
 * A document containing one TransactionEventType(@urn:epcglobal:epcis:xsd:1) element.
 *
 * This is a complex type.
 */
public class TransactionEventTypeDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements TransactionEventTypeDocument
{
    
    public TransactionEventTypeDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    /**
     * Unlike the event children, this root QName carries the EPCIS namespace URI, so only an
     * element in that namespace matches.
     */
    private static final QName TRANSACTIONEVENTTYPE$0 = 
        new QName("urn:epcglobal:epcis:xsd:1", "TransactionEventType");
    
    public TransactionEventType getTransactionEventType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            TransactionEventType target = null;
            target = (TransactionEventType)get_store().find_element_user(TRANSACTIONEVENTTYPE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    public void setTransactionEventType(TransactionEventType transactionEventType)
    {
        synchronized (monitor())
        {
            check_orphaned();
            TransactionEventType target = null;
            target = (TransactionEventType)get_store().find_element_user(TRANSACTIONEVENTTYPE$0, 0);
            if (target == null)
            {
                target = (TransactionEventType)get_store().add_element_user(TRANSACTIONEVENTTYPE$0);
            }
            // Reuses an existing root and copies the argument's content into it, so repeated calls
            // leave one root.
            target.set(transactionEventType);
        }
    }
    
    public TransactionEventType addNewTransactionEventType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            TransactionEventType target = null;
            // Appends without checking for an existing root; a second call adds a second element,
            // and getTransactionEventType sees only the first.
            target = (TransactionEventType)get_store().add_element_user(TRANSACTIONEVENTTYPE$0);
            return target;
        }
    }
}
