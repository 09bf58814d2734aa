package com.dorbevel.xml;

import com.dorbevel.util.HTTPProperties;
import com.dorbevel.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtils
{
  /**
   *  Gets the value of the subnode with the given name. The method
   * requires that there is only one subnode with the given name,
   * if there are more, only the first one is returned
   *
   * @param parent   the parent xml node
   * @param subnode  the name of the subnode to read the value of
   * @return         the String-value of the subnode or <code>null</code> if
   *                 no subnode with the given name could be found
   */
  public static String getSubnodeValue(Node parent, String subnode)
  {
    Node node = getSubnode(parent,subnode);
    return node == null ? null : getStringValue(node);
  }

  /**
   *  Returns the subnode with the given name. The method
   * requires that there is only one subnode with the given name,
   * if there are more, only the first one is returned
   *
   * @param parent   the parent xml node
   * @param subnode  the name of the subnode to read the value of
   * @return         the subnode with the given name  or <code>null</code> if
   *                 no subnode with the given name could be found
   */
  public static Node getSubnode(Node parent, String subnode)
  {
    NodeList nodes = parent.getChildNodes();

    if(nodes != null)
    {
      final int len = nodes.getLength();

      for (int i = 0; i < len; i++)
      {
        Node node = nodes.item(i);
        String name = node.getNodeName();

        // Matching uses getNodeName, which is the qualified name including any prefix, so "x:foo"
        // does not match "foo". Only direct children are searched, and the first match wins.
        if (name.equals(subnode)){
          return node;
        }
      }
    }

    return null;
  }

  /**
   * Retrieves the value of xml node. The node must be a node containing text
   * (<taga>blablabl</taga>), the text is returned as a string.
   * If the string starts or ends with whitespace characters thoes are
   * removed.
   *
   * @param node  the node to read the value of
   * @return      the node contents as a string, without trailing or
   *              leading whitespaces
   */
  public static String getStringValue(Node node)
  {
    return getStringWithoutTrimValue(node).trim();
  }


  /**
   * Retrieves the value of xml node. The node must be a node containing text
   * (<taga>blablabl</taga>), the text is returned as a string.
   * If the string starts or ends with whitespace characters thoes are
   * leaved intact
   *
   * @param node  the node to read the value of
   * @return      the node contents as a string, with trailing and
   *              leading whitespaces kept
   */
  public static String getStringWithoutTrimValue(Node node)
  {
    // Only the first child is read. If the text is split, for example by a comment or CDATA
    // section, only the first piece is returned. If the first child is an element, its node value
    // is null and the result is "".
    Node child = node.getFirstChild();

    if(child == null)
    {
      return "";
    }
    else
    {
      String value = child.getNodeValue();

      if(value == null)
      {
        return "";
      }
      else
      {
        return value;
      }
    }
  }


  public static String getNodeAttribute(Node node, String attributeName)
  {
    // Only element nodes have an attribute map; every other node reports each attribute as
    // missing.
    NamedNodeMap nodeMap = node.getAttributes();

    if(nodeMap == null)
    {
      // There are no attributes
      return null;
    }

    Node attrNode = nodeMap.getNamedItem(attributeName);

    if(attrNode == null)
    {
      // No attribute found with the given name
      return null;
    }

    // For a present attribute the result is never null: the value is trimmed, or "" when the node
    // value is null.
    String value = attrNode.getNodeValue();

    if(value == null)
    {
      return "";
    }
    else
    {
      return value.trim();
    }
  }

  /**
   * Three-state result of getBooleanNodeAttribute, so an absent attribute can be told apart from
   * an explicit "false".
   */
  public static final int BOOLEAN_UNDEFINED = 0;
  public static final int BOOLEAN_TRUE      = 1;
  public static final int BOOLEAN_FALSE     = 2;

  public static int getBooleanNodeAttribute(Node node, String attrName)
  {
    String attr = getNodeAttribute(node, attrName);

    if(attr == null)
    {
      return BOOLEAN_UNDEFINED;
    }

    // The comparison is case sensitive, so "TRUE", "yes" or an empty value all give BOOLEAN_FALSE.
    // parseBoolean differs: it ignores case and rejects anything else.
    return attr.equals("true") ?
           BOOLEAN_TRUE :
           BOOLEAN_FALSE;
  }


  public static String encode(String str)
  {
    if(str == null)
    {
      return "";
    }

    // The ampersand must be escaped first. Done later, it would also catch the ampersands of the
    // entities already inserted and turn "&lt;" into "&amp;lt;". Example: "a<b&c" becomes
    // "a&lt;b&amp;c".
    if(str.indexOf('&')>=0)  str = StringUtils.replace(str,'&',"&amp;");
    if(str.indexOf('<')>=0)  str = StringUtils.replace(str,'<',"&lt;");
    if(str.indexOf('>')>=0)  str = StringUtils.replace(str,'>',"&gt;");
    if(str.indexOf('\"')>=0) str = StringUtils.replace(str,'\"',"&quot;");

    return str;
  }

  public static void writeAll (Collection col, PrintWriter out, String indent)
  throws IOException
  {
    // Every element must implement XMLizable. Any other element throws ClassCastException after
    // the earlier elements were written.
    Iterator e = col.iterator();

    while (e.hasNext())
    {
      ((XMLizable)e.next()).writeXML (out, indent);
    }
  }

  public static void write (XMLizable x, PrintWriter out, String indent)
  throws IOException
  {
    // A null object writes nothing.
    if (x != null)
    {
      x.writeXML(out, indent);
    }
  }

  /**
   * Write all the entries of the collection in the following form:
   *
   * <tag>entry1</tag>
   * <tag>entry2</tag>
   * ...
   */
  public static void writeStrings(Collection col, String tag, PrintWriter out, String indent)
  throws IOException
  {
    Iterator        e = col.iterator();
    StringBuilder buff = new StringBuilder();

    while (e.hasNext())
    {
      // Only the content is encoded; indent and tag are written as given. Entries are rendered
      // with toString, so a null entry throws, and because output is printed once after the loop,
      // nothing is written in that case.
      buff.append(indent).append( "<" ).append(tag).append( ">" )
          .append (encode(e.next().toString())).append( "</" ).append(tag).append(">").append(NEW_LINE);
    }

    out.print( buff );
  }

  /**
   * Write all the entries of the collection in xml attribute tags:
   *
   * <tag member="entry1" />
   * <tag member="entry2" />
   * ...
   */
  public static void writeAttributeTags(Collection col, String tag, String member, PrintWriter out, String indent)
  throws IOException
  {
    Iterator        e       = col.iterator();
    StringBuilder   buff    = new StringBuilder();

    while (e.hasNext())
    {
      buff.append(indent).append("<").append(tag).append(" ").append(member).append("=\"")
          .append(encode(e.next().toString())).append("\" />").append(NEW_LINE); 
    }

    out.print( buff );
  }

  /**
   * Write the Map in the following form:
   *
   * <tag key="key" value="value" />
   *
   * You may pass in a EntryFilter to exclude some entries. Note: you only
   * filter out entries, you cannot modify the key, or value.
   */
  public static void writeCompressedMap(Map map, String tag, PrintWriter out, String name, String value, String indent)
  {
    writeCompressedMap( map, tag, out, name, value, indent, null );
  }

  public static void writeCompressedMap(Map map, String tag, PrintWriter out, String name, String value, String indent, EntryFilter filter)
  {
    Iterator      iterator    = map.entrySet().iterator();
    StringBuilder buff        = new StringBuilder();
    Map.Entry     entry;

    while (iterator.hasNext())
    {
      entry       = (Map.Entry) iterator.next();

      // A null filter writes every entry. Keys and values go through toString, so a null key or
      // value throws before the buffer is printed.
      if( null != filter && ! filter.include( entry ) )
      {
        continue;
      }

      buff.append( indent ).append("<").append(tag    ).append(" ")
          .append( name   ).append("=\"")
          .append( encode( entry.getKey().toString()) ).append( "\" ")
          .append( value  ).append("=\"")
          .append( encode(entry.getValue().toString())).append("\" />").append(NEW_LINE);
    }

    out.print( buff );
  }

  /**
   * Write the Map in the following form:
   *
   * <tag>
   *   <key>key</key>
   *   <value>value</value>
   * </tag>
   */
  public static void writeExtendedMap(Map map, String tag, PrintWriter out, String key, String value, String indent)
  {
      Iterator      iterator    = map.entrySet().iterator();
      Map.Entry     entry;

      while (iterator.hasNext())
      {
         entry       = (Map.Entry) iterator.next();

         // This writer prints each entry at once, so a failing entry leaves the earlier entries
         // already written.
         out.println(indent + "<" + tag + ">");
         out.println(indent + "\t" + "<" + key   + ">" + encode( entry.getKey().toString  ()) + "</" + key   + ">");
         out.println(indent + "\t" + "<" + value + ">" + encode( entry.getValue().toString()) + "</" + value + ">");
         out.println(indent + "</" + tag + ">");
      }
  }

  /**
   * interface which allows to filter out some entries during writeout.
   */
  public interface EntryFilter
  {
    public boolean include( Map.Entry entry );
  }


  /**
   * Parses the given source into a DOM document.
   *
   * @param  validate whether the document should be validated
   */
  static public Document getDocument(InputSource source,
                                     ErrorHandler handler,
                                     EntityResolver resolver,
                                     boolean validate)
  throws SAXException, IOException, InstantiationException
  {
    return JavaxXMLUtils.getJavaxDocument(source, handler, resolver, validate);
  }

 /**
  * Parses the given bytes as xml and returns the root element.
  */
  public static Node getRootNode(byte[] bytes, EntityResolver resolver,
                                 String contextName)
  throws InstantiationException, IOException
  {
    try
    {
      InputSource inputSource = new InputSource(new ByteArrayInputStream(bytes));

      Document xmlDocument = getDocument(inputSource, null, resolver, false);

      if(xmlDocument != null)
      {
        Element topLevelNode = xmlDocument.getDocumentElement();

        if(topLevelNode != null)
        {
          return topLevelNode;
        }
      }

      // A parse that yields no document or no root element is reported like a syntax error, naming
      // contextName.
      throw new InstantiationException("Error parsing "+contextName+", empty document");
    }
    catch(SAXException e)
    {
      // Only the SAX message is kept; the exception is not attached as the cause.
      throw new InstantiationException("Error parsing "+contextName+": "+e.getMessage());
    }
  }

  public static boolean parseBoolean(String tag, String value)
  throws InstantiationException
  {
    // value must not be null. Case is ignored, so "TRUE" is accepted.
    if( value.equalsIgnoreCase("true") )
    {
      return true;
    }
    else if( value.equalsIgnoreCase("false") )
    {
      return false;
    }
    else
    {
      throw new InstantiationException
        (tag + " must be either 'true' or 'false', not '" + value + "'");
    }
  }

  public static int parseInt(String tag, String value)
  throws InstantiationException
  {
    try
    {
      // Integer.parseInt does not trim, so " 5" is rejected. Values outside the int range and a
      // null value also end up in the "must be numeric" error.
      return Integer.parseInt( value );
    }
    catch(NumberFormatException nfe)
    {
      throw new InstantiationException
        ("Illegal " + tag + " value: '" + value + "', must be numeric");
    }
  }

  public static long parseLong(String tag, String value)
    throws InstantiationException
  {
    try
    {
      // Same rules as parseInt, over the long range.
      return Long.parseLong( value );
    }
    catch(NumberFormatException nfe)
    {
      throw new InstantiationException
        ("Illegal " + tag + " value: '" + value + "', must be numeric");
    }
  }

  /**
   *  Returns true if the name specified is either a comment or a reference to
   * another id
   */
  public static boolean isCommentOrID(String name)
  {
    // Only the first character is checked; name must not be null.
    return name.startsWith("#");
  }

  public static String getUrlPatternValue(Node node) throws InstantiationException
  {
    String path = getStringValue(node);
    // The value is trimmed first, so line breaks at either end are dropped without error; only a
    // CR or LF inside the pattern is rejected. When getHttpCtsPreDeployment() is true, the pattern
    // is accepted with its inner line breaks.
    if (path.indexOf('\r') != -1 || path.indexOf('\n') != -1)
    {
        if(HTTPProperties.getHttpCtsPreDeployment())
        {
            return path;
        }
        throw new InstantiationException(
          "Illegal url-pattern value: " + path + ", value must not contain CR or LF");
    }
    return path;
  }

  public static String trimValue(String value)
  {
    if (value == null)
    {
      value = "";
    }
    else
    {
      value = value.trim();
    }

    return value;
  }

  /**
   * Write tag that encode any tag contents
   *
   * @param tag      the tag name
   * @param value    the tag contents
   * @param writer   the <code>PrintWriter</code> with output
   * @param indent   the current indentation
   */
  public static void writeTag(String tag, String value,
                              PrintWriter writer, String indent)
  {
    // A null value writes nothing, while "" writes an empty element. The tag is indented one tab
    // deeper than indent.
    if (value != null)
    {
      writer.println(indent + "\t" + "<" + tag + ">" +
                     encode(value) + "</" + tag + ">");
    }
  }

  /**
   * Formats the DOM node and children, which are passed in as a method
   * parameter, and returns the formatted result as a string.
   *
   * @param node DOM node object to format.
   * @param includeXMLDeclaration boolean value that defines whether or not to include the
   * XML declaration &lt;?xml version="1.0" ?&gt; in the string result
   * @return String containing formatted node.
   */
    public static String createXMLString(Node node, boolean includeXMLDeclaration)
    throws ParserConfigurationException, TransformerException
    {
        String omitXMLDeclarationProperty = "yes";
        if (includeXMLDeclaration)
            omitXMLDeclarationProperty = "no";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();
        // The node is deep-copied into a new document so the transform works on a complete tree
        // and the caller's node and owner document stay unchanged. The node must be one a document
        // can import and hold as its child, such as an element. A Document or an attribute node
        // fails here.
        document.appendChild(document.importNode(node, true));

        StringWriter sw = new StringWriter();
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXMLDeclarationProperty);
        transformer.transform(new DOMSource(document), new StreamResult(sw));
        return sw.getBuffer().toString();
    }

  private static final String LEFT_BACKET = "<";
  private static final String RIGHT_BRACKET = ">";
  private static final String TERMINAL_RIGHT_BRACKET = "</";
  /**
   * Platform line separator, so the written output differs between systems.
   */
  private static final String NEW_LINE = System.getProperty( "line.separator" );
}
