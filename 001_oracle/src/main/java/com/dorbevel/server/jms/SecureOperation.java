package com.dorbevel.server.jms;

/**
 * An operation that the server proxy runs with the rights it grants (JMSServerProxy.doSecureOp and
 * doSecureOpNoException). A subclass overrides the form it is run through.
 */
abstract class SecureOperation
{
  public Object execute() throws Exception
  {
    return executeNoException();
  }

  public Object executeNoException()
  {
    throw new UnsupportedOperationException(getClass().getName());
  }
}
