package com.dorbevel.server.jms;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 *  A client access to a JMS server, through a Session object.
 *
 *  @see QueueBrowser
 */

public class 
DorbevelMessageBrowser 
extends JMSObject
implements JMSDomain
{
  //---------------------------------------------------------------------------
  //  instance variables
  //---------------------------------------------------------------------------

  private final DorbevelSession m_sess;                      // session
  private final Destination m_dest;                          // the session-destination
  private final String m_name;                               // subscriber-name (may be null, too)
  private final String m_selector;                           // the browser-selector
  private final int m_domain;                                // Queue/Topic

  //---------------------------------------------------------------------------
  //  class variables
  //---------------------------------------------------------------------------

  private static final JMSTraceLogger s_traceLogger =        // tracer
    new JMSTraceLogger(DorbevelMessageBrowser.class);

  //---------------------------------------------------------------------------
  //  protected constructor
  //---------------------------------------------------------------------------

  protected 
  DorbevelMessageBrowser
  (DorbevelSession sess, 
   Destination d, 
   String name,
   String selector)
  throws JMSException
  {
    // The superclass is initialised first, as Java requires, before any argument is checked.
    super("Browser", sess);

    //  a destination is required

    if (d == null)
      JMSUtils.toInvalidDestinationException(JMSMessages.getMessage("J2EE JMS-01600"));

    DorbevelDestination.checkDestination(d);

    // The selector is parsed only to reject bad syntax at creation; the parsed form is discarded
    // and the raw string is what the server gets.
    if (!JMSUtils.isNull(selector))
      MessageSelector.getSelector(selector);            // validates the selector

    //  a topic browser needs a subscription name

    if (JMSUtils.isT(d) && JMSUtils.isNull(name))
      JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-01601"));

    //  if temp, really prove that this is AOK

    if (JMSUtils.isTemp(d))
    {
      // A temporary destination may only be browsed on the connection that owns it, and it tracks
      // this browser once the check passes.
      DorbevelTemporaryDestination td = (DorbevelTemporaryDestination)d;
      td.assertConnection(sess.getConnection().getID());
      td.attach(this);
    }

    m_sess = sess;
    m_dest = d;
    m_name = name;                                           // no trimming, etc. here
    m_selector = selector;
    // The domain follows the destination: a queue gives 0 and a topic gives 1.
    m_domain = JMSUtils.isT(m_dest) ? 1 : 0;

    // The session attach happens only after every check has passed, so a failed construction is
    // never registered with the session.
    m_sess.attach(this);                                     // if successful, attach this session

    //  now perform state-tracking

    state("destination", JMSUtils.getName(m_dest), true);
    state("name", JMSUtils.fold(m_name), true);
    state("selector", JMSUtils.fold(m_selector), true);
    state(DorbevelDestination.DOMAIN, JMSUtils.pp(m_domain), true);
  }

  //---------------------------------------------------------------------------
  //  viewing
  //---------------------------------------------------------------------------

  public String 
  toString()
  {
    String n = JMSUtils.isNull(m_name) ? "" : ","+m_name;
    return JMSUtils.pp(false, m_domain) + "Browser["+ getID() +
           ","+ m_dest + n +"]";
  }

  //---------------------------------------------------------------------------
  //  MessageBrowser
  //---------------------------------------------------------------------------

  /**
   *  Return an Enumeration of Messages on this Destination that satisfy the
   * <CODE>MessageSelector</CODE>
   */

  public synchronized Enumeration
  getEnumeration()
  throws JMSException
  {
    lock("getEnumeration");

    try
    {
      // The server returns only message ids; each message is peeked lazily while the enumeration
      // advances.
      return new BrowserEnumeration
        (this, m_sess.getServer().listMessages(JMSUtils.getName(m_dest),
                                               m_name,
                                               new SessionID(m_sess.getID()),
                                               m_selector));
    }
    finally
    {
      unlock();
    }
  }

  /**
   *  Return the message selector for this browser.
   */

  public synchronized String 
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

  public boolean
  isXA()
  {
    return m_sess.isXA();
  }

  public int
  getDomain()
  {
    return m_domain;
  }

  //---------------------------------------------------------------------------
  //  internal methods
  //---------------------------------------------------------------------------

  protected final Destination
  getDestination(String func)
  throws JMSException
  {
    lock(func);

    try
    {
      return m_dest;
    }
    finally
    {
      unlock();
    }
  }

  //  peek a single message by id; failures are traced and yield null

  synchronized Message
  peek(String func,
       String mid)
  {
    // lock may throw or report no lock, so unlock is called only when lock returned true.
    boolean doUnlock = false;
    Message msg = null;

    try
    {
      doUnlock = lock(func);
      msg = m_sess.getServer().peekMessage(JMSUtils.getName(m_dest), m_name, mid);

      // Browsed messages are made read-only in both header and body, so a browser cannot change
      // them.
      if (msg != null) 
      {
        ((DorbevelMessage)msg).setHdrReadOnly(true);
        ((DorbevelMessage)msg).setReadOnly(true);
      }
    }
    catch (Throwable ex)
    {
      // Any failure, including a failed lock, is traced and yields null; the enumeration then
      // skips that id as if the message were gone.
      s_traceLogger.fine("peek", ex);                      // possibility: pull out the exception
    }
    finally      
    {
      if (doUnlock)                                        // unlock ONLY if locked!
        unlock();
    }

    return msg;
  }

  //---------------------------------------------------------------------------
  //  helper class - message enumeration
  //---------------------------------------------------------------------------

  /**
   *  An attachable peek.
   */

  private static final class
  BrowserEnumeration
  implements Enumeration
  {
    private final DorbevelMessageBrowser m_brow;           // attached browser
    private final List m_msgs;                             // id's to peek
    private final Iterator m_iter;                         // index

    /**
     * One-message lookahead: filled by peek and emptied by nextElement.
     */
    private Message m_msg = null;                          // next message

    //  standard ctor

    BrowserEnumeration
    (DorbevelMessageBrowser brow, List msgs)
    {
      m_brow = brow;
      m_msgs = msgs;
      m_iter = m_msgs.iterator();
    }

    //-------------------------------------------------------------------------
    //  Enumeration
    //-------------------------------------------------------------------------

    public synchronized boolean
    hasMoreElements()
    {
      // A closed browser reports no more elements even when ids remain.
      if (m_brow.isClosed())
        return false;

      peek("hasMoreElements");

      return m_msg != null;
    }

    public synchronized Object
    nextElement()
    {
      if (m_brow.isClosed())
        throw new NoSuchElementException(JMSMessages.getMessage("J2EE JMS-01602", m_brow));

      peek("nextElement");

      if (m_msg == null)
        throw new NoSuchElementException(JMSMessages.getMessage("J2EE JMS-01603", m_brow));

      Message ret = m_msg;
      // Clearing the buffer makes the next call peek further instead of returning the same message
      // again.
      m_msg = null;
      return ret;
    }

    //-------------------------------------------------------------------------
    //  helper
    //-------------------------------------------------------------------------

    private void
    peek(String func)
    {
      // When a message is already buffered, repeated hasMoreElements calls consume no further ids.
      if (m_msg != null)
        return;

      //  peek for the next message

      while (m_iter.hasNext())
      {
        String mid = (String)m_iter.next();
        m_msg = m_brow.peek(func, mid);

        // Ids that peek to null (the message was taken meanwhile, or the peek failed) are skipped,
        // so the enumeration can end early.
        if (m_msg != null) break;
      }
    }
  }
}
