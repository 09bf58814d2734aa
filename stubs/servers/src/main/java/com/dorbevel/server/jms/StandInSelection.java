/*
 * Part of the stand-in JMS servers (stubs/servers): applies a MessageSelector to a message of
 * another JMS client. The project's own conversion of foreign messages (JMSUtils, package-private,
 * hence this class in its package) copies the headers and properties into a message of this
 * package, which is what MessageSelector evaluates.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Message;

public final class StandInSelection
{
  private StandInSelection()
  {
  }

  public static boolean selects(MessageSelector selector, Message msg) throws JMSException
  {
    DorbevelMessage m = new DorbevelMessage();
    JMSUtils.convertHeaders(m, msg, true);
    return selector.isSelected(m);
  }
}
