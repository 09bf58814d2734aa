package com.dorbevel.server.jms.filter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Two indexes: objects maps each object to its expression, maps maps each distinct expression to
 * the QueryMap of its objects. Sharing depends on expression equals and hashCode.
 */
final class QueryVector {
    private Hashtable maps = new Hashtable();
    private Hashtable objects = new Hashtable();

    // NOTE: !!! if you are re-using a query object, !!!
    // NOTE: !!! you must removeQuery() the old one first !!!
    void addQuery (IBooleanExpression booleanExpr, Object obj)
      throws AssertException
    {
      // each object may only be registered once
      if (objects.containsKey(obj)) {
        throw new AssertException("object not unique", null);
      }
      // there is a new object, add it to the mapping of object
      // to query expression
      objects.put(obj, booleanExpr);


      // grab the map that evaluated an expression that is =
      // to the given one
      QueryMap qmap = (QueryMap) maps.get (booleanExpr);
      // First object for this expression creates its QueryMap; later objects with an equal
      // expression join it.
      if (qmap == null) {
        Expression be = (Expression) booleanExpr;
        qmap = new QueryMap(booleanExpr);
          maps.put (booleanExpr, qmap);
      }
      qmap.addObject (obj);
    }

    // removeQuery() ...
    // return value
    //
    // true : the removal was successful
    // false: the removal was unsuccesful
    //
    // object and query "mapping" works as long as
    // BooleanExpressions have a well-defined hashcode()
    boolean removeQuery(Object obj, ExpressionVector exprs)
      throws GeneralException
    {
      // Unknown objects return false with nothing else changed.
      IBooleanExpression expr = (IBooleanExpression) objects.remove( obj );

      if ( expr == null )
        return( false );

      QueryMap qmap = (QueryMap) maps.get( expr );

      if ( qmap == null )
        return( false );

      // Dropping the empty QueryMap keeps eval from visiting expressions that no object uses.
      if ( qmap.removeObject( obj ) )
        // if the QueryMap is now empty, remove it from the map
        maps.remove( expr );

      // remove the expression from the tree, etc...
      exprs.removeExpr( expr );

      return( true );
    }

    /**
     * Collects every object whose expression is currently true. Result order follows Hashtable
     * enumeration, which is unspecified.
     */
    void eval (Vector trueObjects) {
      // clear out the vital vector
      trueObjects.removeAllElements ();
      // compute the boolean value, record if true
      Enumeration elems = maps.elements ();
      while (elems.hasMoreElements ()) {
        QueryMap qm = (QueryMap) elems.nextElement ();
        qm.evalExpr (trueObjects);
      }
    }

    public String toString () {
      String mstr = "";
      String ostr = "";
      Enumeration elems = maps.elements ();
      while (elems.hasMoreElements ()) {
        mstr = mstr + ((QueryMap) elems.nextElement ()).toString ();
      }
      elems = objects.elements ();
      while (elems.hasMoreElements ()) {
        ostr = ostr + elems.nextElement ().toString () + " ";
      }
      return " maps: " + mstr + " objects: " + ostr + " ";
    }
}
