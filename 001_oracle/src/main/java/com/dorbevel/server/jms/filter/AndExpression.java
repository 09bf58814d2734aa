/*
 * Evaluates a two-operand AND from the truth values its operands hold after their own eval, so the
 * operands must be evaluated first, as ExpressionVector orders them.
 */
package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * AND with SQL's three-valued logic.
 */
class AndExpression extends BooleanExpression
{
  AndExpression( IBooleanExpression leftOp, IBooleanExpression rightOp )
  {
    super( "(" + leftOp.toString() + " AND " + rightOp.toString() + ")", leftOp, rightOp );
  }

  public void eval( Message m )
  {
    int l = truth( m_leftExpr );
    int r = truth( m_rightExpr );

    // a false operand settles it; else an unknown operand makes the result unknown
    m_null = false;
    m_val = false;

    if ( l == 0 || r == 0 )
      return;

    // Example: true AND unknown gives l 1 and r -1, so m_val is false and m_null true; true AND
    // true gives m_val true and m_null false.
    m_val = l == 1 && r == 1;
    m_null = ! m_val;
  }

  public boolean equals( Object expr )
  {
    if ( expr instanceof AndExpression )
      return this.m_leftExpr.equals( ( ( AndExpression ) expr ).m_leftExpr ) &&
             this.m_rightExpr.equals( ( ( AndExpression ) expr ).m_rightExpr );

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    // Operands are replaced by their shared nodes first, so equals compares shared nodes.
    m_leftExpr = ( IBooleanExpression )( m_leftExpr.depthFirstApply( app ) );
    m_rightExpr = ( IBooleanExpression )( m_rightExpr.depthFirstApply( app ) );

    return app.apply( this );
  }
}
