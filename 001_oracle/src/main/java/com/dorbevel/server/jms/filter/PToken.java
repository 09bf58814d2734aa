/*
 * Holds a token code and its source position; toString asks Query for the code's text.
 */
package com.dorbevel.server.jms.filter;

class PToken
{
  int m_token;
  int m_position;

  PToken( int token, int pos )
  {
    m_token = token;
    m_position = pos;
  }

  public String toString()
  {
    return Query.tokenToString( m_token );
  }
}
