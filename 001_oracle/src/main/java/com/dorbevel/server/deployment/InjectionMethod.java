package com.dorbevel.server.deployment;

/**
 * An injection target that is a setter property (the property name is the setter's name
 * without "set", first letter lower-cased).
 */
public class InjectionMethod extends InjectionTarget
{
  public InjectionMethod(String targetClass, String propertyName, String parameterType)
  {
    super(targetClass, propertyName, parameterType);
  }
}
