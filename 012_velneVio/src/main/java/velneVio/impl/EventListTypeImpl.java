/*
 * Reads and edits the children of one XML element that holds five repeating kinds of child:
 * ObjectEvent, AggregationEvent, QuantityEvent, TransactionEvent and extension. Each kind gets the
 * same eight accessors: get all, get one by index, count, set all, set one by index, insert a new
 * one, append a new one, and remove one. Every accessor takes the object's monitor, calls
 * check_orphaned, and then works on the inherited store, using the kind's QName as the key.
 * Because of that key, an index always counts only elements of that one kind and never counts
 * siblings of the other four.
 */
package velneVio.impl;

import velneVio.AggregationEventType;
import velneVio.EPCISEventListExtensionType;
import velneVio.EventListType;
import velneVio.ObjectEventType;
import velneVio.QuantityEventType;
import velneVio.TransactionEventType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML <b>EventListType</b>(@).
 *
 * This is a complex type.
 */
public class EventListTypeImpl extends XmlComplexContentImpl implements EventListType {
                 
    /**
     * The SchemaType goes straight to the complex-content base. That type, not this class, decides
     * which child elements the store accepts.
     */
    public EventListTypeImpl(SchemaType sType) { 
        super(sType);
    }

    /**
     * This is the lookup key for every ObjectEvent accessor below. Each of the five child kinds
     * has its own constant, and the accessors of a kind use only that constant.
     */
    private static final QName OBJECTEVENT$0 = 
        new QName("", "ObjectEvent");
    /**
     * This is the key for the AggregationEvent accessors.
     */
    private static final QName AGGREGATIONEVENT$2 =
        new QName("", "AggregationEvent");
    /**
     * This is the key for the QuantityEvent accessors.
     */
    private static final QName QUANTITYEVENT$4 =
        new QName("", "QuantityEvent");
    /**
     * This is the key for the TransactionEvent accessors.
     */
    private static final QName TRANSACTIONEVENT$6 =
        new QName("", "TransactionEvent");
    /**
     * This is the key for the extension accessors. The local name is lower-case, unlike the four
     * event names, and the store matches it exactly.
     */
    private static final QName EXTENSION$8 =
        new QName("", "extension");

   

    /**
     * Gets array of all "ObjectEvent" elements
     */
    @Override
    public ObjectEventType[] getObjectEventArray() {
        // The whole read runs while holding monitor(). Another thread using the same monitor
        // therefore cannot add or remove ObjectEvents between the search and the array copy.
        synchronized (monitor()) {
            // This runs before any store access in every accessor, so a detached object fails here
            // instead of reading a store that no longer backs it.
            this.check_orphaned();
            List targetList = new ArrayList();
            // The store fills targetList with every ObjectEvent child, in the order they appear.
            // If there are none, the list stays empty and the method returns a zero-length array,
            // not null.
            this.get_store().find_all_element_users(OBJECTEVENT$0, targetList);
            ObjectEventType[] result = new ObjectEventType[targetList.size()];
            // The array is made at exactly the list's size, so toArray fills this typed array in
            // place. For example, three matches give a length-3 ObjectEventType[] with no trailing
            // nulls.
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "ObjectEvent" element
     */
    @Override
    public ObjectEventType getObjectEventArray(int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            ObjectEventType target = null;
            // The index counts from 0 among ObjectEvent children only. With two ObjectEvents, i =
            // 2 finds nothing and the store returns null.
            target = (ObjectEventType)this.get_store().find_element_user(OBJECTEVENT$0, i);
            if (target == null) {
                // A missing index is an error here. Optional single-element getters elsewhere
                // instead return null when nothing is found.
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "ObjectEvent" element
     */
    @Override
    public int sizeOfObjectEventArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            // This count covers ObjectEvent children only. It is the exclusive upper bound for the
            // index-based get, set and remove.
            return this.get_store().count_elements(OBJECTEVENT$0);
        }
    }

    /**
     * Sets array of all "ObjectEvent" element
     */
    @Override
    public void setObjectEventArray(final ObjectEventType[] objectEventArray) {
        synchronized (monitor()) {
            this.check_orphaned();
            // The inherited arraySetterHelper receives the whole array and makes the ObjectEvent
            // children match it. The caller's array is not kept by this object.
            arraySetterHelper(objectEventArray, OBJECTEVENT$0);
        }
    }

    /**
     * Sets ith "ObjectEvent" element
     */
    @Override
    public void setObjectEventArray(final int i, final ObjectEventType objectEvent) {
        synchronized (monitor()) {
            this.check_orphaned();
            ObjectEventType target = null;
            // The element must already exist at index i. This setter never creates one, so to grow
            // the list, call insertNewObjectEvent or addNewObjectEvent first.
            target = (ObjectEventType)this.get_store().find_element_user(OBJECTEVENT$0, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            // set copies the given value's content into the element found at index i. The element
            // keeps its place, so the order of the other ObjectEvents does not change.
            target.set(objectEvent);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "ObjectEvent" element
     */
    @Override
    public ObjectEventType insertNewObjectEvent(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            ObjectEventType target = null;
            // The new empty element lands at position i among the ObjectEvents, and the later ones
            // each move up one. For example, inserting at 1 into [A, B] gives [A, new, B]. The
            // caller fills in the returned object.
            target = (ObjectEventType)this.get_store().insert_element_user(OBJECTEVENT$0, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "ObjectEvent" element
     */
    @Override
    public ObjectEventType addNewObjectEvent() {
        synchronized (monitor()) {
            this.check_orphaned();
            ObjectEventType target = null;
            // The new empty element goes after the current last ObjectEvent. The returned object
            // is the one now held in the store, so the caller fills its fields on it.
            target = (ObjectEventType)this.get_store().add_element_user(OBJECTEVENT$0);
            return target;
        }
    }

    /**
     * Removes the ith "ObjectEvent" element
     */
    @Override
    public void removeObjectEvent(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            // Removing shifts the ObjectEvents after i down by one. A loop that removes by rising
            // index therefore skips every second element; remove from the highest index down
            // instead.
            this.get_store().remove_element(OBJECTEVENT$0, i);
        }
    }

    /**
     * Gets array of all "AggregationEvent" elements
     */
    @Override
    public AggregationEventType[] getAggregationEventArray() {
        // The AggregationEvent accessors follow the same sequence as the ObjectEvent ones, with
        // AGGREGATIONEVENT$2 as the key.
        synchronized (monitor()) {
            this.check_orphaned();
            List targetList = new ArrayList();
            this.get_store().find_all_element_users(AGGREGATIONEVENT$2, targetList);
            // An element with no AggregationEvent children gives an empty array, so callers can
            // loop over the result without a null check.
            AggregationEventType[] result = new AggregationEventType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "AggregationEvent" element
     */
    @Override
    public AggregationEventType getAggregationEventArray(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            AggregationEventType target = null;
            // Given [X, Y] as the AggregationEvents, i = 1 returns Y and i = 2 returns null, which
            // throws below.
            target = (AggregationEventType)this.get_store().find_element_user(AGGREGATIONEVENT$2, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "AggregationEvent" element
     */
    @Override
    public int sizeOfAggregationEventArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            // ObjectEvents and the other kinds are not counted, even when they sit between
            // AggregationEvents in the document.
            return this.get_store().count_elements(AGGREGATIONEVENT$2);
        }
    }

    /**
     * Sets array of all "AggregationEvent" element
     */
    @Override
    public void setAggregationEventArray(final AggregationEventType[] aggregationEventArray) {
        synchronized (monitor()) {
            this.check_orphaned();
            // The replacement is limited to AggregationEvent children; the other four kinds stay
            // as they are.
            arraySetterHelper(aggregationEventArray, AGGREGATIONEVENT$2);
        }
    }

    /**
     * Sets ith "AggregationEvent" element
     */
    @Override
    public void setAggregationEventArray(final int i, final AggregationEventType aggregationEvent) {
        synchronized (monitor()) {
            this.check_orphaned();
            AggregationEventType target = null;
            // The lookup must succeed before set is called. Otherwise target would be null and set
            // would fail with a null dereference instead of the clearer index error.
            target = (AggregationEventType)this.get_store().find_element_user(AGGREGATIONEVENT$2, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.set(aggregationEvent);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "AggregationEvent" element
     */
    @Override
    public AggregationEventType insertNewAggregationEvent(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            AggregationEventType target = null;
            // An index equal to the current AggregationEvent count inserts after the last one,
            // which works like addNewAggregationEvent.
            target = (AggregationEventType)this.get_store().insert_element_user(AGGREGATIONEVENT$2, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "AggregationEvent" element
     */
    @Override
    public AggregationEventType addNewAggregationEvent() {
        synchronized (monitor()) {
            this.check_orphaned();
            AggregationEventType target = null;
            target = (AggregationEventType)this.get_store().add_element_user(AGGREGATIONEVENT$2);
            return target;
        }
    }

    /**
     * Removes the ith "AggregationEvent" element
     */
    @Override
    public void removeAggregationEvent(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            // Only the AggregationEvent at index i is removed. The indexes of the other kinds do
            // not change.
            this.get_store().remove_element(AGGREGATIONEVENT$2, i);
        }
    }

    /**
     * Gets array of all "QuantityEvent" elements
     */
    @Override
    public QuantityEventType[] getQuantityEventArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            List targetList = new ArrayList();
            // The QuantityEvent accessors repeat the same pattern, keyed by QUANTITYEVENT$4.
            this.get_store().find_all_element_users(QUANTITYEVENT$4, targetList);
            QuantityEventType[] result = new QuantityEventType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "QuantityEvent" element
     */
    @Override
    public QuantityEventType getQuantityEventArray(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            QuantityEventType target = null;
            // With no QuantityEvents, every i, including 0, comes back null here and throws.
            target = (QuantityEventType)this.get_store().find_element_user(QUANTITYEVENT$4, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "QuantityEvent" element
     */
    @Override
    public int sizeOfQuantityEventArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            return this.get_store().count_elements(QUANTITYEVENT$4);
        }
    }

    /**
     * Sets array of all "QuantityEvent" element
     */
    @Override
    public void setQuantityEventArray(final QuantityEventType[] quantityEventArray) {
        synchronized (monitor()) {
            this.check_orphaned();
            // Passing a zero-length array asks the helper to leave no QuantityEvent children.
            arraySetterHelper(quantityEventArray, QUANTITYEVENT$4);
        }
    }

    /**
     * Sets ith "QuantityEvent" element
     */
    @Override
    public void setQuantityEventArray(final int i, final QuantityEventType quantityEvent) {
        synchronized (monitor()) {
            this.check_orphaned();
            QuantityEventType target = null;
            // This replaces the content of one QuantityEvent. The count from
            // sizeOfQuantityEventArray stays the same.
            target = (QuantityEventType)this.get_store().find_element_user(QUANTITYEVENT$4, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.set(quantityEvent);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "QuantityEvent" element
     */
    @Override
    public QuantityEventType insertNewQuantityEvent(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            QuantityEventType target = null;
            // The returned QuantityEvent starts empty. Any content the schema requires must be set
            // on it before the document is written out.
            target = (QuantityEventType)this.get_store().insert_element_user(QUANTITYEVENT$4, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "QuantityEvent" element
     */
    @Override
    public QuantityEventType addNewQuantityEvent() {
        synchronized (monitor()) {
            this.check_orphaned();
            QuantityEventType target = null;
            // Appending never collides with an existing index, so it is the way to add when the
            // position does not matter.
            target = (QuantityEventType)this.get_store().add_element_user(QUANTITYEVENT$4);
            return target;
        }
    }

    /**
     * Removes the ith "QuantityEvent" element
     */
    @Override
    public void removeQuantityEvent(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            // Removing index 0 from [Q0, Q1, Q2] leaves [Q1, Q2]; Q1 is now index 0.
            this.get_store().remove_element(QUANTITYEVENT$4, i);
        }
    }

    /**
     * Gets array of all "TransactionEvent" elements
     */
    @Override
    public TransactionEventType[] getTransactionEventArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            List targetList = new ArrayList();
            // The TransactionEvent accessors repeat the pattern with TRANSACTIONEVENT$6 as the
            // key.
            this.get_store().find_all_element_users(TRANSACTIONEVENT$6, targetList);
            TransactionEventType[] result = new TransactionEventType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "TransactionEvent" element
     */
    @Override
    public TransactionEventType getTransactionEventArray(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            TransactionEventType target = null;
            // The cast is safe only because the store builds children under this QName as
            // TransactionEventType, as the schema type from the constructor defines.
            target = (TransactionEventType)this.get_store().find_element_user(TRANSACTIONEVENT$6, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "TransactionEvent" element
     */
    @Override
    public int sizeOfTransactionEventArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            return this.get_store().count_elements(TRANSACTIONEVENT$6);
        }
    }

    /**
     * Sets array of all "TransactionEvent" element
     */
    @Override
    public void setTransactionEventArray(final TransactionEventType[] transactionEventArray) {
        synchronized (monitor()) {
            this.check_orphaned();
            // Only TransactionEvent children are replaced by this call.
            arraySetterHelper(transactionEventArray, TRANSACTIONEVENT$6);
        }
    }

    /**
     * Sets ith "TransactionEvent" element
     */
    @Override
    public void setTransactionEventArray(final int i, final TransactionEventType transactionEvent) {
        synchronized (monitor()) {
            this.check_orphaned();
            TransactionEventType target = null;
            // Like the other index setters, this overwrites an existing TransactionEvent and never
            // appends one.
            target = (TransactionEventType)this.get_store().find_element_user(TRANSACTIONEVENT$6, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.set(transactionEvent);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "TransactionEvent" element
     */
    @Override
    public TransactionEventType insertNewTransactionEvent(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            TransactionEventType target = null;
            // The insert position is counted among TransactionEvents only. Inserting at 0 puts the
            // new element ahead of every existing TransactionEvent.
            target = (TransactionEventType)this.get_store().insert_element_user(TRANSACTIONEVENT$6, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "TransactionEvent" element
     */
    @Override
    public TransactionEventType addNewTransactionEvent() {
        synchronized (monitor()) {
            this.check_orphaned();
            TransactionEventType target = null;
            target = (TransactionEventType)this.get_store().add_element_user(TRANSACTIONEVENT$6);
            return target;
        }
    }

    /**
     * Removes the ith "TransactionEvent" element
     */
    @Override
    public void removeTransactionEvent(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            // After this call, indexes above i are one lower for TransactionEvents only.
            this.get_store().remove_element(TRANSACTIONEVENT$6, i);
        }
    }

    /**
     * Gets array of all "extension" elements
     */
    @Override
    public EPCISEventListExtensionType[] getExtensionArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            List targetList = new ArrayList();
            // extension children are collected in the same way as the events, so an element
            // without one gives a zero-length array.
            this.get_store().find_all_element_users(EXTENSION$8, targetList);
            EPCISEventListExtensionType[] result = new EPCISEventListExtensionType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "extension" element
     */
    @Override
    public EPCISEventListExtensionType getExtensionArray(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            EPCISEventListExtensionType target = null;
            // The index counts extension elements only, starting at 0.
            target = (EPCISEventListExtensionType)this.get_store().find_element_user(EXTENSION$8, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "extension" element
     */
    @Override
    public int sizeOfExtensionArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            // This number bounds the indexes accepted by getExtensionArray(int),
            // setExtensionArray(int, ...) and removeExtension.
            return this.get_store().count_elements(EXTENSION$8);
        }
    }

    /**
     * Sets array of all "extension" element
     */
    @Override
    public void setExtensionArray(final EPCISEventListExtensionType[] extensionArray) {
        synchronized (monitor()) {
            this.check_orphaned();
            // The same helper as for the event kinds replaces every extension child with the
            // array's contents.
            arraySetterHelper(extensionArray, EXTENSION$8);
        }
    }

    /**
     * Sets ith "extension" element
     */
    @Override
    public void setExtensionArray(final int i, final EPCISEventListExtensionType extension) {
        synchronized (monitor()) {
            this.check_orphaned();
            EPCISEventListExtensionType target = null;
            // An extension must already exist at i. A missing one throws instead of being created.
            target = (EPCISEventListExtensionType)this.get_store().find_element_user(EXTENSION$8, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.set(extension);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "extension" element
     */
    @Override
    public EPCISEventListExtensionType insertNewExtension(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            EPCISEventListExtensionType target = null;
            // The new empty extension is placed at position i among extensions, and the later ones
            // move up by one.
            target = (EPCISEventListExtensionType)this.get_store().insert_element_user(EXTENSION$8, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "extension" element
     */
    @Override
    public EPCISEventListExtensionType addNewExtension() {
        synchronized (monitor()) {
            this.check_orphaned();
            EPCISEventListExtensionType target = null;
            // This appends after the last extension and returns the new element so the caller can
            // fill it in.
            target = (EPCISEventListExtensionType)this.get_store().add_element_user(EXTENSION$8);
            return target;
        }
    }

    /**
     * Removes the ith "extension" element
     */
    @Override
    public void removeExtension(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            // This removes the i-th extension. Later extensions shift down by one.
            this.get_store().remove_element(EXTENSION$8, i);
        }
    }
}
