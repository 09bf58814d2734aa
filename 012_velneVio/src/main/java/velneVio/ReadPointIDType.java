/*
 * Defines a read point identifier as a simple XML value restricted from xs:anyURI, together with a
 * factory that creates, converts or parses such values. QuantityEventType returns and accepts this
 * type through xgetReadPoint and xsetReadPoint, while its plain getReadPoint and setReadPoint work
 * with String. Except for newValue, each factory method passes the static type field to the
 * XmlBeans context type loader and casts the result to this interface.
 */
package velneVio;

/**
 * A read point identifier in the EPCIS schema.
 * <p/>
 * This is an atomic type that is a restriction of xs:anyURI.
 */
public interface ReadPointIDType extends org.apache.xmlbeans.XmlAnyURI {
  /**
   * Resolved by name from the same type system string that QuantityEventType uses, through this
   * interface's class loader; the lookup runs once, when the interface is first initialised.
   */
  public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
      .typeSystemForClassLoader(velneVio.ReadPointIDType.class.getClassLoader(),
          "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("readpointidtype00a6type");

  /**
   * A factory class with static methods for creating instances
   * of this type.
   */

  public static final class Factory {
    /**
     * Converts a plain Java value, such as a String holding a URI, into a typed value of this
     * simple type. It calls the schema type itself rather than the context loader, so no XML text
     * is parsed.
     */
    public static velneVio.ReadPointIDType newValue(Object obj) {
      return (velneVio.ReadPointIDType) type.newValue(obj);
    }

    /**
     * Creates an instance with no value set yet, which can be filled later, for example through
     * setStringValue inherited from the anyURI type.
     */
    public static velneVio.ReadPointIDType newInstance() {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().newInstance(velneVio.ReadPointIDType.type, null);
    }

    /**
     * Passing null options, as the no-argument form does, gives default loader behaviour.
     */
    public static velneVio.ReadPointIDType newInstance(org.apache.xmlbeans.XmlOptions options) {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().newInstance(velneVio.ReadPointIDType.type, options);
    }

    /**
     * @param xmlAsString the string value to parse
     */
    public static velneVio.ReadPointIDType parse(java.lang.String xmlAsString)
        throws org.apache.xmlbeans.XmlException {
      // Expects an XML fragment rather than a bare URI string; to wrap a URI that is held as plain
      // text, newValue skips the XML parsing step.
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(xmlAsString, velneVio.ReadPointIDType.type, null);
    }

    /**
     * Null options make this behave like the one-argument overload.
     */
    public static velneVio.ReadPointIDType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(xmlAsString, velneVio.ReadPointIDType.type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.ReadPointIDType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
      // Reads the value from the file as XML; read failures raise IOException, while malformed
      // content raises XmlException.
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.ReadPointIDType.type, null);
    }

    public static velneVio.ReadPointIDType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, java.io.IOException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.ReadPointIDType.type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.ReadPointIDType parse(java.net.URL file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
      // Fetches the XML from the URL, with the same split between IOException and XmlException as
      // the File overload.
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.ReadPointIDType.type, null);
    }

    public static velneVio.ReadPointIDType parse(java.net.URL file, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, java.io.IOException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.ReadPointIDType.type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.ReadPointIDType parse(java.io.InputStream file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
      // Byte input, so the encoding is taken from the XML itself rather than chosen by the caller.
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.ReadPointIDType.type, null);
    }

    public static velneVio.ReadPointIDType parse(java.io.InputStream file, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, java.io.IOException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.ReadPointIDType.type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.ReadPointIDType parse(java.io.Reader file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
      // Character input that the reader has already decoded, so any encoding in the XML
      // declaration does not change how the text is read.
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.ReadPointIDType.type, null);
    }

    public static velneVio.ReadPointIDType parse(java.io.Reader file, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, java.io.IOException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.ReadPointIDType.type, options);
    }

    /**
     * Reads the value from a StAX pull reader; unlike the byte and character overloads, no
     * IOException is declared here.
     */
    public static velneVio.ReadPointIDType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(sr, velneVio.ReadPointIDType.type, null);
    }

    public static velneVio.ReadPointIDType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(sr, velneVio.ReadPointIDType.type, options);
    }

    /**
     * Builds the value from an existing DOM node instead of from text or a stream.
     */
    public static velneVio.ReadPointIDType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(node, velneVio.ReadPointIDType.type, null);
    }

    public static velneVio.ReadPointIDType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(node, velneVio.ReadPointIDType.type, options);
    }

    /**
     * Uses the XmlBeans XMLInputStream, which adds XMLStreamException to the failures a caller
     * must handle.
     */
    public static velneVio.ReadPointIDType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
        throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(xis, velneVio.ReadPointIDType.type, null);
    }

    public static velneVio.ReadPointIDType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (velneVio.ReadPointIDType) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(xis, velneVio.ReadPointIDType.type, options);
    }

    /**
     * Returns a wrapping stream that checks events against this type as they are read, instead of
     * returning a parsed value.
     */
    public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
        throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.ReadPointIDType.type, null);
    }

    public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.ReadPointIDType.type, options);
    }

    /**
     * Factory holds only static methods; the private constructor prevents other code from
     * instantiating it.
     */
    private Factory() {
    } // No instance of this class allowed
  }
}
