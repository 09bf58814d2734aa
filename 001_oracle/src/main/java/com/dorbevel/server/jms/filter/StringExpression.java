/*
 * Base of string nodes: typeOf always reports 3, and getStringVal returns m_val as a subclass last
 * set it.
 */
package com.dorbevel.server.jms.filter;

/**
 * Base of the string-valued nodes.
 */
abstract class StringExpression extends Expression implements IStringExpression
{
  protected String m_val;

  StringExpression( String name )
  {
    super( name );
  }

  public int typeOf()
  {
    return 3;
  }

  public String getStringVal()
  {
    return m_val;
  }
}
