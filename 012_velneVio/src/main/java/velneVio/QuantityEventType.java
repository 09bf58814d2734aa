package velneVio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * A quantity event in the EPCIS schema.
 * <p/>
 * This type extends velneVio.EPCISEventType.
 *
 * @see velneVio.QuantityEventTypeDocument
 */
public interface QuantityEventType extends velneVio.EPCISEventType {
  /**
   * The schema type of this interface, resolved from the compiled type system.
   */
  SchemaType type = (SchemaType) XmlBeans
      .typeSystemForClassLoader(velneVio.QuantityEventType.class.getClassLoader(),
          "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("quantityeventtype8600type");

  /**
   * Gets the "epcClass" element.
   */
  String getEpcClass();

  /**
   * Gets (as xml) the "epcClass" element.
   */
  velneVio.EPCClassType xgetEpcClass();

  /**
   * Sets the "epcClass" element.
   */
  void setEpcClass(String epcClass);

  /**
   * Sets (as xml) the "epcClass" element.
   */
  void xsetEpcClass(velneVio.EPCClassType epcClass);

  /**
   * Gets the "quantity" element.
   */
  int getQuantity();

  /**
   * Gets (as xml) the "quantity" element.
   */
  XmlInt xgetQuantity();

  /**
   * Sets the "quantity" element.
   */
  void setQuantity(int quantity);

  /**
   * Sets (as xml) the "quantity" element.
   */
  void xsetQuantity(XmlInt quantity);

  /**
   * Gets the "bizStep" element.
   */
  String getBizStep();

  /**
   * Gets (as xml) the "bizStep" element.
   */
  velneVio.BusinessStepIDType xgetBizStep();

  /**
   * True if has "bizStep" element.
   */
  boolean isSetBizStep();

  /**
   * Sets the "bizStep" element.
   */
  void setBizStep(String bizStep);

  /**
   * Sets (as xml) the "bizStep" element.
   */
  void xsetBizStep(velneVio.BusinessStepIDType bizStep);

  /**
   * Unsets the "bizStep" element.
   */
  void unsetBizStep();

  /**
   * Gets the "disposition" element.
   */
  String getDisposition();

  /**
   * Gets (as xml) the "disposition" element.
   */
  velneVio.DispositionIDType xgetDisposition();

  /**
   * True if has "disposition" element.
   */
  boolean isSetDisposition();

  /**
   * Sets the "disposition" element.
   */
  void setDisposition(String disposition);

  /**
   * Sets (as xml) the "disposition" element.
   */
  void xsetDisposition(velneVio.DispositionIDType disposition);

  /**
   * Unsets the "disposition" element.
   */
  void unsetDisposition();

  /**
   * Gets the "readPoint" element.
   */
  String getReadPoint();

  /**
   * Gets (as xml) the "readPoint" element.
   */
  velneVio.ReadPointIDType xgetReadPoint();

  /**
   * True if has "readPoint" element.
   */
  boolean isSetReadPoint();

  /**
   * Sets the "readPoint" element.
   */
  void setReadPoint(String readPoint);

  /**
   * Sets (as xml) the "readPoint" element.
   */
  void xsetReadPoint(velneVio.ReadPointIDType readPoint);

  /**
   * Unsets the "readPoint" element.
   */
  void unsetReadPoint();

  /**
   * Gets the "bizLocation" element.
   */
  String getBizLocation();

  /**
   * Gets (as xml) the "bizLocation" element.
   */
  velneVio.BusinessLocationIDType xgetBizLocation();

  /**
   * True if has "bizLocation" element.
   */
  boolean isSetBizLocation();

  /**
   * Sets the "bizLocation" element.
   */
  void setBizLocation(String bizLocation);

  /**
   * Sets (as xml) the "bizLocation" element.
   */
  void xsetBizLocation(velneVio.BusinessLocationIDType bizLocation);

  /**
   * Unsets the "bizLocation" element.
   */
  void unsetBizLocation();

  /**
   * Gets the "extension" element.
   */
  velneVio.QuantityEventExtensionType getExtension();

  /**
   * True if has "extension" element.
   */
  boolean isSetExtension();

  /**
   * Sets the "extension" element.
   */
  void setExtension(velneVio.QuantityEventExtensionType extension);

  /**
   * Appends and returns a new empty "extension" element.
   */
  velneVio.QuantityEventExtensionType addNewExtension();

  /**
   * Unsets the "extension" element.
   */
  void unsetExtension();

  /**
   * A factory class with static methods for creating instances
   * of this type.
   */

  public static final class Factory {
    /**
     * Creates an empty instance through the thread context class loader's type loader. Even
     * epcClass and quantity, which have no unset method, are absent until their setters are
     * called.
     */
    public static velneVio.QuantityEventType newInstance() {
      // The cast throws ClassCastException if the loader returns an object that does not implement
      // this interface, so the type constant and this interface must stay paired.
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().newInstance(type, null);
    }

    /**
     * Same as the no-argument form, but options are passed through. A null here behaves like the
     * overload above.
     */
    public static velneVio.QuantityEventType newInstance(XmlOptions options) {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().newInstance(type, options);
    }

    /**
     * @param xmlAsString the string value to parse
     */
    public static velneVio.QuantityEventType parse(String xmlAsString) throws XmlException {
      // Parses the text as content of this schema type. The null options mean library defaults,
      // and malformed XML surfaces as XmlException.
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
    }

    public static velneVio.QuantityEventType parse(String xmlAsString, XmlOptions options)
        throws XmlException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.QuantityEventType parse(File file) throws XmlException, IOException {
      // Reads and parses the whole file. IOException covers failures to read it and XmlException
      // covers failures to parse it.
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(file, type, null);
    }

    public static velneVio.QuantityEventType parse(File file, XmlOptions options)
        throws XmlException, IOException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(file, type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.QuantityEventType parse(URL file) throws XmlException, IOException {
      // The parameter named file is a URL here. It is read by the loader, so access failures
      // arrive as IOException.
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(file, type, null);
    }

    public static velneVio.QuantityEventType parse(URL file, XmlOptions options)
        throws XmlException, IOException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(file, type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.QuantityEventType parse(InputStream file) throws XmlException, IOException {
      // Byte input, so the character encoding is taken from the document itself, unlike the Reader
      // overload.
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(file, type, null);
    }

    public static velneVio.QuantityEventType parse(InputStream file, XmlOptions options)
        throws XmlException, IOException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(file, type, options);
    }

    /**
     * @param file the file from which to load an xml document
     */
    public static velneVio.QuantityEventType parse(Reader file) throws XmlException, IOException {
      // Character input: the characters are already decoded, so an encoding declaration in the
      // text does not change how they are read.
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(file, type, null);
    }

    public static velneVio.QuantityEventType parse(Reader file, XmlOptions options)
        throws XmlException, IOException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(file, type, options);
    }

    /**
     * Consumes events from a StAX reader. Only XmlException is declared here, so there is no
     * IOException to handle.
     */
    public static velneVio.QuantityEventType parse(XMLStreamReader sr) throws XmlException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(sr, type, null);
    }

    public static velneVio.QuantityEventType parse(XMLStreamReader sr, XmlOptions options)
        throws XmlException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(sr, type, options);
    }

    /**
     * Parses from an existing DOM node instead of serialized text.
     */
    public static velneVio.QuantityEventType parse(Node node) throws XmlException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(node, type, null);
    }

    public static velneVio.QuantityEventType parse(Node node, XmlOptions options) throws XmlException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(node, type, options);
    }

    /**
     * Takes the XmlBeans XMLInputStream, not StAX, which is why XMLStreamException here comes from
     * org.apache.xmlbeans.xml.stream.
     */
    public static velneVio.QuantityEventType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(xis, type, null);
    }

    public static velneVio.QuantityEventType parse(XMLInputStream xis, XmlOptions options)
        throws XmlException, XMLStreamException {
      return (velneVio.QuantityEventType) XmlBeans.getContextTypeLoader().parse(xis, type, options);
    }

    /**
     * Wraps xis so that its events are checked against this schema type as they are read.
     */
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, null);
    }

    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
        throws XmlException, XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, options);
    }

    /**
     * Factory holds only static methods and is never instantiated.
     */
    private Factory() {
    } // No instance of this class allowed
  }
}
