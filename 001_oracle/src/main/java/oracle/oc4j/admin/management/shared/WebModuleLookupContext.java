package oracle.oc4j.admin.management.shared;

import java.io.Serializable;
import java.util.Properties;

/**
 * "web-module-lookup-context" item in data transfer object
 */
public class WebModuleLookupContext implements Serializable
{
  /**
   * Constructs a new WebModuleLookupContext.
   */
  public WebModuleLookupContext()
  {
  }
  
  /**
   * Constructs a new WebModuleLookupContext.
   */
  public WebModuleLookupContext(String location, Properties contextAttributes)
  {
    // The given Properties reference is stored as is, so later changes by the caller show through.
    m_contextAttributes = contextAttributes;
    m_location = location;
  }
  
  public java.util.Properties getContextAttributes() {
    return m_contextAttributes;
  }

  public void setContextAttributes(java.util.Properties value) {
    m_contextAttributes = value;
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
    // A null attribute set or location prints as "null".
    StringBuffer buf = new StringBuffer();
    buf.append("lookup-context: ");
    buf.append("\n");
    buf.append("  ").append("context-attributes: ");
    buf.append(this.getContextAttributes());
    buf.append("\n");
    buf.append("  ").append("location: ");
    buf.append(this.getLocation());
    buf.append("\n");
    return buf.toString();
  }

  /**
   * Package-private, so classes in this package may read and write the fields directly.
   */
  java.util.Properties m_contextAttributes;
  String m_location;
}
