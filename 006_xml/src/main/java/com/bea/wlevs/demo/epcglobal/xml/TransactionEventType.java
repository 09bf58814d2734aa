package com.bea.wlevs.demo.epcglobal.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write the fields directly, bypassing the lazy getter. propOrder
 * fixes the element order after the inherited EPCISEventType elements, and must name every mapped
 * field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionEventType", propOrder = { "bizTransaction",
		"epcList", "action", "bizStep", "disposition", "readPoint",
		"bizLocation", "extension", "any" })
public class TransactionEventType extends EPCISEventType {

	protected String bizTransaction;
	// Marked required only for schema purposes; the setter still accepts null.
	@XmlElement(required = true)
	protected EPCListType epcList;
	@XmlElement(required = true)
	protected ActionType action;
	protected String bizStep;
	protected String disposition;
	protected String readPoint;
	protected String bizLocation;
	protected TransactionEventExtensionType extension;
	// With lax, elements matching a known root class are unmarshalled into that class; all others
	// stay as DOM Elements.
	@XmlAnyElement(lax = true)
	protected List<Object> any;

	/**
	 * Gets the value of the bizTransaction property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBizTransaction() {
		return bizTransaction;
	}

	/**
	 * Sets the value of the bizTransaction property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBizTransaction(String value) {
		this.bizTransaction = value;
	}

	/**
	 * Returns true if bizTransaction is set.
	 * 
	 */
	public boolean isSetBizTransaction() {
		// Only null counts as unset; an empty string is set.
		return (this.bizTransaction != null);
	}

	/**
	 * Gets the value of the epcList property.
	 * 
	 * @return possible object is {@link EPCListType }
	 * 
	 */
	public EPCListType getEpcList() {
		return epcList;
	}

	/**
	 * Sets the value of the epcList property.
	 * 
	 * @param value
	 *            allowed object is {@link EPCListType }
	 * 
	 */
	public void setEpcList(EPCListType value) {
		this.epcList = value;
	}

	/**
	 * Returns true if epcList is set.
	 * 
	 */
	public boolean isSetEpcList() {
		return (this.epcList != null);
	}

	/**
	 * Gets the value of the action property.
	 * 
	 * @return possible object is {@link ActionType }
	 * 
	 */
	public ActionType getAction() {
		return action;
	}

	/**
	 * Sets the value of the action property.
	 * 
	 * @param value
	 *            allowed object is {@link ActionType }
	 * 
	 */
	public void setAction(ActionType value) {
		this.action = value;
	}

	/**
	 * Returns true if action is set.
	 * 
	 */
	public boolean isSetAction() {
		return (this.action != null);
	}

	/**
	 * Gets the value of the bizStep property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBizStep() {
		return bizStep;
	}

	/**
	 * Sets the value of the bizStep property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBizStep(String value) {
		this.bizStep = value;
	}

	/**
	 * Returns true if bizStep is set.
	 * 
	 */
	public boolean isSetBizStep() {
		return (this.bizStep != null);
	}

	/**
	 * Gets the value of the disposition property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisposition() {
		return disposition;
	}

	/**
	 * Sets the value of the disposition property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDisposition(String value) {
		this.disposition = value;
	}

	/**
	 * Returns true if disposition is set.
	 * 
	 */
	public boolean isSetDisposition() {
		return (this.disposition != null);
	}

	/**
	 * Gets the value of the readPoint property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReadPoint() {
		return readPoint;
	}

	/**
	 * Sets the value of the readPoint property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setReadPoint(String value) {
		this.readPoint = value;
	}

	/**
	 * Returns true if readPoint is set.
	 * 
	 */
	public boolean isSetReadPoint() {
		return (this.readPoint != null);
	}

	/**
	 * Gets the value of the bizLocation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBizLocation() {
		return bizLocation;
	}

	/**
	 * Sets the value of the bizLocation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBizLocation(String value) {
		this.bizLocation = value;
	}

	/**
	 * Returns true if bizLocation is set.
	 * 
	 */
	public boolean isSetBizLocation() {
		return (this.bizLocation != null);
	}

	/**
	 * Gets the value of the extension property.
	 * 
	 * @return possible object is {@link TransactionEventExtensionType }
	 * 
	 */
	public TransactionEventExtensionType getExtension() {
		return extension;
	}

	/**
	 * Sets the value of the extension property.
	 * 
	 * @param value
	 *            allowed object is {@link TransactionEventExtensionType }
	 * 
	 */
	public void setExtension(TransactionEventExtensionType value) {
		this.extension = value;
	}

	/**
	 * Returns true if extension is set.
	 * 
	 */
	public boolean isSetExtension() {
		return (this.extension != null);
	}

	/**
	 * Gets the value of the any property.
	 * <p/>
	 * <p/>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the any property.
	 * <p/>
	 * <p/>
	 * For example, to add a new item, do as follows:
	 * <p/>
	 * <pre>
	 *    getAny().add(newItem);
	 * </pre>
	 * <p/>
	 * <p/>
	 * Objects of the following type(s) are allowed in the list {@link Object } {@link Element }
	 * 
	 * 
	 */
	public List<Object> getAny() {
		// Created on first call, so this never returns null. Calling it for reading alone leaves
		// an empty list, which isSetAny still reports as unset.
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
	}

	/**
	 * Returns true if any is set.
	 * 
	 */
	public boolean isSetAny() {
		// An empty list counts as unset, the same as null, so a getAny() call with no adds does
		// not change this result.
		return ((this.any != null) && (!this.any.isEmpty()));
	}

	/**
	 * Unsets the any property.
	 * 
	 */
	public void unsetAny() {
		// Callers still holding a list from an earlier getAny() keep that list, now detached; the
		// next getAny() starts a new empty one.
		this.any = null;
	}

}
