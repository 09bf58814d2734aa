package com.dorbevel.server.jms.filter;

/**
 * A value read as a type it does not have, found while evaluating.
 */
public class QueryTypeException extends GeneralException
{
  QueryTypeException( String msg )
  {
    super( msg );
  }
}
