package velneVio;


/**
 * An XML AggregationEventType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is a complex type.
 */
public interface AggregationEventType extends velneVio.EPCISEventType
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(AggregationEventType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("aggregationeventtype9d3btype");
    
    /**
     * Gets the "parentID" element
     */
    java.lang.String getParentID();
    
    /**
     * Gets (as xml) the "parentID" element
     */
    velneVio.ParentIDType xgetParentID();
    
    /**
     * True if has "parentID" element
     */
    boolean isSetParentID();
    
    /**
     * Sets the "parentID" element
     */
    void setParentID(java.lang.String parentID);
    
    /**
     * Sets (as xml) the "parentID" element
     */
    void xsetParentID(velneVio.ParentIDType parentID);
    
    /**
     * Unsets the "parentID" element
     */
    void unsetParentID();
    
    /**
     * Gets the "childEPCs" element
     */
    velneVio.EPCListType getChildEPCs();
    
    /**
     * Sets the "childEPCs" element
     */
    void setChildEPCs(velneVio.EPCListType childEPCs);
    
    /**
     * Appends and returns a new empty "childEPCs" element
     */
    velneVio.EPCListType addNewChildEPCs();
    
    /**
     * Gets the "action" element
     */
    velneVio.ActionType.Enum getAction();
    
    /**
     * Gets (as xml) the "action" element
     */
    velneVio.ActionType xgetAction();
    
    /**
     * Sets the "action" element
     */
    void setAction(velneVio.ActionType.Enum action);
    
    /**
     * Sets (as xml) the "action" element
     */
    void xsetAction(velneVio.ActionType action);
    
    /**
     * Gets the "bizStep" element
     */
    java.lang.String getBizStep();
    
    /**
     * Gets (as xml) the "bizStep" element
     */
    velneVio.BusinessStepIDType xgetBizStep();
    
    /**
     * True if has "bizStep" element
     */
    boolean isSetBizStep();
    
    /**
     * Sets the "bizStep" element
     */
    void setBizStep(java.lang.String bizStep);
    
    /**
     * Sets (as xml) the "bizStep" element
     */
    void xsetBizStep(velneVio.BusinessStepIDType bizStep);
    
    /**
     * Unsets the "bizStep" element
     */
    void unsetBizStep();
    
    /**
     * Gets the "disposition" element
     */
    java.lang.String getDisposition();
    
    /**
     * Gets (as xml) the "disposition" element
     */
    velneVio.DispositionIDType xgetDisposition();
    
    /**
     * True if has "disposition" element
     */
    boolean isSetDisposition();
    
    /**
     * Sets the "disposition" element
     */
    void setDisposition(java.lang.String disposition);
    
    /**
     * Sets (as xml) the "disposition" element
     */
    void xsetDisposition(velneVio.DispositionIDType disposition);
    
    /**
     * Unsets the "disposition" element
     */
    void unsetDisposition();
    
    /**
     * Gets the "readPoint" element
     */
    java.lang.String getReadPoint();
    
    /**
     * Gets (as xml) the "readPoint" element
     */
    velneVio.ReadPointIDType xgetReadPoint();
    
    /**
     * True if has "readPoint" element
     */
    boolean isSetReadPoint();
    
    /**
     * Sets the "readPoint" element
     */
    void setReadPoint(java.lang.String readPoint);
    
    /**
     * Sets (as xml) the "readPoint" element
     */
    void xsetReadPoint(velneVio.ReadPointIDType readPoint);
    
    /**
     * Unsets the "readPoint" element
     */
    void unsetReadPoint();
    
    /**
     * Gets the "bizLocation" element
     */
    java.lang.String getBizLocation();
    
    /**
     * Gets (as xml) the "bizLocation" element
     */
    velneVio.BusinessLocationIDType xgetBizLocation();
    
    /**
     * True if has "bizLocation" element
     */
    boolean isSetBizLocation();
    
    /**
     * Sets the "bizLocation" element
     */
    void setBizLocation(java.lang.String bizLocation);
    
    /**
     * Sets (as xml) the "bizLocation" element
     */
    void xsetBizLocation(velneVio.BusinessLocationIDType bizLocation);
    
    /**
     * Unsets the "bizLocation" element
     */
    void unsetBizLocation();
    
    /**
     * Gets the "bizTransaction" element
     */
    java.lang.String getBizTransaction();
    
    /**
     * Gets (as xml) the "bizTransaction" element
     */
    velneVio.BusinessTransactionIDType xgetBizTransaction();
    
    /**
     * True if has "bizTransaction" element
     */
    boolean isSetBizTransaction();
    
    /**
     * Sets the "bizTransaction" element
     */
    void setBizTransaction(java.lang.String bizTransaction);
    
    /**
     * Sets (as xml) the "bizTransaction" element
     */
    void xsetBizTransaction(velneVio.BusinessTransactionIDType bizTransaction);
    
    /**
     * Unsets the "bizTransaction" element
     */
    void unsetBizTransaction();
    
    /**
     * Gets the "extension" element
     */
    velneVio.AggregationEventExtensionType getExtension();
    
    /**
     * True if has "extension" element
     */
    boolean isSetExtension();
    
    /**
     * Sets the "extension" element
     */
    void setExtension(velneVio.AggregationEventExtensionType extension);
    
    /**
     * Appends and returns a new empty "extension" element
     */
    velneVio.AggregationEventExtensionType addNewExtension();
    
    /**
     * Unsets the "extension" element
     */
    void unsetExtension();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static velneVio.AggregationEventType newInstance() {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static velneVio.AggregationEventType newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static velneVio.AggregationEventType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static velneVio.AggregationEventType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static velneVio.AggregationEventType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static velneVio.AggregationEventType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static velneVio.AggregationEventType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static velneVio.AggregationEventType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static velneVio.AggregationEventType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static velneVio.AggregationEventType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static velneVio.AggregationEventType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static velneVio.AggregationEventType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static velneVio.AggregationEventType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static velneVio.AggregationEventType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static velneVio.AggregationEventType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static velneVio.AggregationEventType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static velneVio.AggregationEventType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static velneVio.AggregationEventType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.AggregationEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
