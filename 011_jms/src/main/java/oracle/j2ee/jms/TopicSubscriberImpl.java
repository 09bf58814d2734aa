/*
 * Topic consumer that records its topic and noLocal setting and plugs into the session's listener
 * thread and receive path. setMessageListener registers with, or unregisters from, a listener
 * thread that the session creates on demand. doReceive routes synchronous receives through
 * session.receive. postClose releases broker resources and sends a close request, waiting for a
 * reply only for some topic types. All public accessors here lock on the session, which guards the
 * shared listener state.
 */
package oracle.j2ee.jms;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

import oracle.j2ee.jms.util.Codec;

final class TopicSubscriberImpl
    extends MessageConsumerImpl
    implements TopicSubscriber
{
    // package:
    final boolean noLocal;
    final TopicBase topic;
    TopicSubscriberImpl ltPrev; // package
    TopicSubscriberImpl ltNext; // package
    
    public void setMessageListener(MessageListener listener)
    throws JMSException
    {
        synchronized(this.session) {
            this.assertReady();
            // Registration changes only when moving between null and non-null. Swapping one
            // listener for another keeps the existing registration and just replaces the field.
            if(listener == null) {
                if(this.messageListener != null) {
                    this.session.listenerThread.unregister(this);
                }
            }
            else {
                if(this.messageListener == null) {
                    // The listener thread is built lazily, on the first non-null listener set on
                    // any consumer of this session.
                    if(this.session.listenerThread == null) {
                        this.session.listenerThread =
                                new ListenerThreadImpl(this.session);
                    }
                    this.session.listenerThread.register(this);
                }
            }
            this.messageListener = listener;
        }
    }
    
    
    // package:
    
    
    Message doReceive(long timeout) throws JMSException
    {
        // session.receive takes an array of topic consumers, so a single-consumer receive wraps
        // this subscriber in a one-element array and passes null as the first argument.
        TopicSubscriberImpl[] singleTopicConsumer =
                new TopicSubscriberImpl[1];
        singleTopicConsumer[0] = this;
        return this.session.receive(null, singleTopicConsumer, timeout);
    }
    
    
    public Topic getTopic() throws JMSException
    {
        synchronized(this.session) {
            this.assertReady();
            return this.topic;
        }
    }
    
    
    public boolean getNoLocal() throws JMSException
    {
        synchronized(this.session) {
            this.assertReady();
            return this.noLocal;
        }
    }
    
    
    TopicSubscriberImpl(SessionImpl session, int id, TopicBase topic,
            String messageSelector, boolean noLocal) throws JMSException
    {
        super(session, id, messageSelector);
        
        this.topic = topic;
        this.noLocal = noLocal;
    }
    
    
    void postClose()
    {
        // Ticket release and listener unregistration come before the close request. The consumer
        // ID is freed last, after any reply.
        if(this.brokerTicket != null) {
            this.session.releaseTicket(this.brokerTicket);
        }
        if(this.messageListener != null) {
            this.session.listenerThread.unregister(this);
        }
        // The close request is byte 0x5A followed by the variable-length consumer ID.
        byte[] request = new byte[1 + Codec.sizeofVLUInt(this.id)];
        request[0] = 0x5A;
        Codec.putVLUInt(request, 1, this.id);
        this.session.stream.sendRequest(request);
        // Only this destination type gets a reply from the broker.
        if((this.topic.getType() & 2) != 0) {
            // TempTopicBase.getType() returns 3, and 3 & 2 is 2, so a temporary topic's subscriber
            // waits here for the reply.
            try {
                byte[] response = this.session.stream.receiveResponse();
                
                // A reply other than the single byte 0x29, or an I/O failure, only prints a
                // marker, and closing continues either way.
                if(response.length != 1 || response[0] != 0x29) {
                    System.out.print("TopicSubscriberImpl:1");
                }
            }
            catch(IOException e) {
                System.out.print("TopicSubscriberImpl:2");
            }
        }
        this.session.freeTopicConsumer(this.id);
    }
}
