/*
 * A temporary topic identified by a name and its owning connection, given either as the
 * DorbevelConnection object or only as its ID string. getTopicName returns the base class's name.
 */
package com.dorbevel.server.jms;

import javax.jms.TemporaryTopic;

/**
 * A temporary topic of one connection.
 */
public final class DorbevelTemporaryTopic extends DorbevelTemporaryDestination
  implements TemporaryTopic
{
  DorbevelTemporaryTopic(String name, String connID, int domain)
  {
    super(name, connID, domain);
  }

  DorbevelTemporaryTopic(String name, DorbevelConnection conn, int domain)
  {
    super(name, conn, domain);
  }

  public String getTopicName()
  {
    return getName();
  }

  static final long serialVersionUID = 1L;
}
