package com.dorbevel.server.rmi;

import oracle.oc4j.rmi.OracleRemoteException;

/**
 * The connection to the server failed or was lost; the call may be retried on a new connection.
 * The reason code (1: connection lost) is not kept.
 */
public class RMIConnectionException extends OracleRemoteException
{
  public RMIConnectionException(String message, int reason)
  {
    super(message);
  }

  public RMIConnectionException(String message, Throwable cause, int reason)
  {
    super(message, cause);
  }
}
