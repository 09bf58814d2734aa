/*
 * Token that holds a double literal and its position; toString prints the value.
 */
package com.dorbevel.server.jms.filter;

class PTokenDoubleConst extends PToken
{
  double m_c;

  PTokenDoubleConst( double c, int pos )
  {
    super( 54, pos );
    m_c = c;
  }

  public String toString()
  {
    return String.valueOf( m_c );
  }
}
