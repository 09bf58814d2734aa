/*
 * Gives the annotation parser its view of one reflected field. The field's declaring class and
 * type are turned into ClassInfo through the shared manager, and annotations are matched by type
 * name.
 */
package oracle.oc4j.deployment;

import com.dorbevel.server.deployment.AnnotationManager;

import java.lang.reflect.Field;

/**
 * The view of a field that the annotation parser reads.
 */
public class FieldInfo
{
  private final Field field;
  private final AnnotationManager manager;

  FieldInfo(Field field, AnnotationManager manager)
  {
    this.field = field;
    this.manager = manager;
  }

  public String getName()
  {
    return field.getName();
  }

  public ClassInfo getDeclaringClass()
  {
    return manager.getClassInfo(field.getDeclaringClass());
  }

  public ClassInfo getType()
  {
    // Primitive and array types also go through the manager, so an int field gives the manager's
    // ClassInfo for int.
    return manager.getClassInfo(field.getType());
  }

  public AnnotationInfo getAnnotation(String annotationType)
  {
    return AnnotationInfo.find(field.getAnnotations(), annotationType, manager);
  }

  /**
   * For messages: "field <class>.<name>".
   */
  public String shortToString()
  {
    return "field " + field.getDeclaringClass().getName() + "." + field.getName();
  }
}
