package com.dorbevel.server.jms.filter;

import java.util.regex.Pattern;

import javax.jms.Message;

/**
 * LIKE (or NOT LIKE when inverted) of a string operand against a pattern where % stands for any
 * sequence of characters and _ for any one character; the escape character, when given, makes
 * the character after it stand for itself. A null operand, or one that is not a string, gives
 * null.
 */
class LikeExpression extends BooleanExpression
{
  private boolean m_invert;
  private String m_pattern;
  private String m_escape;
  private Pattern m_regex;

  LikeExpression( IStringExpression expr, boolean invert, String pattern )
    throws QuerySemanticException
  {
    this( expr, invert, pattern, null );
  }

  LikeExpression( IStringExpression expr, boolean invert, String pattern, char escapeChar )
    throws QuerySemanticException
  {
    this( expr, invert, pattern, String.valueOf( escapeChar ) );
  }

  private LikeExpression( IStringExpression expr, boolean invert, String pattern, String escape )
    throws QuerySemanticException
  {
    super( "(" + expr.toString() + ( invert ? " NOT LIKE '" : " LIKE '" ) + pattern + "'" +
           ( escape == null ? "" : " ESCAPE '" + escape + "'" ) + ")", expr, null );
    m_invert = invert;
    m_pattern = pattern;
    m_escape = escape;

    StringBuffer re = new StringBuffer();

    for ( int i = 0; i < pattern.length(); i++ )
    {
      char ch = pattern.charAt( i );

      if ( escape != null && ch == escape.charAt( 0 ) )
      {
        if ( ++i == pattern.length() )
          throw Query.semanticError( "the pattern '" + pattern + "' ends with its escape character" );

        ch = pattern.charAt( i );
      }
      else if ( ch == '%' )
      {
        re.append( ".*" );
        continue;
      }
      else if ( ch == '_' )
      {
        re.append( '.' );
        continue;
      }

      if ( "\\^$.|?*+()[]{}".indexOf( ch ) >= 0 )
        re.append( '\\' );

      re.append( ch );
    }

    m_regex = Pattern.compile( re.toString(), Pattern.DOTALL );
  }

  public void eval( Message m )
  {
    m_null = false;
    m_val = false;

    try
    {
      if ( ! m_leftExpr.isNull() )
      {
        m_val = m_regex.matcher( ( ( IStringExpression ) m_leftExpr ).getStringVal() ).matches() != m_invert;
        return;
      }
    }
    catch ( QueryTypeException qtEx )
    {
      // a value that is not a string is unknown, as a null is
    }

    m_null = true;
  }

  public boolean equals( Object expr )
  {
    if ( expr instanceof LikeExpression )
    {
      LikeExpression that = ( LikeExpression ) expr;

      return this.m_invert == that.m_invert && this.m_pattern.equals( that.m_pattern ) &&
             ( this.m_escape == null ? that.m_escape == null : this.m_escape.equals( that.m_escape ) ) &&
             this.m_leftExpr.equals( that.m_leftExpr );
    }

    return false;
  }

  public Object depthFirstApply( Apply app )
    throws GeneralException
  {
    m_leftExpr = ( IStringExpression )( m_leftExpr.depthFirstApply( app ) );

    return app.apply( this );
  }
}
