/*
 * One shared, stateless parser. CompositeContext uses it to split a String name before asking the
 * context for its own parser for that name.
 */
package com.dorbevel.naming;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * Parses a name into its "/"-separated components (a CompositeName).
 */
public class CompositeNameParser
   implements NameParser
{
   private static final CompositeNameParser INSTANCE = new CompositeNameParser();

   public static CompositeNameParser getInstance()
   {
      return INSTANCE;
   }

   public Name parse( String name ) throws NamingException
   {
      return new CompositeName( name );
   }
}
