/*
 * Evaluates a comparison by reducing its two already-evaluated operands to one three-way code,
 * then mapping that code through the operator in m_op; equals and depthFirstApply let
 * ExpressionVector share the node across queries.
 */
package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Comparison of two dynamic operands; op is the token code of =, <>, <, <=, > or >=. Numbers of
 * mixed types compare by value; strings and booleans compare only by = and <>. A null operand
 * gives null; values of unlike types compare false.
 */
class DynamicCompare extends BooleanExpression
{
  private int m_op;

  DynamicCompare( int op, IDynamicExpression leftOp, IDynamicExpression rightOp )
  {
    super( "(" + leftOp.toString() + " " + Query.tokenToString( op ) + " " +
           rightOp.toString() + ")", leftOp, rightOp );
    m_op = op;
  }

  public void eval( Message m )
    throws QueryTypeException
  {
    // Reset first, so the early return for unlike types leaves the result false rather than
    // unknown.
    m_null = false;
    m_val = false;

    // The casts hold because the constructor takes IDynamicExpression operands and depthFirstApply
    // stores them back with the same cast.
    IDynamicExpression left = ( IDynamicExpression ) m_leftExpr;
    IDynamicExpression right = ( IDynamicExpression ) m_rightExpr;

    if ( left.isNull() || right.isNull() )
    {
      m_null = true;
      return;
    }

    int lt = left.valueType();
    int rt = right.valueType();
    // -1 less, 0 equal, 1 greater, 2 unordered (NaN, or unequal strings or booleans)
    int cmp;

    if ( DynamicExpression.isNumeric( lt ) && DynamicExpression.isNumeric( rt ) )
    {
      // Both int or long: compare exactly as longs, avoiding the rounding a double would give
      // values above 2^53.
      if ( lt <= 4 && rt <= 4 )
        cmp = Long.compare( left.getLongVal(), right.getLongVal() );
      else
      {
        double l = left.getDoubleVal();
        double r = right.getDoubleVal();
        // A NaN operand fails all three tests and gives 2, so =, <, <=, > and >= are false and <>
        // is true.
        cmp = l < r ? -1 : ( l > r ? 1 : ( l == r ? 0 : 2 ) );
      }
    }
    else if ( lt == rt && ( m_op == Query.EQ || m_op == Query.NE ) )
    {
      // Strings and booleans have no order, so unequal ones get 2, which only = and <> are checked
      // against here.
      if ( lt == 3 )
        cmp = left.getStringVal().equals( right.getStringVal() ) ? 0 : 2;
      else
        cmp = left.getBooleanVal() == right.getBooleanVal() ? 0 : 2;
    }
    else
      return;

    switch ( m_op )
    {
      case Query.EQ:
        m_val = cmp == 0;
        break;

      case Query.NE:
        m_val = cmp != 0;
        break;

      case Query.LT:
        m_val = cmp == -1;
        break;

      case Query.LE:
        m_val = cmp == -1 || cmp == 0;
        break;

      case Query.GT:
        m_val = cmp == 1;
        break;

      // Any other op is treated as >=: true for cmp 1 or 0.
      default:
        m_val = cmp == 1 || cmp == 0;
    }
  }

  public boolean equals( Object expr )
  {
    if ( expr instanceof DynamicCompare )
      return this.m_op == ( ( DynamicCompare ) expr ).m_op &&
             this.m_leftExpr.equals( ( ( DynamicCompare ) expr ).m_leftExpr ) &&
             this.m_rightExpr.equals( ( ( DynamicCompare ) expr ).m_rightExpr );

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    m_leftExpr = ( IDynamicExpression )( m_leftExpr.depthFirstApply( app ) );
    m_rightExpr = ( IDynamicExpression )( m_rightExpr.depthFirstApply( app ) );

    return app.apply( this );
  }
}
