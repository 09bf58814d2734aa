/*
 * Converts a parsed unary operator and its operand into an evaluable expression. The operand is
 * converted first. Then the operator and the operand's type code choose the node that is built.
 * Unary plus and minus become arithmetic against a constant zero, so no separate negation node is
 * needed.
 */
package com.dorbevel.server.jms.filter;

class PUnaryExpr extends PNode
{
  PNode m_expr;
  int m_op;

  PUnaryExpr( PNode expr, int op )
  {
    m_expr = expr;
    m_op = op;
  }

  IExpression convert( Query q )
    throws QuerySemanticException
  {
    // The operand is converted before the operator is checked, so an error in the operand is
    // raised before an unknown-operator error.
    IExpression expr = m_expr.convert( q );

    IExpression node = null;

    // operator token codes: 3 = not, 17 = unary plus, 18 = unary minus
    switch ( m_op )
        {
          case 3:
            switch ( expr.typeOf() )
            {
              case 1:
              case 7:
                node = new NotExpression( ( IBooleanExpression )expr );
                break;

              default:
                throw Query.semanticError( "unknown expression type: = " + expr.typeOf() +
                    " for the expression" + this );
            }

            break;

          // Unary plus builds 0 + x, which keeps the operand's value but yields a dynamic
          // expression.
          case 17:
            switch ( expr.typeOf() )
            {
              case 2:
              case 4:
              case 5:
              case 6:
              case 7:
                node = new DynamicAdd( new WrapDynamicExpression( new IntegerConstant( 0 ) ),
                                       ( IDynamicExpression )expr );
                break;

              default:
                throw Query.semanticError( "unknown expression type: = " + expr.typeOf() +
                    " for the expression" + this );
            }

            break;

          // Unary minus builds 0 - x, so -5 evaluates as 0 - 5 = -5.
          case 18:
            switch ( expr.typeOf() )
            {
              case 2:
              case 4:
              case 5:
              case 6:
              case 7:
                node = new DynamicSub( new WrapDynamicExpression( new IntegerConstant( 0 ) ),
                                       ( IDynamicExpression )expr );
                break;

              default:
                throw Query.semanticError( "unknown expression type: = " + expr.typeOf() +
                    " for the expression" + this );
            }

            break;

          default:
            throw Query.semanticError( "unknown operand = " + Query.tokenToString( m_op ) +
                                       " in " + this );
            }

        // Each case either sets node or throws, so a returned node is never null.
        return( node );
  }

  public String toString()
  {
    return Query.tokenToString( m_op ) + " " + m_expr.toString();
  }
}
