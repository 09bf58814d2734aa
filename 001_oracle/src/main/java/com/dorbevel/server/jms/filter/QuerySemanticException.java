package com.dorbevel.server.jms.filter;

/**
 * A query that parses but cannot be built: an operand of the wrong type for its operator, or a
 * field the message format does not allow.
 */
public class QuerySemanticException extends GeneralException
{
  QuerySemanticException( String msg )
  {
    super( msg );
  }
}
