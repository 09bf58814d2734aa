package com.dorbevel.server.jms.filter;

/**
 * Base of the boolean-valued nodes, with up to two operands (unused ones are null).
 */
abstract class BooleanExpression extends Expression implements IBooleanExpression
{
  protected IExpression m_leftExpr;
  protected IExpression m_rightExpr;
  protected boolean m_val;

  BooleanExpression( String name, IExpression leftOp, IExpression rightOp )
  {
    super( name );
    m_leftExpr = leftOp;
    m_rightExpr = rightOp;
  }

  public int typeOf()
  {
    return 1;
  }

  public boolean getBooleanVal()
  {
    return m_val;
  }

  /**
   * The SQL truth value of an evaluated operand: 1 true, 0 false, -1 unknown. A null and a value
   * that is not a boolean are both unknown.
   */
  static int truth( IExpression expr )
  {
    if ( expr.isNull() )
      return -1;

    try
    {
      return ( ( IBooleanExpression ) expr ).getBooleanVal() ? 1 : 0;
    }
    catch ( QueryTypeException qtEx )
    {
      return -1;
    }
  }
}
