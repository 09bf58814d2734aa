package com.dorbevel.server.jms.filter;

/**
 * Base of the errors the selector engine raises while parsing or evaluating a query.
 */
public class GeneralException extends Exception
{
  public GeneralException( String msg )
  {
    super( msg );
  }

  public GeneralException( String msg, Throwable nested )
  {
    super( msg, nested );
  }
}
