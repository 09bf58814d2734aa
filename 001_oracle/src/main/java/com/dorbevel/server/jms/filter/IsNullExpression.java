/*
 * Reads the null flag its single operand was left with by that operand's own eval, so the operand
 * must be evaluated first.
 */
package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * IS NULL, or IS NOT NULL when inverted; never unknown itself.
 */
class IsNullExpression extends BooleanExpression
{
  private boolean m_invert;

  IsNullExpression( IExpression expr, boolean invert )
  {
    super( "(" + expr.toString() + ( invert ? " IS NOT NULL)" : " IS NULL)" ), expr, null );
    m_invert = invert;
  }

  public void eval( Message m )
  {
    m_null = false;
    // Example: a missing field leaves isNull true; with m_invert false the result is true, and
    // with m_invert true (IS NOT NULL) it is false.
    m_val = m_leftExpr.isNull() != m_invert;
  }

  public boolean equals( Object expr )
  {
    if ( expr instanceof IsNullExpression )
      return this.m_invert == ( ( IsNullExpression ) expr ).m_invert &&
             this.m_leftExpr.equals( ( ( IsNullExpression ) expr ).m_leftExpr );

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    m_leftExpr = ( IExpression )( m_leftExpr.depthFirstApply( app ) );

    return app.apply( this );
  }
}
