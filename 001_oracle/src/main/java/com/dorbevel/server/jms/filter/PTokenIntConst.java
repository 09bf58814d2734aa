/*
 * Token that holds an int literal and its position; toString prints the value.
 */
package com.dorbevel.server.jms.filter;

class PTokenIntConst extends PToken
{
  int m_c;

  PTokenIntConst( int c, int pos )
  {
    super( 51, pos );
    m_c = c;
  }

  public String toString()
  {
    return String.valueOf( m_c );
  }
}
