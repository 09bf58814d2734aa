/*
 * Maps the ObjectEventType complex type onto an XMLBeans store, giving typed read and write access
 * to eight child elements named by the QName constants below. Every accessor takes the monitor()
 * lock, calls check_orphaned(), and then works through get_store() on the first element of its
 * name (index 0). All values therefore live in the shared XML tree rather than in Java fields.
 * Plain getters return Java values, x-prefixed getters return the schema-typed XML object, and
 * setters find or append the element before writing to it. epcList and action have no isSet or
 * unset pair; the other six elements do.
 */
package velneVio.impl;

import velneVio.ActionType;
import velneVio.BusinessLocationIDType;
import velneVio.BusinessStepIDType;
import velneVio.BusinessTransactionIDType;
import velneVio.DispositionIDType;
import velneVio.EPCListType;
import velneVio.ObjectEventExtensionType;
import velneVio.ObjectEventType;
import velneVio.ReadPointIDType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;

/**
 * An XML ObjectEventType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class ObjectEventTypeImpl extends EPCISEventTypeImpl implements ObjectEventType {
    /**
     * Each QName has an empty namespace URI, so these match unqualified child elements only;
     * giving one a namespace would make its accessors stop finding elements that already exist in
     * the tree.
     */
    private static final QName EPCLIST = new QName("", "epcList");
    private static final QName ACTION = new QName("", "action");
    private static final QName BIZSTEP = new QName("", "bizStep");
    private static final QName DISPOSITION = new QName("", "disposition");
    private static final QName READPOINT = new QName("", "readPoint");
    private static final QName BIZLOCATION = new QName("", "bizLocation");
    private static final QName BIZTRANSACTION = new QName("", "bizTransaction");
    private static final QName EXTENSION = new QName("", "extension");

    /**
     * Keeps no state of its own; the schema type goes to the superclass, and every field value
     * below is read from and written to the store reached through get_store().
     */
    public ObjectEventTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Gets the "epcList" element
     */

    public EPCListType getEpcList() {
        // Find, append and write are separate store calls, so holding monitor() keeps them from
        // interleaving with accessors on other threads that share the same tree.
        synchronized (monitor()) {
            // Raises an error if this object has been detached from its store, before any element
            // is read.
            check_orphaned();
            EPCListType target = null;
            // Only index 0 is looked up, so if addNewEpcList was called twice, the second epcList
            // at index 1 is never returned here.
            target = (EPCListType) get_store().find_element_user(EPCLIST, 0);
            // A missing element yields null rather than an empty list, so callers must test the
            // result before use.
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
            // This is find-or-append: an existing first element is reused, so repeated calls
            // overwrite it instead of adding siblings.
            target = (EPCListType) get_store().find_element_user(EPCLIST, 0);
            if (target == null) {
                target = (EPCListType) get_store().add_element_user(EPCLIST);
            }
            // set() copies the argument's content into the stored element, so the caller's object
            // is not itself inserted into the tree.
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
            // Appends every time, unlike setEpcList: with one epcList already present this creates
            // a second one at index 1, which getEpcList and setEpcList never touch. The returned
            // element is live, so the caller fills it in place.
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
            // The same node is read as a generic SimpleValue here and as ActionType in xgetAction;
            // both casts apply to the one stored element.
            target = (SimpleValue)get_store().find_element_user(ACTION, 0);
            if (target == null) {
                return null;
            }
            // getEnumValue() yields the schema enumeration constant. A missing element has already
            // returned null above, so no default action is ever produced.
            return (ActionType.Enum)target.getEnumValue();
        }
    }

    /**
     * Gets (as xml) the "action" element
     */

    public ActionType xgetAction() {
        synchronized (monitor()) {
            check_orphaned();
            ActionType target = null;
            // Returns the live typed element, or null when it is absent; casting null is legal, so
            // no separate check is needed.
            target = (ActionType)get_store().find_element_user(ACTION, 0);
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
            // On a new event the action element is appended on the first call, and later calls
            // overwrite that same element.
            target = (SimpleValue)get_store().find_element_user(ACTION, 0);
            if (target == null) {
                target = (SimpleValue)get_store().add_element_user(ACTION);
            }
            // There is no unset method for action, so once it is written, its value can only be
            // replaced by another constant.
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
            // The typed variant follows the same find-or-append steps as setAction but writes a
            // whole ActionType object.
            target = (ActionType)get_store().find_element_user(ACTION, 0);
            if (target == null) {
                target = (ActionType)get_store().add_element_user(ACTION);
            }
            // Replaces the element's content with that of the argument.
            target.set(action);
        }
    }

    /**
     * Gets the "bizStep" element
     */

    public String getBizStep() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // bizStep is optional: when absent the result is null, and otherwise the element's
            // text is returned as a plain String.
            target = (SimpleValue)get_store().find_element_user(BIZSTEP, 0);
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
            // Typed counterpart of getBizStep; it returns null when no bizStep exists.
            target = (BusinessStepIDType)get_store().find_element_user(BIZSTEP, 0);
            return target;
        }
    }

    /**
     * True if has "bizStep" element
     */

    public boolean isSetBizStep() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts every bizStep child, not only the first: a count of 0 gives false, and a
            // count of 1 or 2 gives true.
            return get_store().count_elements(BIZSTEP) != 0;
        }
    }

    /**
     * Sets the "bizStep" element
     */

    public void setBizStep(String bizStep) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Reuses the first bizStep if present and appends one only when the count is 0, so the
            // element count never grows past what it was or 1.
            target = (SimpleValue)get_store().find_element_user(BIZSTEP, 0);
            if (target == null) {
                target = (SimpleValue)get_store().add_element_user(BIZSTEP);
            }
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
            target = (BusinessStepIDType)get_store().find_element_user(BIZSTEP, 0);
            if (target == null) {
                target = (BusinessStepIDType)get_store().add_element_user(BIZSTEP);
            }
            // Copies the typed argument's content into the first bizStep.
            target.set(bizStep);
        }
    }

    /**
     * Unsets the "bizStep" element
     */

    public void unsetBizStep() {
        synchronized (monitor()) {
            check_orphaned();
            // Only the element at index 0 is removed, so with two bizStep children the count drops
            // from 2 to 1 and isSetBizStep still returns true.
            get_store().remove_element(BIZSTEP, 0);
        }
    }

    /**
     * Gets the "disposition" element
     */

    public String getDisposition() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Same lookup as getBizStep: null when absent, otherwise the first disposition's text.
            target = (SimpleValue)get_store().find_element_user(DISPOSITION, 0);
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
            target = (DispositionIDType)get_store().find_element_user(DISPOSITION, 0);
            return target;
        }
    }

    /**
     * True if has "disposition" element
     */

    public boolean isSetDisposition() {
        synchronized (monitor()) {
            check_orphaned();
            // True for any count above 0, duplicates included.
            return get_store().count_elements(DISPOSITION) != 0;
        }
    }

    /**
     * Sets the "disposition" element
     */

    public void setDisposition(String disposition) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Find-or-append, then the text is written into the first disposition element.
            target = (SimpleValue)get_store().find_element_user(DISPOSITION, 0);
            if (target == null) {
                target = (SimpleValue)get_store().add_element_user(DISPOSITION);
            }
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
            target = (DispositionIDType)get_store().find_element_user(DISPOSITION, 0);
            if (target == null) {
                target = (DispositionIDType)get_store().add_element_user(DISPOSITION);
            }
            // Copies the typed DispositionIDType content into the first disposition element.
            target.set(disposition);
        }
    }

    /**
     * Unsets the "disposition" element
     */

    public void unsetDisposition() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first disposition only; any later duplicates remain.
            get_store().remove_element(DISPOSITION, 0);
        }
    }

    /**
     * Gets the "readPoint" element
     */

    public String getReadPoint() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // readPoint is read from index 0 and is null when absent.
            target = (SimpleValue)get_store().find_element_user(READPOINT, 0);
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
            target = (ReadPointIDType)get_store().find_element_user(READPOINT, 0);
            return target;
        }
    }

    /**
     * True if has "readPoint" element
     */

    public boolean isSetReadPoint() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts all readPoint children, so it stays true while any remain.
            return get_store().count_elements(READPOINT) != 0;
        }
    }

    /**
     * Sets the "readPoint" element
     */

    public void setReadPoint(String readPoint) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // An existing first readPoint is overwritten; a new one is appended only when none
            // exists.
            target = (SimpleValue)get_store().find_element_user(READPOINT, 0);
            if (target == null) {
                target = (SimpleValue)get_store().add_element_user(READPOINT);
            }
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
            target = (ReadPointIDType)get_store().find_element_user(READPOINT, 0);
            if (target == null) {
                target = (ReadPointIDType)get_store().add_element_user(READPOINT);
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
            // Removes only the first readPoint element.
            get_store().remove_element(READPOINT, 0);
        }
    }

    /**
     * Gets the "bizLocation" element
     */

    public String getBizLocation() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Returns the first bizLocation's text, or null when there is none.
            target = (SimpleValue)get_store().find_element_user(BIZLOCATION, 0);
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
            target = (BusinessLocationIDType)get_store().find_element_user(BIZLOCATION, 0);
            return target;
        }
    }

    /**
     * True if has "bizLocation" element
     */

    public boolean isSetBizLocation() {
        synchronized (monitor()) {
            check_orphaned();
            // True when at least one bizLocation child exists.
            return get_store().count_elements(BIZLOCATION) != 0;
        }
    }

    /**
     * Sets the "bizLocation" element
     */

    public void setBizLocation(String bizLocation) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Same find-or-append step as the other string setters, applied to bizLocation.
            target = (SimpleValue)get_store().find_element_user(BIZLOCATION, 0);
            if (target == null) {
                target = (SimpleValue)get_store().add_element_user(BIZLOCATION);
            }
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
            target = (BusinessLocationIDType)get_store().find_element_user(BIZLOCATION, 0);
            if (target == null) {
                target = (BusinessLocationIDType)get_store().add_element_user(BIZLOCATION);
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
            // Removes the bizLocation at index 0 only.
            get_store().remove_element(BIZLOCATION, 0);
        }
    }

    /**
     * Gets the "bizTransaction" element
     */

    public String getBizTransaction() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // A single String is returned from the first bizTransaction only; any further
            // bizTransaction children are not reachable through this class.
            target = (SimpleValue)get_store().find_element_user(BIZTRANSACTION, 0);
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
            target = (BusinessTransactionIDType)get_store().find_element_user(BIZTRANSACTION, 0);
            return target;
        }
    }

    /**
     * True if has "bizTransaction" element
     */

    public boolean isSetBizTransaction() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts every bizTransaction child, so the result reflects elements that
            // getBizTransaction cannot return.
            return get_store().count_elements(BIZTRANSACTION) != 0;
        }
    }

    /**
     * Sets the "bizTransaction" element
     */

    public void setBizTransaction(String bizTransaction) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Writes into the first bizTransaction, appending one only when the count is 0.
            target = (SimpleValue)get_store().find_element_user(BIZTRANSACTION, 0);
            if (target == null) {
                target = (SimpleValue)get_store().add_element_user(BIZTRANSACTION);
            }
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
            target = (BusinessTransactionIDType)get_store().find_element_user(BIZTRANSACTION, 0);
            if (target == null) {
                target = (BusinessTransactionIDType)get_store().add_element_user(BIZTRANSACTION);
            }
            target.set(bizTransaction);
        }
    }

    /**
     * Unsets the "bizTransaction" element
     */

    public void unsetBizTransaction() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes index 0 only; with three bizTransaction children, two remain and the second
            // becomes the new index 0.
            get_store().remove_element(BIZTRANSACTION, 0);
        }
    }

    /**
     * Gets the "extension" element
     */

    public ObjectEventExtensionType getExtension() {
        synchronized (monitor()) {
            check_orphaned();
            ObjectEventExtensionType target = null;
            // Returns the live extension element for in-place editing, or null when absent.
            target = (ObjectEventExtensionType)get_store().find_element_user(EXTENSION, 0);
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
            // Works with addNewExtension: after two calls the count is 2 and this returns true.
            return get_store().count_elements(EXTENSION) != 0;
        }
    }

    /**
     * Sets the "extension" element
     */

    public void setExtension(ObjectEventExtensionType extension) {
        synchronized (monitor()) {
            check_orphaned();
            ObjectEventExtensionType target = null;
            // Reuses the first extension if one exists, so this never adds a second one.
            target = (ObjectEventExtensionType)get_store().find_element_user(EXTENSION, 0);
            if (target == null) {
                target = (ObjectEventExtensionType)get_store().add_element_user(EXTENSION);
            }
            // Copies the argument's content into the stored extension element.
            target.set(extension);
        }
    }

    /**
     * Appends and returns a new empty "extension" element
     */

    public ObjectEventExtensionType addNewExtension() {
        synchronized (monitor()) {
            check_orphaned();
            ObjectEventExtensionType target = null;
            // Appends regardless of existing extensions; after two calls, getExtension still
            // returns the first one, not the element just created.
            target = (ObjectEventExtensionType)get_store().add_element_user(EXTENSION);
            return target;
        }
    }

    /**
     * Unsets the "extension" element
     */

    public void unsetExtension() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first extension; if two were added, one remains and isSetExtension stays
            // true.
            get_store().remove_element(EXTENSION, 0);
        }
    }
}
