package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * One injection-target of a reference: a field or a setter property of a class, and the type the
 * injected value must have.
 */
public abstract class InjectionTarget implements XMLizable, Serializable
{
  private String targetClass;
  private String targetName;
  private String resourceType;

  protected InjectionTarget(String targetClass, String targetName, String resourceType)
  {
    this.targetClass = targetClass;
    this.targetName = targetName;
    this.resourceType = resourceType;
  }

  public String getTargetClass()
  {
    return targetClass;
  }

  public String getTargetName()
  {
    return targetName;
  }

  /**
   * The declared type of the field, or of the setter's parameter; null for a target read from a
   * descriptor.
   */
  public String getResourceType()
  {
    return resourceType;
  }

  /**
   * The reference name an annotation without a name gets: the class name, a slash and the
   * field or property name.
   */
  public String getDefaultRefName()
  {
    return targetClass + "/" + targetName;
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<injection-target>");
    XMLUtils.writeTag("injection-target-class", targetClass, out, indent);
    XMLUtils.writeTag("injection-target-name", targetName, out, indent);
    out.println(indent + "</injection-target>");
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof InjectionTarget))
      return false;
    InjectionTarget other = (InjectionTarget) o;
    return targetClass.equals(other.targetClass) && targetName.equals(other.targetName);
  }

  public int hashCode()
  {
    return targetClass.hashCode() ^ targetName.hashCode();
  }
}
