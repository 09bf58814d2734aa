package com.dorbevel.server.jms;

/**
 * Hands out the JMS configuration properties (oc4j.jms.*) and tells listeners of changes.
 */
abstract class ConfigPropertiesController
{
  /**
   * @return the property's value, typed as its default (Boolean, Integer or Long)
   */
  abstract Object getConfigProperty(String name);

  /**
   * Registers the listener for changes of the property and returns its current value.
   */
  abstract Object listenToConfigProperty(String name, ConfigPropertyListener listener);
}
