package com.dorbevel.server.jms.filter;

/**
 * Base of the expression nodes: the display text and the null (unknown) flag of the last
 * evaluation. The text is built from the operands' texts, so equal expressions have equal texts
 * and the hash code can come from it.
 */
abstract class Expression implements IExpression
{
  protected String m_name;
  protected boolean m_null;

  Expression( String name )
  {
    m_name = name;
  }

  public boolean isNull()
  {
    return m_null;
  }

  public int hashCode()
  {
    return m_name.hashCode();
  }

  public String toString()
  {
    return m_name;
  }
}
