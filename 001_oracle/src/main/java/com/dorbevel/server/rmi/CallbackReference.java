package com.dorbevel.server.rmi;

import java.io.Serializable;

/**
 * Sent in place of a remote object of the server that is passed back to it: its id there.
 */
public class CallbackReference implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final long m_id;

  public CallbackReference(long id)
  {
    m_id = id;
  }
}
