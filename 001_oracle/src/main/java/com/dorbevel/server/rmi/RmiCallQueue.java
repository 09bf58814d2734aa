package com.dorbevel.server.rmi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.j2ee.rmi.RMIMessages;

/**
 * The calls of a connection that wait for their reply, by call id.
 */
class RmiCallQueue
{
  private final Map<Integer, RMICall> m_calls = new HashMap<Integer, RMICall>();

  synchronized RMICall createCall(int id)
  {
    RMICall call = new RMICall(false, id, m_calls.size());
    m_calls.put(id, call);
    return call;
  }

  /**
   * Takes the call a reply answers off the queue.
   */
  synchronized RMICall getQueuedClass(int id) throws IOException
  {
    RMICall call = m_calls.remove(id);
    if (call == null)
    {
      throw new IOException("No call waits for the reply to call " + id);
    }
    return call;
  }

  synchronized boolean isEmpty()
  {
    return m_calls.isEmpty();
  }

  /**
   * Ends every waiting call with the given disconnect message.
   */
  void notifyQueuedThreads(String message)
  {
    endAll(new RMIConnectionException(RMIMessages.excClientDisconnected(message), 1));
  }

  /**
   * Ends every waiting call so that it can be retried on another server.
   */
  void abortPendingCalls()
  {
    endAll(new RMIConnectionException(RMIMessages.excClientFailover(), 1));
  }

  private void endAll(Throwable exception)
  {
    RMICall[] calls;
    synchronized (this)
    {
      calls = m_calls.values().toArray(new RMICall[m_calls.size()]);
      m_calls.clear();
    }
    for (RMICall call : calls)
    {
      synchronized (call)
      {
        call.recordClientException(exception);
        call.responded = true;
        call.notify();
      }
    }
  }
}
