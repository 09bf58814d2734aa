// Stand-in for com.sun.javadoc.AnnotationValue of the JDK's old doclet API (removed after JDK 12,
// served by no registry), with the one member 010's Util calls.
package com.sun.javadoc;

/**
 * The value of one element of an annotation, as a doclet sees it.
 */
public interface AnnotationValue
{
  /**
   * The value: a wrapped primitive or String, a Type, a FieldDoc (an enum constant), an
   * AnnotationDesc, or an AnnotationValue[] for an array.
   */
  Object value();
}
