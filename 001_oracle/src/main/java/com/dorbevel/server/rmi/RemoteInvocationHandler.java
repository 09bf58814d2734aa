package com.dorbevel.server.rmi;

import oracle.oc4j.rmi.OracleRemoteException;

/**
 * Carries the calls of a client proxy of a remote object to the server.
 * So far only what the naming client needs: the proxies are not written yet, so a reply holding
 * a remote object ends in getObject's exception.
 */
public class RemoteInvocationHandler
{
  /**
   * The interface every proxy implements besides the remote object's own.
   */
  public static final Class COM_DORBEVEL_SERVER_RMI_EVERMINDREMOTE = DorbevelRemote.class;

  RMIClientConnection connection;

  private ObjectInfo m_info;

  public RemoteInvocationHandler(RMIClientConnection connection, RMIContext context)
  {
    this.connection = connection;
  }

  public void setHandlerInfo(ObjectInfo info, RMIInterfaceType type)
  {
    m_info = info;
  }

  public long getId()
  {
    return m_info.id;
  }

  public Object getObject() throws OracleRemoteException
  {
    throw new OracleRemoteException("Remote objects are not supported by this client yet: " + m_info);
  }
}
