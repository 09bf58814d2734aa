package velneVio;


/**
 * An XML EventListType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public interface EventListType extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(EventListType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("eventlisttypef149type");
    
    /**
     * Gets array of all "ObjectEvent" elements
     */
    velneVio.ObjectEventType[] getObjectEventArray();
    
    /**
     * Gets ith "ObjectEvent" element
     */
    velneVio.ObjectEventType getObjectEventArray(int i);
    
    /**
     * Returns number of "ObjectEvent" element
     */
    int sizeOfObjectEventArray();
    
    /**
     * Sets array of all "ObjectEvent" element
     */
    void setObjectEventArray(velneVio.ObjectEventType[] objectEventArray);
    
    /**
     * Sets ith "ObjectEvent" element
     */
    void setObjectEventArray(int i, velneVio.ObjectEventType objectEvent);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "ObjectEvent" element
     */
    velneVio.ObjectEventType insertNewObjectEvent(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "ObjectEvent" element
     */
    velneVio.ObjectEventType addNewObjectEvent();
    
    /**
     * Removes the ith "ObjectEvent" element
     */
    void removeObjectEvent(int i);
    
    /**
     * Gets array of all "AggregationEvent" elements
     */
    velneVio.AggregationEventType[] getAggregationEventArray();
    
    /**
     * Gets ith "AggregationEvent" element
     */
    velneVio.AggregationEventType getAggregationEventArray(int i);
    
    /**
     * Returns number of "AggregationEvent" element
     */
    int sizeOfAggregationEventArray();
    
    /**
     * Sets array of all "AggregationEvent" element
     */
    void setAggregationEventArray(velneVio.AggregationEventType[] aggregationEventArray);
    
    /**
     * Sets ith "AggregationEvent" element
     */
    void setAggregationEventArray(int i, velneVio.AggregationEventType aggregationEvent);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "AggregationEvent" element
     */
    velneVio.AggregationEventType insertNewAggregationEvent(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "AggregationEvent" element
     */
    velneVio.AggregationEventType addNewAggregationEvent();
    
    /**
     * Removes the ith "AggregationEvent" element
     */
    void removeAggregationEvent(int i);
    
    /**
     * Gets array of all "QuantityEvent" elements
     */
    velneVio.QuantityEventType[] getQuantityEventArray();
    
    /**
     * Gets ith "QuantityEvent" element
     */
    velneVio.QuantityEventType getQuantityEventArray(int i);
    
    /**
     * Returns number of "QuantityEvent" element
     */
    int sizeOfQuantityEventArray();
    
    /**
     * Sets array of all "QuantityEvent" element
     */
    void setQuantityEventArray(velneVio.QuantityEventType[] quantityEventArray);
    
    /**
     * Sets ith "QuantityEvent" element
     */
    void setQuantityEventArray(int i, velneVio.QuantityEventType quantityEvent);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "QuantityEvent" element
     */
    velneVio.QuantityEventType insertNewQuantityEvent(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "QuantityEvent" element
     */
    velneVio.QuantityEventType addNewQuantityEvent();
    
    /**
     * Removes the ith "QuantityEvent" element
     */
    void removeQuantityEvent(int i);
    
    /**
     * Gets array of all "TransactionEvent" elements
     */
    velneVio.TransactionEventType[] getTransactionEventArray();
    
    /**
     * Gets ith "TransactionEvent" element
     */
    velneVio.TransactionEventType getTransactionEventArray(int i);
    
    /**
     * Returns number of "TransactionEvent" element
     */
    int sizeOfTransactionEventArray();
    
    /**
     * Sets array of all "TransactionEvent" element
     */
    void setTransactionEventArray(velneVio.TransactionEventType[] transactionEventArray);
    
    /**
     * Sets ith "TransactionEvent" element
     */
    void setTransactionEventArray(int i, velneVio.TransactionEventType transactionEvent);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "TransactionEvent" element
     */
    velneVio.TransactionEventType insertNewTransactionEvent(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "TransactionEvent" element
     */
    velneVio.TransactionEventType addNewTransactionEvent();
    
    /**
     * Removes the ith "TransactionEvent" element
     */
    void removeTransactionEvent(int i);
    
    /**
     * Gets array of all "extension" elements
     */
    velneVio.EPCISEventListExtensionType[] getExtensionArray();
    
    /**
     * Gets ith "extension" element
     */
    velneVio.EPCISEventListExtensionType getExtensionArray(int i);
    
    /**
     * Returns number of "extension" element
     */
    int sizeOfExtensionArray();
    
    /**
     * Sets array of all "extension" element
     */
    void setExtensionArray(velneVio.EPCISEventListExtensionType[] extensionArray);
    
    /**
     * Sets ith "extension" element
     */
    void setExtensionArray(int i, velneVio.EPCISEventListExtensionType extension);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "extension" element
     */
    velneVio.EPCISEventListExtensionType insertNewExtension(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "extension" element
     */
    velneVio.EPCISEventListExtensionType addNewExtension();
    
    /**
     * Removes the ith "extension" element
     */
    void removeExtension(int i);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static velneVio.EventListType newInstance() {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static velneVio.EventListType newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static velneVio.EventListType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static velneVio.EventListType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static velneVio.EventListType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static velneVio.EventListType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static velneVio.EventListType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static velneVio.EventListType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static velneVio.EventListType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static velneVio.EventListType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static velneVio.EventListType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static velneVio.EventListType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static velneVio.EventListType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static velneVio.EventListType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static velneVio.EventListType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static velneVio.EventListType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static velneVio.EventListType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static velneVio.EventListType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.EventListType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
