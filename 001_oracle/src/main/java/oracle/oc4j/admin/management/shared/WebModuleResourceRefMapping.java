/*
 * Carries one resource reference's name, location and optional lookup context as a serializable
 * data-transfer item. It is built either from a deployment ResourceReference or from parts given
 * by the caller. The ResourceReference constructor splits the reference's context attributes: the
 * "context-location" entry becomes the lookup context's location, and the remaining entries are
 * copied into a new Properties held by that context. toString writes the name and location, then
 * appends the lookup context's own text.
 */
package oracle.oc4j.admin.management.shared;

import com.dorbevel.server.deployment.ResourceReference;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * "web-module-resource-ref-mapping" item in data transfer object
 *
 */
public class WebModuleResourceRefMapping implements Serializable
{
  /**
   * Constructs a new WebModuleResourceRefMapping.
   */
  public WebModuleResourceRefMapping()
  {
  }
  
  /**
   * Constructs a new WebModuleResourceRefMapping based on
   * a ResourceReference in a WebDescriptor.
   */
  public WebModuleResourceRefMapping(ResourceReference ref)
  {
    m_name = ref.getName();
    m_location = ref.getLocation();
    
    Properties contextAttrs = ref.getContextAttributes(); 
    // No lookup context is built when the attributes are null or empty, so
    // getWebModuleLookupContext then returns null and toString appends "null".
    if (contextAttrs != null && !contextAttrs.isEmpty())
    {
      m_webModuleLookupContext = new WebModuleLookupContext();
      // Example: attributes {context-location=a, k=v} give a lookup context with location "a" and
      // attributes {k=v}.
      m_webModuleLookupContext.setLocation((String)contextAttrs.get("context-location"));
      Properties newContextAttrs = new Properties();
      // keys() enumerates only entries stored directly in the source Properties; its defaults are
      // not copied.
      Enumeration keys = contextAttrs.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        newContextAttrs.setProperty(key, contextAttrs.getProperty(key));
      }
      // Removing after the copy keeps the location out of the attribute set while leaving the
      // reference's own Properties unchanged.
      newContextAttrs.remove("context-location"); // prevent duplicate context-attribute here
      m_webModuleLookupContext.setContextAttributes(newContextAttrs);
    }
  }
  
  /**
   * Constructs a new WebModuleResourceRefMapping.
   */
  public WebModuleResourceRefMapping(WebModuleLookupContext webModuleLookupContext,
                                     String name,
                                     String location)
  {
    // The given objects are stored as passed, without copying.
    m_webModuleLookupContext = webModuleLookupContext;
    m_name = name;
    m_location = location;
  }
  
  public WebModuleLookupContext getWebModuleLookupContext() {
    return m_webModuleLookupContext;
  }

  public void setWebModuleLookupContext(WebModuleLookupContext value) {
    m_webModuleLookupContext = value;
  }
  
  public String getName() {
    return m_name;
  }

  public void setName(String value) {
    m_name = value;
  }
  
  public String getLocation() {
    return m_location;
  }

  public void setLocation(String value) {
    m_location = value;
  }

  /**
   * Creates a human readable form of this object (for logging and tracing).
   * 
   * @return human readable form of this object
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("resource-ref-mapping: ");
    buf.append("\n");
    buf.append("  ").append("name: ");
    buf.append(this.getName());
    buf.append("\n");
    buf.append("  ").append("location: ");
    buf.append(this.getLocation());
    buf.append("\n");
    // Appends the lookup context's multi-line form, or "null" when there is none.
    buf.append(this.getWebModuleLookupContext());
    return buf.toString();
  }

  WebModuleLookupContext m_webModuleLookupContext;
  
  String m_name;
  String m_location;
}
