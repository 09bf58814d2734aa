/*
 * End-of-input token; toString also shows where the input ended.
 */
package com.dorbevel.server.jms.filter;

class PTokenEOS extends PToken
{
  PTokenEOS( int pos )
  {
    super( 0, pos );
  }

  public String toString()
  {
    return "<EOS>: " + m_position;
  }
}
