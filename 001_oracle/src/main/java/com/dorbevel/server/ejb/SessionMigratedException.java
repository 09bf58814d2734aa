package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

/**
 * Thrown by the server for a call on a stateful session that has moved to another server; the
 * client then fetches the session again.
 */
public class SessionMigratedException extends RemoteException
{
}
