package com.dorbevel.server.auth;

import java.io.Serializable;
import java.security.Principal;

/**
 * A principal known only by its name; two are equal when their names are.
 */
public class OC4JPrincipal
  implements Principal, Serializable
{
  private final String m_name;

  public OC4JPrincipal(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public boolean equals(Object another)
  {
    return another instanceof OC4JPrincipal
      && (null == m_name ? null == ((OC4JPrincipal) another).m_name : m_name.equals(((OC4JPrincipal) another).m_name));
  }

  public int hashCode()
  {
    return null == m_name ? 0 : m_name.hashCode();
  }

  public String toString()
  {
    return m_name;
  }
}
