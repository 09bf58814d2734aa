/*
 * Defines the typed XML document whose root holds a single quantity event, plus a factory that
 * builds or parses such documents. Every factory method hands its work to the XmlBeans context
 * type loader, passing the schema type held in the static type field, and casts the result to this
 * interface. Callers reach the event through getQuantityEventType, replace it with
 * setQuantityEventType, or create an empty one with addNewQuantityEventType and then fill its
 * fields through the QuantityEventType accessors.
 */
package velneVio;

/**
 * A document containing one quantity event.
 */
public interface QuantityEventTypeDocument extends org.apache.xmlbeans.XmlObject {

  /**
   * Schema type handle, looked up by name in the compiled type system found through this
   * interface's own class loader. Java runs the lookup once, when the interface is first
   * initialised, and every factory method below passes the result on, so this value decides what
   * each factory call builds or parses.
   */
  public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
      .typeSystemForClassLoader(velneVio.QuantityEventTypeDocument.class.getClassLoader(),
          "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("quantityeventtype5df0doctype");

  /**
   * Gets the quantity event element
   */
  velneVio.QuantityEventType getQuantityEventType();

  /**
   * Sets the quantity event element
   */
  void setQuantityEventType(velneVio.QuantityEventType quantityEvent);

  /**
   * Appends and returns a new empty quantity event element
   */
  velneVio.QuantityEventType addNewQuantityEventType();

  /**
   * A factory class with static methods for creating instances
   * of this type.
   */

  public static final class Factory {
    /**
     * Creates an empty document with default options; it holds no quantity event element until
     * addNewQuantityEventType or setQuantityEventType is called on it.
     */
    public static velneVio.QuantityEventTypeDocument newInstance() {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().newInstance(velneVio.QuantityEventTypeDocument.type, null);
    }

    /**
     * Same as the no-argument form, except that the given options steer how the loader creates the
     * instance; the no-argument form passes null, which the loader treats as default options.
     */
    public static velneVio.QuantityEventTypeDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().newInstance(velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * @param xmlAsString the string value to parse
     */
    public static velneVio.QuantityEventTypeDocument parse(java.lang.String xmlAsString)
        throws org.apache.xmlbeans.XmlException {
      // Parses the text as XML and returns it typed as this document, raising XmlException for
      // text that is not well-formed XML. Parsing alone does not check the content against the
      // schema, so callers that need schema validity must validate the result separately.
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(xmlAsString, velneVio.QuantityEventTypeDocument.type, null);
    }

    /**
     * Passing null as options behaves exactly like the one-argument overload, which sends null
     * itself.
     */
    public static velneVio.QuantityEventTypeDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(xmlAsString, velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.QuantityEventTypeDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
      // Reads the document from the file; failures while reading come back as IOException, kept
      // apart from XmlException for content that is not well-formed XML.
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.QuantityEventTypeDocument.type, null);
    }

    public static velneVio.QuantityEventTypeDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, java.io.IOException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.QuantityEventTypeDocument parse(java.net.URL file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
      // Loads the document from wherever the URL points, with the same split between IOException
      // for fetch failures and XmlException for bad XML.
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.QuantityEventTypeDocument.type, null);
    }

    public static velneVio.QuantityEventTypeDocument parse(java.net.URL file, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, java.io.IOException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.QuantityEventTypeDocument parse(java.io.InputStream file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
      // Takes raw bytes, so the parser works out the character encoding from the XML declaration
      // or byte order mark, unlike the Reader overload, which receives characters that are already
      // decoded.
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.QuantityEventTypeDocument.type, null);
    }

    public static velneVio.QuantityEventTypeDocument parse(java.io.InputStream file, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, java.io.IOException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.QuantityEventTypeDocument parse(java.io.Reader file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
      // The reader has already decoded the characters, so any encoding named in the XML
      // declaration does not change how the text is read.
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.QuantityEventTypeDocument.type, null);
    }

    public static velneVio.QuantityEventTypeDocument parse(java.io.Reader file, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, java.io.IOException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(file, velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * Builds the document from the events a StAX pull reader yields; unlike the byte and character
     * overloads, it declares no IOException.
     */
    public static velneVio.QuantityEventTypeDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(sr, velneVio.QuantityEventTypeDocument.type, null);
    }

    public static velneVio.QuantityEventTypeDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(sr, velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * Builds the document from an existing DOM node, such as a parsed org.w3c.dom.Document or one
     * of its elements.
     */
    public static velneVio.QuantityEventTypeDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(node, velneVio.QuantityEventTypeDocument.type, null);
    }

    public static velneVio.QuantityEventTypeDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(node, velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * Takes the XmlBeans XMLInputStream instead of a StAX reader; that stream can fail with its
     * own XMLStreamException as well as XmlException.
     */
    public static velneVio.QuantityEventTypeDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
        throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(xis, velneVio.QuantityEventTypeDocument.type, null);
    }

    public static velneVio.QuantityEventTypeDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (velneVio.QuantityEventTypeDocument) org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().parse(xis, velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * Builds no document. It wraps the given stream so that events read through the returned
     * stream are checked against this document type, and errors surface while that stream is
     * consumed.
     */
    public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
        throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.QuantityEventTypeDocument.type, null);
    }

    public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
        throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return org.apache.xmlbeans.XmlBeans
          .getContextTypeLoader().newValidatingXMLInputStream(xis, velneVio.QuantityEventTypeDocument.type, options);
    }

    /**
     * Factory exposes only static methods; the private constructor keeps other code from creating
     * an instance of it.
     */
    private Factory() {
    } // No instance of this class allowed
  }
}
