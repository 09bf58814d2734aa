package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A resource-env-ref: a name bound to the administered object found at the JNDI location, and
 * the base of the resource and message destination references.
 */
public class ResourceEnvironmentReference extends InjectableReference
  implements XMLizable, Serializable
{
  /**
   * The JNDI location of the resource (mapped-name, or the location of the proprietary mapping).
   */
  protected String location;

  /**
   * The value bound under the name when it is known without a lookup.
   */
  protected Object value;

  private String type;

  public ResourceEnvironmentReference()
  {
  }

  public ResourceEnvironmentReference(String name, String type)
  {
    super(name);
    setType(type);
  }

  public ResourceEnvironmentReference(Node node) throws InstantiationException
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
      if (name.equals("resource-env-ref-name"))
        setName(content);
      else if (name.equals("description"))
        setDescription(content);
      else if (name.equals("resource-env-ref-type"))
        setType(content);
      else if (name.equals("mapped-name"))
      {
        if (content.length() > 0)
          setLocation(content);
      }
      else if (!parseInjectionTarget(child))
        throw new InstantiationException("Unknown resource-env-ref tag: " + name);
    }
    if (getName() == null)
      throw new InstantiationException("resource-env-ref tag with missing resource-env-ref-name subtag");
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<resource-env-ref>");
    XMLUtils.writeTag("description", getDescription(), out, indent);
    XMLUtils.writeTag("resource-env-ref-name", getName(), out, indent);
    XMLUtils.writeTag("resource-env-ref-type", getType(), out, indent);
    writeMappedName(out, indent + "\t", location);
    writeInjectableXML(out, indent + "\t");
    out.println(indent + "</resource-env-ref>");
  }

  public String getType()
  {
    return type;
  }

  /**
   * The type is also the class of the bound value.
   */
  public void setType(String type)
  {
    this.type = type;
    setReferenceClass(type);
  }

  public String getLocation()
  {
    return location;
  }

  public void setLocation(String location)
  {
    this.location = location;
  }

  public Object getValue() throws InstantiationException
  {
    return value;
  }
}
