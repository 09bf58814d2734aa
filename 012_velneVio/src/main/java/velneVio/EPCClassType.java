/*
 * Binds one anyURI-based schema simple type to a Java interface so its values can be handled
 * through XMLBeans with that exact type. A single static SchemaType, resolved from a compiled type
 * system visible to the interface's class loader, is the state all Factory methods share. Object
 * conversion goes through the SchemaType directly, while empty instances and every parse go
 * through the thread's context type loader with type passed explicitly. Each source of XML, from
 * strings and files to DOM nodes and StAX readers, has an overload with and without caller
 * options, and the results are cast back to this interface.
 */
package velneVio;


/**
 * An XML EPCClassType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is an atomic type that is a restriction of velneVio.EPCClassType.
 */
public interface EPCClassType extends org.apache.xmlbeans.XmlAnyURI
{
    /**
     * Initialized together with the interface, on first access such as any Factory call; the
     * lookup relies on this interface's class loader seeing the named type system, and a thrown
     * error here prevents the interface from ever initializing in that loader.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(EPCClassType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("epcclasstype1aa3type");
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static velneVio.EPCClassType newValue(java.lang.Object obj) {
          // Converts obj with the SchemaType alone, so it is the path for building a value from a
          // Java object rather than from XML markup; the cast requires the result to implement
          // this interface.
          return (velneVio.EPCClassType) type.newValue( obj ); }
        
        public static velneVio.EPCClassType newInstance() {
          // The thread's context type loader creates an empty instance of type; null means default
          // options.
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static velneVio.EPCClassType newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static velneVio.EPCClassType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // xmlAsString must hold XML markup for this type, not the bare URI; text that is not
          // well formed ends in XmlException.
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static velneVio.EPCClassType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static velneVio.EPCClassType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Errors opening or reading file are passed on as IOException, XML errors as
          // XmlException.
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static velneVio.EPCClassType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static velneVio.EPCClassType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The loader fetches the URL's content, so connection or read failures reach the caller
          // as IOException.
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static velneVio.EPCClassType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static velneVio.EPCClassType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Raw bytes let the XML parser choose the character encoding from the document itself.
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static velneVio.EPCClassType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static velneVio.EPCClassType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The Reader supplies already decoded characters, so the XML encoding declaration does
          // not affect decoding; read errors become IOException.
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static velneVio.EPCClassType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static velneVio.EPCClassType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Reads from a caller-supplied StAX reader; only XmlException is declared, with no
          // IOException.
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static velneVio.EPCClassType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static velneVio.EPCClassType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Takes content from an in-memory DOM node, so no IOException is declared.
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static velneVio.EPCClassType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static velneVio.EPCClassType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Reads the older XMLBeans stream type; failures of that stream are reported as
          // XMLStreamException.
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static velneVio.EPCClassType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.EPCClassType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a wrapped stream rather than a value: events pulled through it are checked
          // against type, using the caller's options.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
