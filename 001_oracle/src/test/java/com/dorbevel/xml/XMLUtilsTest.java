/*
 * Parses a small XML document into a root node, reads a subnode value and an attribute from it,
 * writes the node back to a string and parses that string again to check the same values come out.
 * It also checks how writeTag escapes text, and that malformed input raises an
 * InstantiationException whose message names the source.
 */
package com.dorbevel.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.w3c.dom.Node;

public class XMLUtilsTest
{
  @Test
  public void parsesReadsAndWritesBack() throws Exception
  {
    // The attribute value ' 2 ' has spaces around it and the name holds an escaped ampersand, so
    // the asserts show getNodeAttribute returning the trimmed "2" and getSubnodeValue returning
    // the unescaped "a & b".
    byte[] xml = "<config version=' 2 '><name>a &amp; b</name><entry/></config>".getBytes(StandardCharsets.UTF_8);
    Node root = XMLUtils.getRootNode(xml, null, "test.xml");

    assertEquals("a & b", XMLUtils.getSubnodeValue(root, "name"));
    assertEquals("2", XMLUtils.getNodeAttribute(root, "version"));
    assertNull(XMLUtils.getSubnode(root, "missing"));

    String written = XMLUtils.createXMLString(root, false);
    Node again = XMLUtils.getRootNode(written.getBytes(StandardCharsets.UTF_8), null, "written");
    assertEquals("a & b", XMLUtils.getSubnodeValue(again, "name"));
    assertEquals("2", XMLUtils.getNodeAttribute(again, "version"));

    StringWriter out = new StringWriter();
    // The expected line starts with a tab, ends with the platform line separator, and has each of
    // < & " > replaced by its entity.
    XMLUtils.writeTag("name", "x<y&\"z\">", new PrintWriter(out, true), "");
    assertEquals("\t<name>x&lt;y&amp;&quot;z&quot;&gt;</name>" + System.lineSeparator(), out.toString());
  }

  @Test
  public void malformedDocumentIsAnInstantiationError() throws Exception
  {
    try
    {
      XMLUtils.getRootNode("<config><name></config>".getBytes(StandardCharsets.UTF_8), null, "broken.xml");
      fail();
    }
    catch (InstantiationException e)
    {
      assertEquals(true, e.getMessage().startsWith("Error parsing broken.xml"));
    }
  }
}
