package velneVio;

/**
 * eventTime has no isSet or unset method, so it is the one element here that an event is always
 * expected to carry. recordTime, GUID and baseExtension are optional: test them with isSet before
 * relying on their getters, and remove them with unset. genericEventExtensions is a repeated
 * element whose indexes count from zero. insertNew at index i moves the element at i and all later
 * ones up by one, while addNew appends at the end. The set and xset forms write the same element;
 * the xset forms take the schema-typed value instead of a Java value.
 */
public interface EPCISEventType extends org.apache.xmlbeans.XmlObject {
    /**
     * The type is resolved through this interface's class loader from the same compiled type
     * system as the extension types it refers to. The system name and handle must match those
     * compiled resources. Otherwise loading this interface fails, and no Factory method can run.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
            .typeSystemForClassLoader(EPCISEventType.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E")
            .resolveHandle("epciseventtype2a9btype");

    /**
     * Gets the value of the eventTime property.
     */
    java.util.Calendar getEventTime();

    /**
     * Gets (as xml) the value of the eventTime property.
     */
    org.apache.xmlbeans.XmlDateTime xgetEventTime();

    /**
     * Sets the value of the eventTime property.
     */
    void setEventTime(java.util.Calendar eventTime);

    /**
     * Sets (as xml) the value of the eventTime property.
     */
    void xsetEventTime(org.apache.xmlbeans.XmlDateTime eventTime);

    /**
     * Gets the value of the recordTime property.
     */
    java.util.Calendar getRecordTime();

    /**
     * Gets (as xml) the value of the recordTime property.
     */
    org.apache.xmlbeans.XmlDateTime xgetRecordTime();

    /**
     * True if has "recordTime" element.
     */
    boolean isSetRecordTime();

    /**
     * Sets the value of the recordTime property.
     */
    void setRecordTime(java.util.Calendar recordTime);

    /**
     * Sets (as xml) the value of the recordTime property.
     */
    void xsetRecordTime(org.apache.xmlbeans.XmlDateTime recordTime);

    /**
     * Unsets the recordTime element.
     */
    void unsetRecordTime();

    /**
     * Gets the value of the GUID property.
     */
    java.lang.String getGuid();

    /**
     * Gets (as xml) the value of the GUID property.
     */
    org.apache.xmlbeans.XmlString xgetGuid();

    /**
     * True if has "GUID" element.
     */
    boolean isSetGuid();

    /**
     * Sets the value of the GUID property.
     */
    void setGuid(java.lang.String guid);

    /**
     * Sets (as xml) the value of the GUID property.
     */
    void xsetGuid(org.apache.xmlbeans.XmlString guid);

    /**
     * Unsets the GUID element.
     */
    void unsetGuid();

    /**
     * Gets the value of the baseExtension property.
     */
    velneVio.EPCISEventExtensionType getBaseExtension();

    /**
     * True if has "baseExtension" element.
     */
    boolean isSetBaseExtension();

    /**
     * Sets the value of the baseExtension property.
     */
    void setBaseExtension(velneVio.EPCISEventExtensionType baseExtension);

    /**
     * Appends and returns a new empty value (as xml) as the value of the
     * baseExtension property.
     */
    velneVio.EPCISEventExtensionType addNewBaseExtension();

    /**
     * Unsets the baseExtension element.
     */
    void unsetBaseExtension();

    /**
     * Gets array of all "genericEventExtensions" elements.
     */
    velneVio.GenericEventExtensionType[] getGenericEventExtensionsArray();

    /**
     * Gets ith "genericEventExtensions" element.
     */
    velneVio.GenericEventExtensionType getGenericEventExtensionsArray(int i);

    /**
     * Returns number of "genericEventExtensions" element.
     */
    int sizeOfGenericEventExtensionsArray();

    /**
     * Sets all "genericEventExtensions" elements.
     */
    void setGenericEventExtensionsArray(
            velneVio.GenericEventExtensionType[] genericEventExtensionsArray);

    /**
     * Sets ith "genericEventExtensions" element.
     */
    void setGenericEventExtensionsArray(
            int i,
            velneVio.GenericEventExtensionType genericEventExtensions);

    /**
     * Inserts and returns (as xml) new empty value as the ith
     * "genericEventExtensions" element.
     */
    velneVio.GenericEventExtensionType insertNewGenericEventExtensions(int i);

    /**
     * Appends and returns (as xml) new empty value as the last
     * "genericEventExtensions" element.
     */
    velneVio.GenericEventExtensionType addNewGenericEventExtensions();

    /**
     * Removes ith "genericEventExtensions" element.
     */
    void removeGenericEventExtensions(int i);

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    final class Factory {
                /**
                 * Creates an empty event. No element is present, including eventTime, until a
                 * setter or addNew method is called.
                 */
                public static velneVio.EPCISEventType newInstance() {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().newInstance(velneVio.EPCISEventType.type, null);
        }

                /**
                 * Same as newInstance() with the given options passed to the loader. Null behaves
                 * like the overload without options.
                 */
                public static velneVio.EPCISEventType newInstance(org.apache.xmlbeans.XmlOptions options) {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().newInstance(velneVio.EPCISEventType.type, options);
        }

        /**
         * Parses the XML text in given string to produce the XML Object
         * that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         */
        public static velneVio.EPCISEventType parse(java.lang.String xmlAsString)
                throws org.apache.xmlbeans.XmlException {
            // The loader checks the parsed document against this type and throws XmlException on a
            // mismatch. The cast is therefore reached only with a matching result, and library
            // defaults apply because no options are given.
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xmlAsString, velneVio.EPCISEventType.type, null);
        }

                /**
         * Parses the XML text in given string to produce the XML Object
         * that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Validation is controlled by the given XmlOptions.
*/
                public static velneVio.EPCISEventType parse(
                java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            // Options can change how parsing and validation behave. Passing null is exactly what
            // the single-argument overload does.
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xmlAsString, velneVio.EPCISEventType.type, options);
        }

                /**
         * Parses the XML text in given file to produce the XML Object
         * that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Throws an IOException if the file is unable to be accessed.
*/
                public static velneVio.EPCISEventType parse(java.io.File file)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // File, URL, InputStream and Reader forms raise IOException for read failures,
            // separately from XmlException for content that is malformed or of the wrong type.
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(file, velneVio.EPCISEventType.type, null);
        }

        /**
         * Parses the XML text in given file to produce the XML Object
         * that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Throws an IOException if the file is unable to be accessed.
         * Validation is controlled by the given XmlOptions.
*/
        public static velneVio.EPCISEventType parse(
                java.io.File file, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(file, velneVio.EPCISEventType.type, options);
        }

        /**
         * Parses the XML text read from the given URL to produce the XML Object
         * that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Throws an IOException if the URL is unable to be accessed.
*/
        public static velneVio.EPCISEventType parse(java.net.URL u)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(u, velneVio.EPCISEventType.type, null);
        }

        /**
         * Parses the XML text read from the given URL to produce the XML Object
         * that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Throws an IOException if the URL is unable to be accessed.
         * Validation is controlled by the given XmlOptions.
*/
        public static velneVio.EPCISEventType parse(
                java.net.URL u, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(u, velneVio.EPCISEventType.type, options);
        }

        /**
         * Parses the XML text read from the given InputStream to produce
         * the XML Object that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Throws an IOException if the input stream is unable to be
         * accessed.
*/
        public static velneVio.EPCISEventType parse(java.io.InputStream is)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(is, velneVio.EPCISEventType.type, null);
        }

        /**
         * Parses the XML text read from the given InputStream to produce the
         * XML Object that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Throws an IOException if the input stream is unable to be
         * accessed.
         * Validation is controlled by the given XmlOptions.
*/
        public static velneVio.EPCISEventType parse(
                java.io.InputStream is, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(is, velneVio.EPCISEventType.type, options);
        }

        /**
         * Parses the XML text read from the given Reader to produce
         * the XML Object that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Throws an IOException if the reader is unable to be accessed.
*/
        public static velneVio.EPCISEventType parse(java.io.Reader r)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(r, velneVio.EPCISEventType.type, null);
        }

        /**
         * Parses the XML text read from the given Reader to produce the
         * XML Object that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Throws an IOException if the reader is unable to be accessed.
         * Validation is controlled by the given XmlOptions.
*/
        public static velneVio.EPCISEventType parse(
                java.io.Reader r, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(r, velneVio.EPCISEventType.type, options);
        }

                /**
         * Parses the XML text using the given stream reader to produce the XML
         * Object that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         */
                public static velneVio.EPCISEventType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
            // Reads from a StAX stream reader supplied by the caller rather than from raw text.
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(sr, velneVio.EPCISEventType.type, null);
        }

        /**
         * Parses the XML text using the given stream reader to produce the XML
         * Object that is the root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Validation is controlled by the given XmlOptions.
*/
        public static velneVio.EPCISEventType parse(
                javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(sr, velneVio.EPCISEventType.type, options);
        }

        /**
         * Parses the XML text in given dom node to produce the XML Object that is the
         * root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
*/
        public static velneVio.EPCISEventType parse(org.w3c.dom.Node node)
                throws org.apache.xmlbeans.XmlException {
            // A DOM node is read directly instead of text; the same type check and exception
            // apply.
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(node, velneVio.EPCISEventType.type, null);
        }

                /**
         * Parses the XML text in given dom node to produce the XML Object that is the
         * root document of the value.
         * Throws an XmlException if the XML text is not valid or if it
         * does not represent the appropriate type.
         * Validation is controlled by the given XmlOptions.
*/
                public static velneVio.EPCISEventType parse(
                org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(node, velneVio.EPCISEventType.type, options);
        }

                        public static velneVio.EPCISEventType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // This overload and the next take the library's own XMLInputStream instead of a StAX
            // reader. They can also throw XMLStreamException raised by that stream.
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xis, velneVio.EPCISEventType.type, null);
        }

        public static velneVio.EPCISEventType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (velneVio.EPCISEventType) org.apache.xmlbeans.XmlBeans
                    .getContextTypeLoader().parse(xis, velneVio.EPCISEventType.type, options);
        }

        /**
         * Wraps the stream so each event is validated against this type as it is read. The caller
         * then consumes the returned stream in place of the original.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.EPCISEventType.type, null);
        }

        /**
         * Same as the overload above with options passed through; null behaves like that overload.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.EPCISEventType.type, options);
        }


                /**
                 * Factory holds only static methods, so its constructor is private and it is never
                 * instantiated.
                 */
                private Factory() {
        } // No instance
    }
}
