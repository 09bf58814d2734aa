/*
 * Token that holds a string literal; toString returns the raw text without quotes.
 */
package com.dorbevel.server.jms.filter;

class PTokenStringConst extends PToken
{
  String m_c;

  PTokenStringConst( String c, int pos )
  {
    super( 55, pos );
    m_c = c;
  }

  public String toString()
  {
    return m_c;
  }
}
