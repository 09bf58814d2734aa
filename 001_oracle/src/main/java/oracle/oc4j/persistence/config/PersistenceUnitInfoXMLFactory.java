/*
 * Reads a persistence.xml document into a PersistenceConfig made of PersistenceUnitConfig entries,
 * and prints such a config back out as XML text. The byte-array parse builds a DOM root through
 * XMLUtils, passing the shared instance of this class, and hands that root to the Node parse. The
 * Node parse sends each persistence-unit child to parsePersistenceUnit, which in turn calls
 * parseProperties and parseTransactionType. An unknown element, an unknown attribute or a bad
 * transaction type stops the parse with a PersistenceException. Writing goes the other way:
 * writePersistenceXML prints the root element and hands each unit to writePersistenceUnitConfig,
 * which runs attribute values through escapeAttribute.
 */
package oracle.oc4j.persistence.config;

import com.dorbevel.xml.XMLConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import oracle.oc4j.persistence.PersistenceException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PersistenceUnitInfoXMLFactory extends XMLConfig {

  /**
   * Created lazily by getInstance. The constructor is private, so that method is the only way to
   * get an instance.
   */
  private static PersistenceUnitInfoXMLFactory m_instance = null;


  private PersistenceUnitInfoXMLFactory() {
  }

  /**
   * The first call creates the instance, and every later call returns that same object.
   */
  public static PersistenceUnitInfoXMLFactory getInstance() {
    if (m_instance == null) {
      m_instance =
          new PersistenceUnitInfoXMLFactory();
    }
    return m_instance;
  }

  public PersistenceConfig parsePersistenceXML(String scope, byte[] data) {
    // A non-null empty array is never parsed. It yields a config with one PersistenceUnitConfig
    // that has no name set, unlike the Node overload, whose fallback unit is named "default". A
    // null array skips this branch and goes to the parser.
    if (data != null && data.length == 0) {
      PersistenceConfig persistenceConfig = new PersistenceConfig();
      persistenceConfig.addPersitenceUnitConfig(new PersistenceUnitConfig());
      return persistenceConfig;
    }

    Node rootNode = null;
    try {
      // Any failure while reading or parsing, of whatever type, is caught and rethrown as a
      // PersistenceException naming the scope and persistence.xml.
      rootNode =
              XMLUtils.getDocument(new InputSource(new ByteArrayInputStream(data)),
                                   getInstance(),
                                   getInstance(), true).getDocumentElement();
    } catch (Exception e) {
      throw PersistenceException.exceptionParsingXml(scope,
                                                     PersistenceXMLTags.PERSISTENCE_XML,
                                                     e);
    }
    return parsePersistenceXML(scope, rootNode);
  }

  public PersistenceConfig parsePersistenceXML(String scope,
                                               Node rootNode) {
    PersistenceConfig persistenceConfig = new PersistenceConfig();
    // A root with no child nodes at all gets a single unit named "default".
    if (rootNode.getChildNodes().getLength() == 0) {
      PersistenceUnitConfig perssistenceUnit =
          new PersistenceUnitConfig();
      perssistenceUnit.setPersistenceUnitName("default");
      persistenceConfig.addPersitenceUnitConfig(perssistenceUnit);
      return persistenceConfig;
    }
    final NodeList nodes = rootNode.getChildNodes();
    for (int i = 0;
         nodes != null && i < nodes.getLength();
         i++) {
      final Node node = nodes.item(i);
      // Nodes that XMLUtils.isCommentOrID accepts are skipped. Any other node whose name is not
      // persistence-unit throws, and the exception names the expected tag.
      if (!XMLUtils.isCommentOrID(node.getNodeName())) {
        final String name = node.getNodeName();
        if (name.equals(PersistenceXMLTags.PERSISTENCE_UNIT_TAG)) {
          persistenceConfig.addPersitenceUnitConfig(parsePersistenceUnit(scope,
                                                                         node));
        } else {
          throw PersistenceException.unknownXmlTag(scope, rootNode.getNodeName(), name, PersistenceXMLTags.PERSISTENCE_UNIT_TAG);
        }
      }
    }
    // If every child was skipped, the same "default" unit is added, so a config returned from here
    // holds at least one unit.
    if (persistenceConfig.getPersitenceUnitConfigs().isEmpty()) {
      // Always have a persistence unit
      PersistenceUnitConfig perssistenceUnit = new PersistenceUnitConfig();
      perssistenceUnit.setPersistenceUnitName("default");
      persistenceConfig.addPersitenceUnitConfig(perssistenceUnit);
    }
    return persistenceConfig;
  }


  private PersistenceUnitConfig parsePersistenceUnit(String scope,
                                                     Node rootNode) {
    PersistenceUnitConfig persistenceUnitConfig = new PersistenceUnitConfig();

    // Only the name and transaction-type attributes are accepted, and any other attribute throws.
    // Each attribute is handled on its own, so their order in the map does not matter.
    final NamedNodeMap attributes = rootNode.getAttributes();
    for (int i = 0;
         attributes != null && i < attributes.getLength();
         i++) {
      final Node attribute = attributes.item(i);
      final String name = attribute.getNodeName();
      if (attribute.getNodeName().equals(PersistenceXMLTags.NAME_TAG)) {
        persistenceUnitConfig.setPersistenceUnitName(attribute.getNodeValue());
      } else if (name.equals(PersistenceXMLTags.TRANSACTION_TYPE_ATTR)) {
        persistenceUnitConfig.setTransactionType(parseTransactionType(scope,
                                                                      attribute.getNodeValue()));
      } else {
        throw PersistenceException.unknownXmlAttribute(scope,
                                                       rootNode.getNodeName(),
                                                       name);
      }
    }

    final NodeList nodes = rootNode.getChildNodes();
    for (int i = 0;
         nodes != null && i < nodes.getLength();
         i++) {
      final Node node = nodes.item(i);
      if (!XMLUtils.isCommentOrID(node.getNodeName())) {
        final String name = node.getNodeName();
        // The text value is read for every child before dispatch, including properties, where it
        // goes unused because parseProperties reads that node's own children. The jar-file,
        // mapping-file and class elements may repeat, and each occurrence is added to its list.
        final String value = XMLUtils.getStringValue(node);
        if (name.equals(PersistenceXMLTags.DESCRIPTION_TAG)) {
          persistenceUnitConfig.setDescription(value);
        } else if (name.equals(PersistenceXMLTags.PROVIDER_TAG)) {
          persistenceUnitConfig.setPersistenceProviderClassName(value);
        } else if (name.equals(PersistenceXMLTags.JAR_FILE_TAG)) {
          persistenceUnitConfig.addJarFileName(value);
        } else if (name.equals(PersistenceXMLTags.MAPPING_FILE_TAG)) {
          persistenceUnitConfig.addMappingFileName(value);
        } else if (name.equals(PersistenceXMLTags.CLASS_TAG)) {
          persistenceUnitConfig.addManagedClassName(value);
        } else if (name.equals(PersistenceXMLTags.EXCLUDE_UNLISTED_CLASSES_TAG)) {
          // Boolean.parseBoolean gives true only for "true" in any case. Any other text, such as
          // "yes", and null both give false.
          persistenceUnitConfig.setExcludeUnlistedClasses(Boolean.parseBoolean(value));
        } else if (name.equals(PersistenceXMLTags.PROPERTIES_TAG)) {
          parseProperties(scope, persistenceUnitConfig, node);
        } else if (name.equals(PersistenceXMLTags.JTA_DATA_SOURCE_TAG)) {
          persistenceUnitConfig.setJtaDataSource(value);
        } else if (name.equals(PersistenceXMLTags.NON_JTA_DATA_SOURCE_TAG)) {
          persistenceUnitConfig.setNonJtaDataSource(value);
        } else {
          throw PersistenceException.unknownXmlTag(scope, rootNode.getNodeName(), name);
        }
      }
    }
    return persistenceUnitConfig;
  }

  private void parseProperties(String scope,
                               PersistenceUnitConfig persistenceUnitConfig,
                               Node rootNode) {
    final NodeList nodes = rootNode.getChildNodes();
    for (int i = 0;
         nodes != null && i < nodes.getLength();
         i++) {
      final Node node = nodes.item(i);
      if (!XMLUtils.isCommentOrID(node.getNodeName())) {
        final String name = node.getNodeName();
        if (name.equals(PersistenceXMLTags.PROPERTY_TAG)) {
          // Each property element adds its name and value attributes as a pair. The literal
          // "value" has the same text as VALUE_TAG.
          persistenceUnitConfig.addProperty(XMLUtils.getNodeAttribute(node, PersistenceXMLTags.NAME_TAG), XMLUtils.getNodeAttribute(node, "value"));
        } else {
          throw PersistenceException.unknownXmlTag(scope, rootNode.getNodeName(), name, PersistenceXMLTags.PROPERTY_TAG);
        }
      }
    }
  }

  private String parseTransactionType(String scope,
                                      String type) {
    // Matching ignores case, but the canonical constant is what gets stored, so "jta" is kept as
    // "JTA". A null type matches neither branch and throws.
    if (PersistenceXMLTags.TRANSACTION_TYPE_JTA.equalsIgnoreCase(type)) {
      return PersistenceXMLTags.TRANSACTION_TYPE_JTA;
    } else if (PersistenceXMLTags.TRANSACTION_TYPE_RESOURCE_LOCAL.equalsIgnoreCase(type)) {
      return PersistenceXMLTags.TRANSACTION_TYPE_RESOURCE_LOCAL;
    } else {
      throw PersistenceException.unknownXmlValue(scope, PersistenceXMLTags.TRANSACTION_TYPE_ATTR, type,
                                                 PersistenceXMLTags.TRANSACTION_TYPE_JTA + "/" + PersistenceXMLTags.TRANSACTION_TYPE_RESOURCE_LOCAL);
    }
  }


  /**
   * Entity resolution and the warning and error callbacks below all route to the validating
   * variants that XMLConfig provides.
   */
  public InputSource resolveEntity(String publicId,
                                   String systemId) {
    return resolveEntityWithValidation(publicId, systemId);
  }

  public void warning(SAXParseException e) {
    warningWithValidation(e);
  }

  public void error(SAXParseException e) throws SAXException {
    errorWithValidation(e);
  }

  protected void writeConfig(PrintWriter writer) throws IOException {
  }

  protected void verifyDocumentType(String name) throws InstantiationException {
  }

  /**
   * The namespace and schema location are fixed to the persistence 1.0 schema. The indentation
   * argument applies only to the closing tag, and each unit is written with empty indentation.
   */
  public void writePersistenceXML(PersistenceConfig persistenceConfig  ,PrintWriter out, String indentation){
    out.println("<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\"");
    out.println("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
    out.println("xsi:schemaLocation=\"http://java.sun.com/xml/ns/persistence http://java.sun.com/xml/ns/persistence/persistence_1_0.xsd\">");

    for(PersistenceUnitConfig  persistenceUnitConfig: persistenceConfig .getPersitenceUnitConfigs()){
      writePersistenceUnitConfig(persistenceUnitConfig, out, "");
    }
    out.println(indentation + "</" + PersistenceXMLTags.PERSISTENCE_TAG + ">");

  }

  private void writePersistenceUnitConfig(PersistenceUnitConfig persistenceUnitConfig,PrintWriter out, String indentation) {
    // The unit line begins with a literal tab whatever the indentation is. The name is escaped,
    // while transaction-type is printed exactly as the config holds it.
    out.println("	<" + PersistenceXMLTags.PERSISTENCE_UNIT_TAG + " name=\"" + escapeAttribute(persistenceUnitConfig.getPersistenceUnitName()) + "\"" +
         " transaction-type=\"" + persistenceUnitConfig.getTransactionType() + "\">");
    XMLUtils.writeTag(PersistenceXMLTags.DESCRIPTION_TAG, persistenceUnitConfig.getDescription(), out, indentation +"\t");
    XMLUtils.writeTag(PersistenceXMLTags.PROVIDER_TAG, persistenceUnitConfig.getPersistenceProviderClassName(), out, indentation +"\t");
    XMLUtils.writeTag(PersistenceXMLTags.JTA_DATA_SOURCE_TAG, persistenceUnitConfig.getJtaDataSource(), out, indentation +"\t");
    XMLUtils.writeTag(PersistenceXMLTags.NON_JTA_DATA_SOURCE_TAG, persistenceUnitConfig.getNonJtaDataSource(), out, indentation +"\t");
    for(String mappingFile: persistenceUnitConfig.getMappingFileNames()){
      XMLUtils.writeTag(PersistenceXMLTags.MAPPING_FILE_TAG, mappingFile, out, indentation +"\t");
    }
    for(String jarFile: persistenceUnitConfig.getJarFileNames()){
      XMLUtils.writeTag(PersistenceXMLTags.JAR_FILE_TAG, jarFile, out, indentation +"\t");
    }
    for(String managedClass: persistenceUnitConfig.getManagedClassNames()){
      XMLUtils.writeTag(PersistenceXMLTags.CLASS_TAG, managedClass, out, indentation +"\t");
    }
    // The exclude-unlisted-classes element is always written, even when its value is false.
    XMLUtils.writeTag(PersistenceXMLTags.EXCLUDE_UNLISTED_CLASSES_TAG,
                      new Boolean(persistenceUnitConfig.excludeUnlistedClasses()).toString(), out, indentation + "\t");

    // The properties block is written only when there is at least one property. Entries come out
    // in whatever order keys() yields, with both the name and the value escaped.
    if (!persistenceUnitConfig.getProperties().isEmpty()) {
      out.println(indentation + "\t\t<" + PersistenceXMLTags.PROPERTIES_TAG + ">");
      for (Enumeration keys = persistenceUnitConfig.getProperties().keys(); keys.hasMoreElements();) {
        String key = (String)keys.nextElement();
        out.println(indentation + "\t\t\t<" + PersistenceXMLTags.PROPERTY_TAG + " name=\"" + escapeAttribute(key) + "\" value=\"" + escapeAttribute((String)persistenceUnitConfig.getProperties().get(key)) + "\"/>");
      }
      out.println(indentation + "\t\t</" + PersistenceXMLTags.PROPERTIES_TAG + ">");
    }
    out.println(indentation + "\t</" + PersistenceXMLTags.PERSISTENCE_UNIT_TAG + ">");
  }

  // Escapes characters that may not appear verbatim inside an XML attribute value
  private static String escapeAttribute(String value) {
    // Null comes back as null. String concatenation then prints it as the text null, so a unit
    // without a name is written as name="null".
    if (value == null) {
      return null;
    }
    // The builder starts at the input length and grows as entity references lengthen the output.
    StringBuilder escaped = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&':
          escaped.append("&amp;");
          break;
        case '<':
          escaped.append("&lt;");
          break;
        case '>':
          escaped.append("&gt;");
          break;
        // A single quote passes through unchanged because every attribute written here is
        // delimited by double quotes. For example, a&"b becomes a&amp;&quot;b.
        case '"':
          escaped.append("&quot;");
          break;
        default:
          escaped.append(c);
      }
    }
    return escaped.toString();
  }

}
