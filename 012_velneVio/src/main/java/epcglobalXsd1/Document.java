/*
 * Declares the XMLBeans binding for a complex schema type with two attributes, a decimal
 * schemaVersion and a dateTime creationDate. Each attribute can be read and written either as a
 * plain Java value or as its XMLBeans wrapper. The static type field ties the interface to its
 * compiled schema type. Every Factory method hands that type, plus any XmlOptions, to the thread's
 * context type loader and casts the result back to Document. Each overload pair differs only in
 * whether the caller's options or null are forwarded.
 */
package epcglobalXsd1;


/**
 * An XML Document(@urn:epcglobal:xsd:1).
 *
 * This is a complex type.
 */
public interface Document extends org.apache.xmlbeans.XmlObject
{
    /**
     * Resolved once, when the interface initialises, by loading the named type system through this
     * interface's own class loader and looking up the handle. An exception here stops the
     * interface from initialising, and any later use of type fails as well.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(Document.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("documentac9ctype");
    
    /**
     * Gets the "schemaVersion" attribute
     */
    java.math.BigDecimal getSchemaVersion();
    
    /**
     * Gets (as xml) the "schemaVersion" attribute
     */
    org.apache.xmlbeans.XmlDecimal xgetSchemaVersion();
    
    /**
     * Sets the "schemaVersion" attribute
     */
    void setSchemaVersion(java.math.BigDecimal schemaVersion);
    
    /**
     * Sets (as xml) the "schemaVersion" attribute
     */
    void xsetSchemaVersion(org.apache.xmlbeans.XmlDecimal schemaVersion);
    
    /**
     * Gets the "creationDate" attribute
     */
    java.util.Calendar getCreationDate();
    
    /**
     * Gets (as xml) the "creationDate" attribute
     */
    org.apache.xmlbeans.XmlDateTime xgetCreationDate();
    
    /**
     * Sets the "creationDate" attribute
     */
    void setCreationDate(java.util.Calendar creationDate);
    
    /**
     * Sets (as xml) the "creationDate" attribute
     */
    void xsetCreationDate(org.apache.xmlbeans.XmlDateTime creationDate);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /** @deprecated No need to be able to create instances of abstract types */
        public static epcglobalXsd1.Document newInstance() {
          // Passes null options, so the loader builds an instance of exactly this type with
          // default settings, which is why the cast to Document holds.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        /** @deprecated No need to be able to create instances of abstract types */
        public static epcglobalXsd1.Document newInstance(org.apache.xmlbeans.XmlOptions options) {
          // Same as the no-argument form but forwards the caller's options; null is accepted and
          // means defaults.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static epcglobalXsd1.Document parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string as XML against this type. Malformed input surfaces as
          // XmlException rather than as a null result.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static epcglobalXsd1.Document parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Options let the caller tune parsing, for example validation or whitespace handling,
          // without changing the target type.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static epcglobalXsd1.Document parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The loader opens and reads the file itself. Reading failures arrive as IOException,
          // while problems in the XML arrive as XmlException.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static epcglobalXsd1.Document parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Same file parse, with the caller's options forwarded.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static epcglobalXsd1.Document parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The loader opens and reads the URL, so both network or file errors and XML errors can
          // be thrown.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static epcglobalXsd1.Document parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static epcglobalXsd1.Document parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Bytes are read from the stream, so the XML parser works out the character encoding
          // from the document itself.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static epcglobalXsd1.Document parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Same byte-stream parse, with the caller's options forwarded.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static epcglobalXsd1.Document parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // A Reader already yields characters, so an encoding declaration inside the XML does not
          // change how the text is decoded.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static epcglobalXsd1.Document parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static epcglobalXsd1.Document parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Builds the object from the events of a StAX reader that the caller supplies. No I/O is
          // done here, so only XmlException is declared.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static epcglobalXsd1.Document parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static epcglobalXsd1.Document parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds the object from an existing DOM node instead of from text; only XmlException is
          // declared.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static epcglobalXsd1.Document parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static epcglobalXsd1.Document parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Uses XMLBeans' older stream type, whose read errors surface as its own
          // XMLStreamException.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static epcglobalXsd1.Document parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same older-stream parse, with the caller's options forwarded.
          return (epcglobalXsd1.Document) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a stream that checks events against this type as they are read; it does not
          // build a Document.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same validating wrapper, with the caller's options forwarded.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
