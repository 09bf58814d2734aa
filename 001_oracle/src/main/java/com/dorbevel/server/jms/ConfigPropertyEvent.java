/*
 * Carries one configuration property change as an event: the source that raised it, plus the
 * property name and its new value, both fixed at construction and only read afterwards.
 */
package com.dorbevel.server.jms;

import java.util.EventObject;

// -----------------------------------------------------------------------------
/**
**
**  The ConfigPropertyEvent class represents a config property change event.
**
**/
// -----------------------------------------------------------------------------
class ConfigPropertyEvent extends EventObject {
// Instance Data ---------------------------------------------------------------

  private final String m_propName;
  private final Object m_propValue;

// Constructor -----------------------------------------------------------------
  ConfigPropertyEvent(Object source, String propName, Object propValue) {
    super(source);
    m_propName = propName;
    m_propValue = propValue;
  }

// Public API ------------------------------------------------------------------
  public String getPropertyName() { return(m_propName); }
  public Object getPropertyValue() { return(m_propValue); }
  public String toString() {
    // The value must be non-null here because toString is called on it directly, while a null name
    // simply prints as "null" through string concatenation.
    return("ConfigPropertyEvent(" + m_propName + "," + m_propValue.toString()+")");
  }
} // com.dorbevel.server.jms.ConfigPropertyEvent
