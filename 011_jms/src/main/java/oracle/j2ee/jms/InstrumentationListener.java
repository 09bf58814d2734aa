package oracle.j2ee.jms;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.transaction.xa.Xid;

/**
 * Base for instrumentation hooks. Every hook throws unless overridden, so a subclass must override
 * each hook it can be sent. prev and next link listeners into a chain.
 */
class InstrumentationListener
{
    InstrumentationListener prev;
    InstrumentationListener next;

    /**
     * Makes a listener that was registered but missed an override fail at the first call, rather
     * than silently dropping the event.
     */
    private void notImplemented()
    {
        throw new RuntimeException("todo: say caller registered for instrumenetation but failed to override method");
    }

    /**
     * Arguments of one send, handed to beforeSend and to whichever afterSend follows it.
     */
    static class SendData
    {
        byte[] xidBytes;
        Connection connection;
        Session session;
        MessageProducer producer;
        Destination destination;
        Message message;
        int deliveryMode;
        int priority;
        long timeToLive;
    }

    void beforeSend(SendData data)
    {
        notImplemented();
    }

// exactly one of afterSend(SendData, Throwable) or afterSend(SendData)
// will be called after a call to beforeSend(SendData)
    void afterSend(SendData data, Throwable t)
    {
        notImplemented();
    }

// see afterSend(SendData, Throwable)
    void afterSend(SendData data)
    {
        notImplemented();
    }

    /**
     * Arguments of one receive; timeout is the value the receive was called with.
     */
    static class ReceiveData
    {
        byte[] xidBytes;
        Connection connection;
        Session session;
        MessageConsumer consumer;
        Destination destination;
        long timeout;
    }

    void beforeReceive(ReceiveData data)
    {
        notImplemented();
    }

// exactly one of afterReceive(ReceiveData, Throwable) or afterReceive(ReceiveData, Message)
// will be called after a call to beforeReceive(ReceiveData)
    void afterReceive(ReceiveData data, Throwable t)
    {
        notImplemented();
    }

// see afterReceive(ReceiveData, Throwable)
    void afterReceive(ReceiveData data, Message result)
    {
        notImplemented();
    }

    /**
     * One hook serves every consumer-creating call, so methodName records which call this was. The
     * selector, subscription and noLocal fields apply only to calls that take them.
     */
    static class CreateConsumerData
    {
        String methodName;
        Connection connection;
        Session session;
        Destination destination;
        String messageSelector;
        String subscriptionName;
        boolean noLocal;
    }
    
    void beforeCreateConsumer(CreateConsumerData data)
    {
        notImplemented();
    }

// exactly one of afterCreateConsumer(CreateConsumerData, Throwable)
// or afterCreateConsumer(CreateConsumerData, MessageConsumer)
// will be called after a call to beforeCreateConsumer(CreateConsumerData)
    void afterCreateConsumer(CreateConsumerData data, Throwable t)
    {
        notImplemented();
    }

// see afterCreateConsumer(CreateConsumerData, Throwable)
    void afterCreateConsumer(CreateConsumerData data, MessageConsumer result)
    {
        notImplemented();
    }

// XAResource

    void beforeXAStart(Xid xid, int flags)
    {
        notImplemented();
    }

// exactly one of the afterXAStart() methods will be called
// after a call to beforeXAStart()
    void afterXAStart(Xid xid, Throwable t)
    {
        notImplemented();
    }

// see afterXAStart(Xid, Throwable)
    void afterXAStart(Xid xid)
    {
        notImplemented();
    }

    void beforeXAEnd(Xid xid, int flags)
    {
        notImplemented();
    }

// exactly one of the afterXAEnd() methods will be called
// after a call to beforeXAEnd()
    void afterXAEnd(Xid xid, Throwable t)
    {
        notImplemented();
    }

// see afterXAEnd(Xid, Throwable)
    void afterXAEnd(Xid xid)
    {
        notImplemented();
    }

    void beforeXAPrepare(Xid xid)
    {
        notImplemented();
    }

// exactly one of the afterXAPrepare() methods will be called after
// a call to beforeXAPrepare()
    void afterXAPrepare(Xid xid, Throwable t)
    {
        notImplemented();
    }

// see afterXAPrepare(Xid, Throwable)
    void afterXAPrepare(Xid xid, int result)
    {
        notImplemented();
    }

    /**
     * onePhase is the flag commit was called with.
     */
    void beforeXACommit(Xid xid, boolean onePhase)
    {
        notImplemented();
    }

// exactly one of the afterXACommit() methods will be called
// after a call to beforeXACommit()
    void afterXACommit(Xid xid, Throwable t)
    {
        notImplemented();
    }

// see afterXACommit(Xid, Throwable)
    void afterXACommit(Xid xid)
    {
        notImplemented();
    }

    void beforeXARollback(Xid xid)
    {
        notImplemented();
    }

// exactly one of the afterXARollback() methods will be called
// after a call to beforeXARollback()
    void afterXARollback(Xid xid, Throwable t)
    {
        notImplemented();
    }

// see afterXARollback(Xid, Throwable)
    void afterXARollback(Xid xid)
    {
        notImplemented();
    }
}
