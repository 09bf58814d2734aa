package com.dorbevel.server.jms;

/**
 * Told when a configuration property it listens to changes.
 */
interface ConfigPropertyListener
{
  void onConfigPropertyChange(ConfigPropertyEvent event);
}
