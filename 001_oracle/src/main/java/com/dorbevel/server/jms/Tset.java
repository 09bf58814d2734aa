package com.dorbevel.server.jms;

/**
 * A boolean flag that threads set and test under the flag's own lock.
 */
final class Tset
{
  private boolean m_val;

  Tset(boolean val)
  {
    m_val = val;
  }

  synchronized void set(boolean val)
  {
    m_val = val;
  }

  synchronized boolean test()
  {
    return m_val;
  }
}
