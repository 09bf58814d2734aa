package com.dorbevel.server.jms;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.jms.JMSException;
import javax.transaction.xa.XAException;

/**
 * The base of connection, session, producer, consumer and browser: an ID, the objects attached
 * to it (closed with it), open/closed state, and its statistics. The callers hold the object's
 * monitor around lock() .. unlock().
 */
abstract class JMSObject
{
  private final String m_id;
  private final JMSObject m_parent;
  private final Set m_children = new HashSet();              // WeakReferences
  private final DummyStats m_jstats;
  private boolean m_closed = false;

  JMSObject(String kind, JMSObject parent)
  {
    m_id = JMSUtils.newID(kind);
    m_parent = parent;
    m_jstats = getProxy().createStats(parent == null ? DummyStats.PARENT
                                                     : parent.getJMSStats().getName(),
                                      m_id, kind);
    state("isOpen", Boolean.TRUE, true);
  }

  public final String getID()
  {
    return m_id;
  }

  /**
   * Closes what is attached to this object, then the object itself (localClose, which may refuse);
   * later calls do nothing.
   */
  public void close() throws JMSException
  {
    List children = new ArrayList();

    synchronized (m_children)
    {
      JMSUtils.sync(m_children);
      for (Iterator iter = m_children.iterator(); iter.hasNext(); )
        children.add(JMSUtils.get(iter));
    }
    for (Iterator iter = children.iterator(); iter.hasNext(); )
    {
      JMSObject c = (JMSObject) iter.next();
      if (c != null)
        c.close();
    }
    synchronized (this)
    {
      if (m_closed)
        return;
      localClose();
      m_closed = true;
      state("isOpen", Boolean.FALSE);
      m_jstats.close();
    }
  }

  final boolean isOpen()
  {
    return !m_closed && (m_parent == null || m_parent.isOpen());
  }

  final boolean isClosed()
  {
    return !isOpen();
  }

  /**
   * Whether messages are delivered: the connection's start/stop state.
   */
  boolean isStarted()
  {
    return m_parent != null && m_parent.isStarted();
  }

  final void attach(JMSObject child)
  {
    synchronized (m_children)
    {
      m_children.add(new WeakReference(child));
    }
  }

  protected void localClose() throws JMSException
  {
  }

  protected void localNextTrans()
  {
  }

  /**
   * A transaction of this object ended: the attached objects start their next one.
   */
  final void nextTrans()
  {
    List children = new ArrayList();

    synchronized (m_children)
    {
      JMSUtils.sync(m_children);
      for (Iterator iter = m_children.iterator(); iter.hasNext(); )
        children.add(JMSUtils.get(iter));
    }
    for (Iterator iter = children.iterator(); iter.hasNext(); )
    {
      JMSObject c = (JMSObject) iter.next();
      if (c != null)
        c.localNextTrans();
    }
  }

  /**
   * @return true; a closed object throws IllegalStateException
   */
  final boolean lock(String func) throws JMSException
  {
    if (isClosed())
      JMSUtils.toIllegalStateException(JMSMessages.getMessage("J2EE JMS-01000", this, func));

    return true;
  }

  final void lockXA(String func) throws XAException
  {
    if (isClosed())
      JMSUtils.toXAException(JMSMessages.getMessage("J2EE JMS-01000", this, func),
                             XAException.XAER_RMFAIL);
  }

  /**
   * @return false while the connection is stopped, so that nothing is received
   */
  final boolean lockReceive(String func) throws JMSException
  {
    return isStarted() && lock(func == null ? "receive" : func);
  }

  final void unlock()
  {
    // nothing held beyond the caller's monitor
  }

  final DummyStats getJMSStats()
  {
    return m_jstats;
  }

  final void state(String name, Object val)
  {
    m_jstats.state(name, val);
  }

  final void state(String name, Object val, boolean ctor)
  {
    m_jstats.state(name, val, ctor);
  }

  final void initEvent(String event)
  {
    m_jstats.initEvent(event);
  }

  final void event(String event)
  {
    m_jstats.event(event);
  }

  final void initPhase(String phase)
  {
    m_jstats.initPhase(phase);
  }

  final void addPhase(String phase, long millis)
  {
    m_jstats.addPhase(phase, millis);
  }

  static JMSServerProxy getProxy()
  {
    return JMSServerProxy.getProxy();
  }
}
