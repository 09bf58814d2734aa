/*
 * Holds the receive and close logic shared by a session's message consumers, leaving the actual
 * wait to subclasses through doReceive and the cleanup after closing to postClose. The public
 * accessors and close synchronize on the session object, which close also waits on. Closing either
 * finishes at once or queues a close request on the session's event list and waits until state
 * becomes CHILD_CLOSED; finishClose then wakes waiting threads and calls postClose.
 */
package oracle.j2ee.jms;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Time;

/**
*
* JMS MessageConsumer implementation.
*/

abstract
class MessageConsumerImpl extends SessionChildImpl implements MessageConsumer
{
    final String messageSelectorString;
    final int id;

    MessageListener messageListener;
    
    BrokerTicket brokerTicket;

    /**
     * Text of toString, built on the first call and reused.
     */
    private String name;
    
    //---------------------------------------------------------------------------------------------

    public final MessageListener getMessageListener() throws JMSException
    {
        synchronized (session)
                      {
                      assertReady();
                      return messageListener;
        }
    }

    public final String getMessageSelector() throws JMSException
    {
        synchronized (session)
                      {
                      assertReady();
                      return messageSelectorString;
        }
    }

    /**
     * receive() passes 0 and receiveNoWait passes -1; receive(long) forwards any non-negative
     * value, so receive(0) acts like receive().
     */
    abstract Message doReceive(long timeout) throws JMSException;
    
    public final Message receive() throws JMSException
    {
        return doReceive(0);
    }

    public final Message receive(long timeout) throws JMSException
    {
        // Negative timeouts are refused here, so -1 reaches doReceive only from receiveNoWait.
        if (timeout < 0)
            throw new JMSException("todo: say invalid timeout");
        return doReceive(timeout);
    }
    
    public final Message receiveNoWait() throws JMSException
    {
        return doReceive(-1);
    }
    
    //---------------------------------------------------------------------------------------------
    
    public final void close() throws JMSException
               {
        synchronized (session)
        {
            // Does nothing if the session or this consumer is already closed, so a second close
            // has no effect.
            if (((session.state | state) & SessionImpl.CLOSED_MASK) == 0)
            {
                // With no receive running, a pending receive is cancelled unless this consumer has
                // a listener and the listener thread exists, has started and is not inside a
                // listener receive; a stopped receive is woken. The close request below is queued
                // in both cases.
                if (session.inReceive == 0)
                {
                    if (session.receivePending)
                    {
                      if (messageListener == null || session.listenerThread == null || ! session.listenerThread.started || session.inListenerReceive)
                            session.cancelReceive();
                    }
                    else if (session.receiveStopped)
                    {
                    // Wake the stopped receive.
                          session.notifyAll();
                      }
                }
                else if (session.listenerThread == null || session.listenerThread.targetConsumer != this)
                {
                    // A receive is running and no listener thread is working for this consumer, so
                    // the consumer is closed at once without queuing a request.
                    finishClose();
                    return;
                }
                
                // Queue a close request for the session and wait until it has closed this consumer.

                Signal event = new Signal();
                event.value = 9;
                event.consumer = this;
                // Pushed at the head of the session's event list.
                event.next = session.eventList;
                session.eventList = event;
                do
                {
                    // Set again on each round, because finishClose clears it after notifying.
                    session.notifySession = true;
                    Time.wait(session);
                    
                    // A cleared consumer in the event ends the wait with an IllegalStateException
                    // instead of waiting for CHILD_CLOSED.
                    if (event.consumer == null)
                        throw new javax.jms.IllegalStateException("todo: say close failed due to illegal concurrency (receive and listener thread)");
                }
                while (state != SessionImpl.CHILD_CLOSED);
            }
        }
    }
    
    void finishClose()
    {
            // The state is set before notifying, so the wait loop in close sees CHILD_CLOSED when
            // it wakes.
            state = SessionImpl.CHILD_CLOSED;
            if (session.notifySession)
            {
                session.notifyAll();
                session.notifySession = false;
            }
            postClose();
    }

        abstract void postClose();

        MessageConsumerImpl(SessionImpl session, int id, String messageSelector) throws InvalidSelectorException
    {
        super(session);
        this.id = id;
        messageSelectorString = messageSelector;
    }

               //---------------------------------------------------------------------------------------------
               
    public final String toString()
    {
        String result = name;
        if (result == null)
        {
            String className = this.getClass().getName();
            className = className.substring(className.lastIndexOf('.') + 1);
            // The name has the form simple class name, then server, connection and consumer ids,
            // each after a ':'.
            result = makeName(className, session.connection.server.id, session.connection.id, id);
            name = result;
        }
        return result;
    }
    
    static String makeName(String prefix, long serverID, long connectionID, int consumerID)
    {
        // Exact length: the prefix, three ':' separators and the width sizeofIdLong gives for each
        // id, so every slot gets filled.
        char[] buffer = new char[prefix.length() + 3
                        + Codec.sizeofIdLong(serverID) + Codec.sizeofIdLong(connectionID) + Codec.sizeofIdLong(consumerID)];
    
        int pos = 0;
        while (pos < prefix.length())
            buffer[pos] = prefix.charAt(pos++);
                
        buffer[pos++] = ':';
                        pos += Codec.putIdLong(buffer, pos, serverID);
                buffer[pos++] = ':';
                        pos += Codec.putIdLong(buffer, pos, connectionID);
                buffer[pos++] = ':';
                        // This write reaches the end of the buffer, so its returned width is not
                        // needed.
                        Codec.putIdLong(buffer, pos, consumerID);
    
        return new String(buffer);
    }
}
