/*
 * Declares a URI-valued simple type, ParentIDType, bound to a schema type that is resolved once at
 * interface initialization through ParentIDTypeClassLookup. The nested Factory creates values of
 * the type in one of two ways. newValue converts a Java object directly. The other methods go
 * through the XmlBeans context type loader, which parses strings, files, URLs, streams, readers,
 * DOM nodes and StAX readers. All Factory methods depend on the shared type field having resolved.
 */
package velneVio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * Extending XmlAnyURI gives instances the anyURI value accessors, so this type adds no members of
 * its own beyond the Factory.
 */
public interface ParentIDType extends XmlAnyURI {
   /**
    * Runs once, at interface initialization. The cached Class of this interface supplies the class
    * loader in which the named type system is looked up, and resolveHandle then picks out this
    * simple type.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader((ParentIDTypeClassLookup.parentIDTypeClass == null ? (ParentIDTypeClassLookup.parentIDTypeClass = ParentIDTypeClassLookup.loadClass("velneVio.ParentIDType")) : ParentIDTypeClassLookup.parentIDTypeClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("parentidtypeefe8type");

   /**
    * Holds the static creation and parsing methods. Each one uses the loader returned by
    * getContextTypeLoader when it is called.
    */
   public static final class Factory {
      /**
       * Builds a value of this type from a Java object through SchemaType.newValue, with no XML
       * source involved.
       */
      public static ParentIDType newValue(Object obj) {
         return (ParentIDType)ParentIDType.type.newValue(obj);
      }

      /**
       * Creates an empty instance with default options. The value is then set through the
       * XmlAnyURI accessors.
       */
      public static ParentIDType newInstance() {
         return (ParentIDType)XmlBeans.getContextTypeLoader().newInstance(ParentIDType.type, (XmlOptions)null);
      }

      public static ParentIDType newInstance(XmlOptions options) {
         return (ParentIDType)XmlBeans.getContextTypeLoader().newInstance(ParentIDType.type, options);
      }

      /**
       * Parses the text as this type. XmlException reports malformed XML or content that does not
       * fit the type.
       */
      public static ParentIDType parse(String xmlAsString) throws XmlException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(xmlAsString, ParentIDType.type, (XmlOptions)null);
      }

      public static ParentIDType parse(String xmlAsString, XmlOptions options) throws XmlException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(xmlAsString, ParentIDType.type, options);
      }

      /**
       * The File and URL overloads also declare IOException for failures while reading.
       */
      public static ParentIDType parse(File file) throws XmlException, IOException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(file, ParentIDType.type, (XmlOptions)null);
      }

      public static ParentIDType parse(File file, XmlOptions options) throws XmlException, IOException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(file, ParentIDType.type, options);
      }

      public static ParentIDType parse(URL u) throws XmlException, IOException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(u, ParentIDType.type, (XmlOptions)null);
      }

      public static ParentIDType parse(URL u, XmlOptions options) throws XmlException, IOException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(u, ParentIDType.type, options);
      }

      /**
       * An InputStream supplies bytes that the parser decodes. A Reader supplies characters that
       * are already decoded.
       */
      public static ParentIDType parse(InputStream is) throws XmlException, IOException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(is, ParentIDType.type, (XmlOptions)null);
      }

      public static ParentIDType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(is, ParentIDType.type, options);
      }

      public static ParentIDType parse(Reader r) throws XmlException, IOException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(r, ParentIDType.type, (XmlOptions)null);
      }

      public static ParentIDType parse(Reader r, XmlOptions options) throws XmlException, IOException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(r, ParentIDType.type, options);
      }

      /**
       * Takes input from a StAX reader, which is already tokenized, so only XmlException is
       * declared.
       */
      public static ParentIDType parse(XMLStreamReader sr) throws XmlException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(sr, ParentIDType.type, (XmlOptions)null);
      }

      public static ParentIDType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(sr, ParentIDType.type, options);
      }

      /**
       * Reads the value from an existing DOM node.
       */
      public static ParentIDType parse(Node node) throws XmlException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(node, ParentIDType.type, (XmlOptions)null);
      }

      public static ParentIDType parse(Node node, XmlOptions options) throws XmlException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(node, ParentIDType.type, options);
      }

      /**
       * Uses the XmlBeans XMLInputStream API, whose XMLStreamException is declared as well.
       */
      public static ParentIDType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(xis, ParentIDType.type, (XmlOptions)null);
      }

      public static ParentIDType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return (ParentIDType)XmlBeans.getContextTypeLoader().parse(xis, ParentIDType.type, options);
      }

      /**
       * Returns a wrapping stream that checks events against this type as they pass through,
       * instead of building an instance.
       */
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ParentIDType.type, (XmlOptions)null);
      }

      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ParentIDType.type, options);
      }

      /**
       * The private constructor leaves Factory as a holder of static methods only.
       */
      private Factory() {
      }
   }
}
