/*
 * Compiles each selector with MessageSelector.getSelector and evaluates it against one message
 * with properties color red, code A_1%, n 5, d 2.5, and JMS priority 7. Every selector in taken
 * must select the message and every one in refused must not. Each selector in the last list must
 * fail to compile with InvalidSelectorException. The assertion message is the selector itself.
 */
package com.dorbevel.server.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.jms.InvalidSelectorException;

import org.junit.Test;

/**
 * The selector rules, through MessageSelector on a message with a few properties.
 */
public class MessageSelectorTest
{
  @Test
  public void rules() throws Exception
  {
    DorbevelMessage m = new DorbevelMessage();
    m.setStringProperty("color", "red");
    m.setStringProperty("code", "A_1%");
    m.setIntProperty("n", 5);
    m.setDoubleProperty("d", 2.5);
    m.setJMSPriority(7);

    // Worked cases: AND binds tighter than OR, so FALSE AND FALSE OR TRUE is true. d > n / 2 holds
    // because 5 / 2 gives 2, which 2.5 exceeds. JMSPriority + d is 7 + 2.5 = 9.5, below 9.75.
    String[] taken = { "FALSE AND FALSE OR TRUE", "NOT color = 'blue'", "n BETWEEN 5 AND 6",
      "color IN ('blue', 'red')", "color LIKE 'r_d'", "color LIKE '%e%'", "code LIKE 'A!_1!%' ESCAPE '!'",
      "missing IS NULL", "color IS NOT NULL", "n = 5.0", "d > n / 2", "JMSPriority + d < 9.75",
      "missing = 1 OR n = 5" };
    // Here d < n / 2.0 compares 2.5 with 2.5. A comparison on the missing property is unknown, so
    // neither it, its NOT, nor its AND with a true term selects. AB1% fails because the second
    // character of A_1% is not B.
    String[] refused = { "FALSE AND (FALSE OR TRUE)", "NOT color = 'red'", "n NOT BETWEEN 4 AND 6",
      "color NOT IN ('blue', 'red')", "color LIKE 'r_'", "code LIKE 'A!_1!%x' ESCAPE '!'",
      "code LIKE 'AB1%' ", "n IS NULL", "d < n / 2.0", "color = 5", "missing = 1",
      "NOT missing = 1", "missing NOT IN ('a')", "missing = 1 AND n = 5" };
    for (String s : taken)
      assertEquals(s, true, MessageSelector.getSelector(s).isSelected(m));
    for (String s : refused)
      assertEquals(s, false, MessageSelector.getSelector(s).isSelected(m));

    // Refused at compile time: a comparison with no right operand, a string ordering, an
    // arithmetic expression that is not boolean, JMSDestination in a selector, and an escape
    // character at the end of a pattern.
    for (String s : new String[] { "color = ", "'a' < 'b'", "n + 1", "JMSDestination = 'q'",
      "color LIKE 'x!' ESCAPE '!'" })
      try
      {
        MessageSelector.getSelector(s);
        fail(s);
      }
      catch (InvalidSelectorException expected)
      {
      }
  }
}
