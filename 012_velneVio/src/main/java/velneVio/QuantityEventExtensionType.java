/*
 * Declares QuantityEventExtensionType, an XML type with no typed accessors, bound to a schema type
 * resolved once at interface initialization through QuantityEventExtensionTypeClassLookup. The
 * nested Factory is the way in. It creates empty instances or parses XML from strings, files,
 * URLs, byte and character streams, DOM nodes and StAX readers. It does so by handing each source
 * with the shared type to the XmlBeans context type loader and casting the result. After that,
 * callers work with the content through the generic XmlObject API.
 */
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
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * Declares no accessor methods, so element and attribute content is reached through the inherited
 * XmlObject operations.
 */
public interface QuantityEventExtensionType extends XmlObject {
   /**
    * Evaluated once, when the interface is initialized. This interface's own cached Class supplies
    * the class loader searched for the named type system, and resolveHandle then selects this type
    * from it.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader((QuantityEventExtensionTypeClassLookup.quantityEventExtensionTypeClass == null ? (QuantityEventExtensionTypeClassLookup.quantityEventExtensionTypeClass = QuantityEventExtensionTypeClassLookup.loadClass("velneVio.QuantityEventExtensionType")) : QuantityEventExtensionTypeClassLookup.quantityEventExtensionTypeClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("quantityeventextensiontype57d3type");

   /**
    * Holds the static creation and parsing methods. Each call takes its loader from
    * getContextTypeLoader, which is tied to the current thread's context class loader.
    */
   public static final class Factory {
      /**
       * Creates an empty instance of this type with default options.
       */
      public static QuantityEventExtensionType newInstance() {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().newInstance(QuantityEventExtensionType.type, (XmlOptions)null);
      }

      /**
       * The same as above, with caller-supplied options.
       */
      public static QuantityEventExtensionType newInstance(XmlOptions options) {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().newInstance(QuantityEventExtensionType.type, options);
      }

      /**
       * Parses the text against this type. XmlException covers malformed XML or content that does
       * not match the type, and the cast depends on the loader returning this interface.
       */
      public static QuantityEventExtensionType parse(String xmlAsString) throws XmlException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(xmlAsString, QuantityEventExtensionType.type, (XmlOptions)null);
      }

      public static QuantityEventExtensionType parse(String xmlAsString, XmlOptions options) throws XmlException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(xmlAsString, QuantityEventExtensionType.type, options);
      }

      /**
       * The File and URL overloads also declare IOException, because they read from the source
       * themselves.
       */
      public static QuantityEventExtensionType parse(File file) throws XmlException, IOException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(file, QuantityEventExtensionType.type, (XmlOptions)null);
      }

      public static QuantityEventExtensionType parse(File file, XmlOptions options) throws XmlException, IOException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(file, QuantityEventExtensionType.type, options);
      }

      /**
       * The loader opens and reads the URL.
       */
      public static QuantityEventExtensionType parse(URL u) throws XmlException, IOException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(u, QuantityEventExtensionType.type, (XmlOptions)null);
      }

      public static QuantityEventExtensionType parse(URL u, XmlOptions options) throws XmlException, IOException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(u, QuantityEventExtensionType.type, options);
      }

      /**
       * Byte input is decoded by the parser, while the Reader overload below takes characters that
       * are already decoded.
       */
      public static QuantityEventExtensionType parse(InputStream is) throws XmlException, IOException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(is, QuantityEventExtensionType.type, (XmlOptions)null);
      }

      public static QuantityEventExtensionType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(is, QuantityEventExtensionType.type, options);
      }

      public static QuantityEventExtensionType parse(Reader r) throws XmlException, IOException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(r, QuantityEventExtensionType.type, (XmlOptions)null);
      }

      public static QuantityEventExtensionType parse(Reader r, XmlOptions options) throws XmlException, IOException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(r, QuantityEventExtensionType.type, options);
      }

      /**
       * A StAX reader supplies parsed events, so only XmlException is declared.
       */
      public static QuantityEventExtensionType parse(XMLStreamReader sr) throws XmlException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(sr, QuantityEventExtensionType.type, (XmlOptions)null);
      }

      public static QuantityEventExtensionType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(sr, QuantityEventExtensionType.type, options);
      }

      /**
       * Builds an instance from an existing DOM node.
       */
      public static QuantityEventExtensionType parse(Node node) throws XmlException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(node, QuantityEventExtensionType.type, (XmlOptions)null);
      }

      public static QuantityEventExtensionType parse(Node node, XmlOptions options) throws XmlException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(node, QuantityEventExtensionType.type, options);
      }

      /**
       * Reads through XmlBeans' own XMLInputStream API, declaring its XMLStreamException as well.
       */
      public static QuantityEventExtensionType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(xis, QuantityEventExtensionType.type, (XmlOptions)null);
      }

      public static QuantityEventExtensionType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return (QuantityEventExtensionType)XmlBeans.getContextTypeLoader().parse(xis, QuantityEventExtensionType.type, options);
      }

      /**
       * Wraps the stream so its events are validated against this type while being read, without
       * building an instance.
       */
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, QuantityEventExtensionType.type, (XmlOptions)null);
      }

      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, QuantityEventExtensionType.type, options);
      }

      /**
       * The private constructor prevents instances, so Factory serves only as a holder of static
       * methods.
       */
      private Factory() {
      }
   }
}
