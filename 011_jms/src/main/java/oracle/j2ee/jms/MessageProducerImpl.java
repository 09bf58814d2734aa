/*
 * Holds a producer's send defaults packed into one int of flag bits, plus a separate time-to-live,
 * and passes each send to the session. Priority sits in the low four bits, 0x20 marks
 * non-persistent delivery, 0x10 and 0x04000000 disable message ids and timestamps, and 0x08000000
 * marks a zero time-to-live. Each send stores the message, the flags in effect, the destination
 * and the time-to-live in the temp_ fields and calls session.send(this) while holding the session
 * lock, and the session reads them back from this producer. A producer is either bound to one
 * destination when created or given one on each send, never both.
 */
package oracle.j2ee.jms;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

/**
*
* JMS MessageProducer implementation.
*/

class MessageProducerImpl extends SessionChildImpl implements MessageProducer
{
    /**
     * 0x08000000 is the zero time-to-live bit and the low nibble holds priority 4, which fits
     * timeToLive starting at 0.
     */
    int flags = 0x08000004; // live forever, priority 4
    long timeToLive;
    final DestinationBase destination;

    /**
     * Values for a single send, read by session.send; they are set just before that call, under
     * the same session lock.
     */
    Message temp_message;
    int temp_flags;
    DestinationBase temp_destination;
    long temp_timeToLive;

    public final void setDisableMessageID(boolean value) throws JMSException
    {
        synchronized (session)
                      {
                      assertReady();
            if (value)
                    flags |= 0x10;
            else
                    flags &= ~0x10;
        }
    }

    public final boolean getDisableMessageID() throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            return (flags & 0x10) != 0;
        }
    }

    public final void setDisableMessageTimestamp(boolean value) throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            if (value)
                    flags |= 0x04000000;
            else
                    flags &= ~0x04000000;
        }
    }

    public final boolean getDisableMessageTimestamp() throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            return (flags & 0x04000000) != 0;
        }
    }

    /**
     * Non-persistent sets 0x20 and persistent clears it; any other value throws, and no flags are
     * stored.
     */
    static int applyDeliveryMode(int flags, int value) throws JMSException
    {
        if (value == DeliveryMode.NON_PERSISTENT)
            return flags | 0x20;
        if (value == DeliveryMode.PERSISTENT)
        {
            return flags & ~0x20;
        }
        throw new JMSException("todo: say invalid delivery mode");
    }
    
    public final void setDeliveryMode(int value) throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            flags = applyDeliveryMode(flags, value);
        }
    }

    public final int getDeliveryMode() throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            return (flags & 0x20) != 0 ? DeliveryMode.NON_PERSISTENT : DeliveryMode.PERSISTENT;
        }
    }

    static int applyPriority(int flags, int value) throws JMSException
    {
        // Replaces only the low four bits: flags 0x08000004 with priority 7 give 0x08000007.
        // Values outside 0 to 9 throw.
        if (value >= 0 && value <= 9)
            return (flags & ~0xf) | value;
        throw new JMSException("todo: say invalid priority");
    }
    
    public final void setPriority(int value) throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            flags = applyPriority(flags, value);
        }
    }

    public final int getPriority() throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            return flags & 0xf;
        }
    }

    static int applyTimeToLive(int flags, long value) throws JMSException
    {
        if (value < 0)
            throw new JMSException("todo: say invalid time to live");
        // Zero sets the no-expiry bit and any positive value clears it; the number itself is kept
        // apart in timeToLive or temp_timeToLive.
        if (value == 0)
            return flags | 0x08000000;
            return flags & ~0x08000000;
    }
    
    public final void setTimeToLive(long value) throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            flags = applyTimeToLive(flags, value);
            timeToLive = value;
        }
    }

    public final long getTimeToLive() throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            return timeToLive;
        }
    }

    //---------------------------------------------------------------------------------------------
    
    final void checkExplicitDestination()
    {
        // Thrown unchecked when a producer bound to a destination is given another one on a send.
        if (destination != null)
            throw new UnsupportedOperationException("todo: say multiple destinations selected");
    }
    
    private final DestinationBase checkExplicitDestination(Destination value) throws InvalidDestinationException
    {
        checkExplicitDestination();
        return DestinationBase.acceptNoNull(value);
    }
    
    //---------------------------------------------------------------------------------------------
    
    final DestinationBase checkNoExplicitDestination()
    {
        // Sends without a destination argument need the destination fixed at creation.
        if (destination == null)
        	throw new UnsupportedOperationException("todo: say no destination selected");
        return destination;
    }

    public final Destination getDestination() throws JMSException
    {
        synchronized (session)
        {
            assertReady();
            return destination;
        }
    }

    public final void send(Message message) throws JMSException
    {
        synchronized (session)
        {
            temp_message = message;
            temp_flags = flags;
            temp_destination = checkNoExplicitDestination();
            temp_timeToLive = timeToLive;
            session.send(this);
        }
    }

    public final void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
    {
        synchronized (session)
        {
            temp_message = message;
            // The overrides go into a local copy, so this.flags and this.timeToLive keep the
            // producer's defaults after the send; a bad value throws before any temp_ field
            // besides temp_message is touched.
            int flags = applyDeliveryMode(this.flags, deliveryMode);
            flags = applyPriority(flags, priority);
            temp_flags = applyTimeToLive(flags, timeToLive);
            temp_destination = checkNoExplicitDestination();
            temp_timeToLive = timeToLive;
            session.send(this);
        }
    }

    public final void send(Destination destination, Message message) throws JMSException
    {
        synchronized (session)
        {
            temp_message = message;
            temp_flags = flags;
            temp_destination = checkExplicitDestination(destination);
            temp_timeToLive = timeToLive;
            session.send(this);
        }
    }

    public final void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
    {
        synchronized (session)
        {
            temp_message = message;
            int flags = applyDeliveryMode(this.flags, deliveryMode);
            flags = applyPriority(flags, priority);
            temp_flags = applyTimeToLive(flags, timeToLive);
            temp_destination = checkExplicitDestination(destination);
            temp_timeToLive = timeToLive;
            session.send(this);
        }
    }

    MessageProducerImpl(SessionImpl session, DestinationBase destination)
    {
        super(session);
        this.destination = destination;
    }

    public final void close() throws JMSException
    {
        synchronized (session)
        {
            // Closing only sets the state, with no ready check, so closing twice is allowed.
            state = SessionImpl.CHILD_CLOSED;
        }
    }
}
