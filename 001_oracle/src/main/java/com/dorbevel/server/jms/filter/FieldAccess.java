package com.dorbevel.server.jms.filter;

import javax.jms.Message;

/**
 * Reads one field of a message through the message format.
 */
final class FieldAccess
{
  private MessageFormat m_format;
  private String m_field;

  FieldAccess( MessageFormat fmt, String field )
  {
    m_format = fmt;
    m_field = field;
  }

  Object getValue( Message m )
    throws NoSuchFieldException
  {
    return m_format.getValue( m, m_field );
  }
}
