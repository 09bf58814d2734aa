/*
 * One shared, stateless parser. It turns every name into a single-component CompoundName, so
 * FlatContext keys such as "a/b/c" are never split at "/".
 */
package com.dorbevel.naming;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * Parses a name as one flat component: "a/b" stays the single name "a/b".
 */
public class FlatNameParser
   implements NameParser
{
   private static final FlatNameParser INSTANCE = new FlatNameParser();

   private static final Properties SYNTAX = new Properties();

   static
   {
      // With a flat direction, the CompoundName syntax needs no separator property and the whole
      // string stays one component.
      SYNTAX.put( "jndi.syntax.direction", "flat" );
   }

   public static FlatNameParser getInstance()
   {
      return INSTANCE;
   }

   public Name parse( String name ) throws NamingException
   {
      return new CompoundName( name, SYNTAX );
   }
}
