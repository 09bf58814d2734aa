/*
 * Implements the JMS Connection. The constructor picks the transport: a server obtained through
 * the proxy when no tunnel is given, otherwise an HTTP remote server. It verifies that server,
 * registers the connection's statistics and MBean, and records its state. Registration of the
 * client ID with the server waits until getServer first runs and sets m_registered, and
 * setClientID is refused after that or once an ID exists. Most public methods call lock with their
 * own name before acting. Sessions report their statistics under this connection through add and
 * remove.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;
import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.XASession;
import javax.management.j2ee.statistics.JMSConnectionStats;
import javax.management.j2ee.statistics.JMSSessionStats;

/**
 * A connection to the JMS server: over TCP to addr:port, or through the HTTP(S) tunnel URL when
 * one is given. The server registers the connection (client ID, connection ID, user) on first use,
 * so that setClientID may still come before.
 */
public class DorbevelConnection extends JMSObject implements Connection
{
  /**
   * The client ID is stored unfolded by JMSUtils.unfold, the same as in setClientID.
   */
  DorbevelConnection(InetAddress addr, int port, String tunnel,
                     String keystore, String keystorePassword,
                     String truststore, String truststorePassword,
                     String provider, String user, String pass, String clientID,
                     boolean isXA, int domain)
    throws JMSException
  {
    super("Connection", null);
    m_user = user;
    m_clientID = JMSUtils.unfold(clientID);
    m_isXA = isXA;
    m_domain = domain;
    // A null tunnel, as JMSUtils.isNull judges it, means the direct server; otherwise all traffic
    // goes through the HTTP tunnel with the given keystore and truststore settings.
    m_server = JMSUtils.isNull(tunnel)
      ? getProxy().getJMSServer(addr, port, user, pass)
      : new HTTPJMSRemoteServer(addr, port, tunnel, keystore, keystorePassword, truststore,
                                truststorePassword, provider, user, pass);
    // Verification runs before the statistics and MBean are registered with the proxy.
    getProxy().verifyJMSServer(m_server);
    m_stats = getProxy().getJMSConnectionStats(getJMSStats().getName());
    getProxy().addConnection(m_stats);
    getProxy().setJMSConnectionMBean(getJMSStats(), this, System.currentTimeMillis(), false,
                                     addr, port);
    state("domain", JMSUtils.pp(m_domain), true);
    state("isXA", Boolean.valueOf(m_isXA), true);
    state("clientID", m_clientID, true);
    state("user", m_user, true);
    state("stats", m_stats, true);
  }

  public String toString()
  {
    return JMSUtils.pp(m_isXA, m_domain) + "Connection[" + getID() + "," + m_server + "]";
  }

  // -------- Connection

  public final synchronized Session createSession(boolean transacted, int ackMode)
    throws JMSException
  {
    // lock is paired with unlock in finally, so the unlock also runs when the session constructor
    // throws.
    lock("createSession");
    try
    {
      // A plain session is never XA; the connection's domain is passed on to it.
      return new DorbevelSession(this, transacted, ackMode, false, m_domain);
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized String getClientID() throws JMSException
  {
    lock("getClientID");
    try
    {
      return m_clientID;
    }
    finally
    {
      unlock();
    }
  }

  /**
   * Only before the connection is used, and only when no client ID was configured.
   */
  public final synchronized void setClientID(String clientID) throws JMSException
  {
    lock("setClientID");
    try
    {
      // Refused when a client ID was configured or the connection is already registered, because
      // registration sends the client ID. For example, with no configured ID, setClientID("a")
      // succeeds before getServer has run once and fails after it.
      if (m_clientID != null || m_registered)
        JMSUtils.toIllegalStateException(JMSMessages.getMessage("J2EE JMS-01001", this, clientID));
      // Stored unfolded, so that registration later sends the same form the constructor would have
      // stored.
      m_clientID = JMSUtils.unfold(clientID);
      state("clientID", m_clientID);
    }
    finally
    {
      unlock();
    }
  }

  public final ConnectionMetaData getMetaData() throws JMSException
  {
    lock("getMetaData");
    return new MetaData();
  }

  public final synchronized ExceptionListener getExceptionListener() throws JMSException
  {
    lock("getExceptionListener");
    return m_exListener;
  }

  public final synchronized void setExceptionListener(ExceptionListener listener)
    throws JMSException
  {
    lock("setExceptionListener");
    m_exListener = listener;
    state("exceptionListener", listener);
  }

  public final synchronized void start() throws JMSException
  {
    lock("start");
    // start and stop only flip the flag; isStarted also requires the connection to be open.
    m_started = true;
    state("isActive", Boolean.TRUE);
  }

  public final synchronized void stop() throws JMSException
  {
    lock("stop");
    m_started = false;
    state("isActive", Boolean.FALSE);
  }

  public final ConnectionConsumer createConnectionConsumer(Destination dest, String selector,
                                                          ServerSessionPool pool, int maxMessages)
    throws JMSException
  {
    // A null durable name makes the consumer non-durable; createDurableConnectionConsumer passes
    // the subscription name in that position.
    return new DorbevelConnectionConsumer(this, dest, null, selector, pool, maxMessages);
  }

  public final ConnectionConsumer createDurableConnectionConsumer(Topic t, String name,
                                                                 String selector,
                                                                 ServerSessionPool pool,
                                                                 int maxMessages)
    throws JMSException
  {
    return new DorbevelConnectionConsumer(this, t, name, selector, pool, maxMessages);
  }

  /**
   * XA session: a transacted session whose work goes to the branch started on its XAResource.
   */
  public final XASession createXASession() throws JMSException
  {
    // An XA session is always transacted with SESSION_TRANSACTED and uses the connection's domain.
    return makeDomainSession(true, Session.SESSION_TRANSACTED, true, m_domain);
  }

  // -------- implementation

  final synchronized DorbevelDomainSession makeDomainSession(boolean transacted, int ackMode,
                                                             boolean isXA, int domain)
    throws JMSException
  {
    // Uses the same lock name as createSession.
    lock("createSession");
    return new DorbevelDomainSession(this, transacted, ackMode, isXA, domain);
  }

  final synchronized JMSCommands getServer() throws JMSException
  {
    lock("getServer");
    // Registers the client ID, connection ID and user with the server once, on the first call.
    // Because the method is synchronized, two threads cannot both register.
    if (!m_registered)
    {
      m_server.registerConnection(m_clientID, getID(), m_user);
      m_registered = true;
    }
    return m_server;
  }

  final boolean isStarted()
  {
    // Both conditions are needed, so a started connection that has been closed counts as stopped.
    return m_started && isOpen();
  }

  final String getUser()
  {
    return m_user;
  }

  final String clientID()
  {
    return m_clientID;
  }

  final Queue createQueue(String name)
  {
    // Each call makes a new destination object; nothing is cached.
    return new DorbevelQueue(name);
  }

  final Topic createTopic(String name)
  {
    return new DorbevelTopic(name);
  }

  /**
   * Session statistics are filed under this connection's statistics, with transacted sessions
   * marked as such.
   */
  final void add(JMSSessionStats s, boolean transacted)
  {
    getProxy().addSession(m_stats, s, transacted);
  }

  final void remove(JMSSessionStats s)
  {
    getProxy().removeSession(m_stats, s);
  }

  /**
   * Deletes the connection's temporary destinations and closes the server connection.
   */
  protected final void localClose()
  {
    // Temporary destinations are purged by connection ID only when the connection was registered,
    // but the server connection is closed either way.
    m_started = false;
    if (m_registered)
      DorbevelTemporaryDestination.purgeConnection(getID());
    m_server.closeConnection();
    getProxy().removeConnection(m_stats);
  }

  /**
   * Returns fixed values: JMS 1.1 and provider version 1.0, with the JMSX names taken from
   * DorbevelMessage.
   */
  private static final class MetaData implements ConnectionMetaData
  {
    public String getJMSVersion()
    {
      return "1.1";
    }

    public int getJMSMajorVersion()
    {
      return 1;
    }

    public int getJMSMinorVersion()
    {
      return 1;
    }

    public String getJMSProviderName()
    {
      return "Dorbevel";
    }

    public String getProviderVersion()
    {
      return "1.0";
    }

    public int getProviderMajorVersion()
    {
      return 1;
    }

    public int getProviderMinorVersion()
    {
      return 0;
    }

    public Enumeration getJMSXPropertyNames()
    {
      return DorbevelMessage.getJMSXPropertyNames();
    }
  }

  private final String m_user;
  /**
   * Mutable only through setClientID, and only before registration.
   */
  private String m_clientID;
  private final boolean m_isXA;
  private final int m_domain;
  private final JMSCommands m_server;
  private final JMSConnectionStats m_stats;
  /**
   * Set once by getServer and never reset; it blocks setClientID and enables the purge in
   * localClose.
   */
  private boolean m_registered = false;
  private boolean m_started = false;
  private ExceptionListener m_exListener = null;
}
