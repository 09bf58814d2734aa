/*
 * Parses and writes a message-destination-ref element. parseXML walks the child elements and skips
 * comments and IDs. It maps each known tag to the name, description, type, usage, link or JNDI
 * location, and hands any other tag to the inherited injection-target parser, which rejects what
 * it does not know. writeXML emits the same tags in a fixed order, followed by mapped-name and the
 * injection targets. The type goes through the inherited setType, so it also becomes the reference
 * class.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A message-destination-ref: a name bound to the queue or topic at the JNDI location.
 */
public class DestinationReference extends ResourceEnvironmentReference
{
  private String link;
  private String usage;

  /**
   * The type passes through the superclass constructor, which records it both as the type and as
   * the reference class.
   */
  public DestinationReference(String name, String type, String link, String usage)
  {
    super(name, type);
    this.link = link;
    this.usage = usage;
  }

  /**
   * Starts with no name, type or link, so everything comes from parseXML, and tags that are absent
   * leave their fields null.
   */
  public DestinationReference(Node node) throws InstantiationException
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
      if (name.equals("message-destination-ref-name"))
        setName(content);
      else if (name.equals("description"))
        setDescription(content);
      else if (name.equals("message-destination-type"))
        setType(content);
      else if (name.equals("message-destination-usage"))
        setUsage(content);
      else if (name.equals("message-destination-link"))
        link = content;
      else if (name.equals("mapped-name"))
      {
        // An empty mapped-name does not replace the location with an empty string, so an earlier
        // value stays.
        if (content.length() > 0)
          setLocation(content);
      }
      else if (!parseInjectionTarget(child))
        throw new InstantiationException("Unknown message-destination-ref tag: " + name);
    }
    // The name is checked after the loop, so the order of the tags does not matter.
    if (getName() == null)
      throw new InstantiationException("message-destination-ref tag with missing message-destination-ref-name subtag");
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<message-destination-ref>");
    XMLUtils.writeTag("description", getDescription(), out, indent);
    XMLUtils.writeTag("message-destination-ref-name", getName(), out, indent);
    XMLUtils.writeTag("message-destination-type", getType(), out, indent);
    XMLUtils.writeTag("message-destination-usage", usage, out, indent);
    XMLUtils.writeTag("message-destination-link", link, out, indent);
    // The mapped-name is written only when the location is non-null, and it and the injection
    // targets get the indent plus one tab.
    writeMappedName(out, indent + "\t", location);
    writeInjectableXML(out, indent + "\t");
    out.println(indent + "</message-destination-ref>");
  }

  /**
   * Consumes, Produces or ConsumesProduces.
   */
  public void setUsage(String usage)
  {
    this.usage = usage;
  }
}
