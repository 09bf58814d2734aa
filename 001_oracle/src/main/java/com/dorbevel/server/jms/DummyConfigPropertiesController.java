/*
 * Serves configuration values from a map filled once, when the single instance is built. Each
 * known name gets the system property of that name, parsed to the type of its default, or the
 * default itself when the property is unset.
 */
package com.dorbevel.server.jms;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration outside the container: each property's default, or the system property of the
 * same name, read once. Values never change here, so listeners are never called.
 */
final class DummyConfigPropertiesController extends ConfigPropertiesController
{
  /**
   * Created eagerly when the class loads, and shared by every caller of getDummyController.
   */
  private static final DummyConfigPropertiesController s_controller =
    new DummyConfigPropertiesController();

  static DummyConfigPropertiesController getDummyController()
  {
    return s_controller;
  }

  private final Map m_values = new HashMap();

  private DummyConfigPropertiesController()
  {
    put("oc4j.jms.listenerAttempts", Integer.valueOf(5));
    put("oc4j.jms.reconnectAttempts", Integer.valueOf(0));
    put("oc4j.jms.pseudoTransactionEnlistment", Boolean.FALSE);
    put("oc4j.jms.doGc", Boolean.FALSE);
    put("oc4j.jms.useUUID", Boolean.FALSE);
    put("oc4j.jms.computeMsgsize", Boolean.FALSE);
    put("oc4j.jms.messagePoll", Long.valueOf(1000));
    put("oc4j.jms.httpInitialResendInterval", Long.valueOf(100));
    put("oc4j.jms.httpMaxResendInterval", Long.valueOf(500));
    put("oc4j.jms.httpResponseTimeout", Long.valueOf(30000));
  }

  private void put(String name, Object def)
  {
    String v = System.getProperty(name);
    Object val = def;

    // Value text is trimmed before parsing, so " 250 " for the messagePoll property gives Long
    // 250. Boolean.valueOf gives true only for "true", ignoring case. A non-numeric value for an
    // Integer or Long property throws NumberFormatException out of the constructor.
    if (v != null)
      val = (def instanceof Boolean) ? Boolean.valueOf(v.trim())
          : (def instanceof Integer) ? (Object) Integer.valueOf(v.trim())
          : (Object) Long.valueOf(v.trim());

    m_values.put(name, val);
  }

  Object getConfigProperty(String name)
  {
    // A name not put in the constructor returns null.
    return m_values.get(name);
  }

  Object listenToConfigProperty(String name, ConfigPropertyListener listener)
  {
    // The listener is not stored; this returns the current value, exactly as getConfigProperty
    // does.
    return m_values.get(name);
  }
}
