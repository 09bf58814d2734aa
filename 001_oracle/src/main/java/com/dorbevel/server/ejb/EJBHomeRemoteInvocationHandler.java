package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.DorbevelRemote;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.server.rmi.RecoverableRemoteInvocationHandler;

/**
 * Remote invocation handler for an EJB home. A fresh home is looked up again at its binding
 * path; the session and entity handlers get their beans from it.
 */
public class EJBHomeRemoteInvocationHandler extends RecoverableRemoteInvocationHandler
{
  private RMIContext m_context;
  private String m_bindingPath;

  public EJBHomeRemoteInvocationHandler(RMIClientConnection clientConnection, RMIContext rmiContext, String bindingPath)
  {
    super(clientConnection, rmiContext);
    m_context = rmiContext;
    m_bindingPath = bindingPath;
  }

  protected DorbevelRemote getFreshObject() throws Throwable
  {
    return (DorbevelRemote)m_context.lookup(m_bindingPath);
  }
}
