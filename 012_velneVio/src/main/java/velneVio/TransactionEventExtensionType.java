/*
 * Binds one schema complex type into Java through the XMLBeans library and adds no typed accessors
 * of its own, so callers read and change its content only through the methods it inherits from
 * XmlObject. The static type constant ties the interface to its SchemaType. Each Factory method
 * passes that constant to the context type loader, which builds, parses or validates against it,
 * and the Factory casts the resulting XmlObject back to this interface. Factory holds no state.
 * Its methods come in pairs, where the form without XmlOptions passes null and so runs with
 * default options.
 */
package velneVio;

public interface TransactionEventExtensionType extends org.apache.xmlbeans.XmlObject
{
    /**
     * Resolved once, when the interface is first initialized: the named type system is looked up
     * through this interface's own class loader, and the handle picks one type out of it.
     * TransactionEventType and TransactionEventTypeDocument use the same type-system name, so all
     * three types must come from that one lookup. Changing either string breaks every Factory
     * method here, because each one passes this field on.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(TransactionEventExtensionType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("transactioneventextensiontype54f4type");
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty, detached instance with no content yet; the cast holds because the
         * loader is asked for exactly this SchemaType.
         */
        public static velneVio.TransactionEventExtensionType newInstance() {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( velneVio.TransactionEventExtensionType.type, null ); }
        
        /**
         * Works like the no-argument form but hands the caller's options to the loader;
         * newInstance() is this call with null options.
         */
        public static velneVio.TransactionEventExtensionType newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( velneVio.TransactionEventExtensionType.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static velneVio.TransactionEventExtensionType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string as XML, and text that is not well-formed surfaces as
          // XmlException.
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, velneVio.TransactionEventExtensionType.type, null ); }
        
        public static velneVio.TransactionEventExtensionType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, velneVio.TransactionEventExtensionType.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static velneVio.TransactionEventExtensionType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads and parses the file; IOException covers a file that cannot be opened or read,
          // and XmlException covers content that fails to parse.
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, velneVio.TransactionEventExtensionType.type, null ); }
        
        public static velneVio.TransactionEventExtensionType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, velneVio.TransactionEventExtensionType.type, options ); }
        
        /**
         * Opens the URL and parses what it returns, so a failure to fetch the content comes back
         * as IOException.
         */
        public static velneVio.TransactionEventExtensionType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, velneVio.TransactionEventExtensionType.type, null ); }
        
        public static velneVio.TransactionEventExtensionType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, velneVio.TransactionEventExtensionType.type, options ); }
        
        /**
         * Hands raw bytes to the parser, which works out the encoding from the content, unlike the
         * Reader form, which receives characters already decoded.
         */
        public static velneVio.TransactionEventExtensionType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, velneVio.TransactionEventExtensionType.type, null ); }
        
        public static velneVio.TransactionEventExtensionType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, velneVio.TransactionEventExtensionType.type, options ); }
        
        public static velneVio.TransactionEventExtensionType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, velneVio.TransactionEventExtensionType.type, null ); }
        
        public static velneVio.TransactionEventExtensionType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, velneVio.TransactionEventExtensionType.type, options ); }
        
        /**
         * Consumes events from a StAX reader supplied by the caller instead of raw text; only
         * XmlException is declared, since no file, URL or stream is opened here.
         */
        public static velneVio.TransactionEventExtensionType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, velneVio.TransactionEventExtensionType.type, null ); }
        
        public static velneVio.TransactionEventExtensionType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, velneVio.TransactionEventExtensionType.type, options ); }
        
        /**
         * Does the same over the XMLBeans XMLInputStream, whose read failures arrive as
         * XMLStreamException.
         */
        public static velneVio.TransactionEventExtensionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, velneVio.TransactionEventExtensionType.type, null ); }
        
        public static velneVio.TransactionEventExtensionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, velneVio.TransactionEventExtensionType.type, options ); }
        
        /**
         * Builds the object from an existing DOM node, with no I/O involved, so only XmlException
         * is declared.
         */
        public static velneVio.TransactionEventExtensionType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, velneVio.TransactionEventExtensionType.type, null ); }
        
        public static velneVio.TransactionEventExtensionType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.TransactionEventExtensionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, velneVio.TransactionEventExtensionType.type, options ); }
        
        /**
         * Wraps the given stream instead of building an object, so events pulled from the returned
         * stream are checked against this type as they are read; this call is the next overload
         * with null options.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, velneVio.TransactionEventExtensionType.type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, velneVio.TransactionEventExtensionType.type, options ); }
        
        /**
         * Keeps Factory a holder of static methods only.
         */
        private Factory() { } // No instance of this class allowed
    }
}
