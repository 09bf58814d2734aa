package oracle.oc4j.deployment;

import com.dorbevel.server.deployment.AnnotationManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * The view of an annotation that the annotation parser reads: its elements by name, with nested
 * annotations (also in arrays) as AnnotationInfo and enum constants as themselves.
 */
public class AnnotationInfo
{
  private final Annotation annotation;
  private final AnnotationManager manager;

  AnnotationInfo(Annotation annotation, AnnotationManager manager)
  {
    this.annotation = annotation;
    this.manager = manager;
  }

  static AnnotationInfo find(Annotation[] annotations, String annotationType, AnnotationManager manager)
  {
    for (Annotation annotation : annotations)
    {
      if (annotation.annotationType().getName().equals(annotationType))
        return new AnnotationInfo(annotation, manager);
    }
    return null;
  }

  /**
   * The element's value (its default when not given), or null when the annotation has no element
   * of that name.
   */
  public Object getProperty(String name)
  {
    Object value = getRawProperty(name);
    if (value instanceof Annotation)
      return new AnnotationInfo((Annotation) value, manager);
    if (value instanceof Annotation[])
    {
      Annotation[] nested = (Annotation[]) value;
      Object[] infos = new Object[nested.length];
      for (int i = 0; i < nested.length; i++)
        infos[i] = new AnnotationInfo(nested[i], manager);
      return infos;
    }
    return value;
  }

  public String getStringProperty(String name)
  {
    return (String) getRawProperty(name);
  }

  public Boolean getBooleanProperty(String name)
  {
    return (Boolean) getRawProperty(name);
  }

  /**
   * The name of a Class element, or null.
   */
  public String getClassNameProperty(String name)
  {
    Class value = (Class) getRawProperty(name);
    return value == null ? null : value.getName();
  }

  public ClassInfo getClassInfoProperty(String name)
  {
    Class value = (Class) getRawProperty(name);
    return value == null ? null : manager.getClassInfo(value);
  }

  private Object getRawProperty(String name)
  {
    Method element;
    try
    {
      element = annotation.annotationType().getMethod(name);
    }
    catch (NoSuchMethodException e)
    {
      return null;
    }
    try
    {
      return element.invoke(annotation);
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read " + name + " of " + annotation, e);
    }
  }
}
