/*
 * Tests a field for null, inverted for IS NOT NULL; the field converts through Query, so an
 * unsupported name fails as a semantic error.
 */
package com.dorbevel.server.jms.filter;

/**
 * IS [NOT] NULL test of a field.
 */
class PIsNull extends PNode
{
  PFieldName m_ident;
  boolean m_invert;

  PIsNull( PFieldName ident, boolean invert )
  {
    m_ident = ident;
    m_invert = invert;
  }

  IExpression convert( Query q )
    throws QuerySemanticException
  {
    return new IsNullExpression( m_ident.convert( q ), m_invert );
  }

  public String toString()
  {
    return m_ident + ( m_invert ? " is not null" : " is null" );
  }
}
