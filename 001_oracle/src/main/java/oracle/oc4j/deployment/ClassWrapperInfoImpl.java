/*
 * Provides a ClassInfo for a loaded class by reading it through reflection. Related classes, such
 * as the superclass, field types and declaring classes, are obtained through the
 * AnnotationManager. The field and method lists walk the class and its superclasses and keep only
 * the members that carry at least one annotation. They are split into static and instance members
 * by a flag.
 */
package oracle.oc4j.deployment;

import com.dorbevel.server.deployment.AnnotationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassInfo over a loaded class, read through reflection.
 */
public class ClassWrapperInfoImpl implements ClassInfo
{
  private final Class cls;
  /**
   * This manager is passed on to every FieldInfo, MethodInfo and AnnotationInfo made here, so they
   * resolve classes the same way.
   */
  private final AnnotationManager manager;

  public ClassWrapperInfoImpl(Class cls, AnnotationManager manager)
  {
    this.cls = cls;
    this.manager = manager;
  }

  /**
   * The manager's view of the class, made on first use.
   */
  public static ClassInfo getOrCreateWrapper(Class cls, AnnotationManager manager)
  {
    return manager.getClassInfo(cls);
  }

  public String getName()
  {
    return cls.getName();
  }

  public ClassInfo getSuperclass()
  {
    Class superclass = cls.getSuperclass();
    return superclass == null ? null : manager.getClassInfo(superclass);
  }

  public AnnotationInfo getAnnotation(String annotationType)
  {
    // The first annotation whose type name matches is returned; getAnnotations also includes
    // annotations inherited through @Inherited.
    return AnnotationInfo.find(cls.getAnnotations(), annotationType, manager);
  }

  public List<FieldInfo> getAnnotatedFields()
  {
    return getFields(false);
  }

  public List<FieldInfo> getAnnotatedStaticFields()
  {
    return getFields(true);
  }

  public List<MethodInfo> getAnnotatedMethods()
  {
    return getMethods(false);
  }

  public List<MethodInfo> getAnnotatedStaticMethods()
  {
    return getMethods(true);
  }

  public AnnotationManager getClassInfoManager()
  {
    return manager;
  }

  private List<FieldInfo> getFields(boolean statics)
  {
    List<FieldInfo> fields = new ArrayList<FieldInfo>();
    // Starts at cls and stops at null (interfaces, primitives) or Object, so Object's own members
    // are never listed. For B extends A, B's fields come before A's.
    for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass())
    {
      for (Field field : c.getDeclaredFields())
      {
        // getDeclaredFields includes private fields, and the static test must equal the flag. With
        // statics false, an annotated static field is skipped.
        if (field.getAnnotations().length > 0 && Modifier.isStatic(field.getModifiers()) == statics)
          fields.add(new FieldInfo(field, manager));
      }
    }
    return fields;
  }

  private List<MethodInfo> getMethods(boolean statics)
  {
    List<MethodInfo> methods = new ArrayList<MethodInfo>();
    for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass())
    {
      for (Method method : c.getDeclaredMethods())
      {
        // A method that is annotated in both a subclass and its superclass is listed once for each
        // class that declares it.
        if (method.getAnnotations().length > 0 && Modifier.isStatic(method.getModifiers()) == statics)
          methods.add(new MethodInfo(method, manager));
      }
    }
    return methods;
  }
}
