package com.dorbevel.util;

/**
 * Class helpers.
 */
public class ClassUtils {
  public static final Class[] CLASS_NOARGS = new Class[0];

  private static final Class[][] PRIMITIVES = {
    { Boolean.TYPE, Boolean.class }, { Byte.TYPE, Byte.class }, { Character.TYPE, Character.class },
    { Short.TYPE, Short.class }, { Integer.TYPE, Integer.class }, { Long.TYPE, Long.class },
    { Float.TYPE, Float.class }, { Double.TYPE, Double.class }, { Void.TYPE, Void.class } };

  /**
   * The wrapper class of a primitive type; any other class unchanged.
   */
  public static Class getNonPrimitiveType(Class type) {
    for (int i = 0; i < PRIMITIVES.length; i++) {
      if (PRIMITIVES[i][0] == type)
        return PRIMITIVES[i][1];
    }
    return type;
  }

  /**
   * The wrapper class name of a primitive type name ("int" gives "java.lang.Integer"); any other
   * name unchanged.
   */
  public static String getNonPrimitiveName(String name) {
    for (int i = 0; i < PRIMITIVES.length; i++) {
      if (PRIMITIVES[i][0].getName().equals(name))
        return PRIMITIVES[i][1].getName();
    }
    return name;
  }
}
