/*
 * Walks a map's entries as a JNDI enumeration. With binding set, each value must be an Object[]
 * holding the class name at index 0 and the bound object at 1, producing a Binding. Otherwise the
 * value is the class name and produces a NameClassPair.
 */
package com.dorbevel.naming;

import java.util.Iterator;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

public class MapNamingEnumeration
   implements NamingEnumeration
{
   private Iterator
      iterator;

   private boolean
      bindings;

   public MapNamingEnumeration( Map map, boolean binding )
   {
      iterator = map.entrySet().iterator();
      bindings = binding;
   }

   public void close()
   {}

   public Object next()
   {
      // Past the end, the iterator's NoSuchElementException propagates.
      Map.Entry
         entry = (Map.Entry) iterator.next();
      Object
         value = entry.getValue();

      // In binding mode the key must be a String; in the other mode any key is turned into text.
      if (bindings)
         return new Binding( (String) entry.getKey(), (String) ( (Object[]) value)[ 0 ], ( (Object[]) value)[ 1 ] );
      else
         return new NameClassPair( entry.getKey().toString(), (String) entry.getValue() );
   }

   public Object nextElement()
   {
      return next();
   }

   public boolean hasMoreElements()
   {
      return iterator.hasNext();
   }

   public boolean hasMore()
   {
      return iterator.hasNext();
   }
}
