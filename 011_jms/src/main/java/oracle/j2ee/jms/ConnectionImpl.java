/*
 * Implements a JMS connection over a stream to a proxy server, keeping its sessions in a doubly
 * linked list and moving them through start, stop and close. Two state fields are kept: flags
 * holds bit flags such as CLOSED, STOPPED and CLIENT_ID_LOCKED, while listenState holds one of the
 * byte states for message listeners. close() and stop() each run in two phases, first moving
 * session listeners and then session receives. Each phase gives one shared Op counter to every
 * session it must wait on, then blocks in waitForCompletion after leaving the connection lock. The
 * CLOSE_STOP_LOCK flag makes close() and stop() run one at a time, and CLOSE_STOP_NOTIFY records
 * that a waiter needs notifyAll.
 */
package oracle.j2ee.jms;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.InvalidClientIDException;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

import oracle.j2ee.jms.tcp.Stream;
import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Time;

class ConnectionImpl implements Connection
{
  private static final boolean
    DEBUG_VERBOSE = false;

  /**
   * Each check for a closed connection in this class throws through here, as a
   * javax.jms.IllegalStateException.
   */
  void
  throwClosed()
    throws JMSException
  {
    // todo: say is closed
    throw new javax.jms.IllegalStateException("todo: say is closed");
  }

  final ProxyServer server;

  final Stream stream;

  final long id;

  final int options;

  final String username;

  private SessionImpl sessionList;

  private String name;

  /**
   * Copies the handshake results out of Params. A client ID already supplied by the factory is
   * locked at once, so a later setClientID throws.
   */
  ConnectionImpl(ConnectionSourceImpl.Params p)
  {
    server = p.server;
    stream = p.stream;
    id = p.id;
    options = p.options;
    username = p.username;
    clientID = p.clientID;
    if (clientID != null) {
      flags |= CLIENT_ID_LOCKED;
    }
  }

  /**
   * Each constant is a distinct bit, so several can be set in flags together, for example STOPPED
   * and CLIENT_ID_LOCKED on a new connection that was given a client ID.
   */
  static final int
    CLOSING = 0x00000100,
    CLOSED = 0x00000200,
    CLIENT_ID_LOCKED = 0x00020000,
    STOPPED = 0x00040000,
    STOPPING = 0x00080000,
    CLOSE_STOP_LOCK = 0x00100000,
    CLOSE_STOP_NOTIFY = 0x00200000;

  /**
   * Starts as STOPPED, so sessions created before start() begin in STOPPED_STATE.
   */
  int flags = STOPPED;

  /**
   * close() and stop() wait on this object for as long as this count is above zero.
   */
  int pendingOpCount;

  /**
   * Each state is a single bit, so a state can be tested against a mask. The mask STARTED_STATE,
   * STOPPING_STATE and STOPPED_STATE together means the object is neither closing nor closed.
   */
  static final byte
    STARTED_STATE = 2,
    STOPPING_STATE = 4,
    CLOSING_STATE = 8,
    STOPPED_STATE = 16,
    CLOSED_STATE = 32;

  byte listenState = STOPPED_STATE;

  String clientID;

  ExceptionListener exceptionListener;

  public final void
  close()
    throws JMSException
  {
    // Phase one waits for any running close() or stop() to clear CLOSE_STOP_LOCK, and returns
    // quietly if the connection is already closed. Otherwise it takes the lock itself and waits
    // for pending operations to drain.
    Op op = null;
    synchronized (this) {
      // close()/stop() lock
      while ((flags & CLOSE_STOP_LOCK) != 0) {
        flags |= CLOSE_STOP_NOTIFY;
        Time.wait(this);
      }
      if ((flags & CLOSED) != 0) {
        return;
      }
      flags |= CLIENT_ID_LOCKED | CLOSE_STOP_LOCK;
      // before sending transacted close, wait until pending non-transacted
      // receives/send/commit/rollback operations complete
      while (pendingOpCount > 0) {
        flags |= CLOSE_STOP_NOTIFY;
        Time.wait(this);
      }
      // Listeners are shut down first. A session whose listener thread has started is put in
      // CLOSING_STATE, with its pending listener receive cancelled, and must be waited for. A
      // session without a started thread goes straight to CLOSED_STATE.
      listenState = CLOSING_STATE;
      for (SessionImpl session = sessionList; session != null;
           session = session.next) {
        synchronized (session) {
          if ((session.listenState &
               (STARTED_STATE | STOPPING_STATE | STOPPED_STATE)) != 0) {
            if (session.listenerThread != null &&
                session.listenerThread.started) {
              // todo: also do if listenerThread != null && restartingListener?
              session.listenState = CLOSING_STATE;
              if (session.inListenerReceive && session.receivePending) {
                session.cancelReceive();
              }
            } else {
              session.listenState = CLOSED_STATE;
              session.listenerThread = null;
            }
          }
          // All sessions still closing share one Op. The first sets count to 2 and each later one
          // adds 1, so three sessions give a count of 4. waitForCompletion drops the spare 1,
          // leaving three decrements to finish it.
          if (session.listenState == CLOSING_STATE) {
            if (op == null) {
              op = new Op();
            } else {
              op.count++;
            }
            session.connectionOp = op;
          }
        }
      }
    }
    // The wait happens after the synchronized block ends, so the connection lock is not held while
    // blocking.
    if (op != null) {
      op.waitForCompletion();
      op = null;
    }
    boolean flushing = false;
    synchronized (this) {
      // Phase two handles receives. Setting CLOSING makes createSession hand out sessions that are
      // already closed, and makes setClientID skip its server request.
      listenState = CLOSED_STATE;
      flags |= CLOSING;
      // todo: flush incoming transacted messages?
      for (SessionImpl session = sessionList; session != null;
           session = session.next) {
        synchronized (session) {
          if ((session.state &
               (STARTED_STATE | STOPPING_STATE | STOPPED_STATE)) != 0) {
            // A session that is not inside a receive has its pending receive cancelled, or its
            // stopped receiver woken, and is then waited for. A session inside a receive that
            // needs a flush starts flushing. Any other session is finished at once through
            // finishClose2.
            if (session.inReceive == 0) {
              if (session.receivePending) {
                session.cancelReceive();
              } else if (session.receiveStopped) {
                session.notifyAll();
                session.receiveStopped = false;
              }
              session.state = CLOSING_STATE;
              if (op == null) {
                op = new Op();
              } else {
                op.count++;
              }
              session.connectionOp = op;
            } else if (session.needFlush) {
              session.state = CLOSING_STATE;
              session.initiateFlush();
              flushing = true;
              // we held the lock so session couldn't exit inReceive so it
              // works
              //
              // todo: finish closing, don't wait?
            } else {
              session.finishClose2();
            }
          } else if (session.state == CLOSING_STATE) {
            if (op == null) {
              op = new Op();
            } else {
              op.count++;
            }
            session.connectionOp = op;
          }
        }
      }
      // Sessions that started a flush and were given no Op finish it here. flushing stays true
      // only if finishFlush leaves needFlush set, and that raises the JMSException after the
      // connection is fully closed.
      if (flushing) {
        flushing = false;
        for (SessionImpl session = sessionList; session != null;
             session = session.next) {
          synchronized (session) {
            if (session.needFlush) {
              if (session.connectionOp == null) {
                session.finishFlush();
                if (session.needFlush) {
                  flushing = true;
                }
                session.finishClose2();
              }
            }
          }
        }
      }
    }
    if (op != null) {
      op.waitForCompletion();
      op = null;
    }
    // The stream is closed and the server reference released only after every waited-on session
    // has finished.
    stream.close();
    server.jvm.decReference(server);
    // Wakes any close() or stop() callers blocked on CLOSE_STOP_LOCK, and replaces the transient
    // CLOSING bit with CLOSED.
    synchronized (this) {
      if ((flags & CLOSE_STOP_NOTIFY) != 0) {
        notifyAll();
      }
      flags = (flags & ~(CLOSE_STOP_LOCK | CLOSE_STOP_NOTIFY | CLOSING)) |
        CLOSED;
    }
    if (flushing) {
      throw new JMSException("todo: communication with server failed, some " +
                             "auto-ack or dups-ok messages may not have been " +
                             "acknowledged");
    }
  }

  /**
   * Returns true once listenState is CLOSING_STATE or CLOSED_STATE, that is, outside the three
   * open states.
   */
  final synchronized boolean
  isClosingOrClosed()
  {
    return (listenState &
            (STARTED_STATE | STOPPING_STATE | STOPPED_STATE)) == 0;
  }

  /**
   * Both connection-consumer methods throw on every call.
   */
  public final synchronized ConnectionConsumer
  createConnectionConsumer(Destination destination, String messageSelector,
                           ServerSessionPool sessionPool, int maxMessages)
    throws JMSException
  {
    throw new JMSException("todo: say optional operation - not implemented");
  }

  public final synchronized ConnectionConsumer
  createDurableConnectionConsumer(Topic topic, String subscriptionName,
                                  String messageSelector,
                                  ServerSessionPool sessionPool,
                                  int maxMessages)
    throws JMSException
  {
    throw new JMSException("todo: say optional operation - not implemented");
  }

  /**
   * A transacted session gets ack mode 0 whatever acknowledgeMode holds. Otherwise only the three
   * standard Session modes pass, cast to byte, and any other value throws.
   */
  static byte
  validateAcknowledgeMode(boolean transacted, int acknowledgeMode)
    throws JMSException
  {
    if (transacted) {
      return 0;
    } else {
      switch (acknowledgeMode) {
      case Session.AUTO_ACKNOWLEDGE:
      case Session.CLIENT_ACKNOWLEDGE:
      case Session.DUPS_OK_ACKNOWLEDGE:
        return (byte) acknowledgeMode;
      default:
        // todo: say invalid acknowledgeMode
        throw new JMSException("todo: say invalid acknowledgeMode");
      }
    }
  }

  /**
   * Pushes the session onto the head of the list. createSession calls this while holding the
   * connection lock.
   */
  final void
  add(SessionImpl session)
  {
    session.prev = null;
    session.next = sessionList;
    if (sessionList != null) {
      sessionList.prev = session;
    }
    sessionList = session;
  }

  /**
   * Unlinks the session using its own prev and next links; a session with no prev is taken to be
   * the head. The removed session's own links are left unchanged.
   */
  final void
  remove(SessionImpl session)
  {
    SessionImpl
      prev = session.prev,
      next = session.next;
    if (prev != null) {
      prev.next = next;
    } else {
      sessionList = next;
    }
    if (next != null) {
      next.prev = prev;
    }
  }

  public synchronized Session
  createSession(boolean transacted, int acknowledgeMode)
    throws JMSException
  {
    if ((flags & CLOSED) != 0) {
      throwClosed();
    }
    // Setting this bit means setClientID fails once a session has been created.
    flags |= CLIENT_ID_LOCKED; // todo correct?

    byte ackMode = validateAcknowledgeMode(transacted, acknowledgeMode);

    Session session;
    // While the connection is closing, the session is created already closed, and is neither
    // listed nor announced to the server.
    if ((flags & CLOSING) != 0) {
      session = new SessionImpl(this, ackMode, CLOSED_STATE, CLOSED_STATE);
    } else {
      // A new session starts stopped while the connection is stopped or stopping. A listener state
      // of STOPPING_STATE is mapped to STOPPED_STATE, so a session created during a stop() gets a
      // stopped listener.
      byte sessionState = (flags & (STOPPED | STOPPING)) != 0
        ? STOPPED_STATE : STARTED_STATE;
      byte listenState = (this.listenState == STOPPING_STATE)
        ? STOPPED_STATE : this.listenState;
      SessionImpl impl = new SessionImpl(this, ackMode, sessionState, listenState);
      session = impl;
      add(impl);

      // Each session gets its own sub-stream. A two-byte request carrying the ack mode is sent on
      // the connection stream, tied to that sub-stream.
      impl.stream = stream.createStream();
      
      byte[] b = { 0x32, ackMode };
      stream.sendRequest(b, impl.stream);
      // With LEAK_GUARD on, the caller receives the wrapper while the session list holds the bare
      // SessionImpl.
      if (GuardedSessionImpl.LEAK_GUARD) {
        session = new GuardedSessionImpl(impl);
      }
    }
    return session;
  }

  public final synchronized String
  getClientID()
    throws JMSException
  {
    if ((flags & CLOSED) != 0) {
      throwClosed();
    }
    return clientID;
  }

  public final synchronized ExceptionListener
  getExceptionListener()
    throws JMSException
  {
    if ((flags & CLOSED) != 0) {
      throwClosed();
    }
    return exceptionListener;
  }

  public final synchronized ConnectionMetaData
  getMetaData()
    throws JMSException
  {
    if ((flags & CLOSED) != 0) {
      throwClosed();
    }
    // Builds a new metadata object on each call. It carries the connection options, which select
    // the JMSX property names it reports.
    return new ConnectionMetaDataImpl(server.providerMetaData, options);
  }

  // a clientID is invalid if it is empty or begins with "$"
  static boolean
  isClientIDInvalid(String clientID)
  {
    return ((clientID.length() == 0) || (clientID.charAt(0) == '$'));
  }

  static void
  checkClientID(String clientID)
    throws JMSException
  {
    // Null is tested first, so isClientIDInvalid never receives null. For example, "" and "$abc"
    // are rejected while "a$" passes.
    if (clientID == null || isClientIDInvalid(clientID)) {
      // todo: fix exception text
      throw new InvalidClientIDException("todo: say OC4J JMS doesn't allow " +
                                         "null/empty clientID, " +
                                         "and only system clientIDs may " +
                                         "begin with '$'");
    }
  }

  public final synchronized void
  setClientID(String clientID)
    throws JMSException
  {
    // A client ID can be set only once, and only before another call locks it. A closed connection
    // reports itself closed; otherwise a locked ID raises IllegalStateException.
    int f = flags;
    if ((f & (CLOSED | CLIENT_ID_LOCKED)) != 0) {
      if ((f & CLOSED) != 0) {
        throwClosed();
      }
      throw new javax.jms.IllegalStateException("todo: add exception info");
    }
    checkClientID(clientID);
    // The ID is stored and locked even while the connection is closing, but it is sent to the
    // server only while the connection is open.
    flags = f | CLIENT_ID_LOCKED;
    this.clientID = clientID;
    if ((f & CLOSING) != 0) {
      return; // closing, nothing to send to the server
    }
    // The request is one leading byte followed by the Codec-encoded string, so its size is 1 plus
    // sizeofString.
    byte[] b = new byte[1 + Codec.sizeofString(clientID)];
    b[0] = 0x38;
    Codec.putString(b, 1, clientID);
    stream.sendRequest(b);
  }

  public final synchronized void
  setExceptionListener(ExceptionListener listener)
    throws JMSException
  {
    if ((flags & CLOSED) != 0) {
      throwClosed();
    }
    flags |= CLIENT_ID_LOCKED; // todo: is this correct?
    this.exceptionListener = listener;
  }

  public final synchronized void
  start()
    throws JMSException
  {
    if ((flags & CLOSED) != 0) {
      throwClosed();
    }
    flags |= CLIENT_ID_LOCKED; // todo: correct?
    // todo: exit close wait?
    if ((listenState & (STARTED_STATE | STOPPING_STATE | STOPPED_STATE)) == 0) {
      // connection is closing
      return;
    }
    // Clearing STOPPED and STOPPING makes sessions created from now on start in STARTED_STATE.
    listenState = STARTED_STATE;
    flags &= ~(STOPPED | STOPPING);
    for (SessionImpl session = sessionList; session != null;
         session = session.next) {
      synchronized (session) {
        // session start
        if ((session.state &
             (STARTED_STATE | STOPPING_STATE | STOPPED_STATE)) != 0) {
          // A start() during a stop() releases this session's share of the stop's Op, so the
          // waiting stop() can go on. stop() then sees listenState STARTED_STATE and returns
          // early.
          if ((session.state == STOPPING_STATE ||
               session.listenState == STOPPING_STATE) &&
              session.connectionOp != null) {
            session.connectionOp.decrement();
            session.connectionOp = null;
          }
          // Wakes a receive that the earlier stop blocked.
          if (session.receiveStopped) {
            session.notifyAll();
          }
          session.state = STARTED_STATE;
          if ((session.listenState &
               (STARTED_STATE | STOPPING_STATE | STOPPED_STATE)) != 0) {
            if (session.listenState == STOPPED_STATE &&
                session.listenerThread != null) {
              if ((session.inReceive != 0)) {
                session.listenerThread.start();
              }
            }
            session.listenState = STARTED_STATE;
          }
        }
      }
    }
  }

  /**
   * Counts the sessions that a close() or stop() must wait for. The method that creates it holds
   * one extra count, which waitForCompletion removes before it waits.
   */
  static final class Op
  {
    // simplifies some logic which needs to use either
    // components so start off with count of 2
    int count = 2;

    /**
     * Each session holding this Op calls it once; the call that reaches zero wakes the waiter.
     */
    final synchronized void
    decrement()
    {
      if (--count == 0) {
        notifyAll();
      }
    }

    final synchronized void
    waitForCompletion()
    {
      // If every session has already decremented, removing the extra count reaches 0 and no wait
      // happens.
      count--; // remove excess use of an op
      while (count != 0) {
        Time.wait(this);
      }
    }
  }

  public final void
  stop()
    throws JMSException
  {
    // Uses the same one-at-a-time lock as close(), but on a closed connection it throws instead of
    // returning.
    Op op = null;
    synchronized (this) {
      // close()/stop() lock
      while ((flags & CLOSE_STOP_LOCK) != 0) {
        flags |= CLOSE_STOP_NOTIFY;
        Time.wait(this);
      }
      if ((flags & CLOSED) != 0) {
        throwClosed();
      }
      flags |= CLIENT_ID_LOCKED | CLOSE_STOP_LOCK;
      // wait until pending non-transacted
      // receives/send/commit/rollback operations complete
      while (pendingOpCount > 0) {
        flags |= CLOSE_STOP_NOTIFY;
        Time.wait(this);
      }
      // Only listeners in STARTED_STATE are stopped. One with a started thread has its pending
      // listener receive cancelled and is waited for; otherwise it becomes STOPPED_STATE at once.
      // Sessions whose listener is closing are waited for as well.
      listenState = STOPPING_STATE;
      for (SessionImpl session = sessionList; session != null;
           session = session.next) {
        synchronized (session) {
          if ((session.listenState == STARTED_STATE)) {
            if (session.listenerThread != null &&
                session.listenerThread.started) {
              if (session.inListenerReceive && session.receivePending) {
                session.cancelReceive();
              }
              session.listenState = STOPPING_STATE;
              if (op == null) {
                op = new Op();
              } else {
                op.count++;
              }
              session.connectionOp = op;
            } else {
              session.listenState = STOPPED_STATE;
            }
          } else if (session.listenState == CLOSING_STATE) {
            if (op == null) {
              op = new Op();
            } else {
              op.count++;
            }
            session.connectionOp = op;
          }
        }
      }
    }
    if (op != null) {
      op.waitForCompletion();
      op = null;
    }
    synchronized (this) {
      // A start() during the wait sets listenState back to STARTED_STATE. stop() then releases its
      // lock and returns without touching receives.
      if (listenState == STARTED_STATE) {
        if ((flags & CLOSE_STOP_NOTIFY) != 0) {
          notifyAll();
        }
        flags &= ~(CLOSE_STOP_LOCK | CLOSE_STOP_NOTIFY);
        return;
      }
      listenState = STOPPED_STATE;
      // Phase two sets STOPPING, so sessions created during it start stopped.
      flags |= STOPPING;
      for (SessionImpl session = sessionList; session != null;
           session = session.next) {
        synchronized (session) {
          if (session.state == STARTED_STATE) {
            // A started session that is outside a receive and not already receiveStopped has its
            // pending receive cancelled and is waited for. Any other started session simply
            // becomes STOPPED_STATE.
            if (session.inReceive == 0 && !session.receiveStopped) {
              if (session.receivePending) {
                session.cancelReceive();
              }
              session.state = STOPPING_STATE;
              if (op == null) {
                op = new Op();
              } else {
                op.count++;
              }
              session.connectionOp = op;
            } else {
              session.state = STOPPED_STATE;
            }
          } else if (session.state == CLOSING_STATE) {
            if (op == null) {
              op = new Op();
            } else {
              op.count++;
            }
            session.connectionOp = op;
          }
        }
      }
    }
    if (op != null) {
      op.waitForCompletion();
      op = null;
    }
    synchronized (this) {
      if ((flags & CLOSE_STOP_NOTIFY) != 0) {
        notifyAll();
      }
      // Checked again because start() may have run during the second wait. STOPPING is cleared and
      // STOPPED set only if start() did not run.
      if (listenState == STARTED_STATE) {
        flags &= ~(CLOSE_STOP_LOCK | CLOSE_STOP_NOTIFY);
        return;
      }
      flags = (flags & ~(CLOSE_STOP_LOCK |
                         CLOSE_STOP_NOTIFY |
                         STOPPING)) |
        STOPPED;
    }
  }

  public final String
  toString()
  {
    // The name is built on first use and cached in name. The simple class name is the prefix, so a
    // subclass gets its own prefix, for example ConnectionImpl:<server-id>:<connection-id>.
    String result = name;
    if (result == null) {
      String fullName = getClass().getName();
      String shortName = fullName.substring(fullName.lastIndexOf('.') + 1);
      result = name = makeName(shortName, server.id, id);
    }
    return result;
  }

  /**
   * makes a name of the form prefix:<server-id>:<connection-id>
   */
  static String
  makeName(String prefix, long serverID, long connectionID)
  {
    // The buffer is sized to the prefix, two colons and both encoded ids as measured by
    // Codec.sizeofIdLong, so the last putIdLong fills it exactly.
    char[] buffer = new char[2 + prefix.length() +
      Codec.sizeofIdLong(serverID) + Codec.sizeofIdLong(connectionID)];
    int i = 0;
    for (; i < prefix.length(); i++) {
      buffer[i] = prefix.charAt(i);
    }
    buffer[i++] = ':';
    i += Codec.putIdLong(buffer, i, serverID);
    buffer[i++] = ':';
    Codec.putIdLong(buffer, i, connectionID);
    return new String(buffer);
  }
}
