/*
 * Part of the stand-in RMI server (stubs.rmi.RmiServer): makes the connection factory of 001's
 * second JMS client that the server binds for its settings' "dorbevel ConnectionFactory" names, as
 * the application server binds it; the factory's constructor is package-private, hence this class
 * in its package.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.ConnectionFactory;

public final class StandInFactory
{
  private StandInFactory()
  {
  }

  /**
   * @return a factory of the unified domain whose connections go over TCP to the JMS server at
   *         addr:port as user, without a client ID
   */
  public static ConnectionFactory create(InetAddress addr, int port, String user, String pass)
  {
    return new DorbevelConnectionFactory(addr, port, null, null, null, null, null, null,
                                         user, pass, null, false, 2);
  }
}
