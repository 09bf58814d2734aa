/*
 * Binds one XML schema type to a Java interface through Apache XmlBeans, and supplies static
 * factory methods that create or parse instances of it. The static type field is resolved once,
 * when the interface is first initialized. Every Factory method hands that field to the context
 * type loader, so all created or parsed objects are checked against the same schema type. Each
 * input kind (string, file, URL, byte stream, character stream, StAX reader, DOM node, XmlBeans
 * input stream) comes as a pair: one overload passes null options and the other forwards the
 * caller's options. The interface declares no accessors of its own, so content is reached through
 * inherited XmlObject methods.
 */
package velneVio;

public interface EPCISEventExtensionType extends org.apache.xmlbeans.XmlObject {
    /**
     * Looks up the named type system through this interface's own class loader, then resolves the
     * handle to the single SchemaType that every Factory method below uses as the expected type.
     * The handle string has to match an entry in that type system.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
            .typeSystemForClassLoader(EPCISEventExtensionType.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E")
            .resolveHandle("epciseventextensiontypeb198type");

    /**
     * Holds only static methods, and each one delegates to XmlBeans.getContextTypeLoader(). That
     * loader works from the current thread's context class loader, which must be able to see this
     * schema's type system for the calls to succeed.
     */
    final class Factory {
                /**
                 * Creates a new empty instance of this schema type; passing null means default
                 * XmlOptions apply.
                 */
                public static velneVio.EPCISEventExtensionType newInstance() {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().newInstance(velneVio.EPCISEventExtensionType.type, null);
        }

                /**
                 * Same as newInstance(), but the caller's XmlOptions reach the loader in place of
                 * null.
                 */
                public static velneVio.EPCISEventExtensionType newInstance(org.apache.xmlbeans.XmlOptions options) {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().newInstance(velneVio.EPCISEventExtensionType.type, options);
        }

        /**
         * Parses a complete XML text held in memory. XmlException is thrown when the text is not
         * well-formed or its root does not fit this schema type.
         */
        public static velneVio.EPCISEventExtensionType parse(java.lang.String xmlAsString)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xmlAsString, velneVio.EPCISEventExtensionType.type, null);
        }

                public static velneVio.EPCISEventExtensionType parse(
                java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xmlAsString, velneVio.EPCISEventExtensionType.type, options);
        }

                /**
                 * Reads the file and then parses it. Access failures surface as IOException,
                 * separate from XmlException for bad content.
                 */
                public static velneVio.EPCISEventExtensionType parse(java.io.File file)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(file, velneVio.EPCISEventExtensionType.type, null);
        }

        public static velneVio.EPCISEventExtensionType parse(
                java.io.File file, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(file, velneVio.EPCISEventExtensionType.type, options);
        }

        /**
         * Fetches the document from the URL before parsing, so access errors come out as
         * IOException rather than XmlException.
         */
        public static velneVio.EPCISEventExtensionType parse(java.net.URL u)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(u, velneVio.EPCISEventExtensionType.type, null);
        }

        public static velneVio.EPCISEventExtensionType parse(
                java.net.URL u, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(u, velneVio.EPCISEventExtensionType.type, options);
        }

        /**
         * Parses from raw bytes, so the character encoding is worked out while parsing. In the
         * Reader overload, by contrast, the characters are already decoded.
         */
        public static velneVio.EPCISEventExtensionType parse(java.io.InputStream is)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(is, velneVio.EPCISEventExtensionType.type, null);
        }

        public static velneVio.EPCISEventExtensionType parse(
                java.io.InputStream is, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(is, velneVio.EPCISEventExtensionType.type, options);
        }

        /**
         * Reader input is already decoded text, so no byte decoding takes place here.
         */
        public static velneVio.EPCISEventExtensionType parse(java.io.Reader r)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(r, velneVio.EPCISEventExtensionType.type, null);
        }

        public static velneVio.EPCISEventExtensionType parse(
                java.io.Reader r, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(r, velneVio.EPCISEventExtensionType.type, options);
        }

                /**
                 * Builds the object from the StAX reader's events and declares only XmlException,
                 * with no IOException.
                 */
                public static velneVio.EPCISEventExtensionType parse(javax.xml.stream.XMLStreamReader sr)

                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(sr, velneVio.EPCISEventExtensionType.type, null);
        }

        public static velneVio.EPCISEventExtensionType parse(
                javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(sr, velneVio.EPCISEventExtensionType.type, options);
        }

        /**
         * Builds the object from an existing DOM node; no text is read from outside, so only
         * XmlException is declared.
         */
        public static velneVio.EPCISEventExtensionType parse(org.w3c.dom.Node node)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(node, velneVio.EPCISEventExtensionType.type, null);
        }

        public static velneVio.EPCISEventExtensionType parse(
                org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(node, velneVio.EPCISEventExtensionType.type, options);
        }

                        /**
                         * Accepts XmlBeans' own XMLInputStream, so stream failures surface as
                         * XMLStreamException alongside XmlException.
                         */
                        public static velneVio.EPCISEventExtensionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xis, velneVio.EPCISEventExtensionType.type, null);
        }

        public static velneVio.EPCISEventExtensionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (velneVio.EPCISEventExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xis, velneVio.EPCISEventExtensionType.type, options);
        }

        /**
         * Wraps the input stream so that the events read from it are validated against this schema
         * type as they pass, instead of producing an object.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.EPCISEventExtensionType.type, null);
        }

        /**
         * Same wrapper as above, with the caller's options used in place of null defaults.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.EPCISEventExtensionType.type, options);
        }


                private Factory() {
        } // No instance
    }
}
