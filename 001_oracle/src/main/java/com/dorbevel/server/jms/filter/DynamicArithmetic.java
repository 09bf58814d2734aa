package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Base of the arithmetic nodes. Both operands are promoted to the wider of their types, as in
 * Java (int, long, float, double); a null operand, one that is not a number, and an integer
 * division by zero give null.
 */
abstract class DynamicArithmetic extends DynamicExpression
{
  protected IDynamicExpression m_leftExpr;
  protected IDynamicExpression m_rightExpr;

  DynamicArithmetic( String op, IDynamicExpression leftOp, IDynamicExpression rightOp )
  {
    super( "(" + leftOp.toString() + " " + op + " " + rightOp.toString() + ")" );
    m_leftExpr = leftOp;
    m_rightExpr = rightOp;
  }

  abstract long op( long a, long b );

  abstract double op( double a, double b );

  public void eval( Message m )
    throws QueryTypeException
  {
    m_null = true;

    if ( m_leftExpr.isNull() || m_rightExpr.isNull() ||
         ! isNumeric( m_leftExpr.valueType() ) || ! isNumeric( m_rightExpr.valueType() ) )
      return;

    try
    {
      // int and float results are computed wider and narrowed, which gives Java's results
      switch ( Math.max( m_leftExpr.valueType(), m_rightExpr.valueType() ) )
      {
        case 2:
          setIntVal( ( int ) op( m_leftExpr.getLongVal(), m_rightExpr.getLongVal() ) );
          break;

        case 4:
          setLongVal( op( m_leftExpr.getLongVal(), m_rightExpr.getLongVal() ) );
          break;

        case 5:
          setFloatVal( ( float ) op( m_leftExpr.getDoubleVal(), m_rightExpr.getDoubleVal() ) );
          break;

        default:
          setDoubleVal( op( m_leftExpr.getDoubleVal(), m_rightExpr.getDoubleVal() ) );
      }
    }
    catch ( ArithmeticException aEx )
    {
      return;
    }

    m_null = false;
  }

  public boolean equals( Object expr )
  {
    if ( expr != null && expr.getClass() == getClass() )
      return this.m_leftExpr.equals( ( ( DynamicArithmetic ) expr ).m_leftExpr ) &&
             this.m_rightExpr.equals( ( ( DynamicArithmetic ) expr ).m_rightExpr );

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
