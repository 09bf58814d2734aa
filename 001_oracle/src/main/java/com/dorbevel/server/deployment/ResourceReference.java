package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.oc4j.admin.management.shared.WebModuleLookupContext;
import oracle.oc4j.admin.management.shared.WebModuleResourceRefMapping;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A bean that represents one 'resource' deployment descriptor section
 * (resource-ref).
 */

public class ResourceReference extends ResourceEnvironmentReference 
  implements XMLizable, Serializable
{
  private static final long serialVersionUID = 2602375924676186403L;
  
  protected boolean containerAuthentication;
  /**
   * The default is true, so the constructors that do not set a scope produce shareable references.
   */
  protected boolean shareable = true;
  
  /**
   * Container transactions unspecified setting
   */
  public static final byte CMT_UNSET = 0;
  
  /**
   * Container transactions are not managed by the container
   */
  public static final byte CMT_NO    = 1;
  
  /**
   * Container transactions are managed by the container
   */
  public static final byte CMT_YES   = 2;
  
  
  /**
   * Whether the transaction context is managed by the container.
   */
  protected byte containerManagedTransactions;
  
  /**
   * The context attributes used to create the InitialContext for the connection
   * factory to lookup
   */
  protected Properties contextAttributes;

  /**
   * Creates an empty bean.
   */
  public ResourceReference()
  {}


  /**
   * Creates a new bean.
   * @param name the resource reference name
   * @param type the resource type
   * @param auth the resource authentication
   * @param scope the resource reference scope
   * @param description the resource reference description
   */
  public ResourceReference(String name, String type, String auth,
                           String scope, String description)
    throws InstantiationException
  {
    // auth and scope must be non-null here, because setAuth and setSharingScope call equals on
    // them.
    super(name, type);
    setDescription(description);
    setAuth(auth);
    setSharingScope(scope);
  }


  /**
   * Creates a new bean.
   * @param name the resource reference name
   * @param type the resource type
   * @param auth whether to use container authentication
   */
  public ResourceReference(String name, String type, boolean auth)
    throws InstantiationException
  {
    super(name, type);
    containerAuthentication = auth;
  }


  /**
   * Creates a new bean.
   * @param name the resource reference name
   * @param type the resource type
   * @param auth whether to use container authentication
   */
  public ResourceReference(String name, String type, boolean auth,
                           boolean shareable)
    throws InstantiationException
  {
    super(name, type);
    this.shareable = shareable;
    containerAuthentication = auth;
  }


  /**
   * Creates a new bean from an XML node.
   * @param node the node to parse
   */
  public ResourceReference(Node node)
    throws InstantiationException
  {
    // Name and type come only from the node, and parseXML throws if either is missing.
    parseXML(node);
  }


  /**
   * Parses a 'resource-ref' node. Fills a previously empty bean.
   * @param node the node to parse
   */
  public void parseXML(Node node)
    throws InstantiationException
  {
    NodeList list = node.getChildNodes();

    if (list != null)
    {
      for (int i = 0; i < list.getLength(); i++)
      {
        Node child = list.item(i);
        String name = child.getNodeName();

        if (XMLUtils.isCommentOrID(name))
          continue;

        String content = XMLUtils.getStringValue(child);

        if (name.equals("res-ref-name"))
        {
          setName(content);
        }
        else if (name.equals("description"))
        {
          setDescription(content);
        }
        else if (name.equals("res-type"))
        {
          setType(content);
        }
        else if (name.equals("res-auth"))
        {
          if (content.equals(""))
          {
            throw new InstantiationException(
              "resource-ref tag with empty value for res-auth subtag");
          }

          // Any non-empty value other than "Container" (case-insensitive) selects application
          // authentication.
          containerAuthentication = "Container".equalsIgnoreCase(content);
        }
        else if (name.equals("res-sharing-scope"))
        {
          if ("Shareable".equals(content))
            shareable = true;
          else if ("Unshareable".equals(content))
            shareable = false;
          else
          {
            // The name is only included if res-ref-name came before this element, since children
            // are handled in document order.
            throw new InstantiationException(
              "Illegal res-sharing-scope value: '" + content +
              "' for resource-ref" +
              (getName() == null ? "" : new StringBuffer()
                .append(" '").append(getName()).append('\'').toString()) +
              ", legal values are 'Shareable' and 'Unshareable'");
          }
        }
        else if (name.equals("mapped-name"))
        {
          if (content.length() > 0)
            setLocation(content);
        }
        else if (!parseInjectionTarget(child))
        {
          throw new InstantiationException("Unknown resource-ref tag: " + name);
        }
      }
    }

    // The required fields are checked after the loop, so the order of the subtags does not matter.
    if (getName() == null)
    {
      throw new InstantiationException(
        "resource-ref tag with missing res-ref-name subtag");
    }

    if (getType() == null)
    {
      throw new InstantiationException(
        "resource-ref tag with missing res-type subtag");
    }
  }


  /**
   * Returns the JNDI location.
   * @return the JNDI location
   */
  public String getLocation()
  {
    return location;
  }
  

  /**
   * Returns whether to use container authentication.
   * @return the authentication flag
   */
  public boolean getContainerAuthentication()
  {
    return containerAuthentication;
  }


  /**
   * Sets the JNDI location.
   * @param location the new location
   */
  public void setLocation(String location)
  {
    String oldLocation = this.location;
    // An empty location is stored as unset
    if (location != null && location.length() == 0)
      this.location = null;
    else
      this.location = location;

    firePropertyChangeEvent("location", oldLocation, this.location);
  }


  /**
   * Writes this bean as an XML node.
   * @param writer the writer to write to
   * @param indention the current indention
   */
  public void writeXML(PrintWriter writer, String indention)
  {
    writer.println(indention + "<resource-ref>");
    
    if (getDescription() != null)
      writer.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");

    if (getName() != null)
      writer.println(indention + "\t<res-ref-name>" + XMLUtils.encode(getName()) + "</res-ref-name>");
    else
      writer.println(indention + "\t<res-ref-name>unnamed</res-ref-name>");

    // A default type and a placeholder name are written when unset, so the output always has the
    // res-ref-name and res-type that parseXML requires.
    if (getType() != null)
      writer.println(indention + "\t<res-type>" + XMLUtils.encode(getType()) + "</res-type>");
    else
      writer.println(indention + "\t<res-type>javax.sql.DataSource</res-type>");

    // res-auth is always written, so reparsing the output restores the same flag.
    writer.println(indention + "\t<res-auth>" + (containerAuthentication ? "Container" : "Application") + "</res-auth>");

    if (!shareable)
      writer.println(indention + "\t<res-sharing-scope>Unshareable</res-sharing-scope>");
    else
      writer.println(indention + "\t<res-sharing-scope>Shareable</res-sharing-scope>");

    writeMappedName(writer, indention + "\t", location);

    writeInjectableXML(writer, indention + "\t");

    writer.println(indention + "</resource-ref>");
  }


  /**
   * Parses an optional oracle-specific extension node. Fills part of an
   * empty bean.
   * @param node the node to parse
   */
  public void parseOrionXML(Node node)
    throws InstantiationException
  {
    // The field is replaced by whatever the attribute lookup returns, even if setLocation was
    // called before.
    location = XMLUtils.getNodeAttribute(node, "location");

    String value = XMLUtils.getNodeAttribute(node, "container-managed-transactions");
    // An absent attribute leaves the current setting, which is CMT_UNSET (0) on a new bean.
    if (value != null)
    {
      if (value.equals("true"))
        containerManagedTransactions = CMT_YES;
      else if (value.equals("false"))
        containerManagedTransactions = CMT_NO;
      else if (value.equals("unspecified"))
        containerManagedTransactions = CMT_UNSET;
      else
        throw new InstantiationException("Illegal 'container-managed-transactions' attribute value: '" +
                        value + "', legal values are 'true', 'false', and 'unspecified'");
    }
    NodeList list = node.getChildNodes();

    if (list != null)
    {
      for (int i = 0; i < list.getLength(); i++)
      {
        Node child = list.item(i);
        String name = child.getNodeName();

        if (XMLUtils.isCommentOrID(name))
          continue;

        // Unlike parseXML, unknown children of the mapping node are skipped rather than rejected.
        if (name.equals("lookup-context"))
        {
          parseLookupContext(child);
        }
      }
    }

  }
  
  /**
   * Parses the lookup-context subtag of a resource-ref-mapping tag.
   * @param node the lookup-context tag
   */
  protected void parseLookupContext(Node node)
    throws InstantiationException
  {
    String location = XMLUtils.getNodeAttribute(node, "location");
    
    if (location == null)
    {
      throw new InstantiationException("Missing 'location' attribute in lookup-context tag");
    }
    
    Properties props = new Properties();
    // context-location shares one Properties with the user attributes. A context-attribute named
    // "context-location" overwrites the location attribute because it is put later.
    props.put("context-location", location);

    NodeList list = node.getChildNodes();
    if (list != null)
    {
      for (int i = 0; i < list.getLength(); ++i)
      {
        Node child = list.item(i);
        String name = child.getNodeName();

        if (XMLUtils.isCommentOrID(name))
          continue;

        if (!name.equals("context-attribute"))
        {
          throw new InstantiationException("Illegal lookup-context subtag: " + name);
        }

        String key = XMLUtils.getNodeAttribute(child, "name");
        String value = XMLUtils.getNodeAttribute(child, "value");

        if (key == null)
        {
          throw new InstantiationException("Missing name attribute in context-attribute tag");
        }

        if (value == null)
        {
          throw new InstantiationException("Missing value attribute in context-attribute tag");
        }

        props.put(key, value);
      }
    }
    
    // This replaces any earlier attributes, so if several lookup-context tags appear, only the
    // last one is kept.
    this.contextAttributes = props;
  }


  /**
   * Writes an optional oracle-specific extension node.
   * @param writer the writer to write to
   * @param indention the current indention
   */
  public void writeOrionXML(PrintWriter writer, String indention)
  {
    writer.print(indention + "<resource-ref-mapping name=\"" + XMLUtils.encode(getName()) + "\"");
    
    // CMT_UNSET is omitted, because parsing treats a missing attribute as leaving it unset.
    if (containerManagedTransactions != CMT_UNSET)
      writer.print(" container-managed-transactions=\"" +
                   getContainerManagedTransactionsTypeName(containerManagedTransactions) +
                   "\"");

    if (location != null)
      writer.print(" location=\"" + XMLUtils.encode(location) + "\"");

    // With no lookup attributes the mapping is written as an empty element and no lookup-context
    // child is produced.
    if (contextAttributes == null || contextAttributes.isEmpty()) {
      writer.println(" />");
      return;
    }

    writer.println(">");
    String contextLocation = (String) contextAttributes.get("context-location");
    if (contextLocation != null && contextLocation.length() > 0) {
      writer.println(indention + "\t<lookup-context location=\"" + XMLUtils.encode(contextLocation) + "\">");
    } else {
      writer.println(indention + "\t<lookup-context>");
    }
    // Copy the attributes and drop context-location, because it was already written as the
    // lookup-context location attribute and must not also appear as a context-attribute child.
    Map attrs = new HashMap(contextAttributes);
    attrs.remove("context-location");
    XMLUtils.writeCompressedMap(attrs, "context-attribute", writer, "name", "value", indention + "\t\t");
    writer.println(indention + "\t</lookup-context>");
    writer.println(indention + "</resource-ref-mapping>");
  }


  /**
   * Sets whether to use container authentication.
   * @param auth the new authentication mode
   */
  public void setContainerManagedAuthentication(boolean auth)
  {
    boolean oldAuth = containerAuthentication;
    containerAuthentication = auth;
    firePropertyChangeEvent("containerAuthentication",
                            oldAuth ? Boolean.TRUE : Boolean.FALSE,
                            auth ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * Returns the bound value, looking it up through the lookup-context
   * on first use.
   */
  public Object getValue() throws InstantiationException
  {
      // The lookup runs only while value is still null, so a successful result is cached and later
      // calls skip JNDI. After a NamingException, value stays null and the next call tries the
      // lookup again.
      if (contextAttributes != null && value == null)
      {
          Properties props = new Properties();
          // Copy the attributes so that removing context-location below leaves the stored set
          // intact. The rest of the set becomes the InitialContext environment.
          props.putAll(contextAttributes);
          String location = (String) props.remove("context-location");

          Context c = null;
          try
          {
              c = new InitialContext(props);
              value = c.lookup(location);
          }
          catch (NamingException e)
          {
              throw new InstantiationException(
                      "Error accessing lookup-context for resource '" + getName() + "': " + e);
          }
          finally
          {
              if (c != null)
              {
                  try
                  {
                      c.close();
                  }
                  catch (NamingException e)
                  {
                  }
              }
          }
      }
      return value;
  }

  /**
   * Returns the sharing scope.
   * @return true if this is shareable
   */
  public boolean isShareable()
  {
    return shareable;
  }
  
  /**
   * Returns the container managed transactions type.
   */
  public byte getContainerManagedTransactions()
  {
    return containerManagedTransactions;
  }


  /**
   * Returns the name of a container managed transactions type.
   */
  public static String getContainerManagedTransactionsTypeName(int type)
  {
    // Accepts int so that byte constants widen. Any value other than CMT_NO or CMT_YES maps to
    // "unspecified".
    switch (type)
    {
      case CMT_NO:
        return "false";
      case CMT_YES:
        return "true";
      case CMT_UNSET:
      default:
        return "unspecified";
    }
  }
  

  public String getAuth()
  {
    return containerAuthentication ? "Container" : "Application";
  }
  
  public void setAuth(String auth)
  {
    // An exact, case-sensitive match is required here, unlike the case-insensitive check in
    // parseXML.
    containerAuthentication = auth.equals("Container");
  }
  
  public String getSharingScope()
  {
    return shareable ? "Shareable" : "Unshareable";
  }
  
  public void setSharingScope(String sharingScope)
  {
    // Any value other than exactly "Shareable" makes the reference unshareable. parseXML rejects
    // such values instead.
    shareable = sharingScope.equals("Shareable");
  }
  
  public Properties getContextAttributes()
  {
    return contextAttributes;
  }

  /**
   * The set is emptied but stays non-null, so getValue still takes the lookup path while value is
   * null.
   */
  public void resetContextAttributes()
  {
    if (contextAttributes != null)
    {
      contextAttributes.clear();
    }
  }
  
  public WebModuleResourceRefMapping getResourceRefMapping()
  {
    // A mapping exists only when a location or at least one context attribute is set. An emptied
    // attribute set counts as none.
    if (location != null || (contextAttributes != null && !contextAttributes.isEmpty()))
    {
      return new WebModuleResourceRefMapping(this);
    }
    return null;
  }
  
  public void setResourceRefMapping(WebModuleResourceRefMapping resRefMapping)
  {
    // An empty location is normalized to null, as setLocation does, but no property change event
    // is fired.
    location = resRefMapping.getLocation();
    
    if (location == null || location.length() == 0)
    {
      location = null;
    }

    WebModuleLookupContext lookupContext =
      resRefMapping.getWebModuleLookupContext();
    if (lookupContext != null)
    {
      Properties attrs = lookupContext.getContextAttributes();
      
      // Incoming attributes are merged in. Existing keys that are not in the mapping are kept.
      if (attrs != null && !attrs.isEmpty())
      {
        if (contextAttributes == null)
        {
          contextAttributes = new Properties();
        }
        
        contextAttributes.putAll(attrs);
      }

      if (lookupContext.getLocation() != null)
      {
        if (contextAttributes == null)
        {
          contextAttributes = new Properties();
        }
        
        contextAttributes.put("context-location", lookupContext.getLocation());
      }
    }
  }

  public void setContextAttributes(Properties contextAttributes)
  {
    // The given Properties is stored as is, so later changes by the caller are visible here.
    this.contextAttributes = contextAttributes;
  }

  public void addContextAttribute(String key, String value)
  {
    if (contextAttributes == null)
    {
      contextAttributes = new Properties();
    }
    
    contextAttributes.put(key, value);
  }
  
  public void removeContextAttribute(String key)
  {
    if (contextAttributes != null)
    {
      contextAttributes.remove(key);
    }
  }
  
  public void setContextLocation(String contextLocation)
  {
    if (contextAttributes == null)
    {
      contextAttributes = new Properties();
    }
    
    contextAttributes.put("context-location", contextLocation);
  }
  
  public String toString()
  {
      StringBuffer buf = new StringBuffer();
      buf.append("resource-ref: ");
      buf.append("\n");
      buf.append("  description: ");
      buf.append(getDescription());
      buf.append("\n");
      buf.append("  res-ref-name: ");
      buf.append(getName());
      buf.append("\n");
      buf.append("  res-type: ");
      buf.append(getType());
      buf.append("\n");
      buf.append("  res-auth: ");
      buf.append(getAuth());
      buf.append("\n");
      buf.append("  res-sharing-scope: ");
      buf.append(getSharingScope());
      buf.append("\n");
      WebModuleResourceRefMapping rrm = getResourceRefMapping();
      // A placeholder is printed when getResourceRefMapping finds no location and no attributes.
      buf.append(rrm == null ? "resource-ref-mapping: \nnull\n" : rrm.toString());
      return buf.toString();
  }
}
