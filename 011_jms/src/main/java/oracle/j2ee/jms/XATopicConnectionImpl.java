/*
 * Creates XA sessions for a topic connection, following one sequence under the connection lock. It
 * rejects a closed connection, locks the client ID, and when the connection is not closing copies
 * its run and listen states into a new session, registers it and sends a create request on a fresh
 * stream. A closing connection instead gets a session already in CLOSED_STATE that is never
 * registered and sends nothing. Each session is then paired with an XAResourceImpl and wrapped for
 * the caller.
 */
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
    // A fully closed connection throws at once; a merely closing one still returns a session,
    // built in the else branch below.
    if ((flags & CLOSED) != 0)
	    throwClosed();

    // Set before the closing check, so even a session returned closed locks the client ID.
    flags |= CLIENT_ID_LOCKED;

    SessionImpl session;
    if ((flags & CLOSING) == 0)
    {
      byte sessionState;
      // Either STOPPED or STOPPING yields a stopped session; for example a connection mid-stop
      // hands out a session that will not deliver until started.
      if ((flags & (STOPPED | STOPPING)) != 0)
        sessionState = STOPPED_STATE;
      else
        sessionState = STARTED_STATE;

      byte sessionListenState;
      // A transient STOPPING listen state is collapsed to STOPPED; any other listen state is
      // copied unchanged.
      if (listenState == STOPPING_STATE)
        sessionListenState = STOPPED_STATE;
      else
        sessionListenState = listenState;

      // Registration with add happens before the stream is created and the request sent.
      session = new SessionImpl(this, (byte)4, sessionState, sessionListenState);
      add(session);

      // The session gets its own child stream, and the create request travels on that stream.
      session.stream = stream.createStream();
      stream.sendRequest(CREATE_XA_SESSION_ARRAY, session.stream);
    }
    else
    {
      // Not added to the connection and no request is sent, so nothing needs cleaning up later.
      session = new SessionImpl(this, (byte)4, CLOSED_STATE, CLOSED_STATE);
    }

    // The resource is built over the same session the wrapper holds, as XASessionImpl requires.
    XAResourceImpl resource = new XAResourceImpl(session);
    return new XASessionImpl(session, resource);
  }

	/**
	 *Creates an <code>XATopicSession</code>
	 *
	 *@return The created <code>XATopicSession</code>
	 */
  public synchronized XATopicSession createXATopicSession() throws JMSException
  {
    if ((flags & CLOSED) != 0)
	    throwClosed();

    flags |= CLIENT_ID_LOCKED;

    TopicSessionImpl topicSession;
    if ((flags & CLOSING) == 0)
    {
      byte sessionState;
      if ((flags & (STOPPED | STOPPING)) != 0)
        sessionState = STOPPED_STATE;
      else
        sessionState = STARTED_STATE;

      byte sessionListenState;
      if (listenState == STOPPING_STATE)
        sessionListenState = STOPPED_STATE;
      else
        sessionListenState = listenState;

      // Same steps as createXASession, but a TopicSessionImpl is built so getTopicSession can cast
      // it back.
      topicSession = new TopicSessionImpl(this, (byte)4, sessionState, sessionListenState);
      add(topicSession);

      topicSession.stream = stream.createStream();
      stream.sendRequest(CREATE_XA_SESSION_ARRAY, topicSession.stream);
    }
    else
    {
      topicSession = new TopicSessionImpl(this, (byte)4, CLOSED_STATE, CLOSED_STATE);
    }

    XAResourceImpl resource = new XAResourceImpl(topicSession);
    return new XATopicSessionImpl(topicSession, resource);
  }

  /**
   * Shared request body for both session kinds; callers must not modify it since it is a static
   * array.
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
		// All connection state, including flags and stream, comes from the superclass constructor.
		super(params);
	}

}
