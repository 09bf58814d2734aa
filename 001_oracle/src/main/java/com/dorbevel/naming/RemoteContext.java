/*
 * Adapts a ContextRemote to the JNDI Context operations of FlatContext by forwarding each call to
 * the remote object. Every RemoteException becomes a NamingException whose message carries the
 * exception's text, so callers see only naming errors. ContextRemote results from lookup and
 * createSubcontext are wrapped in new RemoteContext instances. List results arrive as maps that
 * MapNamingEnumeration turns into enumerations. The environment methods keep no state.
 */
package com.dorbevel.naming;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class RemoteContext
   extends FlatContext
{
   /**
    * Package-visible remote peer through which every forwarded operation goes.
    */
   ContextRemote
      remote;

   public RemoteContext( ContextRemote remote )
   {
      this.remote = remote;
   }

   /**
    * The environment is not kept: the property is dropped and null returned.
    */
   public Object addToEnvironment( String propName, Object propVal )
   {
      return null;
   }

   public void bind( String name, Object obj )
      throws NamingException
   {
      try
      {
         remote.bind( name, obj );
      }
      catch (RemoteException e)
      {
         // The RemoteException goes into the message text only, not as a root cause.
         throw new NamingException( "Communication error: "+e );
      }
   }

   public void close()
   {}

   public Context createSubcontext( String name )
      throws NamingException
   {
      try
      {
         // The remote returns a ContextRemote, wrapped so the caller gets a Context.
         return new RemoteContext( remote.createSubcontext( name ) );
      }
      catch (RemoteException e)
      {
         throw new NamingException( "Communication error: "+e );
      }
   }

   public void destroySubcontext( String name )
      throws NamingException
   {
      try
      {
         remote.destroySubcontext( name );
      }
      catch (RemoteException e)
      {
         throw new NamingException( "Communication error: "+e );
      }
   }

   public NamingEnumeration list( String name )
      throws NamingException
   {
      try
      {
         // Map values are class names, as MapNamingEnumeration reads them with binding false.
         return new MapNamingEnumeration( remote.list( name ), false );
      }
      catch (RemoteException e)
      {
         throw new NamingException( "Communication error: "+e );
      }
   }

   public NamingEnumeration listBindings( String name )
      throws NamingException
   {
      try
      {
         // Each map value must be an Object[] of class name then bound object.
         return new MapNamingEnumeration( remote.listBindings( name ), true );
      }
      catch (RemoteException e)
      {
         throw new NamingException( "Communication error: "+e );
      }
   }

   /**
    * Always a new empty table, consistent with the environment setters that store nothing.
    */
   public Hashtable getEnvironment()
   {
      return new Hashtable();
   }

   public Object lookup( String name )
      throws NamingException
   {
      try
      {
         Object
            o = remote.lookup( name );

         // Remote subcontexts arrive as ContextRemote and are wrapped; other values are returned
         // as received.
         if (! (o instanceof ContextRemote))
            return o;
         else
            return new RemoteContext( (ContextRemote) o );
      }
      catch (RemoteException e)
      {
         throw new NamingException( "Communication error: "+e );
      }
   }

   public Object lookupLink( String name )
      throws NamingException
   {
      // Fails with an unchecked exception rather than a NamingException.
      throw new UnsupportedOperationException("lookupLink is not supported");
   }

   public void rebind( String name, Object obj )
      throws NamingException
   {
      try
      {
         remote.rebind( name, obj );
      }
      catch (RemoteException e)
      {
         throw new NamingException( "Communication error: "+e );
      }
   }

   public void unbind( String name )
      throws NamingException
   {
      try
      {
         remote.unbind( name );
      }
      catch (RemoteException e)
      {
         throw new NamingException( "Communication error: "+e );
      }
   }

   public void rename( String oldName, String newName )
      throws NamingException
   {
      try
      {
         remote.rename( oldName, newName );
      }
      catch (RemoteException e)
      {
         throw new NamingException( "Communication error: "+e );
      }
   }

   public Object removeFromEnvironment( String propName )
   {
      return null;
   }

   /**
    * Called by ContextUtils.flush for remote contexts; asks the remote side to store into its
    * parent.
    */
   public void storeToParent()
      throws NamingException
   {
      try
      {
         remote.storeToParent();
      }
      catch (RemoteException e)
      {
         throw new NamingException( "Communication error: "+e );
      }
   }
}
