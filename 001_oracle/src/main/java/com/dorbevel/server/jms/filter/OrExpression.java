/*
 * Evaluates OR of two boolean operands for a message into m_val and m_null; equals compares both
 * operands in order, and depthFirstApply rewrites left then right before visiting this node.
 */
package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * OR with SQL's three-valued logic.
 */
class OrExpression extends BooleanExpression
{
  OrExpression( IBooleanExpression leftOp, IBooleanExpression rightOp )
  {
    super( "(" + leftOp.toString() + " OR " + rightOp.toString() + ")", leftOp, rightOp );
  }

  public void eval( Message m )
  {
    int l = truth( m_leftExpr );
    int r = truth( m_rightExpr );

    // a true operand settles it; else an unknown operand makes the result unknown
    m_null = false;
    m_val = true;

    if ( l == 1 || r == 1 )
      return;

    // Example: false OR unknown (codes 0 and -1) leaves m_val false and m_null true, while false
    // OR false gives a plain false.
    m_val = false;
    m_null = ! ( l == 0 && r == 0 );
  }

  public boolean equals( Object expr )
  {
    if ( expr instanceof OrExpression )
      return this.m_leftExpr.equals( ( ( OrExpression ) expr ).m_leftExpr ) &&
             this.m_rightExpr.equals( ( ( OrExpression ) expr ).m_rightExpr );

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    m_leftExpr = ( IBooleanExpression )( m_leftExpr.depthFirstApply( app ) );
    m_rightExpr = ( IBooleanExpression )( m_rightExpr.depthFirstApply( app ) );

    return app.apply( this );
  }
}
