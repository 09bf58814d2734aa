package com.dorbevel.server.jms.filter;

import java.util.Vector;

import javax.jms.Message;

/**
 * A set of queries evaluated together against one message at a time. Sub-expressions the
 * queries share are evaluated once.
 */
public class EventRules
{
  private String m_name;
  private MessageFormat m_format;
  private ExpressionVector m_exprs = new ExpressionVector();
  private QueryVector m_queries = new QueryVector();
  private boolean m_idempotent = true;

  /**
   * @param fmt the format of the messages, used by the queries added without one
   */
  public EventRules( String name, MessageFormat fmt )
  {
    m_name = name;
    m_format = fmt;
  }

  /**
   * Parses a query and adds it to the rules.
   *
   * @return the filter that evalEvent reports when the query is true
   */
  public Filter addQuery( String query, MessageFormat fmt )
    throws GeneralException
  {
    Query q = new Query( query, fmt == null ? m_format : fmt );
    IBooleanExpression expr = ( IBooleanExpression ) m_exprs.addExpr( q.getExpression() );
    Filter filter = new Filter( expr );

    m_queries.addQuery( expr, filter );
    m_idempotent = m_idempotent && q.isIdempotent();

    return filter;
  }

  /**
   * Evaluates every query against the message and puts the filters of those that are true into
   * results; an unknown (null) result counts as false.
   */
  public void evalEvent( Message m, Vector results )
    throws GeneralException
  {
    m_exprs.eval( m );
    m_queries.eval( results );
  }

  /**
   * True when no query reads a field that can change between deliveries of a message.
   */
  public boolean isIdempotent()
  {
    return m_idempotent;
  }

  public String toString()
  {
    return m_name + ": " + m_queries;
  }
}
