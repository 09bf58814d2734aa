package com.dorbevel.server.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The remote view of a session home that hands out a stateful session again by its id and
 * checksum.
 */
public interface SessionContainer extends Remote
{
  public EJBObject getRemoteSession(long id, long checksum) throws RemoteException;
}
