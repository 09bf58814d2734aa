/*
 * Client proxy handler for a stateful session bean, identified by binding path, id and checksum.
 * invoke delegates to the base handler. On a migrated session it goes through the base recovery;
 * on a connection failure it fetches the session again and retries once on that fresh object.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.DorbevelRemote;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIConnectionException;
import com.dorbevel.server.rmi.RMIContext;

import java.lang.reflect.Method;

public class StatefulSessionRemoteInvocationHandler extends EJBHomeRemoteInvocationHandler
{
  protected long id;
  protected long checksum;
  
  public StatefulSessionRemoteInvocationHandler(RMIClientConnection clientConnection, RMIContext rmiContext, String bindingPath, long sessionId, long sessionChecksum)
  {
    super(clientConnection, rmiContext, bindingPath);
    id = sessionId;
    checksum = sessionChecksum;
  }
  
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    try
    {
      return super.invoke(proxy, method, args);
    }
    catch (SessionMigratedException see)
    {
      // The migration is recast as a connection exception so that handleRecovery can take it.
      RMIConnectionException rce = new RMIConnectionException("Migrated EJB session", 1);
      return handleRecovery(rce, proxy, method, args);
    }
    catch (RMIConnectionException t)
    {
      //Use the underlying invoke and not the recovery of the super
      return super.invoke(getFreshObject(), method, args);
    }
  }
  
  /**
   * Looks up the session home and fetches the session by its id and checksum.
   *
   */
  protected DorbevelRemote getFreshObject() throws Throwable
  {
    // The base class looks up the object at the binding path; null means nothing was found.
    SessionContainer co = (SessionContainer) super.getFreshObject();
    try
    {
      if (co == null) return null;
      
      // The container returns the session matching both id and checksum.
      return (DorbevelRemote) co.getRemoteSession(id, checksum);
    }
    catch (Throwable t)
    {
      throw t;
    }
  }
  
  public int hashCode()
  {
    // Keeps only the low 32 bits of the id; for example, id 4294967297 hashes to 1.
    return (int)id;
  }
}
