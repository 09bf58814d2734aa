package com.dorbevel.server.jms.filter;

/**
 * A broken rule of the engine's own bookkeeping, such as one object registered twice.
 */
public class AssertException extends GeneralException
{
  AssertException( String msg, Throwable nested )
  {
    super( msg, nested );
  }
}
