/*
 * Ties a second schema type to a Java interface; the type is found by a different handle in the
 * same XmlBeans type system as the event extension type. Static methods create an instance or
 * parse one from text, files, URLs, byte or character streams, StAX readers, DOM nodes and
 * XmlBeans input streams. The type field is resolved once, at interface initialization, and passed
 * to every Factory call, which leaves the real work to the thread's context type loader. Each
 * overload without XmlOptions passes null, so default settings apply, while its paired overload
 * forwards the caller's options unchanged. No properties are declared here, so content is read and
 * written through inherited XmlObject methods.
 */
package velneVio;

public interface EPCISEventListExtensionType extends org.apache.xmlbeans.XmlObject {
    /**
     * The class loader that loaded this interface is used to find the type system, and the handle
     * picks this particular type out of it. Changing either string breaks the lookup unless a
     * matching entry exists.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
            .typeSystemForClassLoader(EPCISEventListExtensionType.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E")
            .resolveHandle("epciseventlistextensiontypeab9atype");

    /**
     * Static entry points only. Because each call goes through getContextTypeLoader, the thread's
     * context class loader must be able to reach this schema's type system, or the calls cannot
     * find it.
     */
    final class Factory {
                /**
                 * Returns a fresh empty instance typed as this schema type, created with no
                 * options.
                 */
                public static velneVio.EPCISEventListExtensionType newInstance() {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().newInstance(velneVio.EPCISEventListExtensionType.type, null);
        }

                /**
                 * The options given here are handed straight to the loader when the instance is
                 * created.
                 */
                public static velneVio.EPCISEventListExtensionType newInstance(org.apache.xmlbeans.XmlOptions options) {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().newInstance(velneVio.EPCISEventListExtensionType.type, options);
        }

        /**
         * For string input, malformed XML or a root that does not match this type ends in an
         * XmlException, and no object is returned.
         */
        public static velneVio.EPCISEventListExtensionType parse(java.lang.String xmlAsString)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xmlAsString, velneVio.EPCISEventListExtensionType.type, null);
        }

                /**
                 * Same as the string form above, but with the caller's options. Passing null here
                 * behaves exactly like that form, since that form passes null itself.
                 */
                public static velneVio.EPCISEventListExtensionType parse(
                java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xmlAsString, velneVio.EPCISEventListExtensionType.type, options);
        }

                /**
                 * File input declares IOException as well, for a file that is missing or
                 * unreadable. This keeps access problems apart from XmlException for content
                 * problems.
                 */
                public static velneVio.EPCISEventListExtensionType parse(java.io.File file)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(file, velneVio.EPCISEventListExtensionType.type, null);
        }

        public static velneVio.EPCISEventListExtensionType parse(
                java.io.File file, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(file, velneVio.EPCISEventListExtensionType.type, options);
        }

        /**
         * URL input opens the resource before parsing, so access failures give an IOException.
         */
        public static velneVio.EPCISEventListExtensionType parse(java.net.URL u)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(u, velneVio.EPCISEventListExtensionType.type, null);
        }

        public static velneVio.EPCISEventListExtensionType parse(
                java.net.URL u, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(u, velneVio.EPCISEventListExtensionType.type, options);
        }

        /**
         * Byte-stream input leaves character decoding to the parser.
         */
        public static velneVio.EPCISEventListExtensionType parse(java.io.InputStream is)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(is, velneVio.EPCISEventListExtensionType.type, null);
        }

        public static velneVio.EPCISEventListExtensionType parse(
                java.io.InputStream is, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(is, velneVio.EPCISEventListExtensionType.type, options);
        }

        /**
         * Character-stream input skips byte decoding, because the Reader already supplies
         * characters.
         */
        public static velneVio.EPCISEventListExtensionType parse(java.io.Reader r)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(r, velneVio.EPCISEventListExtensionType.type, null);
        }

        public static velneVio.EPCISEventListExtensionType parse(
                java.io.Reader r, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(r, velneVio.EPCISEventListExtensionType.type, options);
        }

                /**
                 * StAX input declares only XmlException, because it consumes reader events rather
                 * than raw bytes.
                 */
                public static velneVio.EPCISEventListExtensionType parse(javax.xml.stream.XMLStreamReader sr)

                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(sr, velneVio.EPCISEventListExtensionType.type, null);
        }

        public static velneVio.EPCISEventListExtensionType parse(
                javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(sr, velneVio.EPCISEventListExtensionType.type, options);
        }

        /**
         * DOM input converts an existing node tree. Nothing is read from outside, so no
         * IOException is declared.
         */
        public static velneVio.EPCISEventListExtensionType parse(org.w3c.dom.Node node)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(node, velneVio.EPCISEventListExtensionType.type, null);
        }

                public static velneVio.EPCISEventListExtensionType parse(
                org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(node, velneVio.EPCISEventListExtensionType.type, options);
        }

                        /**
                         * XmlBeans XMLInputStream input adds XMLStreamException to the checked
                         * exceptions.
                         */
                        public static velneVio.EPCISEventListExtensionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xis, velneVio.EPCISEventListExtensionType.type, null);
        }

        public static velneVio.EPCISEventListExtensionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (velneVio.EPCISEventListExtensionType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xis, velneVio.EPCISEventListExtensionType.type, options);
        }

        /**
         * Returns a wrapped stream that checks events against this type while they are read,
         * instead of building an object.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.EPCISEventListExtensionType.type, null);
        }

        /**
         * Options variant of the validating wrapper; null options make it match the
         * single-argument form.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.EPCISEventListExtensionType.type, options);
        }


                private Factory() {
        } // No instance
    }
}
