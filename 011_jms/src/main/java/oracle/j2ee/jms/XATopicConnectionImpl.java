package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;

/**
 *<code>XATopicConnectionImpl</code> extends <code>TopicConnectionImpl</code>.
 *<code>XATopicConnectionImpl</code> implements the <code>createXASession</code>
 *and <code>createXATopicSession</code>API calls to create XA Sessions and XATopicSessions.
 */
final class XATopicConnectionImpl
	extends TopicConnectionImpl
	implements XATopicConnection
{
	//--------------------------------------------------------------------------
	// XAConnection implementation
	//--------------------------------------------------------------------------

	/**
	 *Creates an <code>XASession</code>
	 *
	 *@return The created <code>XASession</code>
	 */
  public synchronized XASession createXASession() throws JMSException
  {
    // Bit 0x200 leads to throwClosed, and it is tested first, so that branch sets no flag and
    // builds no session.
    if ((flags & 0x200) != 0)
	    throwClosed();

    // Set before the session is built, so the bit stays set even if a later step throws.
    flags |= 0x20000;

    SessionImpl session;
    // Only when bit 0x100 is clear is the session registered and a create request sent; otherwise
    // it is built locally with no stream.
    if ((flags & 0x100) == 0)
    {
      byte s1;
      if ((flags & 0xc0000) != 0)
        s1 = (byte)16;
      else
        s1 = (byte)2;

      byte s2;
      // A listenState of 4 is passed on as 16; any other value is passed through as is.
      if (listenState == 4)
        s2 = (byte)16;
      else
        s2 = listenState;

      session = new SessionImpl(this, (byte)4, s1, s2);
      add(session);

      // The stream must be assigned before sendRequest, which is given session.stream.
      session.stream = stream.createStream();
      stream.sendRequest(CREATE_XA_SESSION_ARRAY, session.stream);
    }
    else
    {
      session = new SessionImpl(this, (byte)4, (byte)32, (byte)32);
    }

    // The XAResource and the wrapper share the same session instance.
    XAResourceImpl resource = new XAResourceImpl(session);
    XASession xaSession = new XASessionImpl(session, resource);
    return xaSession;
  }

	/**
	 *Creates an <code>XATopicSession</code>
	 *
	 *@return The created <code>XATopicSession</code>
	 */
  public synchronized XATopicSession createXATopicSession() throws JMSException
  {
    // Mirrors createXASession step for step; keep the two methods in step when changing either.
    if ((flags & 0x200) != 0)
	    throwClosed();

    flags |= 0x20000;

    TopicSessionImpl topicSession;
    if ((flags & 0x100) == 0)
    {
      byte s1;
      if ((flags & 0xc0000) != 0)
        s1 = (byte)16;
      else
        s1 = (byte)2;

      byte s2;
      if (listenState == 4)
        s2 = (byte)16;
      else
        s2 = listenState;

      topicSession = new TopicSessionImpl(this, (byte)4, s1, s2);
      add(topicSession);

      topicSession.stream = stream.createStream();
      stream.sendRequest(CREATE_XA_SESSION_ARRAY, topicSession.stream);
    }
    else
    {
      topicSession = new TopicSessionImpl(this, (byte)4, (byte)32, (byte)32);
    }

    XAResourceImpl resource = new XAResourceImpl(topicSession);
    XATopicSession xaTopicSession = new XATopicSessionImpl(topicSession, resource);
    return xaTopicSession;
  }

  /**
   * Shared static array sent with every XA session request; its contents must not be changed.
   */
  static final byte[] CREATE_XA_SESSION_ARRAY =
	{
		50,
		4
	};

	//--------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------

	XATopicConnectionImpl(ConnectionSourceImpl.Params params)
	{
		super(params);
	}

}
