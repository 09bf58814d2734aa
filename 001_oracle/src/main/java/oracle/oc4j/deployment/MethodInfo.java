/*
 * Gives the annotation parser its view of one reflected method. The method's declaring class and
 * parameter types are turned into ClassInfo through the shared manager.
 */
package oracle.oc4j.deployment;

import com.dorbevel.server.deployment.AnnotationManager;

import java.lang.reflect.Method;

/**
 * The view of a method that the annotation parser reads.
 */
public class MethodInfo
{
  private final Method method;
  private final AnnotationManager manager;

  MethodInfo(Method method, AnnotationManager manager)
  {
    this.method = method;
    this.manager = manager;
  }

  public String getName()
  {
    return method.getName();
  }

  public ClassInfo getDeclaringClass()
  {
    return manager.getClassInfo(method.getDeclaringClass());
  }

  public ClassInfo[] getParameterTypes()
  {
    // The result has the same length and order as the declared parameters, and is an empty array
    // for a method with no parameters.
    Class[] types = method.getParameterTypes();
    ClassInfo[] infos = new ClassInfo[types.length];
    for (int i = 0; i < types.length; i++)
      infos[i] = manager.getClassInfo(types[i]);
    return infos;
  }

  public AnnotationInfo getAnnotation(String annotationType)
  {
    return AnnotationInfo.find(method.getAnnotations(), annotationType, manager);
  }

  /**
   * For messages: "method <class>.<name>()".
   */
  public String shortToString()
  {
    // Parameter types are left out, so overloads of one name print the same text.
    return "method " + method.getDeclaringClass().getName() + "." + method.getName() + "()";
  }
}
