/*
 * Feeds a ServerSessionPool from a destination on a background thread. The constructor opens a
 * private auto-acknowledge session and a consumer on it, attaches itself to the connection and
 * then starts a daemon thread that calls deliver until this object or its connection is closed.
 * Each deliver pass borrows a server session from the pool and checks that its session is a
 * DorbevelSession of this same connection. It then loads a batch of received messages into that
 * session and starts it, which hands the batch to the session's listener.
 */
package com.dorbevel.server.jms;

import javax.jms.ConnectionConsumer;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

/**
 * A connection consumer: a thread receives through a consumer of its own auto-acknowledge
 * session, loads up to maxMessages messages into a server session of the pool (a session of the
 * same connection) and starts it, which delivers them to that session's listener.
 */
final class DorbevelConnectionConsumer extends JMSObject implements ConnectionConsumer
{
  DorbevelConnectionConsumer(DorbevelConnection conn, Destination dest, String name,
                             String selector, ServerSessionPool pool, int maxMessages)
    throws JMSException
  {
    super("ConnectionConsumer", conn);
    m_conn = conn;
    m_pool = pool;
    // A zero or negative maxMessages becomes 1, so a batch can hold at least one message.
    m_max = Math.max(1, maxMessages);
    m_sess = (DorbevelSession) conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
    try
    {
      // A null or empty subscription name (as JMSUtils.isNull judges it) gives a plain consumer;
      // any other name makes a durable subscriber, which requires dest to be a Topic or the cast
      // fails.
      m_cons = JMSUtils.isNull(name)
        ? m_sess.createConsumer(dest, selector)
        : m_sess.createDurableSubscriber((Topic) dest, name, selector, false);
    }
    catch (JMSException ex)
    {
      JMSMessages.severeCannotCreateConsumer(dest, selector, ex);
      // The session opened above is closed before rethrowing, so a failed constructor leaves no
      // open session behind.
      m_sess.close();
      throw ex;
    }
    // Attaching lets the connection's close reach this consumer, and after that close isOpen is
    // false and the delivery loop ends.
    conn.attach(this);
    getProxy().setJMSConnectionConsumerMBean(getJMSStats(), this, conn, JMSUtils.getName(dest),
                                             name, selector, maxMessages);

    Thread thr = new Thread(new Runnable()
    {
      public void run()
      {
        while (isOpen())
          deliver();
      }
    });
    // Set as a daemon so that an unclosed consumer does not keep the JVM alive.
    thr.setDaemon(true);
    thr.setName("ConnectionConsumer[" + getID() + "]");
    thr.start();
  }

  public String toString()
  {
    return "ConnectionConsumer[" + getID() + "," + m_cons + "]";
  }

  public synchronized ServerSessionPool getServerSessionPool() throws JMSException
  {
    // lock throws IllegalStateException once this consumer or its connection is closed.
    lock("getServerSessionPool");
    return m_pool;
  }

  protected void localClose() throws JMSException
  {
    m_sess.close();
  }

  private void deliver()
  {
    try
    {
      ServerSession ss = m_pool.getServerSession();
      Session s = null;
      try
      {
        s = ss.getSession();
      }
      catch (JMSException ex)
      {
        JMSMessages.severeCannotGetSession(ss, ex);
        // Each failed pass sleeps one message-poll interval before returning, so a lasting fault
        // does not spin the loop.
        JMSUtils.sleep(JMSUtils.getMessagePoll());
        return;
      }
      if (!(s instanceof DorbevelSession))
      {
        JMSMessages.severeAlienSessionType(this, s);
        JMSUtils.sleep(JMSUtils.getMessagePoll());
        return;
      }
      DorbevelSession sess = (DorbevelSession) s;
      if (sess.getConnection() != m_conn)
      {
        JMSMessages.severeConnectionMismatch(this, m_conn, sess, sess.getConnection());
        JMSUtils.sleep(JMSUtils.getMessagePoll());
        return;
      }
      try
      {
        Message msg = m_cons.receive(JMSUtils.getMessagePoll());
        // The first receive waits up to one poll interval and the rest take only what is ready.
        // With m_max 3 this gives msg1 (waited for), msg2 (n=1), msg3 (n=2), then n=3 ends the
        // batch. If the first receive times out, nothing is loaded, but the finally block below
        // still starts the server session.
        for (int n = 0; msg != null; msg = (++n < m_max) ? m_cons.receiveNoWait() : null)
          sess.loadMessage(msg);
      }
      finally
      {
        ss.start();                    // hands back the server session, with what was loaded
      }
    }
    catch (Throwable ex)
    {
      // After close, failures from the closed session are expected, so they are neither logged nor
      // followed by a sleep.
      if (isOpen())
      {
        JMSMessages.severeConnectionConsumerRunError(this, ex);
        JMSUtils.sleep(JMSUtils.getMessagePoll());
      }
    }
  }

  private final DorbevelConnection m_conn;
  private final ServerSessionPool m_pool;
  private final int m_max;
  private final DorbevelSession m_sess;
  private final MessageConsumer m_cons;
}
