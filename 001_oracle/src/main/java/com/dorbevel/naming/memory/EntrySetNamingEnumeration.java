package com.dorbevel.naming.memory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * Lists the entries of a context's map (name to bound object) as NameClassPairs, or as Bindings.
 * The entries are taken when the enumeration is made, so later changes to the map do not show.
 */
public class EntrySetNamingEnumeration
   implements NamingEnumeration
{
   private Iterator
      iterator;

   private boolean
      bindings;

   public EntrySetNamingEnumeration( Set entrySet, Context context, boolean bindings )
   {
      // copied through toArray, which a synchronized map's entry set runs under the map's lock
      this.iterator = new ArrayList( entrySet ).iterator();
      this.bindings = bindings;
   }

   public Object next()
   {
      Map.Entry
         entry = (Map.Entry) iterator.next();
      Object
         value = entry.getValue();
      String
         className = value == null ? null : value.getClass().getName();

      if (bindings)
         return new Binding( entry.getKey().toString(), className, value );
      else
         return new NameClassPair( entry.getKey().toString(), className );
   }

   public Object nextElement()
   {
      return next();
   }

   public boolean hasMore()
   {
      return iterator.hasNext();
   }

   public boolean hasMoreElements()
   {
      return iterator.hasNext();
   }

   public void close()
   {}
}
