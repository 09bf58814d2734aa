/*
 * Token that holds a long literal and its position; toString prints the value.
 */
package com.dorbevel.server.jms.filter;

class PTokenLongConst extends PToken
{
  long m_c;

  PTokenLongConst( long c, int pos )
  {
    super( 52, pos );
    m_c = c;
  }

  public String toString()
  {
    return String.valueOf( m_c );
  }
}
