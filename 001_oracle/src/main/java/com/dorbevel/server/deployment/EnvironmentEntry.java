/*
 * Represents an env-entry: it parses the entry from XML, writes it back, and turns its string
 * value into a typed object for binding. initializeEnvironmentEntries puts each entry that has a
 * value into the bindings map through getTypedValue. That method returns the string as it is for a
 * String type or no type, and wraps the single character for Character. For any other type it
 * calls the type's static valueOf(String) by reflection on the trimmed value. A conversion failure
 * becomes an InstantiationException that names the entry and the value.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An env-entry: a name bound to a String, Character, Boolean or number given in the descriptor.
 */
public class EnvironmentEntry extends InjectableReference
  implements XMLizable, Serializable
{
  private String type;
  private String value;
  /**
   * Set only from a non-empty mapped-name.
   */
  private String location;

  public EnvironmentEntry(String name, String description, String type, String value)
  {
    super(name);
    setDescription(description);
    setType(type);
    this.value = value;
  }

  public EnvironmentEntry(Node node) throws InstantiationException
  {
    parseXML(node);
  }

  /**
   * Binds each entry that has a value under its name, as an object of its type. An entry without
   * a value is not bound (nothing is injected for it).
   */
  public static void initializeEnvironmentEntries(Map<String, Object> bindings, List entries)
    throws InstantiationException
  {
    // The list is raw, and each element is cast to EnvironmentEntry, so any other element type
    // fails with a ClassCastException.
    for (Iterator iterator = entries.iterator(); iterator.hasNext();)
    {
      EnvironmentEntry entry = (EnvironmentEntry) iterator.next();
      // An entry with a null value is skipped, and a later entry with the same name replaces the
      // earlier binding in the map.
      if (entry.value != null)
        bindings.put(entry.getName(), entry.getTypedValue());
    }
  }

  private Object getTypedValue() throws InstantiationException
  {
    try
    {
      // A missing type is treated as String.
      if (type == null || type.equals("java.lang.String"))
        return value;
      if (type.equals("java.lang.Character"))
      {
        // The value is not trimmed here: "x" gives 'x', while " x" or "xy" has a length other than
        // 1 and is rejected.
        if (value.length() != 1)
          throw new InstantiationException("env-entry '" + getName() + "': '" + value + "' is not one character");
        return Character.valueOf(value.charAt(0));
      }
      // Boolean, Byte, Short, Integer, Long, Float and Double all have valueOf(String).
      return Class.forName(type).getMethod("valueOf", String.class).invoke(null, value.trim());
    }
    catch (InstantiationException e)
    {
      // Rethrown unchanged so that the Character message is not wrapped again by the generic catch
      // below.
      throw e;
    }
    catch (Exception e)
    {
      // Reflection wraps a failure of valueOf in an InvocationTargetException, and unwrapping
      // makes its cause the real error. For example, type java.lang.Integer with value "12a" gives
      // a NumberFormatException cause and the message "value '12a' is not a java.lang.Integer".
      // When there is no cause, as for a missing class, the exception itself becomes the cause.
      Throwable cause = e.getCause() == null ? e : e.getCause();
      throw (InstantiationException) new InstantiationException("env-entry '" + getName() + "': value '" + value
          + "' is not a " + type).initCause(cause);
    }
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
      // env-entry-value is read without trimming so that the spaces of a String value survive;
      // numeric types are trimmed only later, in getTypedValue.
      if (name.equals("env-entry-name"))
        setName(content);
      else if (name.equals("description"))
        setDescription(content);
      else if (name.equals("env-entry-type"))
        setType(content);
      else if (name.equals("env-entry-value"))
        value = XMLUtils.getStringWithoutTrimValue(child);
      else if (name.equals("mapped-name"))
        location = content.length() > 0 ? content : location;
      else if (!parseInjectionTarget(child))
        throw new InstantiationException("Unknown env-entry tag: " + name);
    }
    // The name is checked after the loop, so the order of the tags does not matter.
    if (getName() == null)
      throw new InstantiationException("env-entry tag with missing env-entry-name subtag");
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<env-entry>");
    XMLUtils.writeTag("description", getDescription(), out, indent);
    XMLUtils.writeTag("env-entry-name", getName(), out, indent);
    XMLUtils.writeTag("env-entry-type", type, out, indent);
    XMLUtils.writeTag("env-entry-value", value, out, indent);
    writeMappedName(out, indent + "\t", location);
    writeInjectableXML(out, indent + "\t");
    out.println(indent + "</env-entry>");
  }

  /**
   * The type is also the class of the bound value.
   */
  private void setType(String type)
  {
    // Keeping the reference class equal to the type makes the injected value's class match the
    // entry type.
    this.type = type;
    setReferenceClass(type);
  }

  /**
   * The value of an env-entry-mapping of the proprietary descriptor.
   */
  public void setValue(String value)
  {
    // Replaces whatever value the descriptor gave; a null value leaves the entry unbound by
    // initializeEnvironmentEntries.
    this.value = value;
  }
}
