/*
 * Maps an XML transaction event onto typed Java accessors. Each child element lives in the
 * XmlBeans store inherited from EPCISEventTypeImpl, not in Java fields. Every accessor locks the
 * object's monitor, checks that the object is still attached, then finds, counts, appends or
 * removes child elements by the QName constants declared below. Plain getters and setters convert
 * between Java strings or enum values and the element text, while the x-prefixed pairs work with
 * the typed XmlObject of the same element. bizTransaction, bizStep, disposition, readPoint,
 * bizLocation and extension also have isSet and unset methods; epcList and action do not.
 */
package velneVio.impl;

import velneVio.ActionType;
import velneVio.BusinessLocationIDType;
import velneVio.BusinessStepIDType;
import velneVio.BusinessTransactionIDType;
import velneVio.DispositionIDType;
import velneVio.EPCListType;
import velneVio.ReadPointIDType;
import velneVio.TransactionEventExtensionType;
import velneVio.TransactionEventType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;

/**
 * <p>Java content class for TransactionEventType complex type.</p>
 *
 */
public class TransactionEventTypeImpl extends EPCISEventTypeImpl implements TransactionEventType {

    /**
     * Each element name uses the empty namespace URI, so the store matches only unqualified child
     * elements; a namespaced element with the same local name would not be found by these lookups.
     */
    private static final QName BIZTRANSACTION = new QName("", "bizTransaction");
    private static final QName EPCLIST = new QName("", "epcList");
    private static final QName ACTION = new QName("", "action");
    private static final QName BIZSTEP = new QName("", "bizStep");
    private static final QName DISPOSITION = new QName("", "disposition");
    private static final QName READPOINT = new QName("", "readPoint");
    private static final QName BIZLOCATION = new QName("", "bizLocation");
    private static final QName EXTENSION = new QName("", "extension");

    /**
     * The SchemaType goes straight to the superclass; this class keeps no instance state of its
     * own beyond what the store holds.
     */
    public TransactionEventTypeImpl(SchemaType sType) {
        super(sType);
    }


    /**
     * Gets the "bizTransaction" element
     */
    public java.lang.String getBizTransaction() {
        // Holding monitor() for the whole method keeps this lookup and conversion from
        // interleaving with a concurrent set or unset on the same store.
        synchronized (monitor()) {
            // check_orphaned throws when this object has been disconnected from its document, so
            // no accessor reads or writes a detached store.
            check_orphaned();
            SimpleValue target = null;
            // Index 0 means only the first bizTransaction element is read; any later elements with
            // the same name are ignored here and by the setters below.
            target = (SimpleValue) get_store().find_element_user(BIZTRANSACTION, 0);
            // An absent element yields null rather than an empty string, so a null return is how
            // callers learn the element is missing.
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }


    /**
     * Gets (as xml) the "bizTransaction" element
     */
    public BusinessTransactionIDType xgetBizTransaction() {
        synchronized (monitor()) {
            check_orphaned();
            BusinessTransactionIDType target = null;
            // Returns the stored element object itself, or null when absent, so changes made
            // through the returned value edit this event's XML directly.
            target = (BusinessTransactionIDType) get_store().find_element_user(BIZTRANSACTION, 0);
            return target;
        }
    }


    /**
     * True if has "bizTransaction" element
     */
    public boolean isSetBizTransaction() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts every bizTransaction child rather than only the first; any count above zero
            // reports true.
            return get_store().count_elements(BIZTRANSACTION) != 0;
        }
    }


    /**
     * Sets the "bizTransaction" element
     */
    public void setBizTransaction(java.lang.String bizTransaction) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // The first existing element is reused and one is appended only when none exists, so
            // setBizTransaction("a") followed by setBizTransaction("b") leaves a single element
            // with text b.
            target = (SimpleValue) get_store().find_element_user(BIZTRANSACTION, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(BIZTRANSACTION);
            }
            // The string becomes the element text of the found or newly added element.
            target.setStringValue(bizTransaction);
        }
    }


    /**
     * Sets (as xml) the "bizTransaction" element
     */
    public void xsetBizTransaction(BusinessTransactionIDType bizTransaction) {
        synchronized (monitor()) {
            check_orphaned();
            BusinessTransactionIDType target = null;
            target = (BusinessTransactionIDType) get_store().find_element_user(BIZTRANSACTION, 0);
            if (target == null) {
                target = (BusinessTransactionIDType) get_store().add_element_user(BIZTRANSACTION);
            }
            // The value goes into the element held by the store, so a later xgetBizTransaction
            // returns that stored element rather than the argument object.
            target.set(bizTransaction);
        }
    }


    /**
     * Unsets the "bizTransaction" element
     */
    public void unsetBizTransaction() {
        synchronized (monitor()) {
            check_orphaned();
            // Only the element at index 0 is removed; after this, getBizTransaction returns null
            // unless a second bizTransaction element existed.
            get_store().remove_element(BIZTRANSACTION, 0);
        }
    }


    /**
     * Gets the "epcList" element
     */
    public EPCListType getEpcList() {
        synchronized (monitor()) {
            check_orphaned();
            EPCListType target = null;
            // Returns the stored list element, or null when the event has no epcList; editing the
            // returned object edits this event's XML.
            target = (EPCListType) get_store().find_element_user(EPCLIST, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }


    /**
     * Sets the "epcList" element
     */
    public void setEpcList(EPCListType epcList) {
        synchronized (monitor()) {
            check_orphaned();
            EPCListType target = null;
            target = (EPCListType) get_store().find_element_user(EPCLIST, 0);
            if (target == null) {
                // An empty epcList is created when none exists, so set always has a stored element
                // to write into.
                target = (EPCListType) get_store().add_element_user(EPCLIST);
            }
            // The given list's value replaces the content of the first stored epcList.
            target.set(epcList);
        }
    }


    /**
     * Appends and returns a new empty "epcList" element
     */
    public EPCListType addNewEpcList() {
        synchronized (monitor()) {
            check_orphaned();
            EPCListType target = null;
            // add_element_user appends without looking for an existing epcList, so calling this
            // when one is present leaves two, and getEpcList and setEpcList keep using the first.
            target = (EPCListType) get_store().add_element_user(EPCLIST);
            return target;
        }
    }


    /**
     * Gets the "action" element
     */
    public ActionType.Enum getAction() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(ACTION, 0);
            if (target == null) {
                return null;
            }
            // getEnumValue gives the enum entry matching the element text, cast to
            // ActionType.Enum; a missing element has already returned null above.
            return (ActionType.Enum) target.getEnumValue();
        }
    }


    /**
     * Gets (as xml) the "action" element
     */
    public ActionType xgetAction() {
        synchronized (monitor()) {
            check_orphaned();
            ActionType target = null;
            // Returns the typed action element, or null if absent, for callers that need
            // ActionType's own methods rather than the enum value.
            target = (ActionType) get_store().find_element_user(ACTION, 0);
            return target;
        }
    }


    /**
     * Sets the "action" element
     */
    public void setAction(ActionType.Enum action) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(ACTION, 0);
            if (target == null) {
                // Creating the element here means a fresh event gains exactly one action on its
                // first setAction call.
                target = (SimpleValue) get_store().add_element_user(ACTION);
            }
            // The enum entry is written as the element's value, replacing whatever the first
            // action held.
            target.setEnumValue(action);
        }
    }


    /**
     * Sets (as xml) the "action" element
     */
    public void xsetAction(ActionType action) {
        synchronized (monitor()) {
            check_orphaned();
            ActionType target = null;
            target = (ActionType) get_store().find_element_user(ACTION, 0);
            if (target == null) {
                target = (ActionType) get_store().add_element_user(ACTION);
            }
            // Writes the given ActionType's value into the stored action element created or found
            // above.
            target.set(action);
        }
    }


    /**
     * Gets the "bizStep" element
     */
    public java.lang.String getBizStep() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // bizStep follows the same pattern as bizTransaction: first element only, null when
            // absent.
            target = (SimpleValue) get_store().find_element_user(BIZSTEP, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }


    /**
     * Gets (as xml) the "bizStep" element
     */
    public BusinessStepIDType xgetBizStep() {
        synchronized (monitor()) {
            check_orphaned();
            BusinessStepIDType target = null;
            target = (BusinessStepIDType) get_store().find_element_user(BIZSTEP, 0);
            return target;
        }
    }


    /**
     * True if has "bizStep" element
     */
    public boolean isSetBizStep() {
        synchronized (monitor()) {
            check_orphaned();
            // Use this to tell a missing bizStep from one with empty text, since getBizStep
            // returns null only when the element is absent.
            return get_store().count_elements(BIZSTEP) != 0;
        }
    }


    /**
     * Sets the "bizStep" element
     */
    public void setBizStep(java.lang.String bizStep) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(BIZSTEP, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(BIZSTEP);
            }
            // Overwrites the text of the first bizStep element, which was created above if absent.
            target.setStringValue(bizStep);
        }
    }


    /**
     * Sets (as xml) the "bizStep" element
     */
    public void xsetBizStep(BusinessStepIDType bizStep) {
        synchronized (monitor()) {
            check_orphaned();
            BusinessStepIDType target = null;
            target = (BusinessStepIDType) get_store().find_element_user(BIZSTEP, 0);
            if (target == null) {
                target = (BusinessStepIDType) get_store().add_element_user(BIZSTEP);
            }
            // Writes the typed value into the stored bizStep element; xgetBizStep then returns the
            // stored element, not the argument.
            target.set(bizStep);
        }
    }


    /**
     * Unsets the "bizStep" element
     */
    public void unsetBizStep() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes only the first bizStep element at index 0.
            get_store().remove_element(BIZSTEP, 0);
        }
    }


    /**
     * Gets the "disposition" element
     */
    public java.lang.String getDisposition() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // disposition is read the same way: first element's text, or null when absent.
            target = (SimpleValue) get_store().find_element_user(DISPOSITION, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }


    /**
     * Gets (as xml) the "disposition" element
     */
    public DispositionIDType xgetDisposition() {
        synchronized (monitor()) {
            check_orphaned();
            DispositionIDType target = null;
            target = (DispositionIDType) get_store().find_element_user(DISPOSITION, 0);
            return target;
        }
    }


    /**
     * True if has "disposition" element
     */
    public boolean isSetDisposition() {
        synchronized (monitor()) {
            check_orphaned();
            // True when at least one disposition child exists, whatever its text.
            return get_store().count_elements(DISPOSITION) != 0;
        }
    }


    /**
     * Sets the "disposition" element
     */
    public void setDisposition(java.lang.String disposition) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(DISPOSITION, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(DISPOSITION);
            }
            // Overwrites the first disposition's text; repeated calls never add a second element.
            target.setStringValue(disposition);
        }
    }


    /**
     * Sets (as xml) the "disposition" element
     */
    public void xsetDisposition(DispositionIDType disposition) {
        synchronized (monitor()) {
            check_orphaned();
            DispositionIDType target = null;
            target = (DispositionIDType) get_store().find_element_user(DISPOSITION, 0);
            if (target == null) {
                target = (DispositionIDType) get_store().add_element_user(DISPOSITION);
            }
            target.set(disposition);
        }
    }


    /**
     * Unsets the "disposition" element
     */
    public void unsetDisposition() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(DISPOSITION, 0);
        }
    }


    /**
     * Gets the "readPoint" element
     */
    public java.lang.String getReadPoint() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // readPoint is read from its first element only, returning null when absent.
            target = (SimpleValue) get_store().find_element_user(READPOINT, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }


    /**
     * Gets (as xml) the "readPoint" element
     */
    public ReadPointIDType xgetReadPoint() {
        synchronized (monitor()) {
            check_orphaned();
            ReadPointIDType target = null;
            target = (ReadPointIDType) get_store().find_element_user(READPOINT, 0);
            return target;
        }
    }


    /**
     * True if has "readPoint" element
     */
    public boolean isSetReadPoint() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(READPOINT) != 0;
        }
    }


    /**
     * Sets the "readPoint" element
     */
    public void setReadPoint(java.lang.String readPoint) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(READPOINT, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(READPOINT);
            }
            // Overwrites the text of the first readPoint element, created above when none existed.
            target.setStringValue(readPoint);
        }
    }


    /**
     * Sets (as xml) the "readPoint" element
     */
    public void xsetReadPoint(ReadPointIDType readPoint) {
        synchronized (monitor()) {
            check_orphaned();
            ReadPointIDType target = null;
            target = (ReadPointIDType) get_store().find_element_user(READPOINT, 0);
            if (target == null) {
                target = (ReadPointIDType) get_store().add_element_user(READPOINT);
            }
            target.set(readPoint);
        }
    }


    /**
     * Unsets the "readPoint" element
     */
    public void unsetReadPoint() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first readPoint; isSetReadPoint then reports false unless another
            // readPoint element remains.
            get_store().remove_element(READPOINT, 0);
        }
    }


    /**
     * Gets the "bizLocation" element
     */
    public java.lang.String getBizLocation() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // bizLocation is read from its first element only, returning null when absent.
            target = (SimpleValue) get_store().find_element_user(BIZLOCATION, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }


    /**
     * Gets (as xml) the "bizLocation" element
     */
    public BusinessLocationIDType xgetBizLocation() {
        synchronized (monitor()) {
            check_orphaned();
            BusinessLocationIDType target = null;
            target = (BusinessLocationIDType) get_store().find_element_user(BIZLOCATION, 0);
            return target;
        }
    }


    /**
     * True if has "bizLocation" element
     */
    public boolean isSetBizLocation() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(BIZLOCATION) != 0;
        }
    }


    /**
     * Sets the "bizLocation" element
     */
    public void setBizLocation(java.lang.String bizLocation) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(BIZLOCATION, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(BIZLOCATION);
            }
            // Overwrites the text of the first bizLocation element, created above when none
            // existed.
            target.setStringValue(bizLocation);
        }
    }


    /**
     * Sets (as xml) the "bizLocation" element
     */
    public void xsetBizLocation(BusinessLocationIDType bizLocation) {
        synchronized (monitor()) {
            check_orphaned();
            BusinessLocationIDType target = null;
            target = (BusinessLocationIDType) get_store().find_element_user(BIZLOCATION, 0);
            if (target == null) {
                target = (BusinessLocationIDType) get_store().add_element_user(BIZLOCATION);
            }
            target.set(bizLocation);
        }
    }


    /**
     * Unsets the "bizLocation" element
     */
    public void unsetBizLocation() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(BIZLOCATION, 0);
        }
    }


    /**
     * Gets the "extension" element
     */
    public TransactionEventExtensionType getExtension() {
        synchronized (monitor()) {
            check_orphaned();
            TransactionEventExtensionType target = null;
            // Returns the stored extension element, or null when absent; changes made through it
            // go into this event's XML.
            target = (TransactionEventExtensionType) get_store().find_element_user(EXTENSION, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }


    /**
     * True if has "extension" element
     */
    public boolean isSetExtension() {
        synchronized (monitor()) {
            check_orphaned();
            // True exactly when getExtension would return a non-null element, since both look at
            // extension children.
            return get_store().count_elements(EXTENSION) != 0;
        }
    }


    /**
     * Sets the "extension" element
     */
    public void setExtension(TransactionEventExtensionType extension) {
        synchronized (monitor()) {
            check_orphaned();
            TransactionEventExtensionType target = null;
            target = (TransactionEventExtensionType) get_store().find_element_user(EXTENSION, 0);
            if (target == null) {
                target = (TransactionEventExtensionType) get_store().add_element_user(EXTENSION);
            }
            // The given extension's value replaces the content of the first stored extension
            // element.
            target.set(extension);
        }
    }


    /**
     * Appends and returns a new empty "extension" element
     */
    public TransactionEventExtensionType addNewExtension() {
        synchronized (monitor()) {
            check_orphaned();
            TransactionEventExtensionType target = null;
            // Appends unconditionally like addNewEpcList, so an existing extension stays and
            // getExtension keeps returning that first one.
            target = (TransactionEventExtensionType) get_store().add_element_user(EXTENSION);
            return target;
        }
    }


    /**
     * Unsets the "extension" element
     */
    public void unsetExtension() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes only the first extension element at index 0.
            get_store().remove_element(EXTENSION, 0);
        }
    }
}
