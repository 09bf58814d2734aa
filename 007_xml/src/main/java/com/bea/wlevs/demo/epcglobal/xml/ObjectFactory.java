/*
 * A JAXB registry that builds the objects for an EPCIS event XML schema. Plain factory methods
 * return new, empty content objects. The element-declaration methods tie element names to those
 * objects: names in the urn:epcglobal:epcis:xsd:1 namespace go into wrapper classes, and
 * unqualified names that occur only inside an event list are wrapped in JAXBElement. The only
 * shared state is the five constant QNames, which the event-list methods reuse.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    /**
     * The empty namespace URI makes these names unqualified, so they match child elements written
     * without a prefix. They are built once and reused on every call to the scoped factories
     * below.
     */
    private static final QName _EventListTypeExtension_QNAME = new QName("", "extension");
    private static final QName _EventListTypeQuantityEvent_QNAME = new QName("", "QuantityEvent");
    private static final QName _EventListTypeObjectEvent_QNAME = new QName("", "ObjectEvent");
    private static final QName _EventListTypeTransactionEvent_QNAME = new QName("", "TransactionEvent");
    private static final QName _EventListTypeAggregationEvent_QNAME = new QName("", "AggregationEvent");

    /**
     * Each no-argument factory returns a new instance on every call, and no instance is shared
     * between calls.
     */
    public EPCISDocumentExtensionType createEPCISDocumentExtensionType() {
        return new EPCISDocumentExtensionType();
    }

    public EPCISEventExtensionType createEPCISEventExtensionType() {
        return new EPCISEventExtensionType();
    }

    public TransactionEventType createTransactionEventType() {
        return new TransactionEventType();
    }

    public EventListType createEventListType() {
        return new EventListType();
    }

    public EPCListType createEPCListType() {
        return new EPCListType();
    }

    public QuantityEventExtensionType createQuantityEventExtensionType() {
        return new QuantityEventExtensionType();
    }

    public EPCISEventListExtensionType createEPCISEventListExtensionType() {
        return new EPCISEventListExtensionType();
    }

    public EPC createEPC() {
        return new EPC();
    }

    public QuantityEventType createQuantityEventType() {
        return new QuantityEventType();
    }

    public ObjectEventExtensionType createObjectEventExtensionType() {
        return new ObjectEventExtensionType();
    }

    public GenericEventExtensionType createGenericEventExtensionType() {
        return new GenericEventExtensionType();
    }


    public ObjectEventType createObjectEventType() {
        return new ObjectEventType();
    }

    public AggregationEventType createAggregationEventType() {
        return new AggregationEventType();
    }

    public EPCISEventType createEPCISEventType() {
        return new EPCISEventType();
    }

    public TransactionEventExtensionType createTransactionEventExtensionType() {
        return new TransactionEventExtensionType();
    }

    public EPCISDocumentType createEPCISDocumentType() {
        return new EPCISDocumentType();
    }

    public AggregationEventExtensionType createAggregationEventExtensionType() {
        return new AggregationEventExtensionType();
    }

    /**
     * The annotation binds the element TransactionEventType in the EPCIS namespace to this method,
     * and the given value is handed to the TransactionEvent wrapper's constructor.
     */
    @XmlElementDecl(namespace = "urn:epcglobal:epcis:xsd:1", name = "TransactionEventType")
    public TransactionEvent createTransactionEvent(TransactionEventType value) {
        return new TransactionEvent(value);
    }

    @XmlElementDecl(namespace = "urn:epcglobal:epcis:xsd:1", name = "AggregationEventType")
    public AggregationEvent createAggregationEvent(AggregationEventType value) {
        return new AggregationEvent(value);
    }

    @XmlElementDecl(namespace = "urn:epcglobal:epcis:xsd:1", name = "QuantityEventType")
    public QuantityEvent createQuantityEvent(QuantityEventType value) {
        return new QuantityEvent(value);
    }

    /**
     * Maps the element EPCISDocument in the EPCIS namespace to an EPCISDocument wrapper that holds
     * the given EPCISDocumentType.
     */
    @XmlElementDecl(namespace = "urn:epcglobal:epcis:xsd:1", name = "EPCISDocument")
    public EPCISDocument createEPCISDocument(EPCISDocumentType value) {
        return new EPCISDocument(value);
    }

    @XmlElementDecl(namespace = "urn:epcglobal:epcis:xsd:1", name = "EPCISEventType")
    public EPCISEvent createEPCISEvent(EPCISEventType value) {
        return new EPCISEvent(value);
    }

    @XmlElementDecl(namespace = "urn:epcglobal:epcis:xsd:1", name = "ObjectEventType")
    public ObjectEvent createObjectEvent(ObjectEventType value) {
        return new ObjectEvent(value);
    }


    /**
     * Because of scope = EventListType.class, an unqualified "extension" element uses this
     * declaration only when it is a child of an EventListType. The JAXBElement arguments are the
     * element name, the declared value type, the scope class and the value.
     */
    @XmlElementDecl(namespace = "", name = "extension", scope = EventListType.class)
    public JAXBElement<EPCISEventListExtensionType> createEventListTypeExtension(EPCISEventListExtensionType value) {
        return new JAXBElement<EPCISEventListExtensionType>(_EventListTypeExtension_QNAME, EPCISEventListExtensionType.class, EventListType.class, value);
    }

    @XmlElementDecl(namespace = "", name = "QuantityEvent", scope = EventListType.class)
    public JAXBElement<QuantityEventType> createEventListTypeQuantityEvent(QuantityEventType value) {
        return new JAXBElement<QuantityEventType>(_EventListTypeQuantityEvent_QNAME, QuantityEventType.class, EventListType.class, value);
    }

    /**
     * For example, an unprefixed ObjectEvent child of an event list becomes a JAXBElement whose
     * getName() has local part "ObjectEvent" and namespace "", and whose getValue() is the
     * ObjectEventType passed in.
     */
    @XmlElementDecl(namespace = "", name = "ObjectEvent", scope = EventListType.class)
    public JAXBElement<ObjectEventType> createEventListTypeObjectEvent(ObjectEventType value) {
        return new JAXBElement<ObjectEventType>(_EventListTypeObjectEvent_QNAME, ObjectEventType.class, EventListType.class, value);
    }

    /**
     * The name constant and the declared type here must agree with the annotation, so that the
     * element name the JAXBElement carries matches the declaration it came from.
     */
    @XmlElementDecl(namespace = "", name = "TransactionEvent", scope = EventListType.class)
    public JAXBElement<TransactionEventType> createEventListTypeTransactionEvent(TransactionEventType value) {
        return new JAXBElement<TransactionEventType>(_EventListTypeTransactionEvent_QNAME, TransactionEventType.class, EventListType.class, value);
    }

    @XmlElementDecl(namespace = "", name = "AggregationEvent", scope = EventListType.class)
    public JAXBElement<AggregationEventType> createEventListTypeAggregationEvent(AggregationEventType value) {
        // Handles AggregationEvent the same way as the other event-list entries: a new JAXBElement
        // on each call, using the shared QName, scoped to EventListType.
        return new JAXBElement<AggregationEventType>(_EventListTypeAggregationEvent_QNAME, AggregationEventType.class, EventListType.class, value);
    }

}
