package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Adapts a statically typed expression so it can be used where a dynamic operand is required.
 */
class WrapDynamicExpression extends DynamicExpression {

  private IExpression nonDynExpr;

  WrapDynamicExpression( IExpression expr )
  {
    super( " DYNAMIC(" + expr.toString() + ") ");
    nonDynExpr = expr;
  }

  /**
   * Copies the wrapped value, which must already be evaluated, into the setter matching its type
   * code. A null wrapped value yields null.
   */
  public void eval( Message m )
        throws QueryTypeException
  {
    m_null = false;
    boolean_val = false;

    if ( nonDynExpr.isNull() )
        m_null = true;
    else
      // dispatch on the type code of the wrapped expression
      switch ( nonDynExpr.typeOf() )
      {
        case 1:
          setBooleanVal( ( ( IBooleanExpression ) nonDynExpr ).getBooleanVal() );
      break;

        case 2:
          setIntVal( ( ( IIntegerExpression ) nonDynExpr ).getIntVal() );
      break;

        case 3:
          setStringVal( ( ( IStringExpression ) nonDynExpr ).getStringVal() );
      break;

        case 4:
          setLongVal( ( ( ILongExpression ) nonDynExpr ).getLongVal() );
      break;

        case 5:
          setFloatVal( ( ( IFloatExpression ) nonDynExpr ).getFloatVal() );
      break;

        case 6:
          setDoubleVal( ( ( IDoubleExpression ) nonDynExpr ).getDoubleVal() );
      break;

        // Type codes outside 1 to 6 cannot be copied and raise a type error.
        default:
          throw new QueryTypeException( "eval not supported for dynamic types" );
      }
  }

  public boolean equals (Object op)
  {
    if (op instanceof WrapDynamicExpression)
      return this.nonDynExpr.equals( ( ( WrapDynamicExpression )op ).nonDynExpr );

    return false;
  }

  /**
   * Applies the given Apply object to this expression. Called by another
   * IExpression that wants to apply the operation to its children.
   */
  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    // The wrapped node and its children are passed to app depth first, then this node.
    nonDynExpr = ( IExpression )( nonDynExpr.depthFirstApply( app ) );

    return app.apply( this );
  }
}
