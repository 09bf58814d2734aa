package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * The fields a kind of message offers to queries: their types and how to read them.
 */
public abstract class MessageFormat
{
  private String m_name;

  protected MessageFormat( String name )
  {
    m_name = name;
  }

  /**
   * The type code of a field: 3 for a field always a string, 7 when its type is known only from
   * the message.
   */
  abstract int typeOf( String field )
    throws UnsupportedFieldException;

  /**
   * The value of a field of the message, as its boxed type.
   */
  abstract Object getValue( Message m, String field )
    throws NoSuchFieldException;

  /**
   * False for a field whose value can change from one delivery of a message to the next.
   */
  abstract boolean isIdempotent( String field );

  public String toString()
  {
    return m_name;
  }
}
