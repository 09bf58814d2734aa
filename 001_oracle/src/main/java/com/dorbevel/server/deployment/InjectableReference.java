package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Base of the java:comp/env references: the name, the class of the value bound under it and the
 * fields and setters the value is injected into.
 */
public abstract class InjectableReference extends AbstractDescribable
{
  private String referenceClass;
  private List<InjectionTarget> injectionTargets;

  protected InjectableReference()
  {
  }

  protected InjectableReference(String name)
  {
    super(name);
  }

  public String getReferenceClass()
  {
    return referenceClass;
  }

  public void setReferenceClass(String referenceClass)
  {
    this.referenceClass = referenceClass;
  }

  /**
   * A target already listed (same class and name) is not added twice.
   */
  public void addInjectionTarget(InjectionTarget target)
  {
    if (injectionTargets == null)
      injectionTargets = new ArrayList<InjectionTarget>();
    if (!injectionTargets.contains(target))
      injectionTargets.add(target);
  }

  public List<InjectionTarget> getInjectionTargets()
  {
    if (injectionTargets == null)
      return Collections.emptyList();
    return injectionTargets;
  }

  /**
   * Reads an injection-target child of a reference element; false for any other element.
   */
  protected boolean parseInjectionTarget(Node node) throws InstantiationException
  {
    if (!node.getNodeName().equals("injection-target"))
      return false;
    String targetClass = XMLUtils.getSubnodeValue(node, "injection-target-class");
    String targetName = XMLUtils.getSubnodeValue(node, "injection-target-name");
    if (targetClass == null || targetName == null)
      throw new InstantiationException("injection-target of '" + getName()
          + "' needs injection-target-class and injection-target-name");
    addInjectionTarget(new InjectionField(targetClass, targetName, null));
    return true;
  }

  protected void writeInjectableXML(PrintWriter out, String indent)
  {
    for (InjectionTarget target : getInjectionTargets())
      target.writeXML(out, indent);
  }

  protected void writeMappedName(PrintWriter out, String indent, String mappedName)
  {
    if (mappedName != null)
      out.println(indent + "<mapped-name>" + XMLUtils.encode(mappedName) + "</mapped-name>");
  }
}
