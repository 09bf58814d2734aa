package com.dorbevel.server.rmi;

/**
 * Implemented by every client proxy of a remote object: gives the handler that carries its calls
 * to the server.
 */
public interface DorbevelRemote
{
  public RemoteInvocationHandler getInvocationHandler();
}
