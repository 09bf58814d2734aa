package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;

/**
 * The references an @InjectedObject type declares, named after the type's class.
 */
public class InjectedObjectConfigDescriptor extends AbstractDescribable
{
  private final J2EEContextConfigDelegate delegate = new J2EEContextConfigDelegate(this);

  public InjectedObjectConfigDescriptor(String className)
  {
    super(className);
  }

  public J2EEContextConfigDelegate getDelegate()
  {
    return delegate;
  }
}
