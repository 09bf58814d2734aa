package oracle.annotation.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a log message. On a String constant of a *MessageIDs interface the constant's value
 * is the message id; on a method, id names it. Kept at run time: AnnotatedLogger reads the
 * severity to choose the level.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface MessageInfo
{
  String id() default "";

  Severity severity();

  Publish publish() default Publish.UNKNOWN;

  Category category() default Category.UNASSIGNED;

  String cause() default "";

  String action() default "";
}
