/*
 * Round-trip tests: writeXML writes a reference into a string, and parse turns the string back
 * into a DOM element. The test then either rebuilds the reference from that element or inspects
 * the element directly, so anything writeXML leaves out shows up as a lost value.
 */
package com.dorbevel.server.deployment;

import static org.junit.Assert.assertEquals;

import com.dorbevel.server.ejb.deployment.PersistenceContextReference;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

import org.junit.Test;
import org.w3c.dom.Element;

/** References written by writeXML and read again keep what the descriptor declared. */
public class ReferenceWriteXMLTest
{
  /**
   * The cast assumes the root node is an element, which holds for every document written or given
   * in these tests.
   */
  private static Element parse(String xml) throws Exception
  {
    return (Element) XMLUtils.getRootNode(xml.getBytes(StandardCharsets.UTF_8), null, "test");
  }

  private static String write(XMLizable reference)
  {
    StringWriter out = new StringWriter();
    // The PrintWriter auto-flushes and the indent is empty, so the returned text is the whole
    // output.
    reference.writeXML(new PrintWriter(out, true), "");
    return out.toString();
  }

  @Test
  public void everyPersistencePropertyIsReadBack() throws Exception
  {
    // Two properties are used, so a writer that keeps only the first or the last one fails.
    PersistenceContextReference reference = new PersistenceContextReference("persistence/bags");
    reference.addProperty("a", "1");
    reference.addProperty("b", "2");

    PersistenceContextReference reread = new PersistenceContextReference(parse(write(reference)));
    Map<String, String> expected = new HashMap<String, String>();
    expected.put("a", "1");
    expected.put("b", "2");
    // The comparison is between maps, so the order in which properties are written does not
    // matter.
    assertEquals(expected, reread.getProperties());
  }

  @Test
  public void portComponentRefsAreWrittenBack() throws Exception
  {
    // The reference is built from parsed XML whose port-component-ref holds three child elements.
    ServiceReferenceDescriptor reference = new ServiceReferenceDescriptor(parse("<service-ref>"
        + "<service-ref-name>service/Tags</service-ref-name><service-interface>javax.xml.rpc.Service</service-interface>"
        + "<jaxrpc-mapping-file>META-INF/mapping.xml</jaxrpc-mapping-file>"
        + "<port-component-ref><service-endpoint-interface>example.Tags</service-endpoint-interface>"
        + "<enable-mtom>true</enable-mtom><port-component-link>TagsPort</port-component-link></port-component-ref>"
        + "</service-ref>"));

    // The test takes the first port-component-ref of the rewritten output and checks that each of
    // the three values survived.
    Element port = (Element) parse(write(reference)).getElementsByTagName("port-component-ref").item(0);
    assertEquals("example.Tags", port.getElementsByTagName("service-endpoint-interface").item(0).getTextContent());
    assertEquals("true", port.getElementsByTagName("enable-mtom").item(0).getTextContent());
    assertEquals("TagsPort", port.getElementsByTagName("port-component-link").item(0).getTextContent());
  }
}
