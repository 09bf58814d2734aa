/*
 * Checks Util against annotation values shaped as a doclet gives them. The MessageInfo elements of
 * a real field are wrapped as AnnotationValues, with each enum constant as a FieldDoc whose
 * toString is its qualified name. getAnnotationValue must turn these back into the constants, and
 * makeSeverity, printPublish and printCategory must map them to a Severity and to display names.
 */
package oracle.annotation.logging.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.javadoc.AnnotationValue;
import com.sun.javadoc.FieldDoc;

import oracle.annotation.logging.Category;
import oracle.annotation.logging.MessageInfo;
import oracle.annotation.logging.Publish;
import oracle.annotation.logging.Severity;

import org.junit.Test;

public class UtilTest
{
  @MessageInfo(severity = Severity.WARNING, publish = Publish.YES, category = Category.PORTS,
               cause = "port in use")
  static final String KEY_PORT_IN_USE = "TEST-00001";

  /** An element value as a doclet gives it: an enum constant is a FieldDoc named by its field. */
  private static AnnotationValue valueOf(final Object v)
  {
    return new AnnotationValue() {
      public Object value()
      {
        // Values other than enum constants, such as the cause string, are returned unchanged.
        if (!(v instanceof Enum))
          return v;
        return new FieldDoc() {
          public String toString()
          {
            // For example, Severity.WARNING gives oracle.annotation.logging.Severity.WARNING.
            return ((Enum<?>) v).getDeclaringClass().getName() + "." + ((Enum<?>) v).name();
          }
        };
      }
    };
  }

  @Test
  public void readsAndPrintsTheMessageInfoOfAField() throws Exception
  {
    MessageInfo info =
      UtilTest.class.getDeclaredField("KEY_PORT_IN_USE").getAnnotation(MessageInfo.class);
    Object[] values = (Object[]) Util.getAnnotationValue(new AnnotationValue[] {
      valueOf(info.severity()), valueOf(info.publish()), valueOf(info.category()),
      valueOf(info.cause()) });

    assertArrayEquals(new Object[] { Severity.WARNING, Publish.YES, Category.PORTS, "port in use" },
                      values);
    // The constant's toString is its name, WARNING, which makeSeverity must map back to the same
    // instance.
    assertSame(Severity.WARNING, Util.makeSeverity(values[0].toString()));
    assertEquals("Yes", Util.printPublish((Publish) values[1]));
    assertEquals("Ports", Util.printCategory((Category) values[2]));
  }
}
