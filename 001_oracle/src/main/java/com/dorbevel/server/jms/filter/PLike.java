/*
 * Builds the LIKE / NOT LIKE predicate of a filter query. The pattern, the inversion flag and the
 * optional escape character are passed unchanged to LikeExpression.
 */
package com.dorbevel.server.jms.filter;

class PLike extends PNode
{
  PFieldName m_ident;
  boolean m_invert;
  /**
   * Picks the LikeExpression constructor in convert and adds the escape clause in toString;
   * m_escapeChar means something only when this is true.
   */
  boolean useEscape;
  char m_escapeChar;
  String m_pattern;

  PLike( PFieldName ident, boolean invert, String pattern )
  {
    m_ident = ident;
    m_invert = invert;
    m_pattern = pattern;
    useEscape = false;
  }

  PLike( PFieldName ident, boolean invert, String pattern, char escapeChar )
  {
    m_ident = ident;
    m_invert = invert;
    m_pattern = pattern;
    m_escapeChar = escapeChar;
    useEscape = true;
  }

  IExpression convert( Query q )
    throws QuerySemanticException
  {
    IExpression id = m_ident.convert( q );

    // A LIKE works only on strings, so a field that converts to any other expression type fails
    // here with QuerySemanticException.
    if ( id instanceof IStringExpression )
    {
      IStringExpression ise = ( IStringExpression ) id;

      if ( useEscape )
        return new LikeExpression( ise, m_invert, m_pattern, m_escapeChar );
      else
        return new LikeExpression( ise, m_invert, m_pattern );
    }
    else
      throw new QuerySemanticException( m_ident + " does not evaluate to a string " +
                                        "for " + this );
  }

  public String toString()
  {
    String func;

    if ( m_invert )
      func = " not like ";
    else
      func = " like ";

    // For example, ident name, pattern a%, inverted, escape ! gives: name not like 'a%' escape
    // '!'.
    return m_ident.toString() + func + '\'' + m_pattern + '\'' +
           ( useEscape ? ( " escape '" + m_escapeChar + '\'' ) : "" );
  }
}
