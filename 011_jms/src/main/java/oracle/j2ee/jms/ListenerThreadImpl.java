/*
 * Runs the message-listener loop of one session on its own thread, handing each received message
 * to targetConsumer's listener. Queue receivers and topic subscribers are kept on two doubly
 * linked lists; register and unregister edit them and set dirty flags, and run() copies them into
 * arrays under the session lock only when a flag is set. Each pass of run() handles pending close
 * signals and decides under the session lock whether to keep receiving. It then calls
 * session.receiveSub outside the lock, invokes the listener, and may send an acknowledge or
 * recover request. The thread exits when no consumers remain, when the session is stopped or
 * closed, or when a receive fails, and checkStart can launch a new one on a later register.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;

import oracle.j2ee.jms.util.Except;

final class ListenerThreadImpl implements Runnable
{
    /**
     * Fixed one-byte requests sent on the session stream after a listener call: the first when the
     * call returned normally, the second when it threw.
     */
    private static final byte[] ACKNOWLEDGE_ARRAY =
      new byte[] {82};
    private static final byte[] SESSION_RECOVER_ARRAY =
      new byte[] {110};

    private final SessionImpl session;

    /**
     * True from a successful start() until run() decides to stop; checkStart relies on it so that
     * a second thread is not launched.
     */
    boolean started;

    /**
     * Doubly linked through ltPrev/ltNext, with a count and a dirty flag; run() copies the list
     * into an array only when the flag is set.
     */
    QueueReceiverImpl receiverListHead;
    QueueReceiverImpl receiverListTail;
    int numReceivers;
    boolean updateReceivers;

    TopicSubscriberImpl subscriberListHead;
    TopicSubscriberImpl subscriberListTail;
    int numSubscribers;
    boolean updateSubscribers;

    /**
     * Cleared before each receive; after receiveSub returns a message, this consumer's listener is
     * the one called and its pending signals are kept.
     */
    MessageConsumerImpl targetConsumer;

    public void run()
    {
        QueueReceiverImpl[] receivers = null;
        TopicSubscriberImpl[] subscribers = null;
        while (true)
        {
            byte lastState;
            receive:
            {
                // Every decision about whether to keep receiving is made under the session lock,
                // while the receive itself and the listener call happen outside it.
                synchronized (session)
                {
                    targetConsumer = null;
                    Signal eventList = session.eventList;
                    // Pending close signals: with nonzero inReceive each live consumer's close is
                    // completed here; otherwise the signal's consumer is cleared and waiters on
                    // the session are woken once.
                    if (eventList != null)
                    {
                        do
                        {
                            MessageConsumerImpl consumer = eventList.consumer;
                            if (consumer.state != SessionImpl.CHILD_CLOSED)
                            {
                                if (session.inReceive != 0)
                                {
                                    consumer.finishClose();
                                }
                                else
                                {
                                    eventList.consumer = null;
                                    if (session.notifySession)
                                    {
                                        session.notifyAll();
                                        session.notifySession = false;
                                    }
                                }
                            }
                            eventList = eventList.next;
                        } while (eventList != null);
                        session.eventList = null;
                    }
                    if (updateReceivers)
                    {
                        if (numReceivers == 0)
                        {
                            receivers = null;
                        }
                        else
                        {
                            // The snapshot array is reused when its length still matches the count
                            // and is replaced otherwise; for example, three receivers left after
                            // one of four was removed gives a new array of length 3.
                            if (receivers == null
                                || receivers.length != numReceivers)
                            {
                                receivers = new QueueReceiverImpl[numReceivers];
                            }
                            QueueReceiverImpl consumer = receiverListHead;
                            int i = 0;
                            while (consumer != null)
                            {
                                receivers[i++] = consumer;
                                consumer = consumer.ltNext;
                            }
                        }
                        updateReceivers = false;
                    }
                    if (updateSubscribers)
                    {
                        if (numSubscribers == 0)
                        {
                            subscribers = null;
                        }
                        else
                        {
                            if (subscribers == null
                                || subscribers.length != numSubscribers)
                            {
                                subscribers = new TopicSubscriberImpl[numSubscribers];
                            }
                            TopicSubscriberImpl consumer = subscriberListHead;
                            int i = 0;
                            while (consumer != null)
                            {
                                subscribers[i++] = consumer;
                                consumer = consumer.ltNext;
                            }
                        }
                        updateSubscribers = false;
                    }
                    // There are three outcomes. With no consumers the thread detaches from the
                    // session. A session that is not started, or has zero inReceive, ends this
                    // run. Otherwise the session is marked as receiving for the listener, and
                    // control jumps to the receive with the current listen state.
                    if (receivers == null && subscribers == null)
                    {
                        session.listenerThread = null;
                    }
                    else if (session.listenState != SessionImpl.STARTED_STATE
                        || session.inReceive == 0)
                    {
                        started = false;
                    }
                    else
                    {
                        session.inReceive = 0;
                        session.inListenerReceive = true;
                        lastState = session.listenState;
                        break receive;
                    }
                    // When the listen state has a working bit set, the pending stop or close is
                    // completed: waiters are woken, the pending connection operation is counted
                    // down once and dropped, and the state moves on.
                    if ((session.listenState & SessionImpl.WORKING_MASK)
                        != 0)
                    {
                        if (session.notifySession)
                        {
                            session.notifyAll();
                            session.notifySession = false;
                        }
                        if (session.connectionOp != null)
                        {
                            session.connectionOp.decrement();
                            session.connectionOp = null;
                        }
                        // A stop becomes STOPPED in the listen state, and also in the session
                        // state when inReceive is nonzero.
                        if (session.listenState
                            == SessionImpl.STOPPING_STATE)
                        {
                            if (session.inReceive != 0)
                            {
                                session.state = SessionImpl.STOPPED_STATE;
                            }
                            session.listenState = SessionImpl.STOPPED_STATE;
                        }
                        else
                        {
                            // Otherwise it is a close: the thread detaches and the listen state
                            // becomes CLOSED.
                            session.listenerThread = null;
                            session.listenState = SessionImpl.CLOSED_STATE;
                            // With nonzero inReceive, a flush is started if needed and the loop is
                            // left, so finishFlush and finishClose at the end run after the
                            // session lock is released.
                            if (session.inReceive != 0)
                            {
                                session.state = SessionImpl.CLOSING_STATE;
                                if (session.needFlush)
                                {
                                    session.initiateFlush();
                                }
                                break;
                            }
                            // Otherwise a pending receive is cancelled, or a stopped receiver is
                            // woken, before the session moves to CLOSING.
                            if (session.receivePending)
                            {
                                session.cancelReceive();
                            }
                            else if (session.receiveStopped)
                            {
                                session.notifyAll();
                                session.receiveStopped = false;
                            }
                            session.state = SessionImpl.CLOSING_STATE;
                        }
                    }
                    return;
                }
            }
            Message m;
            try
            {
                // Timeout 0 is passed together with the listen state captured under the lock.
                m = session.receiveSub(receivers,
                                       subscribers,
                                       0,
                                       lastState);
            }
            catch (Throwable t)
            {
                // A failed receive ends the thread: signalled consumers are closed, the receive
                // flags are reset, and started is cleared so that checkStart can launch a new
                // thread.
                synchronized (session)
                {
                    if (session.eventList != null)
                    {
                        Signal eventList = session.eventList;
                        do
                        {
                            MessageConsumerImpl consumer = eventList.consumer;
                            if (consumer.state != SessionImpl.CHILD_CLOSED)
                            {
                                consumer.finishClose();
                            }
                            eventList = eventList.next;
                        } while (eventList != null);
                        session.eventList = null;
                    }
                    session.inReceive = SessionImpl.NOT_IN_RECEIVE;
                    session.inListenerReceive = false;
                    started = false;
                }
                return;
            }
            synchronized (session)
            {
                // Signals for other consumers are finished now; those for the target consumer move
                // to a new list, in reverse order, so that its close waits until its listener has
                // run.
                Signal eventList = session.eventList;
                if (eventList != null)
                {
                    // signals for the target consumer are kept until its listener has run
                    Signal newList = null;
                    do
                    {
                        MessageConsumerImpl consumer = eventList.consumer;
                        Signal next = eventList.next;
                        if (consumer != targetConsumer)
                        {
                            if (consumer.state != SessionImpl.CHILD_CLOSED)
                            {
                                consumer.finishClose();
                            }
                        }
                        else
                        {
                            eventList.next = newList;
                            newList = eventList;
                        }
                        eventList = next;
                    } while (eventList != null);
                    session.eventList = newList;
                }
                session.inReceive = SessionImpl.NOT_IN_RECEIVE;
                session.inListenerReceive = false;
            }
            // With no message, the loop goes back and re-evaluates the session state and the
            // consumer lists.
            if (m == null)
            {
                continue;
            }
            MessageListener listener = targetConsumer.messageListener;
            Throwable onMessageThrowable = null;
            // A listener failure is captured rather than propagated, so the thread keeps running
            // and the failure only decides between acknowledge and recover.
            try
            {
                listener.onMessage(m);
            }
            catch (Throwable t)
            {
                onMessageThrowable = t;
            }
            synchronized (session)
            {
                // Only in AUTO_ACKNOWLEDGE or DUPS_OK_ACKNOWLEDGE with maybeInTransaction set: a
                // nonzero inReceive sends the recover request if the listener threw and the
                // acknowledge request otherwise, and the flag is cleared either way.
                if (session.mode == Session.AUTO_ACKNOWLEDGE
                    || session.mode == Session.DUPS_OK_ACKNOWLEDGE)
                {
                    if (session.maybeInTransaction)
                    {
                        String msg;
                        if (session.inReceive == 0)
                        {
                            if (onMessageThrowable != null)
                            {
                                msg = "recovery";
                            }
                            else
                            {
                                msg = "acknowledgement";
                            }
                        }
                        else
                        {
                            if (onMessageThrowable != null)
                            {
                                session.stream.sendRequest(SESSION_RECOVER_ARRAY);
                            }
                            else
                            {
                                session.stream.sendRequest(ACKNOWLEDGE_ARRAY);
                            }
                        }
                        session.maybeInTransaction = false;
                    }
                }
            }
        }
        // Reached only through the break in the close path.
        if (session.needFlush)
        {
            session.finishFlush();
        }
        session.finishClose();
    }

    /**
     * Plain thread that runs the given runnable.
     */
    private static class SimpleThread extends Thread
    {
        Runnable runnable;

        SimpleThread(Runnable runnable)
        {
            this.runnable = runnable;
        }

        public void run()
        {
            runnable.run();
        }
    }

    /**
     * Launches the runnable on a new thread and returns at once.
     */
    static void start(Runnable runnable, String name)
      throws Exception
    {
// todo: use delegating thread manager
        SimpleThread st = new SimpleThread(runnable);
        st.start();
    }

    /**
     * started is set only after the launch returned; any failure is wrapped in a JMSException with
     * the cause linked.
     */
    void start()
      throws JMSException
    {
        try
        {
            start(this, "JMS MessageListener Thread");
        }
        catch (Throwable t)
        {
            JMSException e = new JMSException("todo: say unable to start listener thread");
            Except.linkThrowable(e, t);
            throw e;
        }
        started = true;
    }

    /**
     * Appends at the tail in constant time, marks the snapshot stale for run(), then starts the
     * thread if the session is listening.
     */
    void register(QueueReceiverImpl receiver)
      throws JMSException
    {
        if (receiverListHead == null)
        {
            receiverListHead = receiver;
            receiver.ltPrev = null;
        }
        else
        {
            receiverListTail.ltNext = receiver;
            receiver.ltPrev = receiverListTail;
        }
        receiver.ltNext = null;
        receiverListTail = receiver;
        ++numReceivers;
        updateReceivers = true;
        checkStart();
    }

    void register(TopicSubscriberImpl subscriber)
      throws JMSException
    {
        if (subscriberListHead == null)
        {
            subscriberListHead = subscriber;
            subscriber.ltPrev = null;
        }
        else
        {
            subscriberListTail.ltNext = subscriber;
            subscriber.ltPrev = subscriberListTail;
        }
        subscriber.ltNext = null;
        subscriberListTail = subscriber;
        ++numSubscribers;
        updateSubscribers = true;
        checkStart();
    }

    /**
     * Always attaches this object to the session, but starts a thread only when the session is
     * STARTED and none is running.
     */
    private void checkStart()
      throws JMSException
    {
        SessionImpl session = this.session;
        session.listenerThread = this;
        if (session.listenState == SessionImpl.STARTED_STATE
            && !started)
        {
            start();
        }
    }

    /**
     * Unlinks in constant time and marks the snapshot stale. When no consumer of either kind
     * remains and no thread runs, the session drops this object; the last item removed is always
     * the tail, so the check sits in that branch.
     */
    void unregister(QueueReceiverImpl receiver)
    {
        --numReceivers;
        updateReceivers = true;
        QueueReceiverImpl prev = receiver.ltPrev;
        QueueReceiverImpl next = receiver.ltNext;
        if (prev == null)
        {
            receiverListHead = next;
        }
        else
        {
            prev.ltNext = next;
        }
        if (next == null)
        {
            receiverListTail = prev;
            if (numReceivers + numSubscribers == 0
                && !started)
            {
                session.listenerThread = null;
            }
        }
        else
        {
            next.ltPrev = prev;
        }
    }

    /**
     * Same unlinking and detaching rules as for receivers.
     */
    void unregister(TopicSubscriberImpl subscriber)
    {
        --numSubscribers;
        updateSubscribers = true;
        TopicSubscriberImpl prev = subscriber.ltPrev;
        TopicSubscriberImpl next = subscriber.ltNext;
        if (prev == null)
        {
            subscriberListHead = next;
        }
        else
        {
            prev.ltNext = next;
        }
        if (next == null)
        {
            subscriberListTail = prev;
            if (numReceivers + numSubscribers == 0
                && !started)
            {
                session.listenerThread = null;
            }
        }
        else
        {
            next.ltPrev = prev;
        }
    }

    ListenerThreadImpl(SessionImpl session)
    {
        this.session = session;
    }
}
