/*
 * Declares a string-based schema type restricted to three values, ADD, OBSERVE and DELETE. Each
 * value is paired with a singleton Enum object and an int code for switch statements. Enum.table
 * maps in both directions, by exact string and by int, and the interface constants are fetched
 * from it. ActionType.ADD and Enum.forInt(INT_ADD) are therefore the same object. enumValue and
 * set are declared to read and write an instance's value as one of these objects. Factory builds
 * instances from Java values, or parses them from XML through the context type loader.
 */
package velneVio;


/**
 * An XML ActionType(@urn:epcglobal:epcis:xsd:1).
 *
 * This is an atomic type that is a restriction of velneVio.ActionType.
 */
public interface ActionType extends org.apache.xmlbeans.XmlString
{
    /**
     * Resolved when the interface initialises, through ActionType's own class loader and the
     * handle string. An exception here stops initialisation, and later uses of type fail as well.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ActionType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("actiontype4159type");
    
    /**
     * Because the table holds exactly one object per value, the result can be compared with ADD,
     * OBSERVE and DELETE using ==.
     */
    org.apache.xmlbeans.StringEnumAbstractBase enumValue();
    /**
     * Takes the base enum type. The three Enum objects below are the ones that correspond to this
     * type's allowed values.
     */
    void set(org.apache.xmlbeans.StringEnumAbstractBase e);
    
    /**
     * These look up the table by exact string, so they are the same objects that forString and
     * forInt return. A lookup with different case, such as "add", finds no entry and gives null.
     */
    static final Enum ADD = Enum.forString("ADD");
    static final Enum OBSERVE = Enum.forString("OBSERVE");
    static final Enum DELETE = Enum.forString("DELETE");
    
    /**
     * Copies of the Enum codes, so switch statements can use ActionType.INT_ADD without naming the
     * nested class.
     */
    static final int INT_ADD = Enum.INT_ADD;
    static final int INT_OBSERVE = Enum.INT_OBSERVE;
    static final int INT_DELETE = Enum.INT_DELETE;
    
    /**
     * Enumeration value class for velneVio.ActionType.
     * These enum values can be used as follows:
     * <pre>
     * enum.toString(); // returns the string value of the enum
     * enum.intValue(); // returns an int value, useful for switches
     * // e.g., case Enum.INT_ADD
     * Enum.forString(s); // returns the enum value for a string
     * Enum.forInt(i); // returns the enum value for an int
     * </pre>
     * Enumeration objects are immutable singleton objects that
     * can be compared using == object equality. They have no
     * public constructor. See the constants defined within this
     * class for all the valid values.
     */
    static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase
    {
        /**
         * Returns the enum value for a string, or null if none.
         */
        public static Enum forString(java.lang.String s)
            { return (Enum)table.forString(s); }
        /**
         * Returns the enum value corresponding to an int, or null if none.
         */
        public static Enum forInt(int i)
            { return (Enum)table.forInt(i); }
        
        /**
         * Private, so the three objects built into table are the only instances; readResolve
         * routes deserialised copies back to them.
         */
        private Enum(java.lang.String s, int i)
            { super(s, i); }
        
        /**
         * Codes run from 1 to 3 without gaps. forInt(2) gives OBSERVE, while 0 or 4 match no entry
         * and give null.
         */
        static final int INT_ADD = 1;
        static final int INT_OBSERVE = 2;
        static final int INT_DELETE = 3;
        
        /**
         * Built once when Enum initialises. The interface constants call forString, which triggers
         * that initialisation first, so table is filled before any lookup runs.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table =
            new org.apache.xmlbeans.StringEnumAbstractBase.Table
        (
            new Enum[]
            {
                new Enum("ADD", INT_ADD),
                new Enum("OBSERVE", INT_OBSERVE),
                new Enum("DELETE", INT_DELETE),
            }
        );
        /**
         * Fixed version id, so serialised Enum values keep the same class identity for readResolve
         * to act on.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Deserialisation would otherwise produce a new Enum object that fails == against the
         * constants. This swaps it for the table's instance with the same int; for example, a
         * read-back OBSERVE with code 2 becomes forInt(2).
         */
        private java.lang.Object readResolve() { return forInt(intValue()); } 
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Converts a Java object into a value of this type through the schema type itself rather
         * than the context type loader, so no XML text is parsed.
         */
        public static velneVio.ActionType newValue(java.lang.Object obj) {
          return (velneVio.ActionType) type.newValue( obj ); }
        
        public static velneVio.ActionType newInstance() {
          // Creates an empty instance with default options; a value can then be given with
          // set(Enum.forString("ADD")) or the inherited string setters.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static velneVio.ActionType newInstance(org.apache.xmlbeans.XmlOptions options) {
          // Same as the no-argument form, with the caller's options; null means defaults.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static velneVio.ActionType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // The argument is XML to parse, not the bare word. For a single word such as "ADD",
          // newValue or set with Enum.forString fits.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static velneVio.ActionType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Options are forwarded unchanged; the target type stays ActionType.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static velneVio.ActionType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The loader reads the file. I/O failures arrive as IOException, while malformed or
          // mismatched XML arrives as XmlException.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static velneVio.ActionType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static velneVio.ActionType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The URL is opened and read by the loader, so network or file errors can be thrown
          // alongside XML errors.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static velneVio.ActionType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static velneVio.ActionType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Bytes are decoded by the XML parser according to the document's own encoding.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static velneVio.ActionType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static velneVio.ActionType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // A Reader supplies characters already, so an encoding declaration in the XML does not
          // change decoding.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static velneVio.ActionType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static velneVio.ActionType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Consumes events from a StAX reader supplied by the caller; only XmlException is
          // declared.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static velneVio.ActionType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static velneVio.ActionType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds the value from an existing DOM node rather than from text.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static velneVio.ActionType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static velneVio.ActionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Accepts XMLBeans' older event stream, whose failures surface as its own
          // XMLStreamException.
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static velneVio.ActionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (velneVio.ActionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a stream that checks events against this type as they are read, including the
          // restriction to the three allowed strings.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
