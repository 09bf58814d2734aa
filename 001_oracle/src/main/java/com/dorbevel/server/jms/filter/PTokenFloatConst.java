/*
 * Token that holds a float literal and its position; toString prints the value.
 */
package com.dorbevel.server.jms.filter;

class PTokenFloatConst extends PToken
{
  float m_c;

  PTokenFloatConst( float c, int pos )
  {
    super( 53, pos );
    m_c = c;
  }

  public String toString()
  {
    return String.valueOf( m_c );
  }
}
