package com.dorbevel.naming;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

import javax.naming.NamingException;

/**
 * A naming context served to another process, as RemoteContext uses it. list gives a map of name
 * to class name, listBindings a map of name to {className, object}.
 */
public interface ContextRemote
   extends Remote
{
   public Object lookup( String name ) throws RemoteException, NamingException;

   public void bind( String name, Object obj ) throws RemoteException, NamingException;

   public void rebind( String name, Object obj ) throws RemoteException, NamingException;

   public void unbind( String name ) throws RemoteException, NamingException;

   public void rename( String oldName, String newName ) throws RemoteException, NamingException;

   public ContextRemote createSubcontext( String name ) throws RemoteException, NamingException;

   public void destroySubcontext( String name ) throws RemoteException, NamingException;

   public Map list( String name ) throws RemoteException, NamingException;

   public Map listBindings( String name ) throws RemoteException, NamingException;

   /**
    * Writes this context's content back into the context that holds it.
    */
   public void storeToParent() throws RemoteException, NamingException;
}
