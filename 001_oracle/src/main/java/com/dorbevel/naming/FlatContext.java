package com.dorbevel.naming;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Base of the contexts whose names are plain strings ("a/b/c" is one key): each Name overload
 * passes the name's string form to the String method, and names are parsed by FlatNameParser.
 */
public abstract class FlatContext
   implements Context
{
   public Object lookup( Name name ) throws NamingException
   {
      return lookup( name.toString() );
   }

   public void bind( Name name, Object obj ) throws NamingException
   {
      bind( name.toString(), obj );
   }

   public void rebind( Name name, Object obj ) throws NamingException
   {
      rebind( name.toString(), obj );
   }

   public void unbind( Name name ) throws NamingException
   {
      unbind( name.toString() );
   }

   public void rename( Name oldName, Name newName ) throws NamingException
   {
      rename( oldName.toString(), newName.toString() );
   }

   public NamingEnumeration list( Name name ) throws NamingException
   {
      return list( name.toString() );
   }

   public NamingEnumeration listBindings( Name name ) throws NamingException
   {
      return listBindings( name.toString() );
   }

   public void destroySubcontext( Name name ) throws NamingException
   {
      destroySubcontext( name.toString() );
   }

   public Context createSubcontext( Name name ) throws NamingException
   {
      return createSubcontext( name.toString() );
   }

   public Object lookupLink( Name name ) throws NamingException
   {
      return lookupLink( name.toString() );
   }

   public NameParser getNameParser( Name name ) throws NamingException
   {
      return FlatNameParser.getInstance();
   }

   public NameParser getNameParser( String name ) throws NamingException
   {
      return FlatNameParser.getInstance();
   }

   public Name composeName( Name name, Name prefix ) throws NamingException
   {
      return getNameParser( name ).parse( composeName( name.toString(), prefix.toString() ) );
   }

   /**
    * prefix + "/" + name; an empty prefix gives name.
    */
   public String composeName( String name, String prefix ) throws NamingException
   {
      return prefix.length() == 0 ? name : prefix + "/" + name;
   }

   /**
    * The empty name: a context that knows no place above itself is its namespace's root.
    */
   public String getNameInNamespace() throws NamingException
   {
      return "";
   }
}
