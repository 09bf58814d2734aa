/*
 * Parse error for a query. When the position is known, it is put in the message.
 */
package com.dorbevel.server.jms.filter;

public class QuerySyntaxException extends GeneralException
{
  private int m_pos;

  QuerySyntaxException( int pos, String msg )
  {
    super( "Error at character position " + pos + " :: " + msg );
    m_pos = pos;
  }

  QuerySyntaxException( String msg )
  {
    super( msg );
    // A position of -1 means no position is known.
    m_pos = -1;
  }

}
