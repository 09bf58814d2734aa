/*
 * Holds the EPC entries of an event as a single lazily created list, bound by field so JAXB fills
 * it directly.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPCListType", propOrder = {
    "epc"
})
public class EPCListType
{

    protected List<EPC> epc;

    // Returns the live list; an empty list counts as unset for isSetEpc.
    public List<EPC> getEpc() {
        if (epc == null) {
            epc = new ArrayList<EPC>();
        }
        return this.epc;
    }

    public boolean isSetEpc() {
        return ((this.epc!= null)&&(!this.epc.isEmpty()));
    }

    public void unsetEpc() {
        this.epc = null;
    }

}
