package velneVio.impl;

import velneVio.EPCListType;

import epcglobalXsd1.EPC;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML EPCListType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public class EPCListTypeImpl extends XmlComplexContentImpl implements EPCListType
{
    /**
     * Unqualified epc children, each typed as EPC from the epcglobalXsd1 package.
     */
    private static final QName EPC_QNAME = new QName("", "epc");

    public EPCListTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets array of all "epc" elements
     */
    public EPC[] getEpcArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(EPC_QNAME, targetList);
            // Builds a fresh array sized to the current count. With 3 epcs it has length 3, and
            // epcs added afterwards do not appear in it.
            EPC[] result = new EPC[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "epc" element
     */
    public EPC getEpcArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPC target = null;
            target = (EPC) get_store().find_element_user(EPC_QNAME, i);
            // Any index past the last epc, such as 3 when there are 3, yields null from the store
            // and is reported as IndexOutOfBoundsException.
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "epc" element
     */
    public int sizeOfEpcArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(EPC_QNAME);
        }
    }

    /**
     * Sets array of all "epc" element
     */
    public void setEpcArray(EPC[] epcArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Replaces the whole epc list with the array contents, in array order.
            arraySetterHelper(epcArray, EPC_QNAME);
        }
    }

    /**
     * Sets ith "epc" element
     */
    public void setEpcArray(int i, EPC epc)
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPC target = null;
            target = (EPC) get_store().find_element_user(EPC_QNAME, i);
            // Only an existing epc can be overwritten; use addNewEpc or insertNewEpc to grow the
            // list.
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(epc);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "epc" element
     */
    public EPC insertNewEpc(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPC target = null;
            // Existing epcs from index i onward each move one position later.
            target = (EPC) get_store().insert_element_user(EPC_QNAME, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "epc" element
     */
    public EPC addNewEpc()
    {
        synchronized (monitor())
        {
            check_orphaned();
            EPC target = null;
            target = (EPC) get_store().add_element_user(EPC_QNAME);
            return target;
        }
    }

    /**
     * Removes the ith "epc" element
     */
    public void removeEpc(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Later epcs shift down by one index. To clear the list, remove index 0 repeatedly or
            // remove from the end backwards.
            get_store().remove_element(EPC_QNAME, i);
        }
    }
}
