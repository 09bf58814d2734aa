package oracle.oc4j.deployment;

import com.dorbevel.server.deployment.AnnotationManager;

import java.util.List;

/**
 * The view of a class that the annotation parser reads: its name, superclass, annotations and
 * annotated fields and methods (its own and those of its superclasses).
 */
public interface ClassInfo
{
  public String getName();

  /**
   * Null for java.lang.Object, interfaces and primitive types.
   */
  public ClassInfo getSuperclass();

  /**
   * The annotation of the given type name on the class, or null.
   */
  public AnnotationInfo getAnnotation(String annotationType);

  public List<FieldInfo> getAnnotatedFields();

  public List<MethodInfo> getAnnotatedMethods();

  public List<FieldInfo> getAnnotatedStaticFields();

  public List<MethodInfo> getAnnotatedStaticMethods();

  public AnnotationManager getClassInfoManager();
}
