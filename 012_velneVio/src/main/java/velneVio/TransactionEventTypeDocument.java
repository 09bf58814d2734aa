/*
 * Wraps one transaction event as the root element of an XML document, using the XMLBeans library.
 * Each Factory parse overload hands its source and the type constant to the context type loader,
 * which builds a document object, and the Factory casts that object to this interface. The
 * TransactionEventType inside is then reached with getTransactionEventType. To build a document
 * from scratch, call Factory.newInstance(), then addNewTransactionEventType(), and then fill in
 * the fields of the TransactionEventType it returns; setTransactionEventType takes an event built
 * elsewhere instead. The overloads without XmlOptions pass null, so the loader uses its defaults.
 */
package velneVio;

/**
 * An XML document type.
 * Java type: velneVio.TransactionEventTypeDocument
 */
public interface TransactionEventTypeDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Looked up once through this interface's class loader, under the same type-system name as
     * TransactionEventType and TransactionEventExtensionType, and then narrowed by its own handle.
     * Every Factory method below passes this value on, so a wrong handle breaks all of them at
     * once.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(TransactionEventTypeDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("transactioneventtypef1cfdoctype");
    
    /**
     * Gets the transaction event element
     */
    velneVio.TransactionEventType getTransactionEventType();
    
    /**
     * Sets the transaction event element
     */
    void setTransactionEventType(velneVio.TransactionEventType transactionEvent);
    
    /**
     * Appends and returns a new empty transaction event element
     */
    velneVio.TransactionEventType addNewTransactionEventType();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Returns an empty document with no root element yet, so there is no event to read until
         * addNewTransactionEventType or setTransactionEventType has been called.
         */
        public static velneVio.TransactionEventTypeDocument newInstance() {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( velneVio.TransactionEventTypeDocument.type, null ); }
        
        /**
         * Passes the caller's options on to the loader; newInstance() is this call with null
         * options.
         */
        public static velneVio.TransactionEventTypeDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( velneVio.TransactionEventTypeDocument.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static velneVio.TransactionEventTypeDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string. Because this is a document type, the root element must be the
          // one the schema expects, and XmlException is thrown if it is not, just as it is for
          // text that is not well-formed.
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, velneVio.TransactionEventTypeDocument.type, null ); }
        
        /**
         * Options given here go unchanged to the loader, which applies them while parsing; with
         * null options this matches the one-argument form.
         */
        public static velneVio.TransactionEventTypeDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, velneVio.TransactionEventTypeDocument.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static velneVio.TransactionEventTypeDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the named file; IOException reports a file that cannot be opened or read, and
          // XmlException reports content that fails to parse.
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, velneVio.TransactionEventTypeDocument.type, null ); }
        
        public static velneVio.TransactionEventTypeDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, velneVio.TransactionEventTypeDocument.type, options ); }
        
        /**
         * Fetches the URL's content before parsing, so failures to reach it show up as
         * IOException.
         */
        public static velneVio.TransactionEventTypeDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, velneVio.TransactionEventTypeDocument.type, null ); }
        
        public static velneVio.TransactionEventTypeDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, velneVio.TransactionEventTypeDocument.type, options ); }
        
        /**
         * Hands raw bytes to the parser, which works out the encoding from the content, unlike the
         * Reader form, which receives characters already decoded.
         */
        public static velneVio.TransactionEventTypeDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, velneVio.TransactionEventTypeDocument.type, null ); }
        
        public static velneVio.TransactionEventTypeDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, velneVio.TransactionEventTypeDocument.type, options ); }
        
        /**
         * Takes characters the Reader has already decoded.
         */
        public static velneVio.TransactionEventTypeDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, velneVio.TransactionEventTypeDocument.type, null ); }
        
        public static velneVio.TransactionEventTypeDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, velneVio.TransactionEventTypeDocument.type, options ); }
        
        /**
         * Consumes events from a StAX reader supplied by the caller; only XmlException is
         * declared, since no file, URL or stream is opened here.
         */
        public static velneVio.TransactionEventTypeDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, velneVio.TransactionEventTypeDocument.type, null ); }
        
        public static velneVio.TransactionEventTypeDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, velneVio.TransactionEventTypeDocument.type, options ); }
        
        /**
         * Does the same over the XMLBeans XMLInputStream, whose read errors arrive as
         * XMLStreamException.
         */
        public static velneVio.TransactionEventTypeDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, velneVio.TransactionEventTypeDocument.type, null ); }
        
        public static velneVio.TransactionEventTypeDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, velneVio.TransactionEventTypeDocument.type, options ); }
        
        /**
         * Builds the document from an existing DOM node, with no I/O involved.
         */
        public static velneVio.TransactionEventTypeDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, velneVio.TransactionEventTypeDocument.type, null ); }
        
        public static velneVio.TransactionEventTypeDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventTypeDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, velneVio.TransactionEventTypeDocument.type, options ); }
        
        /**
         * Wraps the stream instead of building a document, so events pulled from the returned
         * stream are validated against this document type as they are read.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, velneVio.TransactionEventTypeDocument.type, null ); }
        
        /**
         * Works like the form above and also passes options to the validation; with null options
         * the two calls behave the same.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, velneVio.TransactionEventTypeDocument.type, options ); }
        
        /**
         * Factory exists only for its static methods, and the private constructor stops anyone
         * from creating one.
         */
        private Factory() { } // No instance of this class allowed
    }
}
