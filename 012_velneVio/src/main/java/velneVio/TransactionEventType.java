package velneVio;

/**
 * An XML complex type velneVio/TransactionEventType.
 */
public interface TransactionEventType extends EPCISEventType
{
    /**
     * This field hides the type field inherited from EPCISEventType. TransactionEventType.type is
     * the transaction-event subtype, while EPCISEventType.type stays the base event type. It is
     * resolved once, when this interface is initialized, through this interface's class loader.
     * Its type-system name must stay the same as in the other interfaces of this package. The
     * accessors below follow one pattern: get returns the plain Java value, xget returns the
     * schema-typed value, and only optional items have isSet and unset. epcList and action have
     * neither isSet nor unset, so they are treated as always present. bizTransaction, bizStep,
     * disposition, readPoint, bizLocation and extension can all be absent.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(TransactionEventType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("transactioneventtype0fbftype");
    
    /**
     * Gets the "bizTransaction" value
     */
    java.lang.String getBizTransaction();
    
    /**
     * Gets (as xml) the "bizTransaction" value
     */
    velneVio.BusinessTransactionIDType xgetBizTransaction();
    
    /**
     * True if has "bizTransaction" value
     */
    boolean isSetBizTransaction();
    
    /**
     * Sets the "bizTransaction" value
     */
    void setBizTransaction(java.lang.String bizTransaction);
    
    /**
     * Sets (as xml) the "bizTransaction" value
     */
    void xsetBizTransaction(velneVio.BusinessTransactionIDType bizTransaction);
    
    /**
     * Unsets the "bizTransaction" value
     */
    void unsetBizTransaction();
    
    /**
     * Gets the "epcList" element
     */
    velneVio.EPCListType getEpcList();
    
    /**
     * Sets the "epcList" element
     */
    void setEpcList(velneVio.EPCListType epcList);
    
    /**
     * Appends and returns a new empty "epcList" element
     */
    velneVio.EPCListType addNewEpcList();
    
    /**
     * Gets the "action" value
     */
    velneVio.ActionType.Enum getAction();
    
    /**
     * Gets (as xml) the "action" value
     */
    velneVio.ActionType xgetAction();
    
    /**
     * Sets the "action" value
     */
    void setAction(velneVio.ActionType.Enum action);
    
    /**
     * Sets (as xml) the "action" value
     */
    void xsetAction(velneVio.ActionType action);
    
    /**
     * Gets the "bizStep" value
     */
    java.lang.String getBizStep();
    
    /**
     * Gets (as xml) the "bizStep" value
     */
    velneVio.BusinessStepIDType xgetBizStep();
    
    /**
     * True if has "bizStep" value
     */
    boolean isSetBizStep();
    
    /**
     * Sets the "bizStep" value
     */
    void setBizStep(java.lang.String bizStep);
    
    /**
     * Sets (as xml) the "bizStep" value
     */
    void xsetBizStep(velneVio.BusinessStepIDType bizStep);
    
    /**
     * Unsets the "bizStep" value
     */
    void unsetBizStep();
    
    /**
     * Gets the "disposition" value
     */
    java.lang.String getDisposition();
    
    /**
     * Gets (as xml) the "disposition" value
     */
    velneVio.DispositionIDType xgetDisposition();
    
    /**
     * True if has "disposition" value
     */
    boolean isSetDisposition();
    
    /**
     * Sets the "disposition" value
     */
    void setDisposition(java.lang.String disposition);
    
    /**
     * Sets (as xml) the "disposition" value
     */
    void xsetDisposition(velneVio.DispositionIDType disposition);
    
    /**
     * Unsets the "disposition" value
     */
    void unsetDisposition();
    
    /**
     * Gets the "readPoint" value
     */
    java.lang.String getReadPoint();
    
    /**
     * Gets (as xml) the "readPoint" value
     */
    velneVio.ReadPointIDType xgetReadPoint();
    
    /**
     * True if has "readPoint" value
     */
    boolean isSetReadPoint();
    
    /**
     * Sets the "readPoint" value
     */
    void setReadPoint(java.lang.String readPoint);
    
    /**
     * Sets (as xml) the "readPoint" value
     */
    void xsetReadPoint(velneVio.ReadPointIDType readPoint);
    
    /**
     * Unsets the "readPoint" value
     */
    void unsetReadPoint();
    
    /**
     * Gets the "bizLocation" value
     */
    java.lang.String getBizLocation();
    
    /**
     * Gets (as xml) the "bizLocation" value
     */
    velneVio.BusinessLocationIDType xgetBizLocation();
    
    /**
     * True if has "bizLocation" value
     */
    boolean isSetBizLocation();
    
    /**
     * Sets the "bizLocation" value
     */
    void setBizLocation(java.lang.String bizLocation);
    
    /**
     * Sets (as xml) the "bizLocation" value
     */
    void xsetBizLocation(velneVio.BusinessLocationIDType bizLocation);
    
    /**
     * Unsets the "bizLocation" value
     */
    void unsetBizLocation();
    
    /**
     * Gets the "extension" element
     */
    velneVio.TransactionEventExtensionType getExtension();
    
    /**
     * True if has "extension" element
     */
    boolean isSetExtension();
    
    /**
     * Sets the "extension" element
     */
    void setExtension(velneVio.TransactionEventExtensionType extension);
    
    /**
     * Appends and returns a new empty "extension" element
     */
    velneVio.TransactionEventExtensionType addNewExtension();
    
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
        /**
         * Creates an empty transaction event. Because epcList and action have no isSet or unset
         * accessors they are not optional, yet a fresh instance holds neither until the caller
         * sets them.
         */
        public static velneVio.TransactionEventType newInstance() {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( velneVio.TransactionEventType.type, null ); }
        
        /**
         * The options apply to the new instance. The no-argument form passes null, which means
         * defaults.
         */
        public static velneVio.TransactionEventType newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( velneVio.TransactionEventType.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static velneVio.TransactionEventType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Every factory method names TransactionEventType.type in full. The loader is therefore
          // asked for this subtype rather than the inherited base type, and the cast matches what
          // it returns.
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, velneVio.TransactionEventType.type, null ); }
        
        public static velneVio.TransactionEventType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, velneVio.TransactionEventType.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static velneVio.TransactionEventType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file and then parses it. A read failure is an IOException and malformed
          // content is an XmlException.
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, velneVio.TransactionEventType.type, null ); }
        
        public static velneVio.TransactionEventType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, velneVio.TransactionEventType.type, options ); }
        
        public static velneVio.TransactionEventType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The URL's content is fetched before parsing, so network failures arrive as
          // IOException.
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, velneVio.TransactionEventType.type, null ); }
        
        public static velneVio.TransactionEventType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, velneVio.TransactionEventType.type, options ); }
        
        public static velneVio.TransactionEventType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, velneVio.TransactionEventType.type, null ); }
        
        public static velneVio.TransactionEventType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, velneVio.TransactionEventType.type, options ); }
        
        public static velneVio.TransactionEventType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, velneVio.TransactionEventType.type, null ); }
        
        public static velneVio.TransactionEventType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, velneVio.TransactionEventType.type, options ); }
        
        public static velneVio.TransactionEventType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Only XmlException is declared here, so any checked failure while reading from the
          // stream reader reaches the caller as XmlException.
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, velneVio.TransactionEventType.type, null ); }
        
        public static velneVio.TransactionEventType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, velneVio.TransactionEventType.type, options ); }
        
        public static velneVio.TransactionEventType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, velneVio.TransactionEventType.type, null ); }
        
        public static velneVio.TransactionEventType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, velneVio.TransactionEventType.type, options ); }
        
        public static velneVio.TransactionEventType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Parses from an existing DOM node rather than from text, so the content must already be
          // a parsed tree.
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, velneVio.TransactionEventType.type, null ); }
        
        public static velneVio.TransactionEventType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, velneVio.TransactionEventType.type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validation happens while the caller pulls events from the returned stream. Unlike
          // parse, no TransactionEventType instance is produced.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, velneVio.TransactionEventType.type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, velneVio.TransactionEventType.type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
