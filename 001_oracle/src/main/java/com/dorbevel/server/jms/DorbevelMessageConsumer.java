package com.dorbevel.server.jms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.management.j2ee.statistics.JMSConsumerStats;

/**
 *  A client access to a JMS provider, which is accessed
 * through a Session object.
 *
 *  @see MessageConsumer
 *  @see QueueReceiver
 *  @see TopicSubscriber
 */

public class 
DorbevelMessageConsumer
extends JMSObject
implements MessageConsumer, JMSDomain
{ 
  //---------------------------------------------------------------------------
  //  instance variables
  //---------------------------------------------------------------------------

  private final JMSConsumerStats m_stats;                    // consumer stats
  private final int m_consID;                                // consumer-id
  private final DorbevelSession m_sess;                      // session
  private final Destination m_dest;                          // the session-destination
  private final String m_name;                               // subscriber-name (may be null, too)
  private final String m_selector;                           // the consumer-selector
  private final boolean m_noLocal;                           // noLocal or not
  private final int m_domain;                                // Queue/Topic

  private final String m_ppName;                             // toString suffix

  //---------------------------------------------------------------------------
  //  class variables
  //---------------------------------------------------------------------------

  private static final JMSTraceLogger s_traceLogger =        // tracer
    new JMSTraceLogger(DorbevelMessageConsumer.class);

  //---------------------------------------------------------------------------
  //  constructors
  //---------------------------------------------------------------------------

  DorbevelMessageConsumer
  (DorbevelSession sess, 
   Destination dest, 
   String name, 
   String selector, 
   boolean noLocal,
   int domain)
  throws JMSException
  {
    super("Consumer", sess);

    if (dest == null)
      JMSUtils.toInvalidDestinationException(JMSMessages.getMessage("J2EE JMS-01600"));

    DorbevelDestination.checkDestination(dest);

    // Parsed only to reject a bad selector before the server-side consumer is created.
    if (!JMSUtils.isNull(selector))
      MessageSelector.getSelector(selector);            // validates the selector

    //  temporary topics cannot have a subscription name

    if (JMSUtils.isTemp(dest) && JMSUtils.isT(dest)&&
        !JMSUtils.isNull(name))
      JMSUtils.toInvalidDestinationException(JMSMessages.getMessage("J2EE JMS-01700", dest, name));

    //  if temp, really prove that this is AOK

    if (JMSUtils.isTemp(dest))
    {
      // A temporary destination must belong to this session's connection, and it tracks the
      // consumer once the server has created it.
      DorbevelTemporaryDestination td = (DorbevelTemporaryDestination)dest;
      td.assertConnection(sess.getConnection().getID());
    }

    //  let the server create a consumer

    m_consID = sess.getServer().createConsumer(JMSUtils.getName(dest), name, selector, noLocal);

    if (JMSUtils.isTemp(dest))
      ((DorbevelTemporaryDestination)dest).attach(this);

    //  if successful, persist these values

    m_sess = sess;
    // Fields are set only after the server created the consumer, so a failure there leaves no
    // local state.
    m_name = name;
    m_dest = dest;
    m_selector = selector;
    m_noLocal = noLocal;
    m_domain = domain;

    m_sess.attach(this);                                     // if successful, attach this session

    //  now perform state-tracking

    state(DorbevelDestination.DOMAIN, JMSUtils.pp(m_domain), true);
    state("destination", JMSUtils.getName(m_dest), true);
    state("selector", JMSUtils.fold(m_selector), true);

    //  topic is allowed to have a name

    if (JMSUtils.isT(dest))
    {
      // A subscription name is tracked only for topics, and only when one was given; noLocal is
      // tracked for topics only.
      if (!JMSUtils.isNull(m_name))
        state("name", m_name, true);

      state("noLocal", new Boolean(m_noLocal), true);
    }

    //  short-cut for use in toString

    m_ppName = JMSUtils.isQ(m_dest) ? "" : ","+ m_name +","+
                                        m_sess.getConnection().clientID() +","+
                                        m_noLocal;


    //  This is where we initialize the stats for this consumer.

    initPhase("messageWaitTime");

    // These counters start at zero for each new consumer; localNextTrans resets the pending count
    // again.
    initEvent("expiredMessageCount");
    initEvent("messageCount");
    initEvent("pendingMessageCount");

    //  get a consumer statistics object

    m_stats = getProxy().getJMSConsumerStats(JMSUtils.getName(m_dest), getJMSStats().getName());

    // The stats are registered with the session here and removed again in localClose.
    m_sess.add(m_stats);
    
    state("stats", m_stats, true);
  }

  //---------------------------------------------------------------------------
  //  viewing
  //---------------------------------------------------------------------------

  public String 
  toString()
  {
    // Domain 0 prints as a queue receiver and 1 as a topic subscriber; any other value prints as
    // the generic consumer.
    return (m_domain == 0 ? "QueueReceiver" :
            m_domain == 1 ? "TopicSubscriber" : "MessageConsumer") + 
           "[" + getID() + ","+ m_dest +m_ppName +"]";
  }

  //---------------------------------------------------------------------------
  //  MessageConsumer
  //---------------------------------------------------------------------------

  /**
   *  Get the consumer's <CODE>MessageListener</CODE>, if it exists.
   *
   *  @return a <CODE>MessageListener</CODE>, or <CODE>NULL</CODE>.
   */

  public final synchronized MessageListener 
  getMessageListener()
  throws JMSException
  {
    lock("getMessageListener");

    try
    {
      return m_listener;
    }
    finally
    {
      unlock();
    }
  }

  /**
   *  Get the consumer's subscription criteria.
   */

  public final synchronized String 
  getMessageSelector() 
  throws JMSException
  {
    lock("getMessageSelector");

    try
    {
      return m_selector;
    }
    finally
    {
      unlock();
    }
  }

  /**
   *  Receive the next message produced for this message consumer.
   */

  public final synchronized Message 
  receive()
  throws JMSException
  {
    lock("receive");

    try
    {
      return blockingReceive();
    }
    finally
    {
      unlock();
    }
  }

  /**
   *  Receive the next message that arrives within a specified timeout
   * interval.
   */

  public final synchronized Message 
  receive(long timeout) 
  throws JMSException
  {
    lock("receive");

    try
    {
      // A negative timeout is rejected and 0 waits indefinitely. Otherwise it becomes an absolute
      // deadline: 500 at time T waits until T+500.
      if (timeout < 0)
        JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-01701", this, new Long(timeout)));
      
      return timeout == 0 ? blockingReceive() :
                            getOneMessage(timeout + System.currentTimeMillis());
    }
    finally
    {
      unlock();
    }
  }

  /**
   *  Receive the next message if one is immediately available.
   */

  public final synchronized Message
  receiveNoWait()
  throws JMSException
  {
    lock("receiveNoWait");

    try
    {
      // The deadline is now, but getOneMessage still polls once before it checks the deadline.
      return getOneMessage(System.currentTimeMillis());
    }
    finally
    {
      unlock();
    }
  }

  /**
   *  Set the message listener for this consumer. Setting the listener to
   * <CODE>null</CODE> removes an established consumer listener.
   */

  public final synchronized void 
  setMessageListener(MessageListener listener)
  throws JMSException
  {
    lock("setMessageListener");

    try
    {
      // The listener is installed before the state is recorded, so a failed install leaves the
      // recorded state unchanged.
      doListener(listener);
      state("messageListener", listener);
    }
    finally
    {
      unlock();
    }
  }

  //---------------------------------------------------------------------------
  //  internal methods
  //---------------------------------------------------------------------------

  /**
   *  Is the session XA?
   */

  public final boolean 
  isXA()
  {
    return m_sess.isXA();
  }

  public final int
  getDomain()
  {
    return m_domain;
  }

  //---------------------------------------------------------------------------
  //  internal methods
  //---------------------------------------------------------------------------

  /**
   *  Release the listener, the server-side consumer and the stats on close.
   */

  protected final void
  localClose()
  throws JMSException
  {
    // The listener is cleared first, so its thread stops polling before the server-side consumer
    // is closed.
    doListener(null);
    m_sess.getServer().closeConsumer(m_consID);
    m_sess.remove(m_stats);
  }

  /**
   *  Override this to reset the receive times.
   */

  protected final void
  localNextTrans()
  {
    initEvent("pendingMessageCount");
  }

  protected final synchronized Destination
  getDestination()
  throws JMSException
  {
    lock("getDestination");

    try
    {
      return m_dest;
    }
    finally
    {
      unlock();
    }
  }

  protected final synchronized boolean
  isNoLocal()
  throws JMSException
  {
    lock("getNoLocal");

    try
    {
      return m_noLocal;
    }
    finally
    {
      unlock();
    }
  }

  final String 
  getName()
  {
    return m_name;
  }

  private void
  assertNoListener()
  throws JMSException
  {
    // Synchronous receive is refused while a listener is set, either on this consumer or on its
    // session.
    if (m_listener != null)
      JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-01702", this, m_listener));

    m_sess.assertNoListener();
  }

  //  mark the connection dead if the server no longer answers a ping

  private void
  checkConnection()
  {
    // Once marked dead, the connection stays dead and no further ping is sent.
    if (m_connDead.test()) return;                           // already dead

    try
    {
      // ping reports failure by returning an exception; a returned exception and a thrown one both
      // mark the connection dead.
      JMSException jex = m_sess.getServer().ping();
      if (jex != null) m_connDead.set(true);
    }
    catch (Throwable ex)
    {
      m_connDead.set(true);
    }
  }

  //---------------------------------------------------------------------------
  //  ASYNC
  //---------------------------------------------------------------------------

  /**
   *  Set up the listener internals.
   */

  private void
  doListener(MessageListener listener)
  throws JMSException
  {
    // Clearing the thread first makes any running listener thread see that it is no longer
    // current, so it exits; a new listener gets a fresh thread.
    m_listener = listener;
    m_thr = null;

    if (m_listener == null)
    {
      m_sess.removeListener(getID());
    }
    else
    {
      startListener();
      m_sess.addListener(getID());
    }
  }

  private void
  startListener()
  throws JMSException
  {
    final DorbevelMessageConsumer me = this;

    m_thr = new Thread(new Runnable()
    {
      public void
      run()
      { 
        long delay = 1L;

        while (true)
        {
          boolean ok = false;

          // The stop checks run under the consumer monitor, the same one setMessageListener holds,
          // so swapping the listener cannot interleave with a check.
          synchronized (me)
          {
            //  stop once closed, the connection is dead, the listener
            //  was removed, or a newer listener thread took over

            if (me.isOpen() &&
                !me.m_connDead.test() &&
                m_listener != null &&
                m_thr == Thread.currentThread())
              ok = me.handleMessage();
            else
              break;
          }

          // The back-off runs outside the monitor, so other callers can take the consumer lock
          // during the pause.
          delay = JMSUtils.delaySome(delay, ok);
        }

        me.stopListener();
      }
    });

    // A daemon thread, so a listener that is left running does not keep the JVM alive.
    m_thr.setDaemon(true);
    m_thr.setName("Listener"+ "["+ getID() +"]");
    m_thr.start();
  }

  private boolean
  handleMessage()
  {
    boolean ret = false;

    //  handle a lock exception

    try
    {
      // A failed lock reaches the outer catch and a failed handler reaches the inner one. Both
      // trace and ping, and both return false, so the loop backs off.
      lock("onMessage");

      try
      {
        ret = m_sess.handleMessage(m_consID, m_listener, this, getJMSStats());
      }
      catch (Throwable lex)
      {
        s_traceLogger.fine("onMessage", lex);
        checkConnection();
      }
      finally
      {
        unlock();
      }
    }
    catch (JMSException ex)
    {
      s_traceLogger.fine("onMessage", ex);
      checkConnection();
    }

    return ret;
  }

  private void
  stopListener()
  {
    synchronized (this)
    {
      if (m_thr == Thread.currentThread())
        m_sess.removeListener(getID());
    }
  }

  //---------------------------------------------------------------------------
  //  SYNC
  //---------------------------------------------------------------------------

  private Message
  blockingReceive()
  throws JMSException
  {
    // The deadline is fixed once. After the first poll interval, each getOneMessage call makes a
    // single attempt, with one poll-interval sleep between calls. The loop ends only on a message,
    // or with null once the consumer is closed.
    long timeout = JMSUtils.getMessagePoll() + System.currentTimeMillis();

    Message msg = null;

    while (isOpen() && (msg = getOneMessage(timeout)) == null)
      JMSUtils.sleep(JMSUtils.getMessagePoll());

    return msg;
  }

  /**
   *  Manage the next message.
   */

  private Message
  getOneMessage(long timeout)
  throws JMSException
  {
    assertNoListener();

    Message msg = null;
    long delay = 1;

    // Polls at least once even when the deadline has already passed, backing off through delaySome
    // between attempts.
    while ((msg = m_sess.getOneMessage(m_consID, getJMSStats())) == null)
    {
      delay = JMSUtils.delaySome(delay, false);

      if (System.currentTimeMillis() > timeout) break;
    }

    return msg;
  }

  //---------------------------------------------------------------------------
  //  instance variables
  //---------------------------------------------------------------------------

  private MessageListener m_listener = null;               // async support
  /**
   * Identifies the single current listener thread; a thread that finds it is no longer current
   * stops.
   */
  private Thread m_thr = null;                             // thread-support
  /**
   * Once true, the listener loop stops and checkConnection skips the ping.
   */
  private final Tset m_connDead = new Tset(false);      // for listener
}
