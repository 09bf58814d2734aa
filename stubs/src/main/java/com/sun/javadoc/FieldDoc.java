// Stand-in for com.sun.javadoc.FieldDoc of the JDK's old doclet API (removed after JDK 12, served
// by no registry). 010's Util only tests for it and reads its toString().
package com.sun.javadoc;

/**
 * A field (or enum constant) as a doclet sees it. Its toString() is the field's qualified name,
 * "package.Class.FIELD".
 */
public interface FieldDoc
{
}
