/*
 * Parses and writes a message-destination element: the name, description, display name, and a
 * mapped-name that is kept as the location. It extends AbstractDescribable rather than
 * InjectableReference, so it has no injection targets. An icon tag is accepted but ignored, and
 * any other unknown tag throws. writeXML writes the kept values back in a fixed order.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A message-destination declared by the module, which message-destination-refs name in their
 * message-destination-link.
 */
public class MessageDestination extends AbstractDescribable implements XMLizable
{
  /**
   * Stays null unless a non-empty mapped-name is read; an empty one keeps the earlier value.
   */
  private String location;

  public MessageDestination(Node node) throws InstantiationException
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
      // Only icon is let through without effect; it is neither stored nor written back by
      // writeXML.
      if (name.equals("message-destination-name"))
        setName(content);
      else if (name.equals("description"))
        setDescription(content);
      else if (name.equals("display-name"))
        setDisplayName(content);
      else if (name.equals("mapped-name"))
        location = content.length() > 0 ? content : location;
      else if (!name.equals("icon"))
        throw new InstantiationException("Unknown message-destination tag: " + name);
    }
    // The name is required, and it is checked after all the children have been read.
    if (getName() == null)
      throw new InstantiationException("message-destination tag with missing message-destination-name subtag");
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<message-destination>");
    XMLUtils.writeTag("description", getDescription(), out, indent);
    XMLUtils.writeTag("display-name", getDisplayName(), out, indent);
    XMLUtils.writeTag("message-destination-name", getName(), out, indent);
    // mapped-name is written through writeTag at the same indent as the other tags, not through
    // the tab-deeper writeMappedName that the references use.
    XMLUtils.writeTag("mapped-name", location, out, indent);
    out.println(indent + "</message-destination>");
  }
}
