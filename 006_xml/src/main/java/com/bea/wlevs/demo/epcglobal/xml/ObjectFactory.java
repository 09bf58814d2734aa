/*
 * JAXB registry for this package. It has one no-argument create method per bound class, plus
 * element factories that pair each event type with a qualified element name. Six global
 * declarations build the JAXBElement subclasses in the urn:epcglobal:epcis:xsd:1 namespace, each
 * named after its type except EPCISDocument. Five scoped declarations use names with an empty
 * namespace that apply only to children of EventListType.
 */
package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{

    private final static QName _EventListTypeExtension_QNAME = new QName("", "extension");
    private final static QName _EventListTypeQuantityEvent_QNAME = new QName("", "QuantityEvent");
    private final static QName _EventListTypeObjectEvent_QNAME = new QName("", "ObjectEvent");
    private final static QName _EventListTypeTransactionEvent_QNAME = new QName("", "TransactionEvent");
    private final static QName _EventListTypeAggregationEvent_QNAME = new QName("", "AggregationEvent");

    /**
     * Each no-argument create method just calls the constructor; nothing is filled in or checked
     * here.
     */
    public GenericEventExtensionType createGenericEventExtensionType() {
        return new GenericEventExtensionType();
    }

    public TransactionEventExtensionType createTransactionEventExtensionType() {
        return new TransactionEventExtensionType();
    }

    public AggregationEventType createAggregationEventType() {
        return new AggregationEventType();
    }

    public EPCListType createEPCListType() {
        return new EPCListType();
    }

    public AggregationEventExtensionType createAggregationEventExtensionType() {
        return new AggregationEventExtensionType();
    }

    public EPC createEPC() {
        return new EPC();
    }

    public TransactionEventType createTransactionEventType() {
        return new TransactionEventType();
    }

    public EPCISDocumentExtensionType createEPCISDocumentExtensionType() {
        return new EPCISDocumentExtensionType();
    }

    public EventListType createEventListType() {
        return new EventListType();
    }

    public EPCISDocumentType createEPCISDocumentType() {
        return new EPCISDocumentType();
    }

    public QuantityEventType createQuantityEventType() {
        return new QuantityEventType();
    }

    public EPCISEventType createEPCISEventType() {
        return new EPCISEventType();
    }

    public ObjectEventExtensionType createObjectEventExtensionType() {
        return new ObjectEventExtensionType();
    }

    public ObjectEventType createObjectEventType() {
        return new ObjectEventType();
    }

    public QuantityEventExtensionType createQuantityEventExtensionType() {
        return new QuantityEventExtensionType();
    }

    public EPCISEventListExtensionType createEPCISEventListExtensionType() {
        return new EPCISEventListExtensionType();
    }

    public EPCISEventExtensionType createEPCISEventExtensionType() {
        return new EPCISEventExtensionType();
    }

    /**
     * The name here must stay equal to the NAME constant inside the returned wrapper class.
     * Otherwise, reading and writing would use different element names for TransactionEventType.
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

    @XmlElementDecl(namespace = "urn:epcglobal:epcis:xsd:1", name = "EPCISDocument")
    public EPCISDocument createEPCISDocument(EPCISDocumentType value) {
        return new EPCISDocument(value);
    }

    /**
     * EPCISEventType itself is declared as an element too, so a base event with no subclass fields
     * can be read or written on its own.
     */
    @XmlElementDecl(namespace = "urn:epcglobal:epcis:xsd:1", name = "EPCISEventType")
    public EPCISEvent createEPCISEvent(EPCISEventType value) {
        return new EPCISEvent(value);
    }

    @XmlElementDecl(namespace = "urn:epcglobal:epcis:xsd:1", name = "ObjectEventType")
    public ObjectEvent createObjectEvent(ObjectEventType value) {
        return new ObjectEvent(value);
    }

    /**
     * Scoped declaration: the unqualified element extension maps to EPCISEventListExtensionType
     * only inside EventListType. The scope class is also passed into the JAXBElement, so the
     * element records that scope.
     */
    @XmlElementDecl(namespace = "", name = "extension", scope = EventListType.class)
    public JAXBElement<EPCISEventListExtensionType> createEventListTypeExtension(EPCISEventListExtensionType value) {
        return new JAXBElement<EPCISEventListExtensionType>(_EventListTypeExtension_QNAME, EPCISEventListExtensionType.class, EventListType.class, value);
    }

    /**
     * QuantityEvent follows the same scoped pattern. The other event kinds below differ only in
     * name and type, and none of them apply outside EventListType.
     */
    @XmlElementDecl(namespace = "", name = "QuantityEvent", scope = EventListType.class)
    public JAXBElement<QuantityEventType> createEventListTypeQuantityEvent(QuantityEventType value) {
        return new JAXBElement<QuantityEventType>(_EventListTypeQuantityEvent_QNAME, QuantityEventType.class, EventListType.class, value);
    }

    @XmlElementDecl(namespace = "", name = "ObjectEvent", scope = EventListType.class)
    public JAXBElement<ObjectEventType> createEventListTypeObjectEvent(ObjectEventType value) {
        return new JAXBElement<ObjectEventType>(_EventListTypeObjectEvent_QNAME, ObjectEventType.class, EventListType.class, value);
    }

    @XmlElementDecl(namespace = "", name = "TransactionEvent", scope = EventListType.class)
    public JAXBElement<TransactionEventType> createEventListTypeTransactionEvent(TransactionEventType value) {
        return new JAXBElement<TransactionEventType>(_EventListTypeTransactionEvent_QNAME, TransactionEventType.class, EventListType.class, value);
    }

    @XmlElementDecl(namespace = "", name = "AggregationEvent", scope = EventListType.class)
    public JAXBElement<AggregationEventType> createEventListTypeAggregationEvent(AggregationEventType value) {
        return new JAXBElement<AggregationEventType>(_EventListTypeAggregationEvent_QNAME, AggregationEventType.class, EventListType.class, value);
    }

}
