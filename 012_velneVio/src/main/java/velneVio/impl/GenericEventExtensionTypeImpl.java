/*
 * Reads and writes an XML element made of a name/value pair of string children plus any number of
 * nested children of this same type, which lets extensions form a tree. attrName and attrValue are
 * optional single elements: the plain getters return their text, or null when absent, and the
 * setters create the element the first time. childEventExtensions is a repeating element with the
 * usual by-index accessors. Each method locks monitor() and calls check_orphaned before it touches
 * the store.
 */
package velneVio.impl;

import velneVio.GenericEventExtensionType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML <b>GenericEventExtensionType</b>(@).
 * <p>This is a complex type.</p>
 */
public class GenericEventExtensionTypeImpl extends XmlComplexContentImpl implements GenericEventExtensionType {
    
    /**
     * The given SchemaType, passed to the base class, decides which child elements the store
     * holds.
     */
    public GenericEventExtensionTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * This is the key for the single attrName element. Every attrName accessor looks it up at
     * index 0.
     */
    private static final QName ATTRNAME$0 = new QName("", "attrName");
    /**
     * This is the key for the single attrValue element, also always read at index 0.
     */
    private static final QName ATTRVALUE$2 = new QName("", "attrValue");
    /**
     * This is the key for the nested extension elements. They have this same type, so each child
     * can hold its own childEventExtensions.
     */
    private static final QName CHILDEVENTEXTENSIONS$4 = new QName("", "childEventExtensions");
   
  
    /**
     * Gets the "attrName" element
     */
    @Override
    public String getAttrName() {
        synchronized (monitor()) {
            this.check_orphaned();
            SimpleValue target = null;
            // Only the first attrName is read. Any later one under the same name is ignored by
            // these accessors.
            target = (SimpleValue)this.get_store().find_element_user(ATTRNAME$0, 0);
            if (target == null) {
                // A missing attrName gives null, not an empty string, so callers can tell "never
                // set" from "set to empty".
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "attrName" element
     */
    @Override
    public XmlString xgetAttrName() {
        synchronized (monitor()) {
            this.check_orphaned();
            XmlString target = null;
            target = (XmlString)this.get_store().find_element_user(ATTRNAME$0, 0);
            // Unlike getAttrName, no conversion happens. The store's XmlString, or null, is
            // returned as is, so the caller can see schema details that plain text drops.
            return target;
        }
    }

    /**
     * Sets the "attrName" element
     */
    @Override
    public void setAttrName(final String attrName) {
        synchronized (monitor()) {
            this.check_orphaned();
            SimpleValue target = null;
            // This is find-or-create. Repeated calls reuse the element at index 0, so calling
            // setAttrName twice still leaves one attrName.
            target = (SimpleValue)this.get_store().find_element_user(ATTRNAME$0, 0);
            if (target == null) {
                target = (SimpleValue)this.get_store().add_element_user(ATTRNAME$0);
            }
            // The value is stored as the element's text. The store decides what a null argument
            // does.
            target.setStringValue(attrName);
        }
    }

    /**
     * Sets (as xml) the "attrName" element
     */
    @Override
    public void xsetAttrName(final XmlString attrName) {
        synchronized (monitor()) {
            this.check_orphaned();
            XmlString target = null;
            target = (XmlString)this.get_store().find_element_user(ATTRNAME$0, 0);
            if (target == null) {
                // Creation happens only when no attrName exists, the same as setAttrName. Then set
                // copies the given XmlString's content into that element.
                target = (XmlString)this.get_store().add_element_user(ATTRNAME$0);
            }
            target.set(attrName);
        }
    }

    /**
     * Gets the "attrValue" element
     */
    @Override
    public String getAttrValue() {
        synchronized (monitor()) {
            this.check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)this.get_store().find_element_user(ATTRVALUE$2, 0);
            // attrValue is handled separately from attrName, so either one can be present without
            // the other, and each getter returns null on its own.
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "attrValue" element
     */
    @Override
    public XmlString xgetAttrValue() {
        synchronized (monitor()) {
            this.check_orphaned();
            XmlString target = null;
            target = (XmlString)this.get_store().find_element_user(ATTRVALUE$2, 0);
            // This returns null when attrValue is absent. The caller must check for null before
            // using the result.
            return target;
        }
    }

    /**
     * Sets the "attrValue" element
     */
    @Override
    public void setAttrValue(final String attrValue) {
        synchronized (monitor()) {
            this.check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)this.get_store().find_element_user(ATTRVALUE$2, 0);
            if (target == null) {
                // The first call creates attrValue; later calls rewrite the same element.
                target = (SimpleValue)this.get_store().add_element_user(ATTRVALUE$2);
            }
            target.setStringValue(attrValue);
        }
    }

    /**
     * Sets (as xml) the "attrValue" element
     */
    @Override
    public void xsetAttrValue(final XmlString attrValue) {
        synchronized (monitor()) {
            this.check_orphaned();
            XmlString target = null;
            target = (XmlString)this.get_store().find_element_user(ATTRVALUE$2, 0);
            if (target == null) {
                target = (XmlString)this.get_store().add_element_user(ATTRVALUE$2);
            }
            // Like xsetAttrName, this copies the given value's content into the existing or newly
            // created element.
            target.set(attrValue);
        }
    }

    /**
     * Gets array of all "childEventExtensions" elements
     */
    @Override
    public GenericEventExtensionType[] getChildEventExtensionsArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            List targetList = new ArrayList();
            // Only direct children are collected. Grandchildren stay inside each child's own
            // childEventExtensions, so walking the whole tree means calling this on every child in
            // turn.
            this.get_store().find_all_element_users(CHILDEVENTEXTENSIONS$4, targetList);
            GenericEventExtensionType[] result = new GenericEventExtensionType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "childEventExtensions" element
     */
    @Override
    public GenericEventExtensionType getChildEventExtensionsArray(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            GenericEventExtensionType target = null;
            // With no nested extensions, any i returns null here and throws.
            target = (GenericEventExtensionType)this.get_store().find_element_user(CHILDEVENTEXTENSIONS$4, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "childEventExtensions" element
     */
    @Override
    public int sizeOfChildEventExtensionsArray() {
        synchronized (monitor()) {
            this.check_orphaned();
            return this.get_store().count_elements(CHILDEVENTEXTENSIONS$4);
        }
    }

    /**
     * Sets array of all "childEventExtensions" element
     */
    @Override
    public void setChildEventExtensionsArray(final GenericEventExtensionType[] childEventExtensionsArray) {
        synchronized (monitor()) {
            this.check_orphaned();
            // This replaces only this level's childEventExtensions; the attrName and attrValue of
            // this element are not affected.
            arraySetterHelper(childEventExtensionsArray, CHILDEVENTEXTENSIONS$4);
        }
    }

    /**
     * Sets ith "childEventExtensions" element
     */
    @Override
    public void setChildEventExtensionsArray(final int i, final GenericEventExtensionType childEventExtensions) {
        synchronized (monitor()) {
            this.check_orphaned();
            GenericEventExtensionType target = null;
            // This overwrites an existing child's content, nested children included, at index i.
            // It cannot add a new child.
            target = (GenericEventExtensionType)this.get_store().find_element_user(CHILDEVENTEXTENSIONS$4, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.set(childEventExtensions);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "childEventExtensions" element
     */
    @Override
    public GenericEventExtensionType insertNewChildEventExtensions(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            GenericEventExtensionType target = null;
            // The new empty child at position i has no attrName and no attrValue until they are
            // set on the returned object.
            target = (GenericEventExtensionType)this.get_store().insert_element_user(CHILDEVENTEXTENSIONS$4, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "childEventExtensions" element
     */
    @Override
    public GenericEventExtensionType addNewChildEventExtensions() {
        synchronized (monitor()) {
            this.check_orphaned();
            GenericEventExtensionType target = null;
            // This appends after the last existing child and returns it so the caller can fill the
            // name, value and any deeper children.
            target = (GenericEventExtensionType)this.get_store().add_element_user(CHILDEVENTEXTENSIONS$4);
            return target;
        }
    }

    /**
     * Removes the ith "childEventExtensions" element
     */
    @Override
    public void removeChildEventExtensions(final int i) {
        synchronized (monitor()) {
            this.check_orphaned();
            // Removing a child also drops every extension nested inside it, since those live in
            // its content.
            this.get_store().remove_element(CHILDEVENTEXTENSIONS$4, i);
        }
    }
}
