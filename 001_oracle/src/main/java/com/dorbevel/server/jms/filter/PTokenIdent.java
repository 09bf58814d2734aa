/*
 * Identifier token whose constructor checks the name against Java identifier rules and throws
 * QuerySyntaxException when it fails.
 */
package com.dorbevel.server.jms.filter;

class PTokenIdent extends PToken
{
  String m_ident;

  PTokenIdent( String ident, int pos )
    throws QuerySyntaxException
  {
    super( 50, pos );
    m_ident = ident;

    // check the parts of the identifier
    int len = ident.length();

    // The empty string is rejected before charAt(0) is called.
    if ( len < 1 )
    {
      throw new QuerySyntaxException( "identifiers cannot be zero length at position " + pos );
    }

    char ch = ident.charAt( 0 );

    if ( ! Character.isJavaIdentifierStart( ch ) )
    {
      throw new QuerySyntaxException( "identifiers cannot start with '" + ( ch ) + "'" );
    }

    // Every later character must be a Java identifier part, so _x1 passes while a-b stops at '-'.
    for ( int i = 1; i < len; i++ )
    {
      ch = ident.charAt( i );

      if ( ! Character.isJavaIdentifierPart( ch ) )
      {
        throw new QuerySyntaxException( "identifiers cannot contain with '" + (ch) + "'" );
      }
    }
  }

  public String toString()
  {
    return m_ident;
  }
}
