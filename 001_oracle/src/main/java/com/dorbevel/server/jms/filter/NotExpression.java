/*
 * Negates a boolean operand for a message under three-valued logic, keeping the result in m_val
 * and m_null; depthFirstApply rewrites the operand before visiting this node.
 */
package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * NOT: the negation of a known value, unknown for an unknown one.
 */
class NotExpression extends BooleanExpression
{
  NotExpression( IBooleanExpression expr )
  {
    super( "(NOT " + expr.toString() + ")", expr, null );
  }

  public void eval( Message m )
  {
    // A truth code of 0 gives true and a negative one stays unknown; for 1, m_val and m_null both
    // end false.
    int v = truth( m_leftExpr );

    m_val = v == 0;
    m_null = v < 0;
  }

  public boolean equals( Object expr )
  {
    if ( expr instanceof NotExpression )
      return this.m_leftExpr.equals( ( ( NotExpression ) expr ).m_leftExpr );

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    m_leftExpr = ( IBooleanExpression )( m_leftExpr.depthFirstApply( app ) );

    return app.apply( this );
  }
}
