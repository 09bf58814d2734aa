package com.dorbevel.server.deployment;

import java.util.Map;

/**
 * Holds the descriptors of the @InjectedObject types of a module, by class name.
 */
public interface InjectedObjectContainer
{
  public Map<String, InjectedObjectConfigDescriptor> getInjectedObjectConfigDescriptors();

  public void addInjectedObjectConfigDescriptor(InjectedObjectConfigDescriptor descriptor);
}
