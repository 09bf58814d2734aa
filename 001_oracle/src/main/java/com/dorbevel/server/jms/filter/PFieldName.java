package com.dorbevel.server.jms.filter;

/**
 * An identifier: a header or property of the message.
 */
class PFieldName extends PNode
{
  String m_name;

  PFieldName( String name )
  {
    m_name = name;
  }

  IExpression convert( Query q )
    throws QuerySemanticException
  {
    return q.field( m_name );
  }

  public String toString()
  {
    return m_name;
  }
}
