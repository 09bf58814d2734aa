package com.dorbevel.naming;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Base of the contexts that work on name components: each String overload parses the name with
 * the context's own parser and passes it to the Name method.
 */
public abstract class CompositeContext
   implements Context
{
   protected Name parse( String name ) throws NamingException
   {
      return getNameParser( name ).parse( name );
   }

   public Object lookup( String name ) throws NamingException
   {
      return lookup( parse( name ) );
   }

   public void bind( String name, Object obj ) throws NamingException
   {
      bind( parse( name ), obj );
   }

   public void rebind( String name, Object obj ) throws NamingException
   {
      rebind( parse( name ), obj );
   }

   public void unbind( String name ) throws NamingException
   {
      unbind( parse( name ) );
   }

   public void rename( String oldName, String newName ) throws NamingException
   {
      rename( parse( oldName ), parse( newName ) );
   }

   public NamingEnumeration list( String name ) throws NamingException
   {
      return list( parse( name ) );
   }

   public NamingEnumeration listBindings( String name ) throws NamingException
   {
      return listBindings( parse( name ) );
   }

   public void destroySubcontext( String name ) throws NamingException
   {
      destroySubcontext( parse( name ) );
   }

   public Context createSubcontext( String name ) throws NamingException
   {
      return createSubcontext( parse( name ) );
   }

   public Object lookupLink( String name ) throws NamingException
   {
      return lookupLink( parse( name ) );
   }

   public NameParser getNameParser( String name ) throws NamingException
   {
      return getNameParser( CompositeNameParser.getInstance().parse( name ) );
   }

   /**
    * prefix followed by the components of name.
    */
   public Name composeName( Name name, Name prefix ) throws NamingException
   {
      return ( (Name) prefix.clone() ).addAll( name );
   }

   public String composeName( String name, String prefix ) throws NamingException
   {
      return composeName( parse( name ), parse( prefix ) ).toString();
   }

   /**
    * The empty name: a context that knows no place above itself is its namespace's root.
    */
   public String getNameInNamespace() throws NamingException
   {
      return "";
   }
}
