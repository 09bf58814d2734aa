/*
 * Describes an XML element type holding one name and value pair of strings plus an ordered,
 * repeatable list of child elements of this same type, so instances nest into a tree of any depth.
 * Callers get a root from the nested Factory, either empty through newInstance or read through
 * parse from text, files, URLs, streams, readers or DOM nodes. They then read and edit it through
 * the declared accessors. Every Factory method targets the single SchemaType held in type.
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
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface GenericEventExtensionType extends XmlObject {
    /**
     * Interface fields are implicitly public static final, so this lookup runs once, when the
     * interface is initialized. It loads the named schema type system through this interface's own
     * class loader and resolves the handle to the SchemaType that each Factory method relies on.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(GenericEventExtensionType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("genericeventextensiontypefdedtype");

    /**
     * The plain get and set forms exchange Java String values, while the xget and xset forms
     * exchange XmlString objects that carry schema type information. Neither name nor value has an
     * isSet or unset method, so this interface offers no way to mark them absent.
     */
    String getAttrName();

    XmlString xgetAttrName();

    void setAttrName(String attrName);

    void xsetAttrName(XmlString attrName);

    String getAttrValue();

    XmlString xgetAttrValue();

    void setAttrValue(String attrValue);

    void xsetAttrValue(XmlString attrValue);

    /**
     * Children are kept in document order with zero-based indexes, from 0 up to
     * sizeOfChildEventExtensionsArray() minus one; the no-argument form returns them all as one
     * array.
     */
    GenericEventExtensionType[] getChildEventExtensionsArray();

    GenericEventExtensionType getChildEventExtensionsArray(int i);

    int sizeOfChildEventExtensionsArray();

    /**
     * The array form sets the whole child sequence to match the given array, while the indexed
     * form replaces only the child at position i.
     */
    void setChildEventExtensionsArray(GenericEventExtensionType[] childEventExtensionTypeArr);

    void setChildEventExtensionsArray(int i, GenericEventExtensionType childEventExtensionType);

    /**
     * Worked example: with children at indexes 0 and 1, insertNewChildEventExtensions(1) creates
     * an empty child at index 1, the former index 1 moves to 2, and the size becomes 3.
     * addNewChildEventExtensions appends at the end instead.
     */
    GenericEventExtensionType insertNewChildEventExtensions(int i);

    GenericEventExtensionType addNewChildEventExtensions();

    /**
     * Removal shifts each later child down by one index, so a loop that removes by index should
     * run from the highest index downward.
     */
    void removeChildEventExtensions(int i);

    /**
     * Static entry points only: each overload passes type and the caller's options to the context
     * type loader. The overloads without options pass null, which leaves the loader's defaults in
     * place.
     */
    public static final class Factory {
        public static GenericEventExtensionType newInstance() {
            // The cast on null pins it to the XmlOptions parameter.
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().newInstance(GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static GenericEventExtensionType newInstance(XmlOptions options) {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().newInstance(GenericEventExtensionType.type, options);
        }

        /**
         * Malformed input surfaces as XmlException, and the cast relies on the loader returning an
         * object of the requested type.
         */
        public static GenericEventExtensionType parse(String xmlAsString) throws XmlException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(xmlAsString, GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static GenericEventExtensionType parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(xmlAsString, GenericEventExtensionType.type, options);
        }

        /**
         * Sources read through I/O, here and in the URL, stream and reader forms, can also fail
         * with IOException.
         */
        public static GenericEventExtensionType parse(File file) throws XmlException, IOException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(file, GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static GenericEventExtensionType parse(File file, XmlOptions options) throws XmlException, IOException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(file, GenericEventExtensionType.type, options);
        }

        public static GenericEventExtensionType parse(URL u) throws XmlException, IOException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(u, GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static GenericEventExtensionType parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(u, GenericEventExtensionType.type, options);
        }

        public static GenericEventExtensionType parse(InputStream is) throws XmlException, IOException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(is, GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static GenericEventExtensionType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(is, GenericEventExtensionType.type, options);
        }

        public static GenericEventExtensionType parse(Reader r) throws XmlException, IOException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(r, GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static GenericEventExtensionType parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(r, GenericEventExtensionType.type, options);
        }

        /**
         * Reads events from a reader the caller has already opened, so only XmlException is
         * declared.
         */
        public static GenericEventExtensionType parse(XMLStreamReader sr) throws XmlException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(sr, GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static GenericEventExtensionType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(sr, GenericEventExtensionType.type, options);
        }

        public static GenericEventExtensionType parse(Node node) throws XmlException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(node, GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static GenericEventExtensionType parse(Node node, XmlOptions options) throws XmlException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(node, GenericEventExtensionType.type, options);
        }

        /**
         * Uses the XMLBeans stream interface, which can also throw its own XMLStreamException.
         */
        public static GenericEventExtensionType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(xis, GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static GenericEventExtensionType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (GenericEventExtensionType) XmlBeans.getContextTypeLoader().parse(xis, GenericEventExtensionType.type, options);
        }

        /**
         * Wraps the stream so that its events are checked against type as they are consumed,
         * without building an instance.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, GenericEventExtensionType.type, (XmlOptions) null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, GenericEventExtensionType.type, options);
        }

        /**
         * Private so that Factory is used only through its static methods.
         */
        private Factory() {
        }
    }
}
