/*
 * Defines an XML element type that declares no accessors of its own, so its content is reached
 * only through the generic methods inherited from XmlObject, such as newCursor, selectPath or set.
 * Instances are created empty or parsed from many kinds of input by the nested Factory.
 * ObjectEventType returns them through getExtension and addNewExtension, and the type field ties
 * every Factory call to one resolved schema type.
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

public interface ObjectEventExtensionType extends XmlObject {
    /**
     * Resolved once, at interface initialization, from the same named type system that
     * ObjectEventType uses; only the handle differs, and it picks this type's entry.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(ObjectEventExtensionType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("objecteventextensiontypec6c7type");

    /**
     * Holds static creation and parsing methods only, and none of them keeps state between calls.
     */
    public static final class Factory {
        public static ObjectEventExtensionType newInstance() {
            // Returns a new instance with no content; a null options argument keeps every setting
            // at the loader's default.
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().newInstance(ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static ObjectEventExtensionType newInstance(XmlOptions options) {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().newInstance(ObjectEventExtensionType.type, options);
        }

        /**
         * Reads the whole string as one document; malformed input raises XmlException rather than
         * returning a partial object.
         */
        public static ObjectEventExtensionType parse(String xmlAsString) throws XmlException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(xmlAsString, ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static ObjectEventExtensionType parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(xmlAsString, ObjectEventExtensionType.type, options);
        }

        /**
         * Sources that need I/O, such as this file form and the URL, stream and reader forms, may
         * also fail with IOException.
         */
        public static ObjectEventExtensionType parse(File file) throws XmlException, IOException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(file, ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static ObjectEventExtensionType parse(File file, XmlOptions options) throws XmlException, IOException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(file, ObjectEventExtensionType.type, options);
        }

        public static ObjectEventExtensionType parse(URL u) throws XmlException, IOException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(u, ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static ObjectEventExtensionType parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(u, ObjectEventExtensionType.type, options);
        }

        public static ObjectEventExtensionType parse(InputStream is) throws XmlException, IOException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(is, ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static ObjectEventExtensionType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(is, ObjectEventExtensionType.type, options);
        }

        public static ObjectEventExtensionType parse(Reader r) throws XmlException, IOException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(r, ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static ObjectEventExtensionType parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(r, ObjectEventExtensionType.type, options);
        }

        /**
         * Builds the instance from the events produced by an XMLStreamReader the caller supplies.
         */
        public static ObjectEventExtensionType parse(XMLStreamReader sr) throws XmlException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(sr, ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static ObjectEventExtensionType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(sr, ObjectEventExtensionType.type, options);
        }

        /**
         * Builds the instance from a DOM node already held in memory.
         */
        public static ObjectEventExtensionType parse(Node node) throws XmlException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(node, ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static ObjectEventExtensionType parse(Node node, XmlOptions options) throws XmlException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(node, ObjectEventExtensionType.type, options);
        }

        /**
         * XMLBeans' own stream interface; its XMLStreamException is declared alongside
         * XmlException.
         */
        public static ObjectEventExtensionType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(xis, ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static ObjectEventExtensionType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (ObjectEventExtensionType) XmlBeans.getContextTypeLoader().parse(xis, ObjectEventExtensionType.type, options);
        }

        /**
         * Returns a stream that checks the events it passes on against type, for callers that want
         * validation without building an object.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ObjectEventExtensionType.type, (XmlOptions) null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ObjectEventExtensionType.type, options);
        }

        /**
         * Private so that Factory cannot be instantiated.
         */
        private Factory() {
        }
    }
}
