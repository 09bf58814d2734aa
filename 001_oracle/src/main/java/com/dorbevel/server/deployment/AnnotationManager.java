package com.dorbevel.server.deployment;

import java.util.HashMap;
import java.util.Map;

import oracle.oc4j.deployment.ClassInfo;
import oracle.oc4j.deployment.ClassWrapperInfoImpl;

/**
 * Hands out the annotation views of classes, one per class; classes named by their name are
 * loaded through the context class loader of the thread that made the manager.
 */
public class AnnotationManager
{
  private final ClassLoader loader = Thread.currentThread().getContextClassLoader();
  private final Map<Class, ClassInfo> wrappers = new HashMap<Class, ClassInfo>();

  /**
   * The view of the named class, or null when the class cannot be loaded.
   */
  public ClassInfo getClassInfo(String className)
  {
    try
    {
      return getClassInfo(Class.forName(className, false, loader));
    }
    catch (ClassNotFoundException e)
    {
      return null;
    }
  }

  public synchronized ClassInfo getClassInfo(Class cls)
  {
    ClassInfo info = wrappers.get(cls);
    if (info == null)
    {
      info = new ClassWrapperInfoImpl(cls, this);
      wrappers.put(cls, info);
    }
    return info;
  }
}
