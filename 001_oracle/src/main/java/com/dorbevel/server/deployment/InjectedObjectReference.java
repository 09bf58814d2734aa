/*
 * Parses and writes an injected-object-ref element. It has no type field of its own:
 * injected-object-type goes straight into the inherited reference class, and writeXML reads the
 * type back from there. Any tag other than the name, description and type goes to the inherited
 * injection-target parser. If that parser does not accept the tag, the unknown-tag exception is
 * raised.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An injected-object-ref: a name for an object of a class that the container creates and
 * injects itself (@InjectedObject).
 */
public class InjectedObjectReference extends InjectableReference implements XMLizable
{
  /**
   * The given type is stored as the reference class, the same place that parseXML puts
   * injected-object-type.
   */
  public InjectedObjectReference(String name, String type)
  {
    super(name);
    setReferenceClass(type);
  }

  /**
   * Starts unnamed, so parseXML must find injected-object-ref-name or it throws.
   */
  public InjectedObjectReference(Node node) throws InstantiationException
  {
    parseXML(node);
  }

  public void parseXML(Node node) throws InstantiationException
  {
    NodeList list = node.getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
    {
      Node child = list.item(i);
      String name = child.getNodeName();
      if (XMLUtils.isCommentOrID(name))
        continue;
      String content = XMLUtils.getStringValue(child);
      // parseInjectionTarget adds an InjectionField for an injection-target element and returns
      // false for any other element, which leads to the unknown-tag exception.
      if (name.equals("injected-object-ref-name"))
        setName(content);
      else if (name.equals("description"))
        setDescription(content);
      else if (name.equals("injected-object-type"))
        setReferenceClass(content);
      else if (!parseInjectionTarget(child))
        throw new InstantiationException("Unknown injected-object-ref tag: " + name);
    }
    // Checked after the loop, so the name tag may appear anywhere among the children.
    if (getName() == null)
      throw new InstantiationException("injected-object-ref tag with missing injected-object-ref-name subtag");
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<injected-object-ref>");
    XMLUtils.writeTag("description", getDescription(), out, indent);
    XMLUtils.writeTag("injected-object-ref-name", getName(), out, indent);
    XMLUtils.writeTag("injected-object-type", getReferenceClass(), out, indent);
    // The injection targets are written with one more tab than the indent given to writeTag.
    writeInjectableXML(out, indent + "\t");
    out.println(indent + "</injected-object-ref>");
  }
}
