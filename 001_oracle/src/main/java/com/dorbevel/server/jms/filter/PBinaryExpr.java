/*
 * Converts a binary parse node: both operands convert first, then the operator and their type
 * codes choose the node class. AND and OR need condition operands; = and <> use string nodes only
 * when both sides are type 3; everything else goes through Query.dynamic, which throws for boolean
 * expressions other than literals.
 */
package com.dorbevel.server.jms.filter;

/**
 * A binary operator: AND, OR, a comparison or arithmetic. Two strings known as such compare with
 * the string nodes; every other comparison and all arithmetic work on dynamic operands.
 */
class PBinaryExpr extends PNode
{
  PNode m_left;
  int m_op;
  PNode m_right;

  PBinaryExpr( PNode left, int op, PNode right )
  {
    m_left = left;
    m_op = op;
    m_right = right;
  }

  IExpression convert( Query q )
    throws QuerySemanticException
  {
    IExpression left = m_left.convert( q );
    IExpression right = m_right.convert( q );

    switch ( m_op )
    {
      case Query.AND:
      case Query.OR:
        // isCondition also admits dynamic fields, so "flag AND x > 1" builds even though flag's
        // type is known only when the message is evaluated.
        if ( ! Query.isCondition( left ) || ! Query.isCondition( right ) )
          throw Query.semanticError( "the operands of " + Query.tokenToString( m_op ) +
                                     " must be boolean in " + this );

        if ( m_op == Query.AND )
          return new AndExpression( ( IBooleanExpression ) left, ( IBooleanExpression ) right );

        return new OrExpression( ( IBooleanExpression ) left, ( IBooleanExpression ) right );

      case Query.EQ:
      case Query.NE:
        // Example: JMSType = 'a' gives StringEqExpr, while JMSType = 1 falls to DynamicCompare
        // with the string side wrapped.
        if ( left.typeOf() == 3 && right.typeOf() == 3 )
        {
          if ( m_op == Query.EQ )
            return new StringEqExpr( ( IStringExpression ) left, ( IStringExpression ) right );

          return new StringNeqExpr( ( IStringExpression ) left, ( IStringExpression ) right );
        }

        return new DynamicCompare( m_op, Query.dynamic( left ), Query.dynamic( right ) );
    }

    // ordering and arithmetic take numbers only
    if ( left.typeOf() == 1 || left.typeOf() == 3 || right.typeOf() == 1 || right.typeOf() == 3 )
      throw Query.semanticError( Query.tokenToString( m_op ) + " needs numbers in " + this );

    IDynamicExpression l = Query.dynamic( left );
    IDynamicExpression r = Query.dynamic( right );

    switch ( m_op )
    {
      case Query.PLUS:
        return new DynamicAdd( l, r );

      case Query.MINUS:
        return new DynamicSub( l, r );

      case Query.TIMES:
        return new DynamicMul( l, r );

      case Query.DIVIDE:
        return new DynamicDiv( l, r );

      // LT, LE, GT and GE reach here, since AND, OR, EQ and NE returned above.
      default:
        return new DynamicCompare( m_op, l, r );
    }
  }

  public String toString()
  {
    return "(" + m_left + " " + Query.tokenToString( m_op ) + " " + m_right + ")";
  }
}
