package com.dorbevel.server.jms.filter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Groups every object registered under one boolean expression so that expression's result is read
 * once for all of them.
 */
final class QueryMap {
    private Hashtable m_objects;
    private IBooleanExpression m_boolean;

    QueryMap (IBooleanExpression booleanExpr) {
      m_boolean = booleanExpr;
      m_objects = new Hashtable();
    }

    // this will not allow duplicates
    void addObject (Object o) {
      // Keyed by the object itself, so an object equal to one already present replaces it instead
      // of adding a second entry.
      m_objects.put(o, o);
    }

    // removeObject() ...
    // return value:
    //
    // true  : the object was removed and this map is empty
    // false : the object was removed and this map is not empty
    boolean removeObject( Object o )
    {
      // Returns emptiness whether or not o was present.
      m_objects.remove(o);
      return( m_objects.isEmpty() );
    }

    public String toString () {
      String mstr = "";
      Enumeration elems = m_objects.elements();
      while (elems.hasMoreElements ()) {
        mstr = mstr + elems.nextElement ().toString () + " ";
      }
      return " map: e=" + m_boolean + " o=" + mstr + " ";
    }

    // adds all objects of this map to trueObjects if the expression is true
    void evalExpr (Vector trueObjects) {
      try {
        // An unknown (null) result adds nothing, like false.
        if (! m_boolean.isNull ()) {
          if (m_boolean.getBooleanVal ()) {
            Enumeration elems = m_objects.elements();
            while (elems.hasMoreElements ()) {
              trueObjects.addElement (elems.nextElement ());
            }
          }
        }
      } catch (QueryTypeException qtEx) {
        // type errors are ignored
      }
    }

    // need to be able to get the expression out from the querymap
    IBooleanExpression getExpr () {
      return m_boolean;
    }
}
