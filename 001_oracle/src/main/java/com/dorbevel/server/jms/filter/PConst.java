/*
 * Holds a literal token and converts it to a constant expression by its token code, casting to the
 * subclass holding the value; toString quotes string literals.
 */
package com.dorbevel.server.jms.filter;

/**
 * A literal: the token it was read from.
 */
class PConst extends PNode
{
  PToken m_token;

  PConst( PToken token )
  {
    m_token = token;
  }

  IExpression convert( Query q )
    throws QuerySemanticException
  {
    // Codes 51 to 55 are int, long, float, double and string; any other code, such as an
    // identifier, is a semantic error.
    switch ( m_token.m_token )
    {
      case 51:
        return new IntegerConstant( ( ( PTokenIntConst ) m_token ).m_c );

      case 52:
        return new LongConstant( ( ( PTokenLongConst ) m_token ).m_c );

      case 53:
        return new FloatConstant( ( ( PTokenFloatConst ) m_token ).m_c );

      case 54:
        return new DoubleConstant( ( ( PTokenDoubleConst ) m_token ).m_c );

      case 55:
        return new StringConstant( ( ( PTokenStringConst ) m_token ).m_c );

      case Query.TRUE:
        return new BooleanConstant( true );

      case Query.FALSE:
        return new BooleanConstant( false );

      default:
        throw Query.semanticError( "not a literal: " + this );
    }
  }

  public String toString()
  {
    return m_token.m_token == 55 ? "'" + m_token + "'" : m_token.toString();
  }
}
