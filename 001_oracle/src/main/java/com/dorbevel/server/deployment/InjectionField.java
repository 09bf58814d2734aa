package com.dorbevel.server.deployment;

/**
 * An injection target that is a field.
 */
public class InjectionField extends InjectionTarget
{
  public InjectionField(String targetClass, String fieldName, String fieldType)
  {
    super(targetClass, fieldName, fieldType);
  }
}
