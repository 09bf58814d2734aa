/*
 * Acts as a client-side proxy that talks to a remote JMS server with a binary request/reply
 * protocol over a pair of data streams. Each public operation builds an Op: its sendRequest writes
 * an integer opcode and then the arguments to m_dout, and its getReply reads a status flag and any
 * payload from m_dinp. The subclass's execute decides how requests are sent, flushed and answered.
 * Most operations need the connection to have moved from CS_NEW to CS_REGISTERED through
 * registerConnection first. Consumers, consumer ID remappings and transacted sessions are tracked
 * in shared maps and sets, which the synchronized public methods change under the instance lock.
 */
package com.dorbevel.server.jms;

import com.dorbevel.net.NetworkConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.TransactionRolledBackException;

/**
 * The client-side proxy for the JMSServer.
 *
 */
abstract class JMSRemoteServer implements JMSCommands
{

    /** connection states */
    protected int connectionState;
    /**
     * A new instance starts at CS_NEW because 0 is the int default. registerConnection moves it to
     * CS_REGISTERED, which most operations check for.
     */
    protected static final int CS_NEW = 0;
    protected static final int CS_REGISTERED = 1;
    protected static final int CS_CLOSED = 2;

    /**
     * Identity values recorded by registerConnection. They are reported to m_jstats only after the
     * remote registration returns.
     */
    protected String m_connID = null;
    protected String m_clientID = null;
    protected String m_cuser = null;
    protected InetAddress m_addr;
    protected int m_port;
    protected String m_user;
    protected String m_pass;
    protected NetworkConnection m_conn = null;
    protected String m_name = null;
    protected DummyStats m_jstats;
    /**
     * Every Op writes its request to m_dout and reads its reply from m_dinp, so both streams must
     * be set before any operation runs.
     */
    protected DataInputStream m_dinp = null;
    protected DataOutputStream m_dout = null;
    /**
     * ping contacts the server only while pingDone is false. Otherwise it just returns
     * pingLastException.
     */
    protected boolean pingDone;
    protected boolean pingInProgress;
    protected JMSException pingLastException;

    /**
     * Protocol value passed to every SessionID.writeTo call, so session IDs are encoded for this
     * wire format.
     */
    protected int m_protocol = -559038734;

    /** Consumer objects by consumer ID */
    protected final Map m_cons = new HashMap();

    /** consumer ID remapping */
    protected final Map m_consMap = new HashMap();

    /** for txn messages */
    protected final Set m_sess = new HashSet();
    /**
     * Non-XA sessions in this set get a rollback instead of a commit. Both commit and rollback
     * remove the session from this set and from m_sess, which enqMessage and deqMessage fill for
     * non-XA sessions when keepState is true.
     */
    protected final Set m_badSess = new HashSet();

    /**
     * commit uses this logger to record failures of a substituted rollback without passing them
     * on.
     */
    protected static final JMSTraceLogger s_traceLogger = new JMSTraceLogger(JMSRemoteServer.class);

    /**
     * Override of toString
     */
    public String toString() {
        return "JMSRemoteServer[" + m_name + "]";
    }

    public abstract void closeConnection();

    /**
     * Get the JMSProvider for this connection.
     */
    public String getJMSProviderName()
    {
        return m_name;
    }

    /**
     * Register to the specified client ID.
     */
    public synchronized void registerConnection(final String clientID, final String connID,
                                                final String user) throws JMSException
    {
        // Registration is allowed only from the new state. The IDs are stored before the remote
        // call, so they stay set even if execute throws. The stats are updated only once it
        // returns.
        assertNew();
        m_clientID = clientID;
        m_connID = connID;
        m_cuser = user;
        execute(registerConnectionOp(clientID, connID, user));
        m_jstats.state("clientID", m_clientID, true);
        m_jstats.state("connectionID", m_connID, true);
        m_jstats.state("currentUser", m_cuser, true);
    }

    /**
     * Op for registerConnection().
     */
    protected Op registerConnectionOp(final String clientID, final String connID,
                                      final String user)
    {
        return new Op()
        {
            public String name()
            {
                return "registerConnection";
            }

            public void sendRequest() throws Throwable
            {
                // Opcode 1000 is followed by the folded client ID, the raw connID and the folded
                // user. DataOutputStream.writeUTF throws NullPointerException on null, so connID
                // must be non-null.
                m_dout.writeInt(1000);
                m_dout.writeUTF(JMSUtils.fold(clientID));
                m_dout.writeUTF(connID);
                m_dout.writeUTF(JMSUtils.fold(user));
            }

            public Object getReply() throws Throwable
            {
                processFlag(this);
                // The state changes only after processFlag returns normally, so a failure reported
                // by the remote leaves the connection in CS_NEW.
                connectionState = CS_REGISTERED;
                return null;
            }
        };
    }

    /**
     * Ping the server.
     */
    public synchronized JMSException ping()
    {
        if (!pingDone) {
            pingInProgress = true;
            try {
                // A successful ping returns null, since getReply yields null. A JMSException from
                // execute is swallowed, and the method falls through to return the last recorded
                // exception.
                return (JMSException)execute(new Op()
                {
                    public String name()
                    {
                        return "ping";
                    }

                    public void sendRequest() throws Throwable
                    {
                        // The registration check runs inside sendRequest, so its failure surfaces
                        // through execute and is caught like any other ping failure.
                        assertRegistered();
                        m_dout.writeInt(1001);
                    }

                    public Object getReply() throws Throwable
                    {
                        processFlag(this);
                        return null;
                    }
                });
            }
            catch (JMSException exx) {
                // fall through to the last recorded exception
            }
            finally {
                // Cleared in finally so the flag is reset whether the ping succeeds or fails.
                pingInProgress = false;
            }
        }
        // Reached when pingDone is already true or when the ping threw.
        return pingLastException;
    }

    /**
     * Get current knobs from the remote.
     */
    public synchronized String getKnobs() throws JMSException
    {
        assertRegistered();
        return (String) execute(new Op() {
            public String name()
            {
                return "getKnobs";
            }

            public void sendRequest() throws Throwable {
                // Opcode 1003 carries no arguments. The reply is the status flag, then a presence
                // boolean, then the serialized object.
                m_dout.writeInt(1003);
            }

            public Object getReply() throws Throwable {
                return getObject(this);
            }
        });
    }

    /**
     * Get statistics from the remote.
     */
    public synchronized String getStats() throws JMSException
    {
        assertRegistered();
        return (String) execute(new Op()
        {
            public String name()
            {
                return "getStats";
            }

            public void sendRequest() throws Throwable
            {
                // Same shape as getKnobs with opcode 1004. The result is cast to String by the
                // caller.
                m_dout.writeInt(1004);
            }

            public Object getReply() throws Throwable
            {
                return getObject(this);
            }
        });
    }

    /**
     * Get the list of all JMSDestinations from the server.
     */
    public synchronized List getDestinations(final boolean forAPI) throws JMSException
    {
        assertRegistered();
        return (List) execute(new Op()
        {
            public String name()
            {
                return "getDestinations";
            }

            public void sendRequest() throws Throwable
            {
                // The forAPI flag follows opcode 2000, and the reply object is cast to List.
                m_dout.writeInt(2000);
                m_dout.writeBoolean(forAPI);
            }

            public Object getReply() throws Throwable
            {
                return getObject(this);
            }
        });
    }

    /**
     * Get the list of all durable subscribers from the server.
     */
    public synchronized List getDurables() throws JMSException
    {
        assertRegistered();
        return (List) execute(new Op()
        {
            public String name()
            {
                return "getDurables";
            }

            public void sendRequest() throws Throwable
            {
                m_dout.writeInt(2001);
            }

            public Object getReply() throws Throwable
            {
                return getObject(this);
            }
        });
    }

    /**
     * Create a new temporary queue or topic.
     * @param isQ if this is a temporary queue
     */
    public synchronized void createTemporary(final String dName,
                                             final boolean isQ, final int domain) throws JMSException
    {
        assertRegistered();
        execute(new Op()
        {
            public String name()
            {
                return "createTemporary";
            }

            public void sendRequest() throws Throwable
            {
                // The server reads name, queue flag and domain in exactly this order after opcode
                // 2002.
                m_dout.writeInt(2002);
                m_dout.writeUTF(dName);
                m_dout.writeBoolean(isQ);
                m_dout.writeInt(domain);
            }

            public Object getReply() throws Throwable
            {
                processFlag(this);
                return null;
            }
        });
    }

    /**
     * Delete a temporary queue or topic.
     */
    public synchronized void deleteTemporary(final String dName) throws JMSException
    {
        assertRegistered();
        execute(new Op()
        {
            public String name()
            {
                return "deleteTemporary";
            }

            public void sendRequest() throws Throwable
            {
                m_dout.writeInt(2003);
                // dName is written without folding, so it must be non-null.
                m_dout.writeUTF(dName);
            }

            public Object getReply() throws Throwable
            {
                processFlag(this);
                return null;
            }
        });
    }

    /**
     * Commit all the pending (tentative) messages for sessions.
     */
    public synchronized void commit(SessionID sessionID) throws JMSException
    {
        assertRegistered();
        execute(new Op()
        {
            boolean commitAttempted;
            Op txnRollback;

            public String name()
            {
                return "commit";
            }

            public void sendRequest() throws Throwable
            {
                // For a non-XA session, a rollback is substituted if the session is marked bad or
                // if this same Op has already tried to commit. For example, on the first
                // sendRequest with a good session, commitAttempted is false and opcode 3000 is
                // written. If execute calls sendRequest again on this Op, commitAttempted is now
                // true and a rollback goes out instead.
                if (!sessionID.isXA() && (m_badSess.contains(sessionID) || commitAttempted)) {
                    //  this session has encountered an error in the past
                    if (txnRollback == null) {
                        txnRollback = rollbackOp(sessionID);
                    }
                }
                commitAttempted = true;
                if (txnRollback != null) {
                    // The session stops being tracked before the rollback is sent, so it leaves
                    // both sets whatever the server answers.
                    m_sess.remove(sessionID);
                    m_badSess.remove(sessionID);
                    try {
                        // Errors while sending the rollback are logged and swallowed. getReply
                        // still reports the transaction as rolled back.
                        txnRollback.sendRequest();
                    }
                    catch (Throwable ex) {
                        s_traceLogger.throwing("doRollbackOnly", ex);
                    }
                }
                else {
                    m_dout.writeInt(3000);
                    sessionID.writeTo(m_protocol, m_dout);
                }
            }

            public Object getReply() throws Throwable
            {
                if (txnRollback != null) {
                    try {
                        txnRollback.getReply();
                    }
                    catch (Throwable ex) {
                        s_traceLogger.throwing("doRollbackOnly", ex);
                    }
                    // Whenever a rollback was substituted, commit ends with
                    // TransactionRolledBackException, even if the rollback itself succeeded.
                    throw new TransactionRolledBackException(JMSMessages.getMessage("J2EE JMS-02405", this, sessionID));
                }
                else {
                    processFlag(this);
                    return null;
                }
            }
        });
    }

    /**
     * Rollback all the pending (tentative) messages for sessions.
     */
    public synchronized void rollback(SessionID sessionID) throws JMSException
    {
        assertRegistered();
        // Local tracking is cleared before the remote call, so the session is forgotten even if
        // the rollback fails on the server.
        m_sess.remove(sessionID);
        m_badSess.remove(sessionID);
        execute(rollbackOp(sessionID));
    }

    /**
     * Shared by rollback and by commit's substitution path. Opcode 3001 is followed by the encoded
     * session ID.
     */
    private Op rollbackOp(final SessionID sessionID)
    {
        return new Op()
        {
            public String name()
            {
                return "rollback";
            }

            public void sendRequest() throws Throwable
            {
                m_dout.writeInt(3001);
                sessionID.writeTo(m_protocol, m_dout);
            }

            public Object getReply() throws Throwable
            {
                processFlag(this);
                return null;
            }
        };
    }

    /**
     * Prepare the current pending (tentative) messages for sessions.
     */
    public synchronized void prepareX(SessionID sessionID) throws JMSException
    {
        assertRegistered();
        execute(new Op()
        {
            public String name()
            {
                return "prepareX";
            }

            public void sendRequest() throws Throwable
            {
                // Opcode 3002 with the session ID. Only the status flag comes back.
                m_dout.writeInt(3002);
                sessionID.writeTo(m_protocol, m_dout);
            }

            public Object getReply() throws Throwable
            {
                processFlag(this);
                return null;
            }
        });
    }

    /**
     * Recover the current in-doubt messages for sessions.
     */
    public synchronized SessionID[] recoverX() throws JMSException
    {
        assertRegistered();
        return (SessionID[]) execute(new Op()
        {
            public String name()
            {
                return "recoverX";
            }

            public void sendRequest() throws Throwable
            {
                m_dout.writeInt(3003);
            }

            public Object getReply() throws Throwable
            {
                // The reply object is cast to SessionID[]. A false presence boolean gives null
                // rather than an empty array.
                return getObject(this);
            }
        });
    }

    /**
     * Create a message consumer.
     */
    public synchronized int createConsumer(String dName, String name,
                                           String selector, boolean noLocal) throws JMSException
    {
        assertRegistered();
        // The server returns the new consumer ID. The creation parameters are stored under that ID
        // and any old remapping for it is dropped, so later calls send the ID unchanged.
        Integer ret = (Integer) execute(createConsumerOp(dName, name, selector, noLocal));
        m_cons.put(ret, new Consumer(dName, name, selector, noLocal));
        m_consMap.remove(ret);
        return ret;
    }

    protected Op createConsumerOp(final String dName, final String name,
                                          final String selector, final boolean noLocal)
    {
        return new Op()
        {
            public String name()
            {
                return "createConsumer";
            }

            public void sendRequest() throws Throwable
            {
                m_dout.writeInt(4000);
                m_dout.writeUTF(dName);
                m_dout.writeUTF(JMSUtils.fold(name));
                m_dout.writeUTF(JMSUtils.fold(selector));
                m_dout.writeBoolean(noLocal);
            }

            public Object getReply() throws Throwable
            {
                processFlag(this);
                // The consumer ID is read only after the status flag shows success.
                return new Integer(m_dinp.readInt());
            }
        };
    }

    /**
     * Close an existing consumer.
     */
    public synchronized void closeConsumer(final int consID) throws JMSException
    {
        assertRegistered();
        execute(new Op()
        {
            public String name()
            {
                return "closeConsumer";
            }

            public void sendRequest() throws Throwable
            {
                // If consID has an entry in m_consMap, the mapped server-side ID is sent instead.
                // For example, if 5 maps to 9, closeConsumer(5) writes 9 after opcode 4001.
                final Integer mapping = (Integer)m_consMap.get(new Integer(consID));
                final int actualConsID = mapping == null ? consID : mapping.intValue();
                m_dout.writeInt(4001);
                m_dout.writeInt(actualConsID);
            }

            public Object getReply() throws Throwable
            {
                processFlag(this);
                return null;
            }
        });
        // Local entries are removed only after the server confirms. If execute throws, the
        // consumer stays registered locally.
        Integer id = new Integer(consID);
        m_cons.remove(id);
        m_consMap.remove(id);
    }

    /**
     * Unsubscribe an existing durable topic consumer.
     */
    public synchronized void unsubscribe(final String name) throws JMSException
    {
        assertRegistered();
        execute(new Op()
        {
            public String name()
            {
                return "unsubscribe";
            }

            public void sendRequest() throws Throwable
            {
                m_dout.writeInt(4002);
                // The subscription name is written unfolded, so it must be non-null.
                m_dout.writeUTF(name);
            }

            public Object getReply() throws Throwable
            {
                processFlag(this);
                return null;
            }
        });
    }

    // Message related operations

    /**
     * List the messages in the given destination.
     *
     * @param dName  the destination name
     * @param name  the consumer name
     * @param sessionID a session id
     * @param selector a message selector string
     */
    public synchronized List listMessages(final String dName, final String name,
                      final SessionID sessionID, final String selector) throws JMSException
    {
        assertRegistered();
        return (List) execute(new Op()
        {
            public String name()
            {
                return "listMessages";
            }

            public void sendRequest() throws Throwable
            {
                // Wire order after opcode 5000: destination, folded consumer name, session ID,
                // folded selector.
                m_dout.writeInt(5000);
                m_dout.writeUTF(dName);
                m_dout.writeUTF(JMSUtils.fold(name));
                sessionID.writeTo(m_protocol, m_dout);
                m_dout.writeUTF(JMSUtils.fold(selector));
            }

            public Object getReply() throws Throwable
            {
                return getObject(this);
            }
        });
    }

    /**
     * Peek at the message in the given destination.
     *
     * @param dName  the destination name
     * @param name  the consumer name
     * @param msgID  the message id
     */
    public synchronized DorbevelMessage peekMessage(final String dName, final String name,
                                                    final String msgID) throws JMSException
    {
        assertRegistered();
        return (DorbevelMessage) execute(new Op()
        {
            public String name()
            {
                return "peekMessage";
            }

            public void sendRequest() throws Throwable
            {
                m_dout.writeInt(5001);
                m_dout.writeUTF(dName);
                m_dout.writeUTF(JMSUtils.fold(name));
                // msgID is written unfolded, and getMessage returns null when the server reports
                // no message.
                m_dout.writeUTF(msgID);
            }

            public Object getReply() throws Throwable
            {
                return getMessage(this);
            }
        });
    }

    /**
     * Enqueue a message into the given destination.
     */
    public synchronized void enqMessage(final String dName, final SessionID sessionID,
                                        final boolean keepState, final DorbevelMessage msg,
                                        final boolean isXA) throws JMSException
    {
        assertRegistered();
        execute(new Op()
        {
            public String name()
            {
                return "enqMessage";
            }

            public void sendRequest() throws Throwable
            {
                // Wire order after opcode 6000: destination, session ID, keepState, the message
                // body written by the message itself, then isXA.
                m_dout.writeInt(6000);
                m_dout.writeUTF(dName);
                sessionID.writeTo(m_protocol, m_dout);
                m_dout.writeBoolean(keepState);
                msg.writeTo(m_dout);
                m_dout.writeBoolean(isXA);
            }

            public Object getReply() throws Throwable
            {
                processFlag(this);
                return null;
            }
        });
        // The session is recorded only after a successful enqueue, and only for non-XA sends that
        // keep state.
        if (keepState && !isXA) {
            m_sess.add(sessionID);
        }
    }

    /**
     * Dequeue a message into the given session id.
     *
     * @param consID the consumer id
     * @param txid the transaction id
     */
    public synchronized DorbevelMessage deqMessage(int consID, SessionID sessionID,
                          final String txid, final boolean keepState, final boolean isXA)
            throws JMSException
    {
        assertRegistered();
        DorbevelMessage ret = (DorbevelMessage) execute(new Op()
        {
            public String name()
            {
                return "deqMessage";
            }

            public void sendRequest() throws Throwable
            {
                // Applies the same consumer ID remapping as closeConsumer before writing opcode
                // 6001.
                final Integer mapping = (Integer)m_consMap.get(new Integer(consID));
                final int actualConsID = mapping == null ? consID : mapping.intValue();
                m_dout.writeInt(6001);
                m_dout.writeInt(actualConsID);
                sessionID.writeTo(m_protocol, m_dout);
                // The transaction ID is folded like the other optional strings, then keepState and
                // isXA follow.
                m_dout.writeUTF(JMSUtils.fold(txid));
                m_dout.writeBoolean(keepState);
                m_dout.writeBoolean(isXA);
            }

            public Object getReply() throws Throwable
            {
                return getMessage(this);
            }
        });
        // As in enqMessage, only non-XA dequeues that keep state add the session to m_sess. This
        // runs after the reply is read.
        if (keepState && !isXA)
        {
            m_sess.add(sessionID);
        }
        return ret;
    }

    /**
     * Get the JMSServerProxy.
     */
    protected static JMSServerProxy getProxy()
    {
        // Delegates to JMSServerProxy's static accessor.
        return JMSServerProxy.getProxy();
    }

    /**
     * Reads the flag which indicates whether the request was successful or not.
     *
     * @exception Throwable
     *              if the operation has failed on the server side
     */
    protected void processFlag(final Op op)
            throws Throwable
    {
        // Every reply starts with an int status. 1234 means success with any payload following.
        // 4321 means a serialized JMSException follows. Any other value is treated as a protocol
        // error.
        int status = m_dinp.readInt();
        if (status == 1234)
        {
            return;
        }
        else if (status == 4321)
        {
            // The remote exception is read, a clone of it is set as its cause, and its stack trace
            // is refilled with the current client stack before it is thrown.
            JMSException remoteEx = (JMSException)JMSUtils.read(m_dinp);
            final Throwable cause = (Throwable)JMSUtils.clone(remoteEx);
            JMSUtils.initCause(remoteEx, cause);
            Throwable tmp = remoteEx.fillInStackTrace();
            throw tmp;
        }
        // An unexpected status builds a message naming the operation and the status value
        // received.
        JMSUtils.toIOException(JMSMessages.getMessage("J2EE JMS-02404", this, op.name(),
            new Integer(status)));
    }

    private Object getObject(Op op) throws Throwable
    {
        processFlag(op);
        // A boolean precedes the payload. false yields null without reading further.
        return m_dinp.readBoolean() ? JMSUtils.read(m_dinp) : null;
    }

    private Object getMessage(Op op) throws Throwable
    {
        processFlag(op);
        // Same presence-boolean convention as getObject, but the payload is decoded by
        // DorbevelMessage.readMessage.
        return m_dinp.readBoolean() ? DorbevelMessage.readMessage(m_dinp) : null;
    }

    /**
     * Executes an operation.
     */
    protected abstract Object execute(Op op) throws JMSException;

    /**
     * Send a request. This should execute the operation upto the flushing
     * of the request.
     *
     * @param op A single operation on the remote.
     * @exception Throwable for general network related failures.
     */
    protected void sendRequest(Op op) throws Throwable
    {
        // The Op writes everything first and the stream is flushed once, so the whole request
        // reaches the server before any reply is read.
        op.sendRequest();
        m_dout.flush();
    }

    /**
     * Get the response. This should assume that the request was sent as an Op
     * in the previous call and setup any streams so that a response can be
     * read from them.  The response is then read to complete the operation.
     *
     * @param op A single operation on the remote.
     * @exception Throwable for general response related failures.
     */
    protected Object readResponse(Op op) throws Throwable
    {
        // Reads the reply by delegating to the Op, which must match the request just sent.
        return op.getReply();
    }

    private void assertNew() throws JMSException
    {
        // Used by registerConnection so that registration is attempted only from the initial
        // state.
        if (connectionState != CS_NEW) {
            JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-02400", this));
        }
    }

    private void assertRegistered() throws JMSException
    {
        // Guards every operation except registration and the handshake helpers.
        if (connectionState != CS_REGISTERED) {
            JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-02401", this));
        }
    }

    private void readCheck(String what, int val) throws Throwable
    {
        // Uses base 0, so the expected and actual values are reported as read.
        readCheck(what, val, 0);
    }

    private void readCheck(String what, int val, int base) throws Throwable
    {
        // Reads one int and compares it with val. The message reports both values minus base. For
        // example, readProtocol with protocol -559038734 and base -559038737 reports the expected
        // value as 3.
        int ret = m_dinp.readInt();

        if (ret != val) {
            JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-02402", this, what, new Integer(val - base), new Integer(ret - base)));
        }
    }

    protected void sendProtocol(int protocol) throws Throwable
    {
        // The handshake sends the protocol value, major version 1 and minor version 0, then
        // flushes. readProtocol expects the same three ints back.
        m_dout.writeInt(protocol);
        m_dout.writeInt(1);
        //  rev = 0
        m_dout.writeInt(0);
        m_dout.flush();
    }

    protected void readProtocol(int protocol) throws Throwable
    {
        // The protocol echo is checked with a base so that mismatches are reported relative to it.
        // The version checks then use plain values.
        readCheck("OC4J JMS protocol", protocol, -559038737);
        readCheck("JMS major version", 1);
        readCheck("JMS minor version", 0);
    }

    /**
     * Login to the server
     */
    protected void sendLogin(String user, String pass) throws Throwable
    {
        // Both credentials are folded like the other optional strings and flushed together.
        // readLogin reads the server's answer.
        m_dout.writeUTF(JMSUtils.fold(user));
        m_dout.writeUTF(JMSUtils.fold(pass));
        m_dout.flush();
    }

    protected void readLogin(String user) throws Throwable
    {
        // The server answers with a single int. Any value other than the fixed acceptance value is
        // reported as a security failure naming the user.
        int ok = m_dinp.readInt();
        if (ok != -1161901314) {
            JMSUtils.toJMSSecurityException(JMSMessages.getMessage(
                "J2EE JMS-02403", this, user));
        }
    }

    /**
     * Immutable record of the parameters a consumer was created with, kept in m_cons under the
     * server-assigned ID.
     */
    protected final static class Consumer
    {
        private final String m_dName;
        private final String m_name;
        private final String m_selector;
        private final boolean m_noLocal;

        Consumer(String dName, String name, String selector, boolean noLocal)
        {
            m_dName = dName;
            m_name = name;
            m_selector = selector;
            m_noLocal = noLocal;
        }

        String getDestination()
        {
            return m_dName;
        }

        String getName()
        {
            return m_name;
        }

        String getSelector()
        {
            return m_selector;
        }

        boolean getNoLocal()
        {
            return m_noLocal;
        }
    }

    /**
     * A single operation for the remote server.
     */
    protected static abstract class Op
    {
        /**
         * Each operation supplies a name for error messages, writes its request in sendRequest,
         * and reads the matching reply in getReply. execute decides how and how often these are
         * invoked.
         */
        public abstract String name();
        public abstract void sendRequest() throws Throwable;
        public abstract Object getReply() throws Throwable;
    }
}
