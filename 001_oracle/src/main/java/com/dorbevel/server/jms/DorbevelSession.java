/*
 * Implements a JMS session that creates messages, producers, consumers and destinations, and
 * carries work in one of three ways: local transactions, client or automatic acknowledgement, or
 * XA branches driven through the XAResource methods. Every send and receive goes through the
 * connection's server commands under a session ID, which is either a local ID of the form
 * sessionID.txid or the current Xid. Committing, rolling back, recovering or acknowledging local
 * work bumps the txid, so the next local unit gets a fresh ID. Listener delivery goes through
 * handleMessage or run, then doListener, which retries a failing listener and moves the message to
 * the exception queue. Per-branch XA state lives in Tstate objects keyed by Xid, together with a
 * list of prepared Xids that recover scans.
 */
package com.dorbevel.server.jms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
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
import javax.management.j2ee.statistics.JMSEndpointStats;
import javax.management.j2ee.statistics.JMSSessionStats;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class DorbevelSession extends JMSObject implements

		Session, XAResource, CMTTricks, JMSDomain {

	// -------- construction

	DorbevelSession(DorbevelConnection conn, boolean transacted, int ackMode,
			boolean isXA, int domain) throws JMSException {
		// Ack modes are checked only when they matter: with pseudo enlistment any non-transacted
		// session is checked, otherwise XA sessions are also exempt.
		super("Session", conn);

		if (PSEUDO_TRANSACTION_ENLISTMENT) {
			if (!transacted) {
				verifyAckMode(ackMode);
			}
		} else if (!isXA && !transacted) {
			verifyAckMode(ackMode);
		}

		m_conn = conn;
		m_transacted = transacted;
		m_ackMode = ackMode;
		m_isXA = isXA;
		m_domain = domain;
		// The local ID must exist before attach, because getSessionID and getTx read it for the
		// first local unit of work.
		setLocalID();
		m_conn.attach(this);
		state("domain", JMSUtils.pp(m_domain), true);
		state("isXA", new Boolean(m_isXA), true);
		state("transacted", new Boolean(m_transacted), true);
		state("acknowledgeMode", JMSUtils.ppAckMode(m_transacted, m_ackMode),
				true);
		state("durableSubscriptionCount", new Integer(0));
		initPhase("messageWaitTime");
		initEvent("expiredMessageCount");
		initEvent("messageCount");
		initEvent("pendingMessageCount");
		// The stats object is created by the proxy, published as state and registered with the
		// connection; localClose removes it again.
		m_stats = getProxy().getJMSSessionStats(getJMSStats().getName());
		state("stats", m_stats, true);
		m_conn.add(m_stats, m_transacted);
	}

	public String toString() {
		return JMSUtils.pp(m_isXA, m_domain) + "Session[" + getID() + ","
				+ m_transacted + "," + JMSUtils.ppAckMode(m_transacted, m_ackMode)
				+ "]";
	}

	public final synchronized void commit() throws JMSException {
		// commit, rollback, recover and acknowledge all end the same way: the server acts on the
		// current local ID, the txid is bumped, and pending counts are reset. If this runs inside
		// a listener callback, m_sessMod is set, so handleMessage skips its automatic commit and
		// doListener stops retrying.
		lock("commit");

		try {
			// Rejects sessions that are not transacted, sessions that are XA, and sessions that
			// currently have an Xid.
			assertTransacted("commit");
			getServer().commit(new SessionID(getLocalID()));
			bumpTXID();
			m_inLocal.set(false);
			clearPending();

			if (m_inList.test()) {
				m_sessMod.set(true);
			}

			state("txid", new Long(m_txid));
		} finally {
			unlock();
		}
	}

	public final synchronized QueueBrowser createBrowser(Queue q)
			throws JMSException {
		return createBrowser(q, null);
	}

	public final synchronized QueueBrowser createBrowser(Queue q, String selector)
			throws JMSException {
		lock("createBrowser");

		try {
			// Queue-side operations assert domain 0 and topic-side operations assert domain 1
			// against this session's domain.
			JMSUtils.assertDomain(this, 0, m_domain);
			return new DorbevelQueueBrowser(this, q, selector);
		} finally {
			unlock();
		}
	}

	public final synchronized BytesMessage createBytesMessage()
			throws JMSException {
		return (BytesMessage) makeMessage("createBytesMessage",
				1, null);
	}

	public final synchronized MessageConsumer createConsumer(Destination dest)
			throws JMSException {
		return createConsumer(dest, null, false);
	}

	public final synchronized MessageConsumer createConsumer(Destination dest,
			String selector) throws JMSException {
		return createConsumer(dest, selector, false);
	}

	public final synchronized MessageConsumer createConsumer(Destination dest,
			String selector, boolean noLocal) throws JMSException {
		lock("createConsumer");

		try {
			checkTemporaryDomain(dest);
			// The consumer always receives CLIENT_ACKNOWLEDGE here, whatever the session's own
			// mode; the session's mode is applied in receive and handleMessage.
			return new DorbevelMessageConsumer(this, dest, null, selector,
					noLocal, Session.CLIENT_ACKNOWLEDGE);
		} finally {
			unlock();
		}
	}

	public final synchronized TopicSubscriber createDurableSubscriber(
			Topic t, String name) throws JMSException {
		return createDurableSubscriber(t, name, null, false);
	}

	public final synchronized TopicSubscriber createDurableSubscriber(
			Topic t, String name, String selector, boolean noLocal)
			throws JMSException {
		lock("createDurableSubscriber");

		try {
			JMSUtils.assertDomain(this, 1, m_domain);

			// A null durable name is reported through JMSUtils.toJMSException.
			if (JMSUtils.isNull(name)) {
				JMSUtils.toJMSException(JMSMessages.getMessage(
						"J2EE JMS-01201", this));
			}

			TopicSubscriber sub = new DorbevelTopicSubscriber(this, t, name,
					selector, noLocal);
			// Counts only subscriptions made through this session; unsubscribe decrements the same
			// counter.
			state("durableSubscriptionCount", new Integer(++m_subCount));

			return sub;
		} finally {
			unlock();
		}
	}

	public final synchronized MapMessage createMapMessage() throws JMSException {
		return (MapMessage) makeMessage("createMapMessage", 2,
				null);
	}

	public final synchronized Message createMessage() throws JMSException {
		return makeMessage("createMessage", 3, null);
	}

	public final synchronized ObjectMessage createObjectMessage()
			throws JMSException {
		return (ObjectMessage) makeMessage("createObjectMessage",
				4, null);
	}

	public final synchronized ObjectMessage createObjectMessage(
			Serializable body) throws JMSException {
		// The true flag makes makeMessage use the body even when it is null, unlike the
		// no-argument overload.
		return (ObjectMessage) makeMessage("createObjectMessage",
				4, body, true);
	}

	public final synchronized MessageProducer createProducer(Destination dest)
			throws JMSException {
		lock("createProducer");

		try {
			checkTemporaryDomain(dest);
			return new DorbevelMessageProducer(this, dest,
					Session.CLIENT_ACKNOWLEDGE);
		} finally {
			unlock();
		}
	}

	public final synchronized Queue createQueue(String qName)
			throws JMSException {
		lock("createQueue");

		try {
			JMSUtils.assertDomain(this, 0, m_domain);

			if (JMSUtils.isNull(qName)) {
				JMSUtils.toJMSException(JMSMessages.getMessage(
						"J2EE JMS-01900", this));
			}

			return m_conn.createQueue(qName);
		} finally {
			unlock();
		}
	}

	public final synchronized StreamMessage createStreamMessage()
			throws JMSException {
		return (StreamMessage) makeMessage("createStreamMessage",
				5, null);
	}

	public final synchronized TemporaryQueue createTemporaryQueue()
			throws JMSException {
		lock("createTemporaryQueue");

		try {
			JMSUtils.assertDomain(this, 0, m_domain);
			// A fresh generated name is registered with the server first; the returned object is
			// only a handle carrying that name, the connection and this session's domain.
			String dName = JMSUtils.newID("TemporaryQueue");
			getServer().createTemporary(dName, true, m_domain);
			return new DorbevelTemporaryQueue(dName, m_conn, m_domain);
		} finally {
			unlock();
		}
	}

	public final synchronized TemporaryTopic createTemporaryTopic()
			throws JMSException {
		lock("createTemporaryTopic");

		try {
			JMSUtils.assertDomain(this, 1, m_domain);
			String dName = JMSUtils.newID("TemporaryTopic");
			getServer().createTemporary(dName, false, m_domain);
			return new DorbevelTemporaryTopic(dName, m_conn, m_domain);
		} finally {
			unlock();
		}
	}

	public final synchronized TextMessage createTextMessage()
			throws JMSException {
		return (TextMessage) makeMessage("createTextMessage", 6,
				null);
	}

	public final synchronized TextMessage createTextMessage(String arg)
			throws JMSException {
		return (TextMessage) makeMessage("createTextMessage", 6,
				arg, true);
	}

	public final synchronized Topic createTopic(String tName)
			throws JMSException {
		lock("createTopic");

		try {
			JMSUtils.assertDomain(this, 1, m_domain);

			if (JMSUtils.isNull(tName)) {
				JMSUtils.toJMSException(JMSMessages.getMessage(
						"J2EE JMS-01900", this));
			}

			return m_conn.createTopic(tName);
		} finally {
			unlock();
		}
	}

	public final synchronized int getAcknowledgeMode() throws JMSException {
		lock("getAcknowledgeMode");

		try {
			// Reports SESSION_TRANSACTED for transacted sessions, whatever ack mode was passed to
			// the constructor.
			return m_transacted ? Session.SESSION_TRANSACTED : m_ackMode;
		} finally {
			unlock();
		}
	}

	public final synchronized MessageListener getMessageListener()
			throws JMSException {
		lock("getMessageListener");

		try {
			return m_listener;
		} finally {
			unlock();
		}
	}

	public final synchronized boolean getTransacted() throws JMSException {
		lock("getTransacted");

		try {
			return m_transacted;
		} finally {
			unlock();
		}
	}

	public final synchronized void recover() throws JMSException {
		lock("recover");

		try {
			// Rejects transacted sessions and sessions inside a global transaction, then rolls
			// back the current local unit, so unacknowledged messages are delivered again.
			assertNotTransacted("recover");
			getServer().rollback(new SessionID(getLocalID()));
			bumpTXID();
			m_inLocal.set(false);
			clearPending();

			if (m_inList.test()) {
				m_sessMod.set(true);
			}
		} finally {
			unlock();
		}
	}

	public final synchronized void rollback() throws JMSException {
		lock("rollback");

		try {
			assertTransacted("rollback");
			getServer().rollback(new SessionID(getLocalID()));
			bumpTXID();
			m_inLocal.set(false);
			clearPending();

			if (m_inList.test()) {
				m_sessMod.set(true);
			}

			state("txid", new Long(m_txid));
		} finally {
			unlock();
		}
	}

	/**
	 * Delivers each message queued by loadMessage to the session-wide listener. The list is
	 * cleared in the outer finally, so it is emptied even when a listener error is only logged.
	 */
	public final synchronized void run() {
		try {
			lock("run");

			try {
				for (Iterator iter = m_msgs.iterator(); iter.hasNext();) {
					DorbevelMessage msg = (DorbevelMessage) iter.next();
					doListener(m_listener, msg, null);
				}
			} finally {
				unlock();
			}
		} catch (Throwable ex) {
			JMSMessages.severeSessionRunError(this, ex);
		} finally {
			m_msgs.clear();
		}
	}

	public final synchronized void setMessageListener(MessageListener listener)
			throws JMSException {
		lock("setMessageListener");

		try {
			// A null listener is refused while loaded messages are still waiting, because run
			// would have nothing to hand them to.
			if ((m_msgs.size() != 0) && (listener == null)) {
				JMSUtils.toJMSException(JMSMessages.getMessage(
						"J2EE JMS-01901", this, new Integer(m_msgs.size())));
			}

			m_listener = listener;
			state("sessionListener", listener);
		} finally {
			unlock();
		}
	}

	public final synchronized void unsubscribe(String name)
			throws JMSException {
		lock("unsubscribe");

		try {
			JMSUtils.assertDomain(this, 1, m_domain);
			getServer().unsubscribe(name);
			state("durableSubscriptionCount", new Integer(--m_subCount));
		} finally {
			unlock();
		}
	}

	/**
	 * getTXID, getXID and getSessionListener return strings, probably for the management state
	 * view.
	 */
	public String getTXID() {
		return String.valueOf(m_txid);
	}

	public String getXID() {
		return m_currXidStr;
	}

	public String getSessionListener() {
		return String.valueOf(m_listener);
	}
	
	public JMSSessionStats getJMSSessionStats() {
		return m_stats;
	}

	/**
	 * Suspends, rather than ends, this session's branch in the application transaction, and
	 * forgets that transaction so checkForCMT can enlist again later.
	 */
	public final synchronized void delistCurrent() throws JMSException {
		try {
			if (m_appTrans != null) {
				m_appTrans.delistResource(this, TMSUSPEND);
				m_appTrans = null;
			}
		} catch (Throwable ex) {
			JMSUtils.toJMSException("delistResource()", ex);
		}
	}

	public final boolean isXA() {
		return m_isXA;
	}

	public final int getDomain() {
		return m_domain;
	}

	protected final void localClose() throws JMSException {
		// Closing with messages still loaded for run is refused with the same message key that
		// setMessageListener uses.
		if (m_msgs.size() > 0) {
			JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-01901",
					this, new Integer(m_msgs.size())));
		}

		// Only transacted and client-acknowledge sessions keep server-side state that must be
		// rolled back. Auto and dups-ok work is committed in handleMessage as it happens.
		if (m_transacted || (m_ackMode == Session.CLIENT_ACKNOWLEDGE)) {
			getServer().rollback(new SessionID(getLocalID()));
			bumpTXID();
			clearPending();
		}

		m_conn.remove(m_stats);
	}

	protected final void localNextTrans() {
		initEvent("pendingMessageCount");
		nextTrans();
	}

	/**
	 * singlePhase doubles as the timeout flag in locateCheck, so only one-phase commits are
	 * checked against m_xaTimeout. The true at the end lets an unknown Xid start a recovery scan
	 * once.
	 */
	public synchronized void commit(Xid xid, boolean singlePhase)
			throws XAException {
		try {
			lockXA("commit");

			try {
				locateCheck(xid, "commit", singlePhase, true);
				// The branch is removed from m_xids and m_prepXids before the server commit, so it
				// is gone locally even if the server call fails.
				remove(xid);
				getServer().commit(new SessionID(xid));
				clearPending();
			} finally {
				unlock();
			}
		} catch (XAException xaException) {
			throw xaException;
		} catch (Throwable ex) {
			JMSUtils.toXAException("commit(" + xid + "," + singlePhase + ")",
					XAException.XAER_RMERR, ex);
		}
	}

	public synchronized void end(Xid xid, int flags) throws XAException {
		try {
			lockXA("end");

			try {
				// Tstate rejects transitions that are not allowed. For example, end with TMSUCCESS
				// on an ASSOCIATED branch moves it to NOT_ASSOCIATED.
				Tstate ts = locate(xid, "end");
				ts.updateState(xid, flags);

				// The current Xid is cleared only when the ended branch is the active one; ending
				// some other suspended branch leaves it alone.
				if ((m_currXid != null) && m_currXid.equals(xid)) {
					m_currXid = null;
				}

				state("xid", m_currXid);
			} finally {
				unlock();
			}
		} catch (XAException xaException) {
			throw xaException;
		} catch (Throwable ex) {
			JMSUtils.toXAException("end(" + xid + "," + flags + ")",
					XAException.XAER_RMERR, ex);
		}
	}

	public synchronized void forget(Xid xid) throws XAException {
		try {
			lockXA("forget");

			try {
				// forget has no supported path: every call answers with an XAER_RMERR error.
				JMSUtils.toXAException(JMSMessages.getMessage(
						"J2EE JMS-01917", this, xid), XAException.XAER_RMERR);
			} finally {
				unlock();
			}
		} catch (XAException xaException) {
			throw xaException;
		} catch (Throwable ex) {
			JMSUtils.toXAException("forget(" + xid + ")", XAException.XAER_RMERR, ex);
		}
	}

	public synchronized int getTransactionTimeout() throws XAException {
		int ret = 0;

		try {
			lockXA("getTransactionTimeout");
			ret = m_xaTimeout;
			unlock();
		} catch (Throwable ex) {
			JMSUtils.toXAException("getTransactionTimeout()", XAException.XAER_RMERR, ex);
		}

		return ret;
	}

	public synchronized boolean isSameRM(XAResource xar) throws XAException {
		boolean ret = false;

		try {
			lockXA("isSameRM");

			try {
				// Two resources are the same RM only when both are DorbevelSessions with equal
				// IDs, so separate sessions on one connection count as different RMs.
				ret = (xar == null)
						? false
						: (xar instanceof DorbevelSession)
								? ((DorbevelSession) xar).getID().equals(getID())
								: false;
			} finally {
				unlock();
			}
		} catch (Throwable ex) {
			JMSUtils.toXAException("isSameRM(" + xar + ")", XAException.XAER_RMERR, ex);
		}

		return ret;
	}

	public synchronized int prepare(Xid xid) throws XAException {
		try {
			lockXA("prepare");

			try {
				locateCheck(xid, "prepare", true);

				// A repeated prepare of the same Xid does not call the server again and still
				// returns XA_OK.
				if (!m_prepXids.contains(xid)) {
					m_prepXids.add(xid);
					getServer().prepareX(new SessionID(xid));
				}
			} finally {
				unlock();
			}
		} catch (XAException xaException) {
			throw xaException;
		} catch (Throwable ex) {
			JMSUtils.toXAException("prepare(" + xid + ")", XAException.XAER_RMERR, ex);
		}

		return XA_OK;
	}

	public synchronized Xid[] recover(int flags) throws XAException {
		// A continuing scan (m_prepCur != -1) or a call with TMSTARTRSCAN is required. Flags other
		// than TMNOFLAGS, TMSTARTRSCAN and TMENDRSCAN are invalid.
		if ((m_prepCur == -1) && !matches(flags, TMSTARTRSCAN)) {
			JMSUtils.toXAException(JMSMessages.getMessage("J2EE JMS-01902",
					this, "recover(" + flags + ")"), XAException.XAER_PROTO);
		}

		if (matches(flags, TMSTARTRSCAN)) {
			m_prepCur = 0;
		} else if ((flags != TMNOFLAGS)
				&& ((flags & ~(TMSTARTRSCAN | TMENDRSCAN)) != 0)) {
			JMSUtils.toXAException(JMSMessages.getMessage("J2EE JMS-01903",
					this, "recover(" + flags + ")"), XAException.XAER_INVAL);
		}

		try {
			lockXA("recover");

			try {
				// Prepared branches reported by the server are merged into m_prepXids. Each new
				// one also gets a fresh NOT_ASSOCIATED Tstate, so a later commit or rollback can
				// locate it.
				SessionID[] xids = getServer().recoverX();

				if (xids != null) {
					for (int i = 0; i < xids.length; i++) {
						if (xids[i].isXA()) {
							Xid id = xids[i].xid();

							if (!m_prepXids.contains(id)) {
								m_prepXids.add(id);
								m_xids.put(id, new Tstate());
							}
						}
					}
				}

				m_sessRecovered.set(true);
			} finally {
				unlock();
			}
		} catch (Throwable ex) {
			JMSUtils.toXAException("recover()", XAException.XAER_RMERR, ex);
		}

		List l = new ArrayList();

		// Returns everything from the cursor to the end. For example, a TMSTARTRSCAN call with 3
		// prepared Xids returns all 3 and leaves the cursor at 3, so a later TMNOFLAGS call
		// returns only Xids added since.
		while (m_prepCur < m_prepXids.size()) {
			if (m_prepXids.get(m_prepCur) != null) {
				l.add(m_prepXids.get(m_prepCur));
			}

			m_prepCur++;
		}

		// TMENDRSCAN resets the scan, and it also clears the prepared list, which the next scan
		// rebuilds from the server.
		if (matches(flags, TMENDRSCAN)) {
			m_prepXids.clear();
			m_prepCur = -1;
		}

		Xid[] xids = new Xid[l.size()];
		l.toArray(xids);

		return xids;
	}

	public synchronized void rollback(Xid xid) throws XAException {
		try {
			lockXA("rollback");

			try {
				// Unlike commit, rollback skips the failure and timeout checks, so branches marked
				// by TMFAIL or timed out can still be rolled back.
				locate(xid, "rollback", true);
				remove(xid);
				getServer().rollback(new SessionID(xid));
				clearPending();
			} finally {
				unlock();
			}
		} catch (XAException xaException) {
			throw xaException;
		} catch (Throwable ex) {
			JMSUtils.toXAException("rollback(" + xid + ")", XAException.XAER_RMERR, ex);
		}
	}

	public synchronized boolean setTransactionTimeout(int val)
			throws XAException {
		try {
			lockXA("setTransactionTimeout");

			try {
				// Zero means no limit. For example, 30 gives m_xaTimeout 30, which locateCheck
				// compares as 30000 ms; MAX_VALUE times 1000 is far beyond any int elapsed time.
				// Negative values are rejected with XAER_INVAL.
				if (val == 0) {
					m_xaTimeout = Integer.MAX_VALUE;
				} else if (val > 0) {
					m_xaTimeout = val;
				} else {
					JMSUtils.toXAException(JMSMessages.getMessage(
							"J2EE JMS-01904", this,
							"setTransactionTimeout(" + val + ")"), XAException.XAER_INVAL);
				}
			} finally {
				unlock();
			}
		} catch (XAException xaException) {
			throw xaException;
		} catch (Throwable ex) {
			JMSUtils.toXAException("setTransactionTimeout(" + val + ")",
					XAException.XAER_RMERR, ex);
		}

		return true;
	}

	public synchronized void start(Xid xid, int flags) throws XAException {
		try {
			lockXA("start");

			try {
				// This JMSException is caught by the Throwable handler below and reported as
				// XAER_RMERR.
				if ((!PSEUDO_TRANSACTION_ENLISTMENT) && !m_isXA) {
					throw new JMSException(JMSMessages.getMessage(
							"J2EE JMS-01920", this, "start(" + xid + ","
									+ flags + ")"));
				}

				// Only one branch can be active at a time; a second start before end is a protocol
				// error.
				if (m_currXid != null) {
					JMSUtils.toXAException(JMSMessages.getMessage(
							"J2EE JMS-01905", this, "start(" + xid + ","
									+ flags + ")", m_currXid), XAException.XAER_PROTO);
				}

				Tstate ts = (Tstate) m_xids.get(xid);

				if (ts == null) {
					ts = new Tstate();
					m_xids.put(xid, ts);
				} else if ((flags != TMRESUME) && (flags != TMJOIN)) {
					JMSUtils.toXAException(JMSMessages.getMessage(
							"J2EE JMS-01906", this, "start(" + xid + "," + flags
									+ ")"), XAException.XAER_DUPID);
				}

				ts.updateState(xid, flags);

				// Only a transition to ASSOCIATED makes the Xid current, which switches
				// getSessionID and getTx over to the global branch.
				if (ts.getState() == Tstate.ASSOCIATED) {
					setCurrXid(xid);
				}

				state("xid", m_currXid);
			} finally {
				unlock();
			}
		} catch (XAException xaException) {
			throw xaException;
		} catch (Throwable ex) {
			JMSUtils.toXAException("start(" + xid + "," + flags + ")",
					XAException.XAER_RMERR, ex);
		}
	}

	void add(JMSEndpointStats s) {
		getProxy().addEndpoint(m_stats, s);
	}

	void remove(JMSEndpointStats s) {
		getProxy().removeEndpoint(m_stats, s);
	}

	public final synchronized DorbevelMessageBrowser makeBrowser(
			Destination d, String name, String selector) throws JMSException {
		lock("makeBrowser");

		DorbevelMessageBrowser ret = null;

		try {
			checkTemporaryDomain(d);

			// Non-queue destinations are treated as topics, and only the topic browser uses the
			// name.
			if (JMSUtils.isQ(d)) {
				ret = new DorbevelQueueBrowser(this, (Queue) d, selector);
			} else {
				ret = new DorbevelTopicBrowser(this, (Topic) d, name, selector);
			}
		} finally {
			unlock();
		}

		return ret;
	}

	public final synchronized void sendToExceptionQueue(Message msg, Map headers)
			throws JMSException {
		if (!(msg instanceof DorbevelMessage)) {
			JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-01918",
					this, msg.getClass().getName()));
		}

		DorbevelMessage nmsg = ((DorbevelMessage) msg).wrapException(headers);
		setJMSXSend(nmsg);

		// The copy keeps transactional state under the same conditions as a received message, so
		// it commits or rolls back with the session's current unit of work.
		boolean keepState = m_transacted || (m_currXid != null)
				|| (m_ackMode == Session.CLIENT_ACKNOWLEDGE);
		DorbevelDestination dest = (DorbevelDestination) msg.getJMSDestination();

		if (JMSUtils.isNull(dest.getPersistenceFile())) {
			nmsg.setJMSDeliveryMode(1);
		}

		// The copy goes under this session's current ID and is marked as XA when an Xid is active.
		getServer().enqMessage("jms/Oc4jJmsExceptionQueue", getSessionID(),
				keepState, nmsg, m_currXid != null);
	}

	// -------- implementation

	final DorbevelConnection getConnection() {
		return m_conn;
	}

	final JMSCommands getServer() throws JMSException {
		return m_conn.getServer();
	}

	final synchronized void acknowledge() throws JMSException {
		lock("acknowledge");

		try {
			// Acknowledgement commits only for non-transacted, client-acknowledge sessions outside
			// a global transaction; in every other mode it does nothing.
			if (m_transacted) {
				return;
			}

			if (m_currXid != null) {
				return;
			}

			if (m_ackMode != Session.CLIENT_ACKNOWLEDGE) {
				return;
			}

			getServer().commit(new SessionID(getLocalID()));
			bumpTXID();
			m_inLocal.set(false);
			clearPending();

			if (m_inList.test()) {
				m_sessMod.set(true);
			}
		} finally {
			unlock();
		}
	}

	final synchronized void send(MessageProducer prod, Destination dest,
			Message omsg, int deliveryMode, int priority, long ttl,
			boolean noMsgID, boolean noTimestamp, DummyStats jstats)
			throws JMSException {
		try {
			// Locking on the message keeps concurrent sends of one Message object from mixing
			// their header values.
			synchronized (omsg) {
				// Foreign messages are converted to a DorbevelMessage; the new ID, timestamp and
				// expiration go on the converted copy.
				DorbevelMessage msg = (DorbevelMessage) JMSUtils.convert(this,
						omsg);
				String id = "ID:" + JMSUtils.newID("Message");
				long millis = System.currentTimeMillis();
				msg.setJMSDestination(dest);
				msg.setJMSDeliveryMode(deliveryMode);
				msg.setJMSPriority(priority);
				msg.setID(id, noMsgID);
				msg.setTimestamp(millis, noTimestamp);
				// A non-positive ttl means no expiry. For example, ttl 5000 at millis 1,000,000
				// gives an expiration of 1,005,000.
				msg.setJMSExpiration((ttl <= 0) ? 0 : (ttl + millis));
				// Enlistment must be settled before keepState and getSessionID are read, because
				// checkForCMT can change m_currXid.
				checkForCMT();

				boolean keepState = m_transacted || (m_currXid != null);
				setJMSXSend(msg);
				getServer().enqMessage(JMSUtils.getName(dest), getSessionID(),
						keepState, msg, (m_currXid != null));
				jstats.event("messageCount");
				event("messageCount");

				if (keepState) {
					jstats.event("pendingMessageCount");
					event("pendingMessageCount");
				}

				// Once set, m_inLocal stays true until the local unit ends. It marks that local
				// uncommitted work exists, which checkForCMT refuses to mix with an enlisted
				// transaction.
				if (!m_inLocal.test()) {
					m_inLocal.set(keepState && (m_currXid == null));
				}

				// a converted foreign message gets the assigned headers copied back
				if (msg != omsg) {
					JMSUtils.convertHeaders(omsg, msg, false);
				}
			}
		} catch (Exception ex) {
			JMSUtils.toJMSException("send(" + prod + "," + dest + "," + omsg
					+ ")", ex);
		}
	}

	final void assertNoListener() throws JMSException {
		synchronized (m_listeners) {
			if (m_listeners.size() > 0) {
				JMSUtils.toJMSException(JMSMessages.getMessage(
						"J2EE JMS-01907", this, new Integer(m_listeners
								.size())));
			}
		}
	}

	final synchronized boolean handleMessage(int consID,
			MessageListener listener, DorbevelMessageConsumer cons,
			DummyStats jstats) throws JMSException {
		// If the receive lock is not obtained, false is returned so the caller does not treat this
		// as a delivery.
		boolean ok = lockReceive(null);

		if (!ok) {
			return false;
		}

		try {
			DorbevelMessage msg = receive(consID, true, jstats);

			if (msg == null) {
				return false;
			}

			doListener(listener, msg, cons);

			// Automatic acknowledgement: the message was dequeued with kept state, so it is
			// committed only after the listener returns. This is skipped when the listener itself
			// called commit, rollback, recover or acknowledge.
			if ((!m_transacted) && (m_currXid == null)
					&& (m_ackMode != Session.CLIENT_ACKNOWLEDGE)
					&& !m_sessMod.test()) {
				getServer().commit(new SessionID(getLocalID()));
				bumpTXID();
				m_inLocal.set(false);
				clearPending();
			}
		} finally {
			unlock();
		}

		return true;
	}

	final synchronized Message getOneMessage(int consID, DummyStats jstats)
			throws JMSException {
		boolean ok = lockReceive(null);

		if (!ok) {
			return null;
		}

		try {
			return receive(consID, false, jstats);
		} finally {
			unlock();
		}
	}

	final void addListener(String consID) throws JMSException {
		synchronized (m_listeners) {
			// While the connection is started, a session that already has listeners refuses a new
			// consumer ID. Re-adding an ID that is already registered is allowed.
			if (isStarted() && (m_listeners.size() > 0)
					&& !m_listeners.contains(consID)) {
				JMSUtils.toJMSException(JMSMessages.getMessage(
						"J2EE JMS-01908", this, new Integer(m_listeners.size()),
						m_conn));
			}

			m_listeners.add(consID);
		}
	}

	final void removeListener(String consID) {
		synchronized (m_listeners) {
			m_listeners.remove(consID);
		}
	}

	final synchronized void loadMessage(Message msg) {
		m_msgs.add(msg);
	}

	// -------- helpers

	private static void verifyAckMode(int ackMode) throws JMSException {
		// Besides the three standard acknowledge modes, 0 is accepted.
		if ((ackMode != Session.AUTO_ACKNOWLEDGE)
				&& (ackMode != Session.CLIENT_ACKNOWLEDGE)
				&& (ackMode != Session.DUPS_OK_ACKNOWLEDGE)
				&& (ackMode != 0)) {
			JMSUtils.toJMSException(JMSMessages.getMessage("J2EE JMS-01909",
					new Integer(ackMode)));
		}
	}

	private void assertTransacted(String func) throws JMSException {
		if (!m_transacted) {
			JMSUtils.toIllegalStateException(JMSMessages.getMessage(
					"J2EE JMS-01910", this, func));
		}

		if (m_isXA) {
			JMSUtils.toTransactionInProgressException(JMSMessages.getMessage(
					"J2EE JMS-01911", this, func));
		}

		if (m_currXid != null) {
			JMSUtils.toTransactionInProgressException(JMSMessages.getMessage(
					"J2EE JMS-01912", this, func, m_currXid));
		}
	}

	private void assertNotTransacted(String func) throws JMSException {
		if (m_transacted) {
			JMSUtils.toIllegalStateException(JMSMessages.getMessage(
					"J2EE JMS-01913", this, func));
		}

		if (m_currXid != null) {
			JMSUtils.toIllegalStateException(JMSMessages.getMessage(
					"J2EE JMS-01912", this, func, m_currXid));
		}
	}

	private void checkTemporaryDomain(Destination d) throws JMSException {
		// Only temporary destinations are checked: the destination must be valid and its domain
		// must match this session's.
		if ((d != null) && JMSUtils.isTemp(d)) {
			DorbevelDestination.checkDestination(d);

			DorbevelTemporaryDestination td = (DorbevelTemporaryDestination) d;
			JMSUtils.assertDomain(td, m_domain, td.getDomain());
		}
	}

	private DorbevelMessage receive(int consID, boolean inListener,
			DummyStats jstats) throws JMSException {
		checkForCMT();

		// A message delivered to a listener always keeps state, so handleMessage can commit it
		// only after onMessage finishes.
		boolean keepState = m_transacted || (m_currXid != null) || inListener
				|| (m_ackMode == Session.CLIENT_ACKNOWLEDGE);

		DorbevelMessage msg = getServer().deqMessage(consID, getSessionID(),
				getTx(), keepState, (m_currXid != null));

		if (msg == null) {
			return null;
		}

		jstats.event("messageCount");
		event("messageCount");

		if (keepState) {
			jstats.event("pendingMessageCount");
			event("pendingMessageCount");
		}

		// The message's receive timestamp is recorded as a messageWaitTime sample, both for the
		// consumer's stats and for the session.
		long ms = msg.getRcvTimestamp();
		jstats.addPhase("messageWaitTime", ms);
		addPhase("messageWaitTime", ms);

		if (!m_inLocal.test()) {
			m_inLocal.set(keepState && (m_currXid == null));
		}

		// Received messages are made read-only in body and headers and are tied to this session,
		// so acknowledge calls reach it.
		msg.setReadOnly(true);
		msg.setHdrReadOnly(true);
		msg.setSession(this);
		msg.setInXA(m_currXid != null);

		return msg;
	}

	private static DorbevelMessage clone(DorbevelMessage msg)
			throws JMSException {
		// Each listener attempt gets its own read-only clone, so one attempt cannot change what
		// the next attempt sees.
		DorbevelMessage ret = msg.cloneMessage();
		ret.setReadOnly(true);
		ret.setHdrReadOnly(true);

		return ret;
	}

	private void doListener(MessageListener listener, DorbevelMessage msg,
			DorbevelMessageConsumer cons) {
		m_sessMod.set(false);
		int count = 0;
		List exList = new ArrayList();

		// Retries up to s_listenerAttempts times. If a throwing listener had already changed
		// session state (m_sessMod), retrying stops at once, and the message does not go to the
		// exception queue.
		while (count < getListenerAttempts()) {
			try {
				m_inList.set(true);
				listener.onMessage(clone(msg));
				break;
			} catch (Throwable ex) {
				if (!m_sessMod.test()) {
					count++;
					s_traceLogger.fine("onMessage", ex);
					exList.add(ex);
				} else {
					break;
				}
			} finally {
				m_inList.set(false);
			}
		}

		// After all attempts fail, the message is wrapped with the client ID, the consumer and
		// every caught exception and enqueued to the exception queue. A failure there is only
		// traced.
		if (count >= getListenerAttempts()) {
			JMSMessages.severeListenerError(this, listener, msg, count);

			try {
				DorbevelMessage nmsg = msg.wrapUndeliverable(m_conn
						.clientID(), cons, exList);

				boolean keepState = m_transacted || (m_currXid != null)
						|| (m_ackMode == Session.CLIENT_ACKNOWLEDGE);
				setJMSXSend(nmsg);
				getServer().enqMessage("jms/Oc4jJmsExceptionQueue",
						getSessionID(), keepState, nmsg, (m_currXid != null));
			} catch (Throwable ex) {
				s_traceLogger.fine("exceptionQueue", ex);
			}
		}
	}

	private Message makeMessage(String func, int type, Object body)
			throws JMSException {
		return makeMessage(func, type, body, false);
	}

	private Message makeMessage(String func, int type, Object body,
			boolean useBody) throws JMSException {
		lock(func);

		Message msg = null;

		try {
			// Type codes match the public create methods: 1 bytes, 2 map, 3 plain, 4 object, 5
			// stream, 6 text. Any other code returns null.
			switch (type) {
			case 1:
				msg = new DorbevelBytesMessage();
				break;
			case 2:
				msg = new DorbevelMapMessage();
				break;
			case 3:
				msg = new DorbevelMessage();
				break;
			case 4:

				if (useBody) {
					msg = new DorbevelObjectMessage((Serializable) body);
				} else {
					msg = new DorbevelObjectMessage();
				}

				break;
			case 5:
				msg = new DorbevelStreamMessage();
				break;
			case 6:

				if (useBody) {
					msg = new DorbevelTextMessage((String) body);
				} else {
					msg = new DorbevelTextMessage();
				}

				break;
			}
		} finally {
			unlock();
		}

		return msg;
	}

	private SessionID getSessionID() {
		// Inside a global branch the server keys work by Xid; otherwise it uses the current local
		// ID.
		return (m_currXid == null) ? new SessionID(getLocalID())
				: new SessionID(m_currXid);
	}

	private void bumpTXID() {
		m_txid += 1;
		setLocalID();
	}

	private void setLocalID() {
		// For example, if getID() returns X, the IDs run X.0, X.1, X.2 as each local unit is
		// committed or rolled back.
		m_localID = getID() + "." + String.valueOf(m_txid);
	}

	private String getLocalID() {
		return m_localID;
	}

	private void setCurrXid(Xid xid) {
		m_currXid = xid;
		// The string form is cached for getXID and getTx; a null Xid gives "null", which matches
		// the field's initial value.
		m_currXidStr = String.valueOf(m_currXid);
	}

	private String getTx() {
		// Gives the Xid string in a branch, the local ID when transacted, and otherwise an empty
		// string.
		return (m_currXid == null) ? (m_transacted ? getLocalID() : "")
				: m_currXidStr;
	}

	private void setJMSXSend(DorbevelMessage msg) throws JMSException {
		// forceObjectProperty is used so these properties can be set on messages that are already
		// read-only.
		msg.forceObjectProperty("JMSXProducerTXID", getTx());
		msg.forceObjectProperty("JMSXUserID", JMSUtils.fold(m_conn.getUser()));
	}

	private void checkForCMT() throws JMSException {
		// With pseudo enlistment, a non-XA session follows the caller's container transaction.
		// Otherwise an XA session must already have a started branch before it can send or
		// receive.
		if (PSEUDO_TRANSACTION_ENLISTMENT) {
			try {
				Transaction tx = getProxy().getEnlistingTrans();

				// When the proxy says the enlistment must change, any active branch is suspended
				// first. The session then either leaves transactional mode (no transaction) or is
				// enlisted in the new one.
				if (!m_isXA && getProxy().doEnlist(m_appTrans, tx)) {
					if (m_currXid != null) {
						end(m_currXid, TMSUSPEND);
					}

					if (tx == null) {
						m_appTrans = null;
						setCurrXid(null);
						state("xid", m_currXid);
					} else {
						// Uncommitted local work cannot move into a global transaction, so
						// enlistment is refused while m_inLocal is set.
						if (m_inLocal.test()) {
							JMSUtils.toJMSException(JMSMessages.getMessage(
									"J2EE JMS-01915", this, tx, getTx()));
						}

						m_appTrans = tx;

						if (!m_xaEnlistmentWarningGiven) {
							JMSMessages.infoDirectEnlistment();
							m_xaEnlistmentWarningGiven = true;
						}

						m_appTrans.enlistResource(this);
					}
				}
			} catch (Throwable ex) {
				JMSUtils.toJMSException("enlistResource()", ex);
			}
		} else {
			if (m_isXA && (m_currXid == null)) {
				throw new JMSException(JMSMessages.getMessage("J2EE JMS-01921",
						this));
			}
		}
	}

	private Tstate locate(Xid xid, String func) throws XAException {
		return locate(xid, func, false);
	}

	private Tstate locate(Xid xid, String func, boolean doRecover)
			throws XAException {
		// With doRecover, an unknown Xid starts one recovery scan per session, which can load
		// branches prepared before a restart. If the Xid is still unknown, XAER_NOTA is raised.
		if (!m_xids.containsKey(xid)) {
			if (doRecover && !m_sessRecovered.test()) {
				recover(TMSTARTRSCAN);
			}

			if (!m_xids.containsKey(xid)) {
				JMSUtils.toXAException(func + "(" + xid + "):", XAException.XAER_NOTA);
			}
		}

		return (Tstate) m_xids.get(xid);
	}

	private Tstate locateCheck(Xid xid, String func, boolean doTimeoutCheck)
			throws XAException {
		return locateCheck(xid, func, doTimeoutCheck, false);
	}

	private Tstate locateCheck(Xid xid, String func, boolean doTimeoutCheck,
			boolean doRecover) throws XAException {
		Tstate ts = locate(xid, func, doRecover);

		// A branch ended with TMFAIL reports XA_RBROLLBACK. When doTimeoutCheck is set, a branch
		// older than m_xaTimeout seconds reports XA_RBTIMEOUT.
		if (ts.doFail()) {
			JMSUtils
					.toXAException(func + "(" + xid + "):", XAException.XA_RBROLLBACK);
		}

		if (doTimeoutCheck && (ts.howLong() > (m_xaTimeout * 1000L))) {
			JMSUtils.toXAException(func + "(" + xid + "):",
					XAException.XA_RBTIMEOUT);
		}

		return ts;
	}

	private void remove(Xid xid) {
		m_xids.remove(xid);

		// indexOf and remove(int) drop only the first matching entry; prepare and recover never
		// add an Xid twice.
		int i = m_prepXids.indexOf(xid);

		if (i != -1) {
			m_prepXids.remove(i);
		}
	}

	private boolean matches(int val, int flag) {
		// True if any bit of flag is set in val. TMNOFLAGS sets no bits, so it matches nothing.
		return (val & flag) != 0;
	}

	private void clearPending() {
		localNextTrans();
	}

	private static void setListenerAttempts(int attempts) {
		s_listenerAttempts = attempts;
	}

	private static int getListenerAttempts() {
		return s_listenerAttempts;
	}

	// -------- instance data

	private static final class Tstate {
		/**
		 * Association states of one XA branch: start moves it into ASSOCIATED, and end with
		 * TMSUSPEND, TMSUCCESS or TMFAIL moves it out.
		 */
		public static final int NOT_ASSOCIATED = 0;
		public static final int ASSOCIATED = 1;
		public static final int SUSPENDED = 2;

		int m_state = NOT_ASSOCIATED;
		boolean m_doFail = false;
		/**
		 * Set when the Tstate is created, that is at the first start or when recovery finds the
		 * branch; howLong measures from here.
		 */
		long m_start = System.currentTimeMillis();

		public void updateState(Xid xid, int flags) throws XAException {
			// For example: start with TMNOFLAGS gives ASSOCIATED, end with TMSUSPEND gives
			// SUSPENDED, start with TMRESUME gives ASSOCIATED again, and end with TMSUCCESS gives
			// NOT_ASSOCIATED. Any other pair is XAER_INVAL.
			if ((m_state == NOT_ASSOCIATED) && (flags == TMNOFLAGS)) {
				m_state = ASSOCIATED;
			} else if ((m_state == SUSPENDED) && (flags == TMRESUME)) {
				m_state = ASSOCIATED;
			} else if ((m_state == SUSPENDED) && (flags == TMJOIN)) {
				m_state = ASSOCIATED;
			} else if (PSEUDO_TRANSACTION_ENLISTMENT
					&& (m_state == SUSPENDED) && (flags == TMSUSPEND)) {
				// repeated suspend is accepted only with pseudo transaction
				// enlistment
				m_state = SUSPENDED;
			} else if ((m_state == ASSOCIATED) && (flags == TMSUSPEND)) {
				m_state = SUSPENDED;
			} else if ((m_state == ASSOCIATED) && (flags == TMFAIL)) {
				m_state = NOT_ASSOCIATED;
			} else if ((m_state == SUSPENDED) && (flags == TMFAIL)) {
				m_state = NOT_ASSOCIATED;
			} else if ((m_state == ASSOCIATED) && (flags == TMSUCCESS)) {
				m_state = NOT_ASSOCIATED;
			} else if ((m_state == SUSPENDED) && (flags == TMSUCCESS)) {
				m_state = NOT_ASSOCIATED;
			} else {
				JMSUtils.toXAException(JMSMessages.getMessage(
						"J2EE JMS-01916", xid, new Integer(m_state),
						new Integer(flags)), XAException.XAER_INVAL);
			}

			// A TMFAIL end marks the branch permanently, so locateCheck rejects later prepare or
			// commit calls.
			if (flags == TMFAIL) {
				m_doFail = true;
			}
		}

		public int getState() {
			return m_state;
		}

		public boolean doFail() {
			return m_doFail;
		}

		public int howLong() {
			return (int) (System.currentTimeMillis() - m_start);
		}
	}

	private int m_subCount = 0;
	private final DorbevelConnection m_conn;
	private final JMSSessionStats m_stats;
	private final boolean m_transacted;
	private final int m_ackMode;
	private final boolean m_isXA;
	private final int m_domain;
	private MessageListener m_listener = null;
	/**
	 * Messages queued by loadMessage for run; setMessageListener and localClose check that it is
	 * empty.
	 */
	private final List m_msgs = new ArrayList();
	/**
	 * Loaded once from configuration; the registered listener keeps it current when the property
	 * changes at runtime.
	 */
	public static int s_listenerAttempts = ((Integer) getProxy()
			.getPropertiesController().listenToConfigProperty(
					"oc4j.jms.listenerAttempts", new ConfigPropertyListener() {
						public void onConfigPropertyChange(
								ConfigPropertyEvent event) {
							setListenerAttempts(((Integer) event
									.getPropertyValue()).intValue());
						}
					})).intValue();
	/**
	 * Local transaction counter; the suffix of m_localID.
	 */
	private long m_txid = 0;
	private String m_localID;
	/**
	 * Set only while a listener's onMessage is running. Together with m_sessMod, it lets commit,
	 * rollback, recover and acknowledge show that the listener changed the session.
	 */
	private final Tset m_inList = new Tset(false);
	private final Tset m_sessMod = new Tset(false);
	/**
	 * Records that a recovery scan has run, so locate starts at most one automatic scan.
	 */
	private final Tset m_sessRecovered = new Tset(false);
	/**
	 * IDs of consumers that have registered message listeners, guarded by its own lock rather than
	 * the session monitor.
	 */
	private final Set m_listeners = new HashSet();
	private final Tset m_inLocal = new Tset(false);
	/**
	 * In seconds; MAX_VALUE stands for no timeout, as set by setTransactionTimeout(0).
	 */
	private int m_xaTimeout = Integer.MAX_VALUE;
	private Transaction m_appTrans = null;
	private Xid m_currXid = null;
	private String m_currXidStr = "null";
	/**
	 * Xid to Tstate for every branch started in or recovered by this session; commit and rollback
	 * remove entries.
	 */
	private final Map m_xids = new HashMap();
	private final List m_prepXids = new ArrayList();
	/**
	 * Cursor into m_prepXids during a recover scan; -1 means no scan is open.
	 */
	private int m_prepCur = -1;

	private static final JMSTraceLogger s_traceLogger = new JMSTraceLogger(
			DorbevelSession.class);

	/**
	 * Read once at class load; it decides whether non-XA sessions follow container transactions
	 * and whether repeated suspends are accepted.
	 */
	private static final boolean PSEUDO_TRANSACTION_ENLISTMENT = ((Boolean) getProxy()
			.getPropertiesController().getConfigProperty(
					"oc4j.jms.pseudoTransactionEnlistment")).booleanValue();
	/**
	 * Ensures the direct-enlistment notice is logged once per session.
	 */
	private boolean m_xaEnlistmentWarningGiven;
}
