package com.dorbevel.server.jms.filter;

import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Message;

/**
 * Every distinct node of the queries of one rule set, once each, in an order where operands come
 * before the nodes that read them, so evaluating them in order evaluates each once per message.
 * Equal nodes (equal sub-expressions) are shared, with a count of their uses.
 */
final class ExpressionVector
{
  private Vector m_exprs = new Vector();
  // node -> int[1] count of uses
  private Hashtable m_uses = new Hashtable();
  // node -> the shared node equal to it
  private Hashtable m_shared = new Hashtable();

  /**
   * Adds the nodes of expr, operands first; returns expr with each node replaced by the shared
   * node equal to it.
   */
  IExpression addExpr( IExpression expr )
    throws GeneralException
  {
    return ( IExpression ) expr.depthFirstApply( new Apply()
    {
      public Object apply( IExpression e )
      {
        IExpression shared = ( IExpression ) m_shared.get( e );

        if ( shared == null )
        {
          shared = e;
          m_shared.put( e, e );
          m_uses.put( e, new int[1] );
          m_exprs.addElement( e );
        }

        ( ( int[] ) m_uses.get( shared ) )[0]++;
        return shared;
      }
    } );
  }

  /**
   * Drops one use of each node of expr (as added by addExpr), and the nodes no longer used.
   */
  void removeExpr( IBooleanExpression expr )
    throws GeneralException
  {
    expr.depthFirstApply( new Apply()
    {
      public Object apply( IExpression e )
        throws GeneralException
      {
        int[] uses = ( int[] ) m_uses.get( e );

        if ( uses == null )
          throw new AssertException( "not in the rules: " + e, null );

        if ( --uses[0] == 0 )
        {
          m_uses.remove( e );
          m_shared.remove( e );
          m_exprs.removeElement( e );
        }

        return e;
      }
    } );
  }

  void eval( Message m )
    throws QueryTypeException
  {
    for ( int i = 0; i < m_exprs.size(); i++ )
      ( ( IExpression ) m_exprs.elementAt( i ) ).eval( m );
  }
}
