package com.dorbevel.server.jms.filter;

/**
 * A query added to a rule set: the object the rules report when its expression is true. Two
 * filters are equal when their expressions are, whatever the text they were parsed from.
 */
public final class Filter
{
  private IBooleanExpression m_expr;

  Filter( IBooleanExpression expr )
  {
    m_expr = expr;
  }

  public boolean equals( Object obj )
  {
    return obj instanceof Filter && m_expr.equals( ( ( Filter ) obj ).m_expr );
  }

  public int hashCode()
  {
    return m_expr.hashCode();
  }

  /**
   * The canonical text of the expression.
   */
  public String toString()
  {
    return m_expr.toString();
  }
}
