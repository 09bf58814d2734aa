/*
 * A recoverable invocation handler that gets a fresh target by looking up the stored name in the
 * stored RMIContext each time getFreshObject is called.
 */
package com.dorbevel.server.rmi;

public class NamedObjectRemoteInvocationHandler extends RecoverableRemoteInvocationHandler
{
  public NamedObjectRemoteInvocationHandler(RMIClientConnection connection, RMIContext domain, String name)
  {
    super(connection, domain);

    m_context = domain;
    m_name = name;
  }



  protected DorbevelRemote getFreshObject() throws Throwable
  {
    return (DorbevelRemote)m_context.lookup(m_name);
  }



  private RMIContext m_context;
  private String m_name;
}
