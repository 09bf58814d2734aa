/*
 * Represents a temporary JMS destination identified by a name, the ID of its owning connection and
 * a domain. An instance built with a live connection registers itself by name in the static s_map
 * and tracks its connection and readers weakly. An instance built from an ID alone, or restored by
 * deserialization where the transient fields come back null, has neither, and its delete defers to
 * the registered instance of the same name. purgeConnection removes every registered destination
 * of one connection in a single pass under the map's lock.
 */
package com.dorbevel.server.jms;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;

public class DorbevelTemporaryDestination
  implements Serializable, Destination
{

  /**
   * Connection and reader set stay null, so this instance is not registered and delete takes the
   * deferring branch.
   */
  protected DorbevelTemporaryDestination(String name,
                                         String connID,
                                         int domain)
  {
    m_name = name;
    m_connID = connID;
    m_domain = domain;

    m_conn = null;
    m_readers = null;
  }

  protected DorbevelTemporaryDestination(String name,
                                         DorbevelConnection conn,
                                         int domain)
  {
    m_name = name;
    m_connID = conn.getID();
    m_domain = domain;

    // The connection is held weakly, so getConnection returns null once it has been collected.
    m_conn = new WeakReference(conn);
    m_readers = new HashSet();
    s_map.put(m_name, this);
  }

  //----------------------------------------------------------------------------
  // Other methods
  //----------------------------------------------------------------------------

  public boolean equals(Object obj)
  {
    // Equality and hashCode use only the name, so an instance built from an ID equals the
    // registered one.
    return obj == null
           ? false
           : (obj instanceof DorbevelTemporaryDestination)
           ? ((DorbevelTemporaryDestination) obj).m_name.equals(m_name)
           : false;
  }

  public int hashCode()
  {
    return m_name.hashCode();
  }

  public String toString()
  {
    String c = JMSUtils.isNull(m_connID) ? "" : ("," + m_connID);
    return JMSUtils.pp(this) + "[" + m_name + c + "," + JMSUtils.pp(m_domain) +
      "]";
  }

  public final synchronized void delete()
      throws JMSException
  {
    // An instance without a connection or reader set forwards to the registered instance of the
    // same name; if none is registered, or that one also lacks them, the error goes through
    // toJMSException.
    if ((m_conn == null) || (m_readers == null))
    {
      DorbevelTemporaryDestination orig =
          (DorbevelTemporaryDestination) s_map.get(m_name);

      if ((orig == null) ||
          (orig.m_conn == null) ||
          (orig.m_readers == null))
        JMSUtils.toJMSException(
          JMSMessages.getMessage("J2EE JMS-02100", this));

      orig.delete();
    }
    else
    {
      JMSUtils.sync(m_readers);

      // Deletion is refused while any reader is still recorded.
      if (m_readers.size() > 0)
        JMSUtils.toJMSException(
          JMSMessages.getMessage("J2EE JMS-02101", this));

      DorbevelConnection conn = getConnection();

      if (conn == null || conn.isClosed())
        JMSUtils.toInvalidDestinationException(
          JMSMessages.getMessage("J2EE JMS-02102", this));

      // The server drops the destination before the map entry is removed.
      conn.getServer().deleteTemporary(m_name);
      s_map.remove(m_name);
    }
  }

  final void assertConnection(String connID)
      throws InvalidDestinationException
  {
    // Only the connection whose ID created this destination passes this check.
    if (!m_connID.equals(connID))
      JMSUtils.toInvalidDestinationException(
        JMSMessages.getMessage("J2EE JMS-02103", this, connID));
  }

  final synchronized void attach(JMSObject reader)
  {
    m_readers.add(
      new WeakReference(reader));
  }

  final String getName()
  {
    return m_name;
  }

  final String getConnectionID()
  {
    return m_connID;
  }

  final int getDomain()
  {
    return m_domain;
  }

  final DorbevelConnection getConnection()
  {
    return (DorbevelConnection) m_conn.get();
  }

  static void purgeConnection(String connID)
  {
    synchronized (s_map)
    {
      for (Iterator iter = s_map.entrySet().iterator();iter.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) iter.next();
        DorbevelTemporaryDestination td =
            (DorbevelTemporaryDestination) entry.getValue();

        // Matching entries are removed through the iterator while s_map is locked. If
        // deleteTemporary throws, iter.remove is skipped and the entry stays; an entry whose
        // connection has been collected is removed without a server call.
        if (td.m_connID.equals(connID))
        {
          try
          {
            DorbevelConnection conn = td.getConnection();

            if (conn != null)
              conn.getServer().deleteTemporary(td.getName());

            iter.remove();
          }
          catch (Exception ex) {}
        }
      }
    }
  }

  //----------------------------------------------------------------------------
  // Serializable
  //----------------------------------------------------------------------------

  private final String m_name;
  private final String m_connID;
  private final int m_domain;

  //----------------------------------------------------------------------------
  // Transient
  //----------------------------------------------------------------------------

  private transient WeakReference m_conn = null;
  /**
   * Weak references to attached readers; delete refuses to proceed while this set is not empty.
   */
  private transient Set m_readers = null;

  //----------------------------------------------------------------------------
  // Static Members
  //----------------------------------------------------------------------------

  private static final Map s_map = JMSUtils.makeMap();

  //----------------------------------------------------------------------------
  // Static Members
  //----------------------------------------------------------------------------

  static final long serialVersionUID = 2609554313067510663L;
}
