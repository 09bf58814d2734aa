/*
 * Queue connection whose createQueueSession builds a QueueSessionImpl in the connection's current
 * state and announces it to the server on a new sub-stream. Connection consumers are not
 * supported.
 */
package oracle.j2ee.jms;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;

class QueueConnectionImpl extends ConnectionImpl implements QueueConnection
{
  /**
   * Always throws; connection consumers are unsupported here.
   */
  public final synchronized ConnectionConsumer createConnectionConsumer(Queue queue, String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException
  {
    throw new JMSException("todo: say optional operation - not implemented");
  }

  public synchronized QueueSession createQueueSession(boolean transacted, int acknowledgeMode) throws JMSException
  {
    if((flags & CLOSED) != 0)
      throwClosed();
    
    // Set even when the session ends up created closed.
    flags |= CLIENT_ID_LOCKED;
    
    byte mode = validateAcknowledgeMode(transacted, acknowledgeMode);
    QueueSessionImpl session;
    
    // While the connection is closing, the session is born closed and is never added or sent to
    // the server.
    if((flags & CLOSING) != 0)
      session = new QueueSessionImpl(this, mode, CLOSED_STATE, CLOSED_STATE);
    else
    {
      // Any stopped or stopping connection yields a stopped session, and a stopping listen state
      // is handed over as stopped.
      byte sessionState = (flags & (STOPPED | STOPPING)) != 0 ? STOPPED_STATE : STARTED_STATE;
      byte sessionListenState = listenState == STOPPING_STATE ? STOPPED_STATE : listenState;
        
      session = new QueueSessionImpl(this, mode, sessionState, sessionListenState);
      
      add(session);
        
      session.stream = stream.createStream();
      
      byte [] b = new byte[2];
      b[0] = 50;
      b[1] = mode;
      // Code 50 plus the acknowledge mode, sent on the connection stream together with the new
      // session stream.
      stream.sendRequest(b, session.stream);
  
      // With LEAK_GUARD on, callers get a wrapper while the connection keeps the plain session;
      // the closing branch never wraps.
      if(GuardedQueueSessionImpl.LEAK_GUARD)
        return new GuardedQueueSessionImpl(session);
    }

    return session;
  } // endof  QueueSession createQueueSession(boolean transacted, int acknowledgeMode) throws JMSException

  
  QueueConnectionImpl(ConnectionSourceImpl.Params params)
  {
    super(params);
  }
}
