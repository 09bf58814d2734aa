/*
 * A temporary queue identified by a name and its owning connection, given either as the
 * DorbevelConnection object or only as its ID string. getQueueName returns the base class's name.
 */
package com.dorbevel.server.jms;

import javax.jms.TemporaryQueue;

/**
 * A temporary queue of one connection.
 */
public final class DorbevelTemporaryQueue extends DorbevelTemporaryDestination
  implements TemporaryQueue
{
  DorbevelTemporaryQueue(String name, String connID, int domain)
  {
    super(name, connID, domain);
  }

  DorbevelTemporaryQueue(String name, DorbevelConnection conn, int domain)
  {
    super(name, conn, domain);
  }

  public String getQueueName()
  {
    return getName();
  }

  static final long serialVersionUID = 1L;
}
