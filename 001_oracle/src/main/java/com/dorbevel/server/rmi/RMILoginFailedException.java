package com.dorbevel.server.rmi;

/**
 * The peer did not answer the ORMI connection header as an ORMI server.
 */
public class RMILoginFailedException extends Exception
{
  public RMILoginFailedException(String message)
  {
    super(message);
  }
}
