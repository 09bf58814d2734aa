/*
 * Describes an event element type that extends EPCISEventType with an EPC list and an action, five
 * single string identifiers and an ObjectEventExtensionType extension element. Callers get an
 * instance from the nested Factory and then fill in or read its members. For nested parts they
 * call addNewEpcList or addNewExtension, which create the child inside the event so it can be
 * filled in place. Each identifier and the extension follow one pattern: set adds or replaces the
 * value, isSet reports whether it is present, and unset removes it.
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
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface ObjectEventType extends EPCISEventType {
    /**
     * Resolved once from the type system shared with ObjectEventExtensionType; every Factory
     * method below passes it to the loader.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(ObjectEventType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s0B3D453ACBF245D4D117A1665989C47E").resolveHandle("objecteventtypeb48ctype");

    /**
     * addNewEpcList creates an empty list inside this event and returns it, so the caller fills it
     * directly instead of building one separately and passing it to setEpcList.
     */
    EPCListType getEpcList();

    void setEpcList(EPCListType ePCListType);

    EPCListType addNewEpcList();

    /**
     * getAction and setAction work with the ActionType.Enum constant, while xgetAction and
     * xsetAction work with the ActionType object. Unlike the members below, action and the EPC
     * list have no isSet or unset, so they cannot be removed through this interface.
     */
    ActionType.Enum getAction();

    ActionType xgetAction();

    void setAction(ActionType.Enum action);

    void xsetAction(ActionType actionType);

    /**
     * Each identifier offers a plain String get and set, a typed xget and xset using its own ID
     * type, isSet to test presence and unset to remove it. Example: after setBizStep("x"),
     * isSetBizStep() returns true, and after unsetBizStep() it returns false.
     */
    String getBizStep();

    BusinessStepIDType xgetBizStep();

    boolean isSetBizStep();

    void setBizStep(String str);

    void xsetBizStep(BusinessStepIDType businessStepIDType);

    void unsetBizStep();

    String getDisposition();

    DispositionIDType xgetDisposition();

    boolean isSetDisposition();

    void setDisposition(String str);

    void xsetDisposition(DispositionIDType dispositionIDType);

    void unsetDisposition();

    String getReadPoint();

    ReadPointIDType xgetReadPoint();

    boolean isSetReadPoint();

    void setReadPoint(String str);

    void xsetReadPoint(ReadPointIDType readPointIDType);

    void unsetReadPoint();

    String getBizLocation();

    BusinessLocationIDType xgetBizLocation();

    boolean isSetBizLocation();

    void setBizLocation(String str);

    void xsetBizLocation(BusinessLocationIDType businessLocationIDType);

    void unsetBizLocation();

    /**
     * Holds a single business transaction value, with no array accessors like the child list in
     * GenericEventExtensionType.
     */
    String getBizTransaction();

    BusinessTransactionIDType xgetBizTransaction();

    boolean isSetBizTransaction();

    void setBizTransaction(String str);

    void xsetBizTransaction(BusinessTransactionIDType businessTransactionIDType);

    void unsetBizTransaction();

    /**
     * ObjectEventExtensionType declares no accessors of its own, so an extension created by
     * addNewExtension is filled through the generic XmlObject methods.
     */
    ObjectEventExtensionType getExtension();

    boolean isSetExtension();

    void setExtension(ObjectEventExtensionType objectEventExtensionType);

    ObjectEventExtensionType addNewExtension();

    void unsetExtension();

    /**
     * Each method passes type and the caller's options, or null for defaults, to the context type
     * loader and casts the result to this interface.
     */
    public static final class Factory {
        public static ObjectEventType newInstance() {
            // Produces an event with no members set, so each isSet check returns false until the
            // matching setter runs.
            return (ObjectEventType) XmlBeans.getContextTypeLoader().newInstance(ObjectEventType.type, (XmlOptions) null);
        }

        public static ObjectEventType newInstance(XmlOptions options) {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().newInstance(ObjectEventType.type, options);
        }

        /**
         * Parsing failures, including malformed input, surface as XmlException.
         */
        public static ObjectEventType parse(String xmlAsString) throws XmlException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(xmlAsString, ObjectEventType.type, (XmlOptions) null);
        }

        public static ObjectEventType parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(xmlAsString, ObjectEventType.type, options);
        }

        /**
         * File-backed reads can also raise IOException.
         */
        public static ObjectEventType parse(File file) throws XmlException, IOException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(file, ObjectEventType.type, (XmlOptions) null);
        }

        public static ObjectEventType parse(File file, XmlOptions options) throws XmlException, IOException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(file, ObjectEventType.type, options);
        }

        public static ObjectEventType parse(URL u) throws XmlException, IOException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(u, ObjectEventType.type, (XmlOptions) null);
        }

        public static ObjectEventType parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(u, ObjectEventType.type, options);
        }

        /**
         * Stream and reader inputs also declare IOException for read failures.
         */
        public static ObjectEventType parse(InputStream is) throws XmlException, IOException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(is, ObjectEventType.type, (XmlOptions) null);
        }

        public static ObjectEventType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(is, ObjectEventType.type, options);
        }

        public static ObjectEventType parse(Reader r) throws XmlException, IOException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(r, ObjectEventType.type, (XmlOptions) null);
        }

        public static ObjectEventType parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(r, ObjectEventType.type, options);
        }

        public static ObjectEventType parse(XMLStreamReader sr) throws XmlException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(sr, ObjectEventType.type, (XmlOptions) null);
        }

        public static ObjectEventType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(sr, ObjectEventType.type, options);
        }

        /**
         * Builds the event from a DOM node already in memory.
         */
        public static ObjectEventType parse(Node node) throws XmlException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(node, ObjectEventType.type, (XmlOptions) null);
        }

        public static ObjectEventType parse(Node node, XmlOptions options) throws XmlException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(node, ObjectEventType.type, options);
        }

        public static ObjectEventType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(xis, ObjectEventType.type, (XmlOptions) null);
        }

        public static ObjectEventType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (ObjectEventType) XmlBeans.getContextTypeLoader().parse(xis, ObjectEventType.type, options);
        }

        /**
         * Checks the stream's events against type as they are read, without producing an
         * ObjectEventType.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ObjectEventType.type, (XmlOptions) null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ObjectEventType.type, options);
        }

        /**
         * Private because Factory exists only for its static methods.
         */
        private Factory() {
        }
    }
}
