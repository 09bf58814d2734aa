/*
 * Implements a JMS message producer that belongs to one session and may be bound to one fixed
 * destination. The constructor checks the destination, refuses the provider's exception queue,
 * attaches to the session, publishes the initial attributes through state, and registers producer
 * stats that localClose later removes. Getters and setters hold the object monitor and then the
 * named lock, and each setter validates its value before storing it. All four public send
 * overloads funnel into the private send, which enforces the destination rules, validates mode,
 * priority, time-to-live and the message, and then hands everything to the session.
 */
package com.dorbevel.server.jms;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageProducer;
import javax.management.j2ee.statistics.JMSProducerStats;

public class DorbevelMessageProducer extends JMSObject
    implements MessageProducer, JMSDomain
{
    // default attribute values
    private int     m_deliveryMode;
    private int     m_priority;
    /**
     * Time-to-live used by the sends that take no explicit value; checkTtl keeps it at zero or
     * above.
     */
    private long    m_ttl;
    private boolean m_noMsgID;
    private boolean m_noTimestamp;

    /**
     * May be null; when null, only the overloads that take a destination are accepted, and when
     * set, only the ones without one are.
     */
    private final Destination m_dest;
    /**
     * toString shows 0 as QueueSender, 1 as TopicPublisher and any other value as MessageProducer.
     */
    private final int m_domain;
    /**
     * Added to the session in the constructor and removed in localClose, so each open producer
     * contributes exactly one stats entry.
     */
    private final JMSProducerStats m_stats;

    private final DorbevelSession  m_sess;

    /**
     * checkPriority accepts MIN_PRIORITY through MAX_PRIORITY inclusive, which gives the
     * NUM_PRIORITY count of 10 values.
     */
    public static final int MIN_PRIORITY = 0;
    public static final int MAX_PRIORITY = 9;
    public static final int NUM_PRIORITY = 10;

    DorbevelMessageProducer(DorbevelSession sess, Destination dest, int domain)
            throws JMSException {
        super("Producer", sess);
        m_deliveryMode = DeliveryMode.PERSISTENT;
        m_priority     = Message.DEFAULT_PRIORITY;
        m_ttl          = Message.DEFAULT_TIME_TO_LIVE;
        m_noMsgID      = false;
        m_noTimestamp  = false;
        m_sess = sess;
        m_dest = dest;
        m_domain = domain;
        // Check to see if destination is something we created
        DorbevelDestination.checkDestination(dest);
        // Producers may not send to the provider's exception queue
        if ("jms/Oc4jJmsExceptionQueue".equals(JMSUtils.getName(dest))) {
            JMSUtils.toInvalidDestinationException(
                    JMSMessages.getMessage("J2EE JMS-01800", dest));
        }
        // Attach to the session
        m_sess.attach(this);
        // Setup state
        state("domain", JMSUtils.pp(m_domain), true);
        state("destination", JMSUtils.getName(m_dest), true);
        state("deliveryMode", JMSUtils.ppDelMode(m_deliveryMode));
        state("priority", new Integer(m_priority));
        state("timeToLive", new Long(m_ttl));
        state("disableMessageID", new Boolean(m_noMsgID));
        state("disableMessageTimestamp", new Boolean(m_noTimestamp));

        initPhase("messageWaitTime");
        initEvent("expiredMessageCount");
        initEvent("messageCount");
        initEvent("pendingMessageCount");
        // Obtain producer stats and track them in the session
        m_stats = getProxy().getJMSProducerStats(
            JMSUtils.getName(m_dest), getJMSStats().getName()
        );

        // Paired with m_sess.remove in localClose; skipping either one would leave the session's
        // stats out of step with its producers.
        m_sess.add(m_stats);
        state("stats", m_stats, true);
    }

    public String toString() {
        // A null destination drops the comma, so for domain 0 the result is "QueueSender[id]"
        // rather than "QueueSender[id,dest]".
        String d = m_dest == null ? "" : "," + m_dest;
        return (m_domain == 0
            ? "QueueSender" : (m_domain == 1 ? "TopicPublisher" : "MessageProducer")
        ) + "[" + getID() + d + "]";
    }

    protected final void localClose() {
        // Remove the producer stats from the session
        m_sess.remove(m_stats);
    }

    protected final void localNextTrans() {
        // Re-runs the initEvent the constructor performed for pendingMessageCount.
        initEvent("pendingMessageCount");
    }

    public final synchronized int getDeliveryMode() throws JMSException {
        // The finally block releases the lock on every path, including the return from inside the
        // try.
        lock("getDeliveryMode"); try { return m_deliveryMode; }
        finally { unlock(); }
    }

    public final synchronized Destination getDestination()
            throws JMSException {
        lock("getDestination"); try { return m_dest; }
        finally  { unlock(); }
    }

    public final synchronized boolean getDisableMessageID()
            throws JMSException {
        lock("getDisableMessageID"); try { return m_noMsgID; }
        finally { unlock(); }
    }

    public final synchronized boolean getDisableMessageTimestamp()
            throws JMSException {
        lock("getDisableMessageTimestamp"); try { return m_noTimestamp; }
        finally { unlock(); }
    }

    public final synchronized int getPriority() throws JMSException {
        lock("getPriority"); try { return m_priority; }
        finally { unlock(); }
    }

    public final synchronized long getTimeToLive() throws JMSException {
        lock("getTimeToLive"); try { return m_ttl; } finally { unlock(); }
    }

    public final synchronized void send(Message msg) throws JMSException {
        // Uses the producer's current defaults as they are at call time, so a later setPriority
        // affects the sends that follow it.
        send(false, m_dest, msg, m_deliveryMode, m_priority, m_ttl);
    }

    public final synchronized void send(
        Message msg, int deliveryMode, int priority, long ttl
    ) throws JMSException {
        send(false, m_dest, msg, deliveryMode, priority, ttl);
    }

    public final synchronized void send(Destination dest, Message msg)
                             throws JMSException {
        // The true flag makes the private send require that this producer has no fixed
        // destination.
        send(true, dest, msg, m_deliveryMode, m_priority, m_ttl);
    }

    public final synchronized void send(
        Destination dest, Message msg, int deliveryMode, int priority, long ttl
    ) throws JMSException {
        send(true, dest, msg, deliveryMode, priority, ttl);
    }

    public final synchronized void setDeliveryMode(int deliveryMode) 
            throws JMSException {
        lock("setDeliveryMode"); try {
            // Validation runs before assignment, so an invalid value leaves both the field and its
            // recorded state unchanged.
            checkDeliveryMode(deliveryMode);
            m_deliveryMode = deliveryMode;
            state("deliveryMode", JMSUtils.ppDelMode(m_deliveryMode));
        } finally { unlock(); }
    }

    public final synchronized void setDisableMessageID(boolean noMsgID)
            throws JMSException {
        lock("setDiableMessageID"); try {
            m_noMsgID = noMsgID;
            state("disableMessageID", new Boolean(m_noMsgID));
        } finally { unlock(); }
    }

    public final synchronized void setDisableMessageTimestamp(boolean noTimestamp)
           throws JMSException {
        lock("setDisableMessageTimestamp"); try {
            m_noTimestamp = noTimestamp;
            state("disableMessageTimestamp", new Boolean(m_noTimestamp));
        } finally { unlock(); }
    }

    public final synchronized void setPriority(int priority) throws JMSException {
        lock("setPriority"); try {
            checkPriority(priority);
            m_priority = priority;
            state("priority", new Integer(m_priority));
        } finally { unlock(); }
    }

    public final synchronized void setTimeToLive(long ttl) throws JMSException {
        lock("setTimeToLive"); try {
            checkTtl(ttl);
            m_ttl = ttl;
            state("timeToLive", new Long(m_ttl));
        } finally { unlock(); }
    }

    public final boolean isXA() {
        // XA status is taken from the session rather than stored here.
        return m_sess.isXA();
    }

    public final int getDomain() {
        return m_domain;
    }

    //---- Utility methods ------------------------------------------------

    private void checkDeliveryMode(int deliveryMode) throws JMSException {
        // Only persistent and non-persistent delivery modes are valid
        if (deliveryMode != DeliveryMode.PERSISTENT
                && deliveryMode != DeliveryMode.NON_PERSISTENT) {
            JMSUtils.toJMSException(
                JMSMessages.getMessage("J2EE JMS-01801", this,
                    new Integer(deliveryMode)));
         }
    }

    private void checkPriority(int priority) throws JMSException {
        // Priority must lie within MIN_PRIORITY..MAX_PRIORITY
        if (priority < MIN_PRIORITY || priority > MAX_PRIORITY) {
            JMSUtils.toJMSException(
                JMSMessages.getMessage("J2EE JMS-01802", this,
                    new Integer(priority)));
        }
    }

    private void checkTtl(long ttl) throws JMSException {
        // A negative time-to-live is invalid
        if (ttl < 0) {
            JMSUtils.toJMSException(
                JMSMessages.getMessage("J2EE JMS-01803", this, new Long(ttl)));
        }
    }

    private void send(
        boolean explicitDest, Destination dest, Message msg,
        int deliveryMode, int priority, long ttl
    ) throws JMSException 
    {
        // Checks run in a set order: destination rules, then mode, priority and time-to-live, then
        // the message. A null message sent with priority 12 therefore fails on the priority check
        // first.
        lock("send"); try {
            if (explicitDest) {
                if (m_dest != null) {
                    // This is an unchecked exception rather than a JMSException, so callers
                    // catching only JMSException will not see it.
                    throw new UnsupportedOperationException(
                        JMSMessages.getMessage("J2EE JMS-01804", this, dest)
                    );
                }
                // The null test comes before checkDestination, so checkDestination is reached here
                // only with a non-null destination.
                if (dest == null) {
                    JMSUtils.toInvalidDestinationException(
                        JMSMessages.getMessage("J2EE JMS-01805", this)
                    );
                }
                DorbevelDestination.checkDestination(dest);
            } else {
                if (m_dest == null) {
                    // Uses the same message key as the null explicit destination case above.
                    throw new UnsupportedOperationException(
                        JMSMessages.getMessage("J2EE JMS-01805", this));
                }
            }
            checkDeliveryMode(deliveryMode);
            checkPriority(priority);
            checkTtl(ttl);

            if (msg == null) {
                throw new MessageFormatException(
                    JMSMessages.getMessage("J2EE JMS-01806", this)
                );
            }

            // Mode, priority and time-to-live come from the call, while the disable flags and
            // stats come from this producer.
            m_sess.send(
                this, dest, msg, deliveryMode, priority,
                ttl, m_noMsgID, m_noTimestamp, getJMSStats()
            );
        } finally { unlock(); }
    }
}
