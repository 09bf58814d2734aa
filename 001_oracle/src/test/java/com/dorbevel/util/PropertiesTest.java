/*
 * Checks that RMIProperties getters read system properties and fall back to defaults when a
 * property is unset or unparsable. @After clears both keys by their OC4JProperties names, so each
 * run starts from the defaults.
 */
package com.dorbevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class PropertiesTest
{
  @After
  public void clear()
  {
    System.clearProperty(OC4JProperties.PORT_RMI.getName());
    System.clearProperty(OC4JProperties.RMI_DEBUG.getName());
  }

  @Test
  public void settingFromSystemPropertyElseDefault()
  {
    // With nothing set, the defaults are port 23791 and debug off.
    assertEquals(23791, RMIProperties.getPortRmi());
    assertFalse(RMIProperties.getRmiDebug());

    System.setProperty("port.rmi", "12345");
    // The setter takes effect through the system property, which the @After method later removes.
    RMIProperties.setRmiDebug(true);
    assertEquals(12345, RMIProperties.getPortRmi());
    assertTrue(RMIProperties.getRmiDebug());

    System.setProperty("port.rmi", "not a number");
    // An unparsable value falls back to the default instead of throwing.
    assertEquals(23791, RMIProperties.getPortRmi());
  }
}
