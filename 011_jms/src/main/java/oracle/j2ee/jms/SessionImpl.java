/*
 * Implements a JMS session over a byte request/response Stream to a broker: each operation encodes
 * a one-byte opcode and its fields with Codec, sends them, and usually reads back a one-byte
 * status reply. Consumers and browsers receive small integer ids from three slot tables with free
 * lists, so that delivery replies can name the target consumer by id. The state byte, ANDed with
 * inReceive, gates the public calls through assertReady. A blocking receive runs without the
 * session lock, so a stop or close requested meanwhile is completed by the receiving thread when
 * receiveSub returns. Consumer closes queued on eventList are finished at that point too, and
 * foreign messages are copied into local message classes before they are sent.
 */
package oracle.j2ee.jms;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageListener;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;
import javax.jms.TransactionRolledBackException;

import oracle.j2ee.jms.tcp.Stream;
import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Except;
import oracle.j2ee.jms.util.PrimitiveMap;
import oracle.j2ee.jms.util.Time;

/**
 * Extends Acknowledger so that messages received in CLIENT_ACKNOWLEDGE mode can call back into
 * acknowledge(); the session's own monitor guards the state, flag and slot-table fields below.
 */
class SessionImpl extends Acknowledger implements Session {
    private static final boolean DEBUG          = false;
    private static final boolean PROTOCOL_DEBUG = true;

    private static final boolean TEMP_THREAD_DEBUG = false;

    static final boolean DEBUG_LOG = false;
    /**
     * Per-session trace buffer, built only when DEBUG_LOG is true; otherwise the debug field below
     * stays null.
     */
    static final class Debug {
        /**
         * One entry per logged exchange, kept in step with log_entryType and log_thread by index
         * log_pos.
         */
        byte[][] log_data;    // request or response

        int[] log_entryType;  // entry type (REQUEST_TYPE, ...)
        Thread[] log_thread;

        int log_pos = 0;

        private static final int MAX_LOG_ENTRY_SIZE = 1;

        private static final int REQUEST_TYPE = 1;
        private static final int RESPONSE_TYPE = 2;
        private static final int RECEIVE_RETURN_TYPE = 3;
        private static final int CANCEL_RECEIVE_TYPE = 4;
        private static final int ACK_CANCEL_TYPE = 5;

        private void logX(byte[] data, int entryType) {
        }

        void logRequest(byte[] request) {
            logX(request, REQUEST_TYPE);
        }

        void logResponse(byte[] response) {
            logX(response, RESPONSE_TYPE);
        }

        void logReceiveReturn() {
            logX(null, RECEIVE_RETURN_TYPE);
        }

        void logCancelReceive() {
            logX(null, CANCEL_RECEIVE_TYPE);
        }

        void logAckCancelReceive() {
            logX(null, ACK_CANCEL_TYPE);
        }

        void dumpLog() {
        }

        Thread thread;
    }
    /**
     * Null whenever DEBUG_LOG is false, so any use must check for null or sit behind DEBUG_LOG.
     */
    final Debug debug = DEBUG_LOG ? new Debug() : null;

    /**
     * Every broker exchange of this session goes through this stream, and most methods here send a
     * request and then read the reply before returning. initiateFlush and cancelReceive only send,
     * so their replies are read by a later receiveResponse call.
     */
    Stream stream;

    static final String CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE = "todo: say unexpected response from server (protocol error)";

    /**
     * When it is set and started, close first drives listenState through CLOSING, and receives run
     * by it track listenState instead of state.
     */
    ListenerThreadImpl listenerThread;

    /**
     * Set by send and by a deferred acknowledgement in receiveSub; recover, rollback, commit and
     * acknowledge contact the broker only while it is true, and clear it.
     */
    boolean maybeInTransaction;

    /**
     * Each state has its own bit, so the masks below can test a group of states with a single AND.
     */
    static final byte STARTED_STATE = (byte)(1 << 1);
    static final byte STOPPING_STATE = (byte)(1 << 2);
    static final byte CLOSING_STATE = (byte)(1 << 3);
    static final byte STOPPED_STATE = (byte)(1 << 4);
    static final byte CLOSED_STATE = (byte)(1 << 5);

    /**
     * The two transitional states; receiveSub stops waiting for a message as soon as either one
     * appears.
     */
    static final byte WORKING_MASK = (byte)(
        STOPPING_STATE | CLOSING_STATE);

    /**
     * States in which the session accepts calls: 2|4|16 = 22.
     */
    static final byte READY_MASK = (byte)(
        STARTED_STATE | STOPPING_STATE | STOPPED_STATE);

    /**
     * Open child objects share the ready bit pattern, and a closed child has the separate bit 64,
     * so a child's state can be ANDed the same way.
     */
    static final byte CHILD_OPEN = READY_MASK;
    static final byte CHILD_CLOSED = (byte)(1 << 6);

    /**
     * Combines the session's and a child's closed bits, 32|64 = 96.
     */
    static final byte CLOSED_MASK = (byte)(
        CLOSED_STATE | CHILD_CLOSED);

    /**
     * One of the *_STATE constants, written under this monitor by close, receive, receiveSub and
     * the finishClose methods.
     */
    byte state;
    /**
     * State used instead of state for receives run by the listener thread; close sets it to
     * CLOSING and waits for it to change.
     */
    byte listenState;

    /**
     * NOT_IN_RECEIVE equals READY_MASK (22) and IN_RECEIVE is 0, so state & inReceive is nonzero
     * only when no receive is running and state is ready. Example: STARTED 2 & 22 = 2 passes,
     * CLOSING 8 & 22 = 0 fails, and any state & 0 fails during a receive.
     */
    static final byte NOT_IN_RECEIVE = CHILD_OPEN;
    static final byte IN_RECEIVE = 0;

    byte inReceive = NOT_IN_RECEIVE;

    // Set while the receive is driven by the listener thread rather than
    // by an application call
    boolean inListenerReceive;

    /**
     * True while a receive request that can be cancelled (timeout >= 0) waits for its answer;
     * cancelReceive and the arrival of a reply clear it.
     */
    boolean receivePending;
    /**
     * Set while receiveSub waits in STOPPED state, so close knows it must call notifyAll to wake
     * that thread.
     */
    boolean receiveStopped;

    /**
     * A thread sets this before it waits on the monitor; whoever changes state later calls
     * notifyAll only when it is set and then clears it.
     */
    boolean notifySession;
    /**
     * Set when an automatic acknowledgement was sent and its reply was not read. Each exchange
     * that reads a one-byte status reply clears it, and close sends a FLUSH only while it is still
     * set.
     */
    boolean needFlush;

    /**
     * Decremented and cleared once, when a pending stop or close finishes.
     */
    ConnectionImpl.Op connectionOp;

    /**
     * Marks an empty free list and a missing prev or next link.
     */
    private static final int END_OF_LIST = -1;

    /**
     * rqc[id] holds the queue receiver that has broker id id, and rqc_maxID is the highest id in
     * use. rqc_free stores two ints per slot, prev at 2*id and next at 2*id+1, forming a doubly
     * linked list of the free ids below rqc_maxID that starts at rqc_freeHead.
     */
    private QueueReceiverImpl[] rqc;
    private int rqc_maxID;
    private int[] rqc_free;
    private int rqc_freeHead;

    /**
     * Slot table for topic subscribers, with the same layout and rules as rqc.
     */
    private TopicSubscriberImpl[] rtc;
    private int rtc_maxID;
    private int[] rtc_free;
    private int rtc_freeHead;

    /**
     * Slot table for queue browsers, with the same layout and rules as rqc.
     */
    private QueueBrowserImpl[] rqb;
    private int rqb_maxID;
    private int[] rqb_free;
    private int rqb_freeHead;

    /**
     * Picks the error to report for a failed readiness check: an IN_RECEIVE marker means another
     * receive is using the session. Otherwise the session is not ready, and if a close is in
     * progress it first waits on this session until the close leaves CLOSING.
     */
    final javax.jms.IllegalStateException createNotReadyException() {
        if (inReceive == IN_RECEIVE) {
            return new javax.jms.IllegalStateException("todo: say concurrent use of session detected");
        }
        else {
            // Callers hold this monitor, so waiting here lets the closing thread finish before the
            // closed error is returned.
            while (state == CLOSING_STATE) {
                notifySession = true;
                Time.wait(this);
            }
            return new javax.jms.IllegalStateException("todo: say 'is closed'");
        }
    }

    /**
     * Not synchronized itself; callers either hold the monitor or go through syncAssertReady.
     */
    final void assertReady() throws javax.jms.IllegalStateException {
        if ((state & inReceive) != 0) {
            return;
        }
        throw createNotReadyException();
    }

    final synchronized boolean isClosingOrClosed() {
        return (state & (CLOSING_STATE | CLOSED_STATE)) != 0;
    }

    /**
     * Gives the unsynchronized factory methods the same check under the lock.
     */
    private final synchronized void syncAssertReady() throws javax.jms.IllegalStateException {
        assertReady();
    }

    private void invariantFailure() {
    }

    private void rqc_invariant() {
    }

    private void rtc_invariant() {
    }

    private void rqb_invariant() {
    }

    /**
     * Returns a slot id in one of three ways: the first allocation creates one-slot tables and
     * returns 0; otherwise the head of the free list is reused; when nothing is free, rqc_maxID
     * grows by one and the tables double when full.
     */
    private int allocQueueConsumer() {
        int id;

        if (rqc == null) {
            rqc = new QueueReceiverImpl[1];
            rqc_free = new int[2];
            rqc_freeHead = END_OF_LIST;
            id = 0;
            rqc_maxID = 0;
        }
        else if (rqc_freeHead != END_OF_LIST) {
            // Pops the head, and the new head's prev link is reset because it now starts the list.
            id = rqc_freeHead;
            rqc_freeHead = rqc_free[(rqc_freeHead << 1) + 1];
            if (rqc_freeHead != END_OF_LIST) {
                rqc_free[rqc_freeHead << 1] = END_OF_LIST;
            }
        }
        else {
            // Example: with length 1 and id 0 in use, the next id is 1 and the table grows to 2 (4
            // link ints); id 2 then makes it 4 (8 link ints).
            id = ++rqc_maxID;
            if (rqc_maxID >= rqc.length) {

                QueueReceiverImpl[] old_rqc = rqc;

                rqc = new QueueReceiverImpl[old_rqc.length << 1];
                // The old links are not copied because this branch runs only when the free list is
                // empty, so no live links exist.
                rqc_free = new int[rqc_free.length << 1];
                System.arraycopy(old_rqc, 0, rqc, 0, old_rqc.length);
            }
        }

        return id;
    }

    /**
     * Frees a slot id. An id below the top is pushed onto the free list. Freeing the top id walks
     * downward, unlinking every free slot it passes, until it reaches a used slot, and may then
     * shrink the tables. If no used slot remains, both tables become null and the next allocation
     * starts over.
     */
    void freeQueueConsumer(int id) {
        rqc[id] = null;

        if (id == rqc_maxID) {
            while (true) {
                // Every slot below the old top was free and has now been unlinked, so rqc_freeHead
                // is already END_OF_LIST here.
                if (--rqc_maxID < 0) {
                    rqc = null;
                    rqc_free = null;

                    return;
                }
                else if (rqc[rqc_maxID] != null) {
                    // The tables shrink when the length is at least four times the live count,
                    // halving until it drops below that. Example: length 16 with rqc_maxID now 1
                    // gives a bound of 8, so 16 becomes 8 and then 4.
                    int minNewSizeX2 = (rqc_maxID + 1) << 2;
                    if (rqc.length >= minNewSizeX2) {
                        int newSize = rqc.length >> 1;
                        while (newSize >= minNewSizeX2) {
                            newSize = newSize >> 1;
                        }

                        QueueReceiverImpl[] old_rqc = rqc;
                        int[] old_rqc_free = rqc_free;

                        rqc = new QueueReceiverImpl[newSize];
                        rqc_free = new int[newSize << 1];

                        // Only slots up to rqc_maxID and their links are copied; the higher ids
                        // were all unlinked above.
                        System.arraycopy(old_rqc, 0, rqc, 0, rqc_maxID + 1);
                        System.arraycopy(old_rqc_free, 0, rqc_free, 0, (rqc_maxID + 1) << 1);
                    }

                    return;
                }
                else {
                    // rqc[rqc_maxID] is free, so unlink it from the free list here
                    int base = rqc_maxID << 1;
                    // A standard doubly linked list removal; a slot with no prev is the head, so
                    // the head moves to its successor.
                    int prev = rqc_free[base];
                    int next = rqc_free[base + 1];

                    if (prev == END_OF_LIST) {
                        rqc_freeHead = next;
                    }
                    else {
                        rqc_free[(prev << 1) + 1] = next;
                    }

                    if (next != END_OF_LIST) {
                        rqc_free[next << 1] = prev;
                    }
                }
            }
        }
        else {
            // Pushes the freed id onto the head of the list, so it is the next id reused.
            int base = id << 1;

            if (rqc_freeHead == END_OF_LIST) {
                rqc_free[base + 1] = END_OF_LIST;  // "next"
            }
            else {
                rqc_free[base + 1] = rqc_freeHead;  // "next"
                rqc_free[rqc_freeHead << 1] = id;   // "prev"
            }
            rqc_freeHead = id;

            rqc_free[base] = END_OF_LIST;  // "prev"
        }
    }

    /**
     * Same allocation scheme as allocQueueConsumer, applied to the rtc tables.
     */
    private int allocTopicConsumer() {
        int id;

        if (rtc == null) {
            rtc = new TopicSubscriberImpl[1];
            rtc_free = new int[2];
            rtc_freeHead = END_OF_LIST;
            id = 0;
            rtc_maxID = 0;
        }
        else if (rtc_freeHead != END_OF_LIST) {
            id = rtc_freeHead;
            rtc_freeHead = rtc_free[(rtc_freeHead << 1) + 1];
            if (rtc_freeHead != END_OF_LIST) {
                rtc_free[rtc_freeHead << 1] = END_OF_LIST;
            }
        }
        else {
            id = ++rtc_maxID;
            if (rtc_maxID >= rtc.length) {

                TopicSubscriberImpl[] old_rtc = rtc;

                rtc = new TopicSubscriberImpl[old_rtc.length << 1];
                rtc_free = new int[rtc_free.length << 1];
                System.arraycopy(old_rtc, 0, rtc, 0, old_rtc.length);
            }
        }

        return id;
    }

    /**
     * Same freeing, trimming and shrinking scheme as freeQueueConsumer, applied to the rtc tables.
     */
    void freeTopicConsumer(int id) {
        rtc[id] = null;

        if (id == rtc_maxID) {
            while (true) {
                if (--rtc_maxID < 0) {
                    rtc = null;
                    rtc_free = null;

                    return;
                }
                else if (rtc[rtc_maxID] != null) {
                    int minNewSizeX2 = (rtc_maxID + 1) << 2;
                    if (rtc.length >= minNewSizeX2) {
                        int newSize = rtc.length >> 1;
                        while (newSize >= minNewSizeX2) {
                            newSize = newSize >> 1;
                        }

                        TopicSubscriberImpl[] old_rtc = rtc;
                        int[] old_rtc_free = rtc_free;

                        rtc = new TopicSubscriberImpl[newSize];
                        rtc_free = new int[newSize << 1];

                        System.arraycopy(old_rtc, 0, rtc, 0, rtc_maxID + 1);
                        System.arraycopy(old_rtc_free, 0, rtc_free, 0, (rtc_maxID + 1) << 1);
                    }

                    return;
                }
                else {
                    // rtc[rtc_maxID] is free, so unlink it from the free list here
                    int base = rtc_maxID << 1;
                    int prev = rtc_free[base];
                    int next = rtc_free[base + 1];

                    if (prev == END_OF_LIST) {
                        rtc_freeHead = next;
                    }
                    else {
                        rtc_free[(prev << 1) + 1] = next;
                    }

                    if (next != END_OF_LIST) {
                        rtc_free[next << 1] = prev;
                    }
                }
            }
        }
        else {
            int base = id << 1;

            if (rtc_freeHead == END_OF_LIST) {
                rtc_free[base + 1] = END_OF_LIST;  // "next"
            }
            else {
                rtc_free[base + 1] = rtc_freeHead;  // "next"
                rtc_free[rtc_freeHead << 1] = id;   // "prev"
            }
            rtc_freeHead = id;

            rtc_free[base] = END_OF_LIST;  // "prev"
        }
    }

    /**
     * Same allocation scheme as allocQueueConsumer, applied to the rqb tables.
     */
    private int allocQueueBrowser() {
        int id;

        if (rqb == null) {
            rqb = new QueueBrowserImpl[1];
            rqb_free = new int[2];
            rqb_freeHead = END_OF_LIST;
            id = 0;
            rqb_maxID = 0;
        }
        else if (rqb_freeHead != END_OF_LIST) {
            id = rqb_freeHead;
            rqb_freeHead = rqb_free[(rqb_freeHead << 1) + 1];
            if (rqb_freeHead != END_OF_LIST) {
                rqb_free[rqb_freeHead << 1] = END_OF_LIST;
            }
        }
        else {
            id = ++rqb_maxID;
            if (rqb_maxID >= rqb.length) {

                QueueBrowserImpl[] old_rqb = rqb;

                rqb = new QueueBrowserImpl[old_rqb.length << 1];
                rqb_free = new int[rqb_free.length << 1];
                System.arraycopy(old_rqb, 0, rqb, 0, old_rqb.length);
            }
        }

        return id;
    }

    /**
     * Same freeing, trimming and shrinking scheme as freeQueueConsumer, applied to the rqb tables.
     */
    void freeQueueBrowser(int id) {
        rqb[id] = null;

        if (id == rqb_maxID) {
            while (true) {
                if (--rqb_maxID < 0) {
                    rqb = null;
                    rqb_free = null;

                    return;
                }
                else if (rqb[rqb_maxID] != null) {
                    int minNewSizeX2 = (rqb_maxID + 1) << 2;
                    if (rqb.length >= minNewSizeX2) {
                        int newSize = rqb.length >> 1;
                        while (newSize >= minNewSizeX2) {
                            newSize = newSize >> 1;
                        }

                        QueueBrowserImpl[] old_rqb = rqb;
                        int[] old_rqb_free = rqb_free;

                        rqb = new QueueBrowserImpl[newSize];
                        rqb_free = new int[newSize << 1];

                        System.arraycopy(old_rqb, 0, rqb, 0, rqb_maxID + 1);
                        System.arraycopy(old_rqb_free, 0, rqb_free, 0, (rqb_maxID + 1) << 1);
                    }

                    return;
                }
                else {
                    // rqb[rqb_maxID] is free, so unlink it from the free list here
                    int base = rqb_maxID << 1;
                    int prev = rqb_free[base];
                    int next = rqb_free[base + 1];

                    if (prev == END_OF_LIST) {
                        rqb_freeHead = next;
                    }
                    else {
                        rqb_free[(prev << 1) + 1] = next;
                    }

                    if (next != END_OF_LIST) {
                        rqb_free[next << 1] = prev;
                    }
                }
            }
        }
        else {
            int base = id << 1;

            if (rqb_freeHead == END_OF_LIST) {
                rqb_free[base + 1] = END_OF_LIST;  // "next"
            }
            else {
                rqb_free[base + 1] = rqb_freeHead;  // "next"
                rqb_free[rqb_freeHead << 1] = id;   // "prev"
            }
            rqb_freeHead = id;

            rqb_free[base] = END_OF_LIST;  // "prev"
        }
    }

    /**
     * Final close step: deregisters from the connection under the connection lock, then under the
     * session lock closes the stream, marks CLOSED, wakes any waiters and releases connectionOp.
     * Callers in this class call it after leaving the session lock.
     */
    void finishClose() {
        synchronized (connection) {
            connection.remove(this);
        }
        // Resetting inReceive makes assertReady fail on the CLOSED state alone rather than report
        // concurrent use.
        synchronized (this) {
            stream.close();
            inReceive = NOT_IN_RECEIVE;
            state = CLOSED_STATE;
            if (notifySession) {
                notifyAll();
                notifySession = false;
            }
            if (connectionOp != null) {
                connectionOp.decrement();
                connectionOp = null;
            }
        }
    }

    // Start a FLUSH
    void initiateFlush() {
        // Sends only; the reply is read by finishFlush, so the send can happen under the session
        // lock while the blocking read happens outside it.
        stream.sendRequest(FLUSH_ARRAY);
    }
    /**
     * The one-byte FLUSH request.
     */
    private final static byte[] FLUSH_ARRAY = new byte[]{ 0x66 }; // 'f'

    // Finish a FLUSH... (call w/o session lock)
    void finishFlush() {
        // Only a reply of exactly 'O' clears needFlush. Any other reply, or an IOException, is
        // ignored so that the close continues.
        try {
            byte[] response = stream.receiveResponse();

            if (response.length == 1) {
                switch (response[0] & 0xff) {
                case 0x4f:                // 'O'
                    needFlush = false;
                    break;
                }
            }
        }
        catch (IOException e) {
        }
    }

    // Close without the connection lock and without waiting for a flush
    void finishClose2() {
        // Does the same steps as finishClose but takes neither lock and leaves connectionOp alone.
        // notifyAll requires the caller to hold this session's monitor whenever notifySession is
        // set.
        connection.remove(this);
        stream.close();
        inReceive = NOT_IN_RECEIVE;
        state = CLOSED_STATE;
        if (notifySession) {
            notifyAll();
            notifySession = false;
        }
    }

    /**
     * Close runs in stages. It first stops a running listener thread, then either hands the close
     * to a thread blocked in receive and waits for CLOSED, or, when idle, marks CLOSING, sends any
     * needed FLUSH and finishes the close itself outside the lock. On an already closed session
     * nothing matches, the wait loop exits at once and the call returns.
     */
    public final void close() throws JMSException {
        boolean finishHere = false;

        synchronized (this) {
           if ((listenerThread != null) && (listenerThread.started)) {
               // A listener blocked on a cancellable receive would not see listenState change, so
               // its request is cancelled first.
               if (inListenerReceive && receivePending) {
                   cancelReceive();
               }

               // Waits until the listener thread moves listenState off CLOSING and notifies.
               listenState = CLOSING_STATE;
               do {
                   notifySession = true;

                   Time.wait(this);
               }
               while (listenState == CLOSING_STATE);
           }

           // Another thread is in receiveSub: a cancellable request is cancelled, and a thread
           // waiting in STOPPED state is woken so it sees CLOSING and completes the close.
           if (inReceive == IN_RECEIVE) {
               if (receivePending) {
                   cancelReceive();
               }
               else if (receiveStopped) {
                   notifyAll();
                   receiveStopped = false;
               }

               listenState = CLOSED_STATE;
               state = CLOSING_STATE;
           }
           else if ((state & (STARTED_STATE | STOPPED_STATE)) != 0) {
               // Idle and ready: this thread finishes the close, after sending a FLUSH only if an
               // automatic acknowledgement is still unconfirmed.
               listenState = CLOSED_STATE;
               state = CLOSING_STATE;
               // SEND FLUSH (if needed)
               if (needFlush) {
                   initiateFlush();
               }
               finishHere = true;
           }

           // Either a receiving thread finishes the close, or another close is already running;
           // both paths end with state set to CLOSED.
           if (!finishHere) {
               // The receiving thread completes the close
               while (state != CLOSED_STATE) {
                   notifySession = true;
                   Time.wait(this);
               }
               return;
           }
        }

        // finish FLUSH (if needed) without the session lock
        if (needFlush) {
            // Reads the FLUSH reply outside the session lock, because it blocks on the stream.
            finishFlush();
        }
        finishClose();
    }

    /**
     * The message factories only check readiness; the messages they create hold no link back to
     * this session.
     */
    public final BytesMessage createBytesMessage() throws JMSException {
        syncAssertReady();

        return new BytesMessageImpl();
    }

    public final MapMessage createMapMessage() throws JMSException {
        syncAssertReady();

        return new MapMessageImpl();
    }

    public final Message createMessage() throws JMSException {
        syncAssertReady();

        return new MessageImpl();
    }

    public final ObjectMessage createObjectMessage() throws JMSException {
        syncAssertReady();

        return new ObjectMessageImpl();
    }

    /**
     * The object is handed to setObject on the new message before it is returned.
     */
    public final ObjectMessage createObjectMessage(Serializable object) throws JMSException {
        syncAssertReady();

        ObjectMessageImpl result = new ObjectMessageImpl();

        result.setObject(object);
        return result;
    }

    public final StreamMessage createStreamMessage() throws JMSException {
        syncAssertReady();

        return new StreamMessageImpl();
    }

    public final TextMessage createTextMessage() throws JMSException {
        syncAssertReady();

        return new TextMessageImpl();
    }

    public final TextMessage createTextMessage(String text) throws JMSException {
        syncAssertReady();

        TextMessageImpl result = new TextMessageImpl();

        result.setText(text);
        return result;
    }

    /**
     * An XA session is stored as mode 4 and reported as SESSION_TRANSACTED. Every other mode is
     * returned as stored, matching the Session constants (AUTO 1, CLIENT 2, DUPS_OK 3, TRANSACTED
     * 0).
     */
    public final synchronized int getAcknowledgeMode() throws JMSException {
        assertReady();

        // An XA transacted session (mode 4) reports itself as transacted
        return (mode == 4 ? Session.SESSION_TRANSACTED :
                                                              (int)mode);
    }

    /**
     * Sends RECOVER only when something may be unacknowledged, and reads no reply. Only
     * SESSION_TRANSACTED is rejected, so mode 4 passes.
     */
    public final synchronized void recover() throws JMSException {
        assertReady();

        if (mode == Session.SESSION_TRANSACTED) {
            throw new javax.jms.IllegalStateException("todo: say recover can not be called on transacted sessions");
        }

        if (maybeInTransaction) {
            stream.sendRequest(SESSION_RECOVER_ARRAY);

            maybeInTransaction = false;
        }
    }

    /**
     * Always returns null once the session is ready.
     */
    public final synchronized MessageListener getMessageListener() throws JMSException {
        assertReady();

        return null;
    }

    /**
     * Always throws, whatever the session state.
     */
    public final synchronized void setMessageListener(MessageListener listener) throws JMSException {
        throw new JMSException("todo: say optional operation - not implemented");
    }

    /**
     * Always throws a RuntimeException.
     */
    public final void run() {
        throw new RuntimeException("todo: say optional operation - not implemented");
    }

    /**
     * Only DestinationBase instances are accepted, and any other Destination raises
     * InvalidDestinationException. A null destination passes the cast and is handed to the
     * producer as null.
     */
    public final synchronized MessageProducer createProducer(Destination destination) throws JMSException {
        assertReady();

        DestinationBase d;

        try {
            d = (DestinationBase)destination;
        }
        catch (ClassCastException cce) {
            throw new InvalidDestinationException("todo: say invalid destination");
        }

        return new MessageProducerImpl(this, d);
    }

    /**
     * Called with the session lock held. The id is allocated before the request so that client and
     * broker share it. The request is '^', a flags byte (1 = selector follows), the id, the queue
     * encoding and an optional selector. A reply of '@' stores the receiver in rqc[id]; every
     * other outcome frees the id before throwing, so the slot can be reused.
     */
    QueueReceiverImpl createQueueConsumer(QueueBase queue, String messageSelector) throws JMSException {

        // Type bit 2 marks a temporary destination
        boolean isTemp = ((queue.getType() & 2) != 0);
        // A temporary queue from another connection is rejected before any id is allocated or any
        // request is sent.
        if (isTemp) {
            TempQueueBase tempQueue = (TempQueueBase)queue;
            if (tempQueue.connectionID != connection.id) {
                throw new InvalidDestinationException("todo: say can only consume messages from temporary destination made using own connection");
            }
        }

        int id = allocQueueConsumer();
        int flags = 0;

        int sizeofQueue = queue.sizeof();
        // Two bytes for the opcode and flags, plus the queue and the variable-length id; the
        // selector is added below only when present.
        int size = 2 + sizeofQueue + Codec.sizeofVLUInt(id);
        if (messageSelector != null) {
            flags |= 1;
            size += Codec.sizeofString(messageSelector);
        }

        byte[] request = new byte[size];
        int pos = 0;

        request[pos++] = 0x5e; // '^'
        request[pos++] = (byte)flags;
        pos += Codec.putVLUInt(request, pos, id);

        queue.put(request, pos);
        pos += sizeofQueue;

        if (messageSelector != null) {
            pos += Codec.putString(request, pos, messageSelector);
        }
        stream.sendRequest(request);

        byte[] response;

        try {
            response = stream.receiveResponse();
        }
        catch (IOException ioe) {
            JMSException e = new JMSException("todo: say ...");

            Except.linkException(e, ioe);
            freeQueueConsumer(id);
            throw e;
        }

        JMSException e;
        String msg;

        if (response.length != 1) {
            msg = CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE;
        }
        else {
            // Any one-byte reply clears needFlush, so a later close skips the FLUSH exchange.
            needFlush = false;

            switch (response[0] & 0xff) {

            case 0x40: // '@'
                QueueReceiverImpl consumer = new QueueReceiverImpl(this, id, queue, messageSelector);

                // The slot is filled only on success, so the table never holds a receiver the
                // broker rejected.
                rqc[id] = consumer;
                return consumer;

            case 0x41: // 'A'
                e = new InvalidDestinationException("todo: say no such destination");
                freeQueueConsumer(id);
                throw e;

            case 0x42: // 'B'
                e = new InvalidSelectorException("todo: say invalid message selector");
                freeQueueConsumer(id);
                throw e;

            default:
                msg = CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE;
                break;
            }
        }

        e = new JMSException(msg);
        freeQueueConsumer(id);

        throw e;
    }

    /**
     * Same exchange pattern as createQueueConsumer, using opcode 'r'. The flag bits are 2 (durable
     * name follows), 1 (selector follows) and 4 (noLocal), and the name is encoded before the
     * topic. Replies 0x80 to 0x82 mirror the queue case; 0x83 to 0x87 become a plain JMSException
     * with a specific message, after the id is freed.
     */
    TopicSubscriberImpl createTopicConsumer(TopicBase topic, String name, String messageSelector, boolean noLocal) throws JMSException {
        // Type bit 2 marks a temporary destination
        boolean isTemp = ((topic.getType() & 2) != 0);
        if (isTemp) {
            TempTopicBase tempTopic = (TempTopicBase)topic;
            if (tempTopic.connectionID != connection.id) {
                throw new InvalidDestinationException("todo: say can only consume messages from temporary destination made using own connection");
            }
            // A durable subscription, signalled by a non-null name, cannot target a temporary
            // topic.
            if (name != null) {
                throw new JMSException("todo: say can not create durable subscription to temporary topic");
            }
        }

        int id = allocTopicConsumer();
        int flags = 0;

        int sizeofTopic = topic.sizeof();
        // The size grows only with the optional fields, and noLocal adds just a flag bit.
        int size = 2 + sizeofTopic + Codec.sizeofVLUInt(id);
        if (name != null) {
            flags |= 2;
            size += Codec.sizeofString(name);
        }
        if (messageSelector != null) {
            flags |= 1;
            size += Codec.sizeofString(messageSelector);
        }
        if (noLocal) {
            flags |= 4;
        }

        byte[] request = new byte[size];
        int pos = 0;

        request[pos++] = 0x72; // 'r'
        request[pos++] = (byte)flags;
        pos += Codec.putVLUInt(request, pos, id);
        if (name != null) {
            pos += Codec.putString(request, pos, name);
        }
        topic.put(request, pos);
        pos += sizeofTopic;

        if (messageSelector != null) {
            pos += Codec.putString(request, pos, messageSelector);
        }
        stream.sendRequest(request);

        byte[] response;

        try {
            response = stream.receiveResponse();
        }
        catch (IOException ioe) {
            JMSException e = new JMSException("todo: say ...");

            Except.linkException(e, ioe);
            freeTopicConsumer(id);
            throw e;
        }

        JMSException e;
        String msg;

        if (response.length != 1) {
            msg = CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE;
        }
        else {
            needFlush = false;

            switch (response[0] & 0xff) {

            case 0x80:
                TopicSubscriberImpl consumer = new TopicSubscriberImpl(this, id, topic, messageSelector, noLocal);
                // Stored in rtc so that delivery replies carrying flag 2 can find this subscriber
                // by id.
                rtc[id] = consumer;
                return consumer;

            case 0x81:
                e = new InvalidDestinationException("todo: say no such destination");
                freeTopicConsumer(id);
                throw e;

            case 0x82:
                e = new InvalidSelectorException("todo: say invalid message selector");
                freeTopicConsumer(id);
                throw e;

            case 0x83:
                msg = "todo: say subscription is active and provided parameters (topic, messageSelector, noLocal) do not match existing subscription";
                break;

            case 0x84:
                msg = "todo: say subscription is active and the multiple-subscribers-per-subscription feature is not enabled";
                break;

            case 0x85:
                msg = "todo: say can not create (or recreate) subscription as it contains pending messages (messages which have been received but not acknowledged/committed)";
                break;

            case 0x86:
                msg = "todo: say multiple connections can not simultaneously attach to a subscription using connection-based noLocal filtering";
                break;

            case 0x87:
                msg = "todo: say client ID must be set to create a subscription using client-based noLocal filtering";
                break;

            default:
                msg = CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE;
                break;
            }
        }

        e = new JMSException(msg);
        freeTopicConsumer(id);
        throw e;
    }

    public final synchronized MessageConsumer createConsumer(Destination destination) throws JMSException {
        assertReady();

        // Type bit 1 selects topic or queue handling. For queues the selector is the only option
        // passed on, and noLocal is dropped.
        DestinationBase d = DestinationBase.acceptNoNull(destination);

        // Type bit 1 marks a topic
        if ((d.getType() & 1) == 0) {
            return createQueueConsumer((QueueBase)d, null);
        }
        else {
            return createTopicConsumer((TopicBase)d, null, null, false);
        }
    }

    public final synchronized MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException {
        assertReady();

        DestinationBase d = DestinationBase.acceptNoNull(destination);

        if ((d.getType() & 1) == 0) {
            return createQueueConsumer((QueueBase)d, messageSelector);
        }
        else {
            return createTopicConsumer((TopicBase)d, null, messageSelector, false);
        }
    }

    public final synchronized MessageConsumer createConsumer(Destination destination, String messageSelector, boolean NoLocal) throws JMSException {
        assertReady();

        DestinationBase d = DestinationBase.acceptNoNull(destination);

        if ((d.getType() & 1) == 0) {
            // noLocal has no effect on queue consumers.
            return createQueueConsumer((QueueBase)d, messageSelector);
        }
        else {
            return createTopicConsumer((TopicBase)d, null, messageSelector, NoLocal);
        }
    }

    /**
     * Names starting with '$' are parsed as temporary queue names by DestinationBase.createTemp
     * with kind 'Q', and a null result means the name did not parse. Other non-empty names become
     * a PermQueue with no broker round trip.
     */
    public Queue createQueue(String queueName) throws JMSException {
        syncAssertReady();

        // No checking that the queue really exists
        if ((queueName != null) && (queueName.length() != 0))
        {
            if (queueName.charAt(0) != '$') {
                return new PermQueue(queueName);
            }
            else {
                TempQueue result = (TempQueue)DestinationBase.createTemp(queueName, 'Q');

                if (result != null) {
                    return result;
                }

                throw new InvalidDestinationException("todo: say not a valid temporary queue name");
            }
        }
        else {
           throw new InvalidDestinationException("todo: say queue name can't be null/empty");
        }
    }

    /**
     * Same rules as createQueue, with kind 'T' and PermTopic.
     */
    public Topic createTopic(String topicName) throws JMSException {
        syncAssertReady();

        // No checking that the topic really exists
        if ((topicName != null) && (topicName.length() != 0))
        {
            if (topicName.charAt(0) != '$') {
                return new PermTopic(topicName);
            }
            else {
                TempTopic result = (TempTopic)DestinationBase.createTemp(topicName, 'T');
                if (result != null) {
                    return result;
                }

                throw new InvalidDestinationException("todo: say not a valid temporary topic name");
            }
        }
        else {
           throw new InvalidDestinationException("todo: say topic name can't be null/empty");
        }
    }

    /**
     * A non-empty name is required; it reaches createTopicConsumer as the durable name, which sets
     * flag 2 in the request.
     */
    public synchronized TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException {
        assertReady();

        if ((name != null) && (name.length() != 0))
        {
            TopicBase t = TopicBase.acceptNoNull(topic);

            return createTopicConsumer(t, name, null, false);
        }
        else {
           throw new JMSException("todo: say null/empty subscription name");
        }
    }

    /**
     * Like the two-argument form, but passes the selector and noLocal through.
     */
    public synchronized TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector, boolean noLocal) throws JMSException {
        assertReady();

        if ((name != null) && (name.length() != 0))
        {
            TopicBase t = TopicBase.acceptNoNull(topic);

            return createTopicConsumer(t, name, messageSelector, noLocal);
        }
        else {
           throw new JMSException("todo: say null/empty subscription name");
        }
    }

    /**
     * Same exchange pattern as createQueueConsumer, using opcode '\\' and the rqb table. The
     * replies are '0' (created), '1' (no such queue) and '2' (bad selector), and every failure
     * frees the browser id.
     */
    private QueueBrowser createQueueBrowser(QueueBase queue, String messageSelector) throws JMSException {
        // Type bit 2 marks a temporary destination
        boolean isTemp = ((queue.getType() & 2) != 0);
        if (isTemp) {
            TempQueueBase tempQueue = (TempQueueBase)queue;
            if (tempQueue.connectionID != connection.id) {
                throw new InvalidDestinationException("todo: say can only browse messages from temporary destination made using own connection");
            }
        }

        int id = allocQueueBrowser();
        int flags = 0;

        int sizeofQueue = queue.sizeof();
        int size = 2 + sizeofQueue + Codec.sizeofVLUInt(id);
        if (messageSelector != null) {
            flags |= 1;
            size += Codec.sizeofString(messageSelector);
        }

        byte[] request = new byte[size];
        int pos = 0;

        request[pos++] = 0x5c; // '\\'
        request[pos++] = (byte)flags;
        pos += Codec.putVLUInt(request, pos, id);

        queue.put(request, pos);
        pos += sizeofQueue;

        if (messageSelector != null) {
            pos += Codec.putString(request, pos, messageSelector);
        }
        stream.sendRequest(request);

        byte[] response;

        try {
            response = stream.receiveResponse();
        }
        catch (IOException ioe) {
            JMSException e = new JMSException("todo: say ...");

            Except.linkException(e, ioe);
            freeQueueBrowser(id);
            throw e;
        }

        JMSException e;
        String msg;

        if (response.length != 1) {
            msg = CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE;
        }
        else {
            needFlush = false;

            switch (response[0] & 0xff) {

            case 0x30: // '0'
                QueueBrowserImpl consumer = new QueueBrowserImpl(this, id, queue, messageSelector);

                rqb[id] = consumer;
                return consumer;

            case 0x31: // '1'
                e = new InvalidDestinationException("todo: say no such destination");
                freeQueueBrowser(id);
                throw e;

            case 0x32: // '2'
                e = new InvalidSelectorException("todo: say invalid message selector");
                freeQueueBrowser(id);
                throw e;

            default:
                msg = CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE;
                break;
            }
        }

        e = new JMSException(msg);
        freeQueueBrowser(id);

        throw e;
    }

    /**
     * Both createBrowser forms convert the queue with acceptNoNull and pass on the selector, which
     * may be null.
     */
    public synchronized QueueBrowser createBrowser(Queue queue) throws JMSException {
        assertReady();

        QueueBase q = QueueBase.acceptNoNull(queue);
        return createQueueBrowser(q, null);
    }

    public synchronized QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException {
        assertReady();

        QueueBase q = QueueBase.acceptNoNull(queue);
        return createQueueBrowser(q, messageSelector);
    }

    /**
     * A one-byte request with no fields. A valid reply is 'D' followed by one variable-length
     * signed long that fills the rest of the reply exactly; that value and the connection
     * construct the TempQueueImpl.
     */
    public synchronized TemporaryQueue createTemporaryQueue() throws JMSException {
        assertReady();

        stream.sendRequest(CREATE_TEMP_QUEUE_ARRAY);

        byte[] response;

        try {
            response = stream.receiveResponse();
        }
        catch (IOException e) {
            JMSException exception = new JMSException("todo: say ...");

            Except.linkException(exception, e);
            throw exception;
        }

        Codec.GetTarget target = new Codec.GetTarget();

        // The checks run left to right, so the length test guards response[0]. The final test
        // rejects trailing bytes: for a 5-byte reply the decoded long must be exactly 4 bytes.
        if ((response.length < 1) ||
            (((response[0] & 0xff) != 0x44) || // 'D'
             !Codec.getVLSLong(response, 1, response.length, target) ||
             (response.length != 1 + target.size))) {

            throw new JMSException(CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE);
        }

        return new TempQueueImpl(connection, target.longValue);
    }
    private final static byte[] CREATE_TEMP_QUEUE_ARRAY = new byte[]{ 0x60 };

    /**
     * Same exchange as createTemporaryQueue, with request 0x62, reply marker 'F' and
     * TempTopicImpl.
     */
    public synchronized TemporaryTopic createTemporaryTopic() throws JMSException {
        assertReady();

        stream.sendRequest(CREATE_TEMP_TOPIC_ARRAY);

        byte[] response;

        try {
            response = stream.receiveResponse();
        }
        catch (IOException e) {
            JMSException exception = new JMSException("todo: say ...");

            Except.linkException(exception, e);
            throw exception;
        }

        Codec.GetTarget target = new Codec.GetTarget();

        if ((response.length < 1) ||
            (((response[0] & 0xff) != 0x46) || // 'F'
             !Codec.getVLSLong(response, 1, response.length, target) ||
             (response.length != 1 + target.size))) {

            throw new JMSException(CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE);
        }

        return new TempTopicImpl(connection, target.longValue);
    }
    private final static byte[] CREATE_TEMP_TOPIC_ARRAY = new byte[]{ 0x62 }; // 'b'

    /**
     * Head of a circular doubly linked list of BrokerTickets, or null when empty; getTicket
     * appends to it and releaseTicket removes from it.
     */
    BrokerTicket temporaryDestinationRefs;

    final ConnectionImpl connection;

    SessionImpl prev;
    SessionImpl next;

    /**
     * A Session acknowledge constant, or 4 for an XA transacted session, fixed at construction.
     */
    final byte mode;

    /**
     * Sends 't' and the subscription name, then maps the one-byte reply: 0x90 succeeds; 0x92
     * raises InvalidDestinationException; 0x91, 0x93 and anything unexpected raise a JMSException.
     */
    public synchronized void unsubscribe(String name) throws JMSException {
        assertReady();

        JMSException exception;

        // A null or empty name is rejected before any request is sent.
        if ((name == null) || (name.length() == 0)) {
            exception = new InvalidDestinationException("todo: say null/empty subscription name");

            throw exception;
        }

        byte[] request = new byte[1 + Codec.sizeofString(name)];

        request[0] = 0x74; // 't'
        Codec.putString(request, 1, name);
        stream.sendRequest(request);

        byte[] response;

        try {
            response = stream.receiveResponse();
        }
        catch (IOException e) {
            exception = new JMSException("todo: say ...");

            Except.linkException(exception, e);
            throw exception;
        }

        String msg;

        if (response.length != 1) {
            msg = CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE;
        }
        else {
            needFlush = false;

            switch (response[0] & 0xff) {

            case 0x90: // subscription destroyed
                return;

            case 0x91: // subscription active
                msg = "todo: say one or more active consumers/subscribers exist for the subscription";
                break;

            case 0x92: // subscription not found
                exception = new InvalidDestinationException("todo: say no such subscription");
                throw exception;

            case 0x93: // subscription has pending messages
                msg = "todo: say can not destroy subscription as it contains pending messages (messages which have been received but not acknowledged/committed)";
                break;

            default:
                msg = CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE;
                break;
            }
        }

        exception = new JMSException(msg);

        throw exception;
    }

    /**
     * True both for a plain transacted session and for an XA one (mode 4).
     */
    public final synchronized boolean getTransacted() throws JMSException {
        assertReady();

        // mode 4 is an XA transacted session
        return (mode == Session.SESSION_TRANSACTED || mode == 4);
    }

    /**
     * Only plain transacted sessions may commit, and mode 4 is refused. With nothing sent or
     * received since the last commit, no request is made at all.
     */
    public final synchronized void commit() throws JMSException {
        assertReady();

        // Check to see we are NOT an XA session...
        if (mode != Session.SESSION_TRANSACTED) {
            throw new javax.jms.IllegalStateException("todo: say commit can only be called on (non-XA) transacted sessions");
        }

        if (maybeInTransaction) {
            stream.sendRequest(SESSION_COMMIT_ARRAY);

            // Cleared before the reply is read, so a failed read still leaves the session with no
            // open work.
            maybeInTransaction = false;

            byte[] response;

            try {
                response = stream.receiveResponse();
            }
            catch (IOException e) {
                // A lost connection during commit is reported as a rolled-back transaction.
                JMSException je = new TransactionRolledBackException("todo: say ...");

                Except.linkException(je, e);
                throw je;
            }

            // The only reply accepted is the single byte 0x70.
            if ((response.length != 1) ||
                (response[0] != 0x70)) // 'p'
            {
                throw new JMSException(CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE);
            }
            needFlush = false;
        }
    }

    /**
     * Like recover, sends only when there may be work and reads no reply.
     */
    public final synchronized void rollback() throws JMSException {
        assertReady();

        // Check to see we are NOT an XA session...
        if (mode != Session.SESSION_TRANSACTED) {
            throw new javax.jms.IllegalStateException("todo: say rollback can only be called on (non-XA) transacted sessions");
        }

        if (maybeInTransaction) {
            stream.sendRequest(SESSION_ROLLBACK_ARRAY);

            maybeInTransaction = false;
        }
    }

    /**
     * Received CLIENT_ACKNOWLEDGE messages call this through their acknowledger link. In every
     * other mode, or when nothing is pending, it only checks readiness; otherwise it expects the
     * single reply byte 0x10.
     */
    @Override
    final synchronized void acknowledge() throws JMSException {
        assertReady();

        if ((mode == Session.CLIENT_ACKNOWLEDGE) && maybeInTransaction) {
            stream.sendRequest(ACKNOWLEDGE_ARRAY);

            maybeInTransaction = false;

            byte[] response;
    
            try {
                response = stream.receiveResponse();
            }
            catch (IOException e) {
                JMSException je = new JMSException("todo: say ...");
    
                Except.linkException(je, e);
                throw je;
            }
    
            if ((response.length != 1) ||
                (response[0] != 0x10))
            {
                throw new JMSException(CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE);
            }
            needFlush = false;
        }
    }

    /**
     * Counts one more user on the broker destination under that object's own lock, then links a
     * new ticket in at the tail of the circular list, just before the head. Example: with head H
     * and tail T, the result is T.next = t, t.prev = T, t.next = H and H.prev = t.
     */
    private final BrokerTicket getTicket(ProxyDestination broker) {
        synchronized (broker) {
            broker.openUsers++;
        }

        BrokerTicket t = new BrokerTicket(broker);

        // The first ticket links to itself and becomes the head.
        if (temporaryDestinationRefs == null) {
            t.prev = t;
            t.next = t;
            temporaryDestinationRefs = t;
        }
        else {
            BrokerTicket prev = temporaryDestinationRefs.prev;

            prev.next = t;
            t.prev = prev;
            t.next = temporaryDestinationRefs;

            temporaryDestinationRefs.prev = t;
        }
        return t;
    }

    /**
     * A ticket whose broker is already null counts as released and is ignored, so a second release
     * changes nothing. Otherwise the user count drops and the ticket is unlinked; the head moves
     * on if it was the head, and the list becomes null if it was the only ticket.
     */
    void releaseTicket(BrokerTicket t) {
        ProxyDestination broker = t.broker;
        if (broker != null) {
            synchronized (broker) {
                broker.openUsers--;
            }
    
            BrokerTicket next = t.next;
            if (t == next) {
                temporaryDestinationRefs = null;
            }
            else {
                BrokerTicket prev = t.prev;
    
                prev.next = next;
                next.prev = prev;
    
                if (t == temporaryDestinationRefs) {
                    temporaryDestinationRefs = next;
                }
            }
            // Clearing the links and broker marks the ticket as released for the null check above.
            t.broker = null;
            t.prev = null;
            t.next = null;
        }
    }

    /**
     * The initial state and listenState come from the caller; the slot tables start null and are
     * created on first allocation.
     */
    SessionImpl(ConnectionImpl connection, byte mode, byte state, byte listenState) {
        this.connection = connection;
        this.mode = mode;
        this.state = state;
        this.listenState = listenState;
    }

    /**
     * Copies a message of another JMS provider into the matching local class by body type, then
     * copies user properties plus JMSReplyTo and JMSCorrelationID. Bytes and stream bodies are
     * read through the foreign API, and the foreign message is then returned to its original read
     * position or write-only contents.
     */
    static MessageImpl convertForeignMessage(Message message) throws JMSException {
        MessageImpl result;

        if (message instanceof BytesMessage) {
            BytesMessage bytesMessage = (BytesMessage)message;
            int readBytesLeft = 0;
            boolean writeOnlyMode = false;

            // See if the message is in write only mode vs read-write-reset mode
            try {
                // The probe counts the bytes still unread from the current position; a
                // MessageNotReadableException instead shows the body is in write-only mode.
                while (true) {
                    bytesMessage.readByte();
                    readBytesLeft++;
                }
            }
            catch (MessageEOFException e) { }
            catch (MessageNotReadableException e) {
                // Write-only mode is indicated by getting back an exception
                // here on reading as opposed to reset below
                writeOnlyMode = true;
            }
            catch (NullPointerException npe) {
                // A NullPointerException is treated as write-only mode only when the workaround
                // property is "true"; otherwise it propagates.
                if (!WORKAROUND_CTS_BUGS) {
                    throw npe;
                }
                writeOnlyMode = true;
            }
            // Puts the body in read mode at its start, so the copy loop sees every byte.
            bytesMessage.reset();

            // Copy the BytesMessage as a BytesMessageImpl
            int readBytes = 0;
            // The copy loop ends only through MessageEOFException, so result is assigned only in
            // that handler.
            BytesMessageImpl m = new BytesMessageImpl();

            try {
                while (true) {
                    byte value = bytesMessage.readByte();
                    readBytes++;
                    m.writeByte(value);
                }
            }
            catch (MessageEOFException e) {
                // If the message was originally in write-only mode, restore
                // its state to what it was originally.  If not, then move
                // it back to its original read position.
                if (writeOnlyMode) {
                    // clearBody leaves an empty write-only body, and the bytes are written back
                    // from the copy m, which reset has switched to reading.
                    bytesMessage.clearBody();
                    m.reset();

                    for (int i = 0; i < readBytes; i++) {
                        bytesMessage.writeByte(m.readByte());
                    }
                }
                else if (readBytesLeft > 0) {
                    // Set back to beginning
                    bytesMessage.reset();

                    // Set back to original position
                    int readPos = readBytes - readBytesLeft;
                    // Example: 10 bytes in total with 4 left unread gives readPos 6, so 6 reads
                    // restore the position. When nothing was left unread, the copy loop already
                    // leaves the message at its end, which matches the original.
                    for (int i = 0; i < readPos; i++) {
                        bytesMessage.readByte();
                    }
                }

                // Switches the copy into read mode before it is returned.
                m.reset();
                result = m;
            }
        }
        else if (message instanceof MapMessage) {
            // Every map entry is copied by name through getObject and setObject, so the primitive
            // value types are kept.
            MapMessage mapMessage = (MapMessage)message;
            Enumeration e = mapMessage.getMapNames();
            MapMessageImpl m = new MapMessageImpl();

            while (e.hasMoreElements()) {
                String name = (String)e.nextElement();
                Object value = mapMessage.getObject(name);

                m.setObject(name, value);
            }

            result = m;
        }
        else if (message instanceof ObjectMessage) {
            ObjectMessageImpl m = new ObjectMessageImpl();

            m.setObject(((ObjectMessage)message).getObject());
            result = m;
        }
        else if (message instanceof StreamMessage) {
            // Same probe, copy and restore steps as the BytesMessage branch, working per object
            // through readObject and writeObject.
            StreamMessage streamMessage = (StreamMessage)message;
            int readObjectsLeft = 0;
            boolean writeOnlyMode = false;

            // See if the message is in write only mode vs read-write-reset mode
            try {
                while (true) {
                    streamMessage.readObject();
                    readObjectsLeft++;
                }
            }
            catch (MessageEOFException e) { }
            catch (MessageNotReadableException e) {
                // Write-only mode is indicated by getting back an exception
                // here on reading as opposed to reset below
                writeOnlyMode = true;
            }
            catch (NullPointerException npe) {
                if (!WORKAROUND_CTS_BUGS) {
                    throw npe;
                }
                writeOnlyMode = true;
            }
            streamMessage.reset();

            // Copy the StreamMessage as a StreamMessageImpl
            int readObjects = 0;
            StreamMessageImpl m = new StreamMessageImpl();

            try {
                while (true) {
                    Object value = streamMessage.readObject();
                    readObjects++;
                    m.writeObject(value);
                }
            }
            catch (MessageEOFException e) {
                // If the message was originally in write-only mode, restore
                // its state to what it was originally.  If not, then move
                // it back to its original read position.
                if (writeOnlyMode) {
                    streamMessage.clearBody();
                    m.reset();

                    for (int i = 0; i < readObjects; i++) {
                        streamMessage.writeObject(m.readObject());
                    }
                }
                else if (readObjectsLeft > 0) {
                    // Set back to beginning
                    streamMessage.reset();

                    // Set back to original position
                    int readPos = readObjects - readObjectsLeft;
                    for (int i = 0; i < readPos; i++) {
                        streamMessage.readObject();
                    }
                }

                m.reset();
                result = m;
            }
        } else if (message instanceof TextMessage) {
            TextMessageImpl m = new TextMessageImpl();

            m.setText(((TextMessage)message).getText());
            result = m;
        }
        else {
            // A message of none of these types becomes a bare MessageImpl with no body.
            result = new MessageImpl();
        }

        // Names starting with "JMS" are skipped, except JMSXGroupID and JMSXGroupSeq; every other
        // property is copied through getObjectProperty.
        Enumeration props = message.getPropertyNames();

        while (props.hasMoreElements()) {
            String name = (String)props.nextElement();

            if (name.startsWith("JMS") &&
                !name.equals("JMSXGroupID") &&
                !name.equals("JMSXGroupSeq")) {
                continue;
            }
            Object value = message.getObjectProperty(name);

            result.setObjectProperty(name, value);
        }

        try {
            // A failure to copy either header is ignored so that the conversion still completes.
            result.setJMSReplyTo(message.getJMSReplyTo());
        }
        catch (JMSException je) {
        }
        try {
            result.setJMSCorrelationID(message.getJMSCorrelationID());
        }
        catch (JMSException je) {
        }
        return result;
    }

    /**
     * Sends the message held in the producer's temp_* fields as one 'j' request and waits for its
     * one-byte status. The producer's readiness check runs unless the OR of both state bytes is
     * below CLOSING_STATE (8).
     */
    void send(MessageProducerImpl producer) throws JMSException {
        if ((state | producer.state) >= CLOSING_STATE) {
            producer.assertReady();
        }

        if (producer.temp_message == null) {
            throw new MessageFormatException("todo: say can't send null message");
        }

        boolean foreignMessage = false;
        MessageImpl message;

        // The cast is made while holding the message's lock, and a ClassCastException marks a
        // foreign message, which is then converted.
        synchronized (producer.temp_message) {
            try {
                message = (MessageImpl)producer.temp_message;
            }
            catch (ClassCastException cce) {
                foreignMessage = true;
                message = convertForeignMessage(producer.temp_message);
            }
        }
        int producerFlags = producer.temp_flags;

        // Replaces the low six bits of message.flags with the producer's low six flag bits, and
        // clears bit 0x1000000, which is set again below only when an id is assigned; all other
        // bits are kept.
        message.flags = (message.flags & 0xfeffffc0) | (producerFlags & 0x3f);

        // Allocate a server message ID unless message IDs are disabled
        if ((producerFlags & 0x10) == 0) {
            // The message id is the server's id paired with a fresh value from allocID.
            message.flags |= 0x1000000;
            message.nativeMessageID1 = connection.server.id;
            message.nativeMessageID2 = connection.server.allocID();
        }
        message.userMessageID = null;
        message.destination = producer.temp_destination;

        long currentTime = 0;
        boolean currentTimeSet = false;

        // The clock is read at most once per send and shared by the timestamp and the expiration.
        if ((producerFlags & 0x4000000) != 0) {
            message.timestamp = 0; // timestamps disabled
        }
        else {
            currentTime = System.currentTimeMillis();
            currentTimeSet = true;

            message.timestamp = currentTime;
        }

        if ((producerFlags & 0x8000000) != 0) {
            message.expiration = 0; // never expires
        }
        else {
            if (!currentTimeSet) {
                currentTime = System.currentTimeMillis();
            }
            // Adding a TTL larger than Long.MAX_VALUE - now would overflow, so such a message is
            // marked as never expiring. Example: now 1000 and TTL Long.MAX_VALUE - 500 exceed the
            // limit.
            if (producer.temp_timeToLive > (Long.MAX_VALUE - currentTime)) { // Overflow...
                message.flags |= 0x8000000;
                message.expiration = 0;
            }
            else {
                message.expiration = currentTime + producer.temp_timeToLive;
            }
        }
        // When connection option 0x80 is set, the connection's username is added as JMSXUserID and
        // flag 0x20000 is set.
        if ((connection.options & 0x80) != 0) {
            message.props = PrimitiveMap.setString(message.props, "JMSXUserID", connection.username);
            message.flags |= 0x20000;
        }

        // Set before the request goes out, so a later commit, rollback or recover contacts the
        // broker even if this send fails.
        maybeInTransaction = true;

        int flags = 0;
        // The request is 'j', a flags byte (1 = replyTo follows), the destination, an optional
        // replyTo, then the misc header fields and the body. The size is summed first and each put
        // returns the number of bytes it wrote.
        int size = 2 + message.destination.sizeof();
        DestinationBase replyTo = message.replyTo;

        if (replyTo != null) {
            size += replyTo.sizeof();
            flags |= 1;
        }
        size += message.sizeofMisc() + message.sizeofBody();

        byte[] b = new byte[size];
        int pos = 0;

        b[pos++] = 0x6a; // 'j'
        b[pos++] = (byte)flags;
        pos += message.destination.put(b, pos);
        if (replyTo != null) {
            pos += replyTo.put(b, pos);
        }
        pos += message.putMisc(b, pos);
        pos += message.putBody(b, pos);

        stream.sendRequest(b);

        byte[] response;

        try {
            response = stream.receiveResponse();
        }
        catch (IOException e) {
            JMSException je = new JMSException("todo: say ...");

            Except.linkException(je, e);
            throw je;
        }

        needFlush = false;
        if (response.length != 1) {
            throw new JMSException(CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE);
        }
        switch (response[0] & 0xff) {

        // 0x60 means accepted. A foreign message then gets the header values assigned here copied
        // back, so its caller sees the id, timestamp and expiration; a refused setJMSDestination
        // is ignored.
        case 0x60:
            if (foreignMessage) {
                Message fMessage = producer.temp_message;

                try {
                    fMessage.setJMSDestination(message.getJMSDestination());
                }
                catch (JMSException je) {
                }
                fMessage.setJMSDeliveryMode(message.getJMSDeliveryMode());
                fMessage.setJMSExpiration(message.getJMSExpiration());
                fMessage.setJMSPriority(message.getJMSPriority());
                fMessage.setJMSMessageID(message.getJMSMessageID());
                fMessage.setJMSTimestamp(message.getJMSTimestamp());
            }
            return;

        case 0x61:
            throw new InvalidDestinationException("todo: say no such destination: " + message.destination);

        case 0x62:
            throw new InvalidDestinationException("todo: say no such destination: " + message.replyTo);

        case 0x63:
            throw new JMSException("The XA-backed session is not enlisted in an XA transaction.");

        default:
            throw new JMSException(CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE);
        }
    }
    
    /**
     * Builds the 'h' receive request. Flag 1 is set when timeout >= 0, flag 2 when a receiver id
     * list follows, and flag 4 when a subscriber id list follows; each list is a count followed by
     * the ids. The timeout value itself is not sent. Example: one receiver with timeout -1 gives
     * flags 2, count 1 and then its id.
     */
    private final void sendReceiveRequest(QueueReceiverImpl[] receivers, TopicSubscriberImpl[] subscribers, long timeout) {
        int size = 2;
        int flags = (timeout >= 0) ? 1 : 0;

        if (receivers != null) {
            flags |= 2;
            size += Codec.sizeofVLUInt(receivers.length);

            for (int i = 0; i < receivers.length; i++) {
                size += Codec.sizeofVLUInt(receivers[i].id);
            }
        }

        if (subscribers != null) {
            flags |= 4;
            size += Codec.sizeofVLUInt(subscribers.length);

            for (int i = 0; i < subscribers.length; i++) {
                size += Codec.sizeofVLUInt(subscribers[i].id);
            }
        }
        byte[] request = new byte[size];
        int pos = 0;

        request[pos++] = 0x68; // 'h'
        request[pos++] = (byte)flags;

        if (receivers != null) {
            pos += Codec.putVLUInt(request, pos, receivers.length);

            for (int i = 0; i < receivers.length; i++) {
                pos += Codec.putVLUInt(request, pos, receivers[i].id);
            }
        }
        if (subscribers != null) {
            pos += Codec.putVLUInt(request, pos, subscribers.length);

            for (int i = 0; i < subscribers.length; i++) {
                pos += Codec.putVLUInt(request, pos, subscribers[i].id);
            }
        }
        stream.sendRequest(request);
    }

    /**
     * Marks the session as receiving, runs receiveSub without the lock, and then resolves whatever
     * changed meanwhile. Deferred consumer closes are completed; STOPPING becomes STOPPED; CLOSING
     * is finished here; a listener waiting to start is started. The exception path runs the same
     * steps and then rethrows.
     */
    Message receive(QueueReceiverImpl[] receivers, TopicSubscriberImpl[] subscribers, long timeout) throws JMSException {
        byte lastState;

        synchronized (this) {
            if (receivers != null) {
                // A non-null receivers array means a queue receive; only the first consumer of the
                // array is checked.
                receivers[0].assertReady();
            }
            else {
                subscribers[0].assertReady();
            }
            // From here until the end, assertReady fails on other threads with the concurrent-use
            // error.
            inReceive = IN_RECEIVE;
            lastState = state;
        }

        Message message;

        try {
            // Any Throwable passes through the same state resolution below, so a failed receive
            // never leaves a pending stop or close unfinished.
            message = receiveSub(receivers, subscribers, timeout, lastState);
        }
        catch (Throwable e) {
           synchronized (this) {
               // Complete any deferred consumer closes; events for the
               // listener's current consumer stay on the list
               if (eventList != null) {
                   // Events for the listener's current target consumer are kept and relinked, in
                   // reverse order; all other consumers are closed.
                   Signal prev = null;

                   do {
                       MessageConsumerImpl consumer = eventList.consumer;
                       Signal next = eventList.next;

                       if ((listenerThread == null) || (listenerThread.targetConsumer != consumer)) {
                           // A consumer already in CHILD_CLOSED is skipped, so finishClose never
                           // runs twice for it.
                           if (consumer.state != CHILD_CLOSED) {
                                consumer.finishClose();
                           }
                       }
                       else { // Re-attach to list
                           eventList.next = prev;
                           prev = eventList;
                       }
                       eventList = next;
                   }
                   while (eventList != null);
                   eventList = prev;
               }

               // Completes a stop requested during the receive: marks STOPPED, wakes the waiters
               // and releases connectionOp.
               if (state == STOPPING_STATE) {
                   state = STOPPED_STATE;
                   inReceive = NOT_IN_RECEIVE;
                   if (notifySession) {
                        notifyAll();
                        notifySession = false;
                   }
   
                   // finishStop procedure
                   if (connectionOp != null) {
                       connectionOp.decrement();
                       connectionOp = null;
                   }
                   throw e;
               }
               else if (state == CLOSING_STATE) {
                   if (needFlush) {
                       initiateFlush(); // Append a flush...
                   }
               }
               else if ((listenState == STARTED_STATE) && (listenerThread != null) && !listenerThread.started) {
                   // A failure to start the listener is swallowed; in this branch inReceive is not
                   // reset here.
                   try {
                       listenerThread.start();
                   }
                   catch (JMSException ex) {
                   }
                   throw e;
               }
               else {
                   inReceive = NOT_IN_RECEIVE;
                   throw e;
               }
           }
           // Closing: finish the flush (if needed) without the session lock
           if (needFlush) {
               // Closing: the receiving thread finishes the close, reading any FLUSH reply outside
               // the lock.
               finishFlush();
           }
           finishClose();
           throw e;
        }

        // Same deferred-close handling as the exception path above.
        synchronized (this) {
            // Complete any deferred consumer closes; events for the
            // listener's current consumer stay on the list
            if (eventList != null) {
                Signal prev = null;

                do {
                    MessageConsumerImpl consumer = eventList.consumer;
                    Signal next = eventList.next;

                    if ((listenerThread == null) || (listenerThread.targetConsumer != consumer)) {
                        if (consumer.state != CHILD_CLOSED) {
                            consumer.finishClose();
                        }
                    }
                    else { // Re-attach to list
                        eventList.next = prev;
                        prev = eventList;
                    }
                    eventList = next;
                }
                while (eventList != null);
                eventList = prev;
            }

            // Same stop completion as in the exception path, but the message is returned.
            if (state == STOPPING_STATE) {
                state = STOPPED_STATE;
                inReceive = NOT_IN_RECEIVE;
                if (notifySession) {
                    notifyAll();
                    notifySession = false;
                }

                // finishStop procedure
                if (connectionOp != null) {
                    connectionOp.decrement();
                    connectionOp = null;
                }
                return message;
            }
            else if (state == CLOSING_STATE) {
                // The FLUSH is only sent under the lock; its reply is read below, after the lock
                // is released.
                if (needFlush) {
                    initiateFlush(); // Append a flush...
                }
            }
            else if ((listenState == STARTED_STATE) && (listenerThread != null) && !listenerThread.started) {
                // The listener start is attempted once, and any failure is ignored.
                try {
                    listenerThread.start();
                }
                catch (JMSException startE) {
                }
                return message;
            }
            else {
                inReceive = NOT_IN_RECEIVE;
                return message;
            }
        }

        // Closing: finish the flush (if needed) without the session lock
        if (needFlush)  {
            // Mirrors the exception path: finishes the flush and the close outside the session
            // lock.
            finishFlush();
        }
        finishClose();

        return message;
    }

    /**
     * Callers in this class hold the session lock. No reply is read here; the broker's answer to
     * the outstanding receive is still read by receiveSub.
     */
    void cancelReceive() {
        stream.sendRequest(END_RECEIVE_ARRAY);
        receivePending = false;
    }

    /**
     * Loops until a message, a NACK, a timeout or a state change ends the receive. Each pass
     * computes the remaining wait and decides under the lock whether to cancel, return or send a
     * request; outside the lock it reads and decodes one reply. A timeout > 0 bounds the wait, and
     * timeout >= 0 makes the request cancellable. On any exit, events set aside for the listener
     * go back onto eventList.
     */
    Message receiveSub(QueueReceiverImpl[] receivers, TopicSubscriberImpl[] subscribers, long timeout, byte lastState) throws JMSException {
        Signal deferredEventListHead = null;
        Signal deferredEventListTail = null;

        Message result = null;

        // The deadline is fixed on the first pass, so later passes wait only for the time still
        // remaining.
        boolean timeoutTimeComputed = false;
        long timeoutTime = 0;

        byte[] response = null;

        // Records that a request went out, so expiry is judged only after the broker had a chance
        // to answer.
        boolean sentReceive = false;

        // True from sending a request until its reply is read; while true, no second request is
        // sent.
        boolean responsePending = false;

        try {
        loop:
        while (true) {
            // Example: timeout 500 at t=1000 gives a deadline of 1500. A pass at t=1500 computes
            // 0, which becomes -1 so the expiry test waitTime < 0 sees it. A timeout <= 0 leaves
            // waitTime at 0.
            long waitTime = 0;

            if (timeout > 0) {
                if (!timeoutTimeComputed) {
                    timeoutTime = System.currentTimeMillis() + timeout;
                    timeoutTimeComputed = true;
                    waitTime = timeout;
                }
                else {
                    waitTime = timeoutTime - System.currentTimeMillis();
                    if (waitTime == 0) {
                        waitTime = -1;
                    }
                }
            }
            boolean localReceivePending;

            synchronized (this) {
                // Push trigger notifications onto the deferred list (to be
                // put back on the eventList on "receive()" return)...
                if ((eventList != null) && (listenerThread != null)) {
                    // Only the leading run of events for the listener's target consumer is moved
                    // aside, in reverse order, with the tail remembered for splicing back in the
                    // finally block; the first other event stops the scan.
                    do {
                        if (eventList.consumer == listenerThread.targetConsumer) {
                            if (deferredEventListHead == null) {
                                deferredEventListTail = eventList;
                            }
                            Signal next = eventList.next;

                            eventList.next = deferredEventListHead;
                            deferredEventListHead = eventList;
                            eventList = next;
                        }
                        else {
                            break;
                        }
                    } while (eventList != null);
                }

                // Listener-driven receives obey listenState; application receives obey state.
                lastState = inListenerReceive ? listenState : state;

                // Entered on expiry, on STOPPING or CLOSING, or when events are queued; breaking
                // to the label skips to normal request handling.
                events:
                if (((timeout > 0) && sentReceive && (waitTime < 0)) ||
                    ((lastState & WORKING_MASK) != 0) ||
                    (eventList != null)) {
                    // A cancellable request is cancelled first and the loop keeps reading, so the
                    // broker's reply is consumed before any exit; that reply may still deliver a
                    // message.
                    if (receivePending) {
                        cancelReceive();
                    }
                    else if (!responsePending) {
                        if ((timeout > 0) && sentReceive && (waitTime < 0)) {
                            break; // NO_MESSAGE (timed out)
                        }
                        if ((lastState & WORKING_MASK) != 0) {
                            // On CLOSING, or during a listener receive, the receive returns no
                            // message and the close is left to receive() or the listener. A plain
                            // STOPPING is completed here and the receive goes on in STOPPED state.
                            if ((lastState == CLOSING_STATE) || inListenerReceive) {
                                // Bail to CLOSE state processing
                                break; // NO_MESSAGE
                            }
                            if (notifySession) {
                                notifyAll();
                                notifySession = false;
                            }

                            // finishStop procedure
                            if (connectionOp != null) {
                                connectionOp.decrement();
                                connectionOp = null;
                            }
                            state = STOPPED_STATE;
                        }

                        MessageConsumerImpl consumer;
                        // Finishes queued consumer closes until it handles an event for the
                        // consumer being received on (for a listener receive, one with a message
                        // listener), then returns no message. When the list runs out first, normal
                        // receiving continues.
                        do {
                            if (eventList == null) {
                                break events;
                            }
                            consumer = eventList.consumer;
                            Signal next = eventList.next;

                            // Events for the listener's target consumer are not closed here; they
                            // are set aside like those found at the top of the pass.
                            if ((listenerThread == null) || (listenerThread.targetConsumer != consumer)) {
                                if (consumer.state != CHILD_CLOSED) {
                                    consumer.finishClose();
                                }
                            }
                            else { // Defer for the listener
                                if (deferredEventListHead == null) {
                                    deferredEventListTail = eventList;
                                }
                                eventList.next = deferredEventListHead;
                                deferredEventListHead = eventList;
                            }
                            eventList = next;
                        }
                        while (inListenerReceive ? (consumer.messageListener == null)
                                                 : (consumer != (receivers != null ? receivers[0] : subscribers[0])));
                        break; // NO_MESSAGE
                    }
                }
                // A stopped session either waits up to waitTime and then re-checks, with
                // receiveStopped set so close can wake it, or returns no message when the receive
                // is a negative-timeout one or its time has already run out.
                if (state == STOPPED_STATE) {
                    if ((timeout >= 0) && (waitTime >= 0)) {
                        receiveStopped = true;

                        Time.wait(this, waitTime);
                        receiveStopped = false;
                    }
                    else {
                        break; // NO_MESSAGE
                    }

                }
                else if (!responsePending) {
                    // The request is sent once per pending reply, and receivePending records
                    // whether it can be cancelled.
                    sendReceiveRequest(receivers, subscribers, timeout);
                    receivePending = (timeout >= 0);
                    sentReceive = true;
                    responsePending = true;
                }
                localReceivePending = receivePending;
            }
            // The reply is read without the session lock, so close and stop can change state and
            // cancel the request meanwhile.
            if (responsePending) {
                try {
                    // Only a cancellable receive with a positive timeout uses a bounded read, and
                    // a null reply means nothing arrived within waitTime.
                    if ((timeout > 0) && localReceivePending) {
                        response = stream.receiveResponse(waitTime);
                        if (response != null) {
                            synchronized (this) {
                                receivePending = false;
                            }
                        }
                    }
                    else {
                        response = stream.receiveResponse();
                        synchronized (this) {
                            receivePending = false;
                        }
                    }
                }
                catch (IOException e) {
                    JMSException exception = new JMSException("todo: say connection to server lost/reset");
        
                    Except.linkException(exception, e);
                    throw exception;
                }

                // With timeout >= 0, a missing reply loops to recompute the remaining time and
                // possibly cancel. A NACK that arrives while time remains loops too, which sends a
                // fresh request on the next pass.
                if (timeout >= 0) {
                    if (response == null) {
                        // No response yet within the wait time
                        continue;
                    }
                    // This is a response from the broker.
                    responsePending = false;

                    // A RECEIVE_NACK before the timeout expired: try again
                    if ((waitTime >= 0) && (response.length == 1) && ((response[0] & 0xFF) == 0x51)) {
                        continue;
                    }
                }

                // Every malformed reply prints a diagnostic and falls through to the
                // protocol-error throw after the switch.
                if (response.length == 0) {
                    System.out.println("PROTOCOL_ERROR:  zero-length response");
                }
                else {
                    switch (response[0]&0xff) {
        
                    // The delivery layout is 'P', a flags byte (2 = topic consumer, 1 = replyTo
                    // follows), the consumer id, the delivery count, an optional replyTo, the misc
                    // fields and then the body.
                    case 0x50: // 'P'
                        if (response.length < 2) {
                            System.out.println("PROTOCOL_ERROR:  flags missing");
                            break;
                        }
                        int flags = response[1];
                        int pos = 2;
        
                        Codec.GetTarget target = new Codec.GetTarget();
        
                        if (!Codec.getVLUInt(response, pos, response.length, target)) {
                            System.out.println("PROTOCOL_ERROR:  unable to parse consumer id");
                            break;
                        }
                        pos += target.size;
        
                        int consumerID = target.intValue;
        
                        // The id must be non-negative, no larger than the table's max id, and
                        // point to a filled slot.
                        if (consumerID >= 0) {
                            DestinationBase destination;
        
                            if ((flags & 2) != 0) {
                                if (consumerID > rtc_maxID) {
                                    System.out.println("PROTOCOL_ERROR:  invalid consumer id");
                                    break;
                                }
                                TopicSubscriberImpl consumer = rtc[consumerID];
                                if (consumer == null) {
                                    System.out.println("PROTOCOL_ERROR:  invalid consumer id");
                                    break;
                                }
                                destination = consumer.topic;
                            }
                            else {
                                if (consumerID > rqc_maxID) {
                                    System.out.println("PROTOCOL_ERROR:  invalid consumer id");
                                    break;
                                }
                                QueueReceiverImpl consumer = rqc[consumerID];
                                if (consumer == null) {
                                    System.out.println("PROTOCOL_ERROR:  invalid consumer id");
                                    break;
                                }
                                destination = consumer.queue;
                            }
        
                            // target is reused for each field, and pos advances by the size of
                            // each decoded field.
                            if (!Codec.getVLUInt(response, pos, response.length, target)) {
                                System.out.println("PROTOCOL_ERROR:  invalid delivery count");
                                break;
                            }
                            pos += target.size;
        
                            int deliveryCount = target.intValue;
                            DestinationBase replyTo = null;
        
                            if ((flags & 1) != 0) {
                                replyTo = DestinationBase.get(response, pos, response.length, target);
                                if (replyTo == null) {
                                    System.out.println("PROTOCOL_ERROR:  invalid replyTo");
                                    break;
                                }
                                pos += target.size;
                            }
        
                            MessageImpl message = MessageImpl.getMisc(response, pos, response.length, target);
                            if (message == null) {
                                System.out.println("PROTOCOL_ERROR:  invalid message");
                                break;
                            }
                            pos += target.size;

                            if (!message.getBody(response, pos, response.length))
                            {
                                System.out.println("PROTOCOL_ERROR:  invalid message body");
                                break;
                            }
        
                            // A listener-driven receive records which consumer the message is for,
                            // so that consumer's listener can be called.
                            if (inListenerReceive) {
                                listenerThread.targetConsumer = ((flags & 2) != 0 ? rtc : rqc)[consumerID];
                            }
                            message.deliveryCount = deliveryCount;

                            // Clears bits 0x78000000 and sets bits 0x30400000, keeping all other
                            // decoded flag bits.
                            message.flags = (message.flags & 0x87ffffff) | 0x30400000;

                            // Client-side receive timestamp, if enabled on the connection
                            if ((connection.options & 0x40) != 0) 
                            {
                                // Records a receive time only when connection option 0x40 is set,
                                // and marks it with flag 0x100000.
                                message.rcvTimestamp = System.currentTimeMillis();

                                message.flags |= 0x100000;
                            }

                            message.setJMSDestination(destination);

                            if (replyTo != null) {
                                message.setJMSReplyTo(replyTo);
                            }
                            // In AUTO or DUPS_OK mode with no listener thread, the acknowledgement
                            // goes out at once and its reply is left unread, so needFlush is set.
                            // In every other case it is deferred, and maybeInTransaction makes a
                            // later commit or acknowledge contact the broker.
                            if (((mode == Session.AUTO_ACKNOWLEDGE) || (mode == Session.DUPS_OK_ACKNOWLEDGE)) &&
                                (listenerThread == null))
                            {
                                stream.sendRequest(ACKNOWLEDGE_ARRAY);
                                maybeInTransaction = false;
                                needFlush = true;
                            }
                            else {
                                // Acknowledge is deferred
                                maybeInTransaction = true;
                            }
                            // CLIENT_ACKNOWLEDGE messages call back into this session's
                            // acknowledge.
                            if (mode == Session.CLIENT_ACKNOWLEDGE) {
                                message.acknowledger = this;
                            }
                            message.nativeMessageID1 = connection.server.id;
                            result = message;
                            break loop;
                        }
                        else {
                            System.out.println("PROTOCOL_ERROR:  invalid consumer id");
                        }
                        break;
        
                    // A one-byte NACK ends the receive with a null result.
                    case 0x51: // 'Q'
                        if (response.length != 1) {
                            System.out.println("PROTOCOL_ERROR:  extra bytes on RECEIVE_NACK");
                            break;
                        }
                        break loop;
        
                    case 0x52: // 'R'
                    {
                        // The reply carries the encoded destination that the broker did not
                        // recognise.
                        DestinationBase destination = DestinationBase.get(response, 1, response.length, new Codec.GetTarget());
        
                        if (destination == null) {
                            System.out.println("PROTOCOL_ERROR:  unknown to parse destination");
                            break;
                        }

                        throw new InvalidDestinationException("no such destination: " + destination);
                    }
        
                    case 0x53: // 'S'
                        throw new JMSException("The XA-backed session is not enlisted in an XA transaction.");

                    default:
                        System.out.println("PROTOCOL_ERROR:  unknown response code: " + (response[0]&0xff));
                        break;
                    }
                }
                // Reached only through a protocol break in the switch above; well-formed replies
                // return, loop or throw their own exception before this point.
                throw new JMSException(CLIENT_DETECTED_PROTOCOL_ERROR_MESSAGE);
            }
        }

        }
        finally {
        // Runs on every exit: the set-aside events are spliced back in front of the remaining
        // eventList, so receive() and the listener still see them.
        if (deferredEventListHead != null) {
            synchronized (this) {
                deferredEventListTail.next = eventList;
                eventList = deferredEventListHead;
            }
        }
        }

        return result;
    }
    /**
     * Request opcodes, each a single byte. Request and reply codes travel in opposite directions,
     * so the same byte value can have a different meaning in a reply.
     */
    private final static byte[] END_RECEIVE_ARRAY = new byte[]{ 0x64 }; // 'd'
    private final static byte[] ACKNOWLEDGE_ARRAY = new byte[]{ 0x52 }; // 'R'
    private final static byte[] SESSION_RECOVER_ARRAY = new byte[]{ 0x6e }; // 'n'
    private final static byte[] SESSION_COMMIT_ARRAY = new byte[]{ 0x6c }; // 'l'
    private final static byte[] SESSION_ROLLBACK_ARRAY = new byte[]{ 0x70 }; // 'p'
    private final static byte[] RECEIVE_NACK_ARRAY = new byte[]{ 0x51 }; // 'Q'

    /**
     * Singly linked Signals naming consumers whose close is to be finished by the thread that ends
     * a receive. In this class they are only consumed, set aside and restored.
     */
    Signal eventList;
    
    /**
     * Read once when the class loads; only the exact string "true" turns the NullPointerException
     * handling in convertForeignMessage on.
     */
    private final static boolean WORKAROUND_CTS_BUGS =
        "true".equals(System.getProperty("oracle.j2ee.jms.unsupportedOptions.workaroundCtsBugs"));
}
