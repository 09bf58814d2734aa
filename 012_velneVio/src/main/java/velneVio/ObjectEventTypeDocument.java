/*
 * Declares a typed XML document whose single root holds an ObjectEventType, tied to a schema type
 * that is resolved once when the interface is initialized. The nested Factory builds or parses
 * these documents. Each Factory method hands its source and the shared type to the XmlBeans
 * context type loader, then casts the result. Every Factory call reads the type field, so
 * resolution has to succeed first. That resolution relies on ObjectEventTypeDocumentClassLookup to
 * reach the class loader that defined this interface.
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
 * On top of the generic XmlObject operations, the interface adds only accessors for the root
 * element.
 */
public interface ObjectEventTypeDocument extends XmlObject {
   /**
    * Interface fields are implicitly static and final, so this runs once, when the interface is
    * initialized. The lookup class caches this interface's own Class, and that class's loader is
    * where the named type system is searched. resolveHandle then selects this document type from
    * the system. Both strings are used exactly as written.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader((ObjectEventTypeDocumentClassLookup.objectEventTypeDocumentClass == null ? (ObjectEventTypeDocumentClassLookup.objectEventTypeDocumentClass = ObjectEventTypeDocumentClassLookup.loadClass("velneVio.ObjectEventTypeDocument")) : ObjectEventTypeDocumentClassLookup.objectEventTypeDocumentClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("objecteventtypec87cdoctype");

   /**
    * Reads the ObjectEventType held at the root of this document.
    */
   ObjectEventType getObjectEventType();

   /**
    * Replaces the root element with the given value.
    */
   void setObjectEventType(ObjectEventType value);

   /**
    * Creates a new root element and returns it for filling in in place. This is the alternative to
    * building a value separately and passing it to setObjectEventType.
    */
   ObjectEventType addNewObjectEventType();

   /**
    * Groups the static entry points. Each call fetches a loader through getContextTypeLoader, so
    * the current thread's context class loader affects which types are found.
    */
   public static final class Factory {
      public static ObjectEventTypeDocument newInstance() {
         // Creates an empty document of this type. Passing null options means the defaults apply.
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().newInstance(ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      /**
       * Same as the no-argument form, but the caller's options steer creation.
       */
      public static ObjectEventTypeDocument newInstance(XmlOptions options) {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().newInstance(ObjectEventTypeDocument.type, options);
      }

      /**
       * Parses the text against this document type. An XmlException signals malformed XML or a
       * root that does not match the type. The cast relies on the loader returning an
       * ObjectEventTypeDocument.
       */
      public static ObjectEventTypeDocument parse(String xmlAsString) throws XmlException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(xmlAsString, ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      public static ObjectEventTypeDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(xmlAsString, ObjectEventTypeDocument.type, options);
      }

      /**
       * The File and URL overloads also declare IOException for failures while reading the source.
       */
      public static ObjectEventTypeDocument parse(File file) throws XmlException, IOException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(file, ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      public static ObjectEventTypeDocument parse(File file, XmlOptions options) throws XmlException, IOException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(file, ObjectEventTypeDocument.type, options);
      }

      /**
       * The URL is opened and read by the loader itself.
       */
      public static ObjectEventTypeDocument parse(URL u) throws XmlException, IOException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(u, ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      public static ObjectEventTypeDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(u, ObjectEventTypeDocument.type, options);
      }

      /**
       * An InputStream supplies raw bytes, so character decoding is left to the parser. The Reader
       * overload below receives characters that are already decoded.
       */
      public static ObjectEventTypeDocument parse(InputStream is) throws XmlException, IOException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(is, ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      public static ObjectEventTypeDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(is, ObjectEventTypeDocument.type, options);
      }

      public static ObjectEventTypeDocument parse(Reader r) throws XmlException, IOException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(r, ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      public static ObjectEventTypeDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(r, ObjectEventTypeDocument.type, options);
      }

      /**
       * The StAX and DOM overloads take input that is already parsed, so they declare only
       * XmlException.
       */
      public static ObjectEventTypeDocument parse(XMLStreamReader sr) throws XmlException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(sr, ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      public static ObjectEventTypeDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(sr, ObjectEventTypeDocument.type, options);
      }

      /**
       * Reads the document from an existing DOM node.
       */
      public static ObjectEventTypeDocument parse(Node node) throws XmlException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(node, ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      public static ObjectEventTypeDocument parse(Node node, XmlOptions options) throws XmlException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(node, ObjectEventTypeDocument.type, options);
      }

      /**
       * XMLInputStream belongs to XmlBeans' own stream API, so its XMLStreamException is declared
       * alongside XmlException.
       */
      public static ObjectEventTypeDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(xis, ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      public static ObjectEventTypeDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return (ObjectEventTypeDocument)XmlBeans.getContextTypeLoader().parse(xis, ObjectEventTypeDocument.type, options);
      }

      /**
       * Wraps the stream so its events are validated against this document type as they are read.
       * It does not build a document object.
       */
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ObjectEventTypeDocument.type, (XmlOptions)null);
      }

      /**
       * The options form passes caller settings to the validating wrapper.
       */
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ObjectEventTypeDocument.type, options);
      }

      /**
       * The private constructor stops Factory from being instantiated, leaving it a holder of
       * static methods.
       */
      private Factory() {
      }
   }
}
