/*
 * Publishes messages through the owning session. Each call stages its message, flags, destination
 * and time to live in the producer's temp_ fields, then calls session.send(this), which reads them
 * back. Staging and sending both happen under the session's lock, so concurrent publishes on one
 * session cannot overwrite each other's temp_ values. The overloads without a topic use
 * checkNoExplicitDestination, while the topic overloads validate a per-call topic.
 */
package oracle.j2ee.jms;

import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

final class TopicPublisherImpl
    extends MessageProducerImpl // package
    implements TopicPublisher
{
    /**
     * Checks a per-call topic in two steps: first that this producer accepts an explicit
     * destination, then the topic itself through TopicBase.acceptNoNull.
     */
    private TopicBase checkExplicitTopic(Topic value)
    throws InvalidDestinationException
    {
        this.checkExplicitDestination();
        return TopicBase.acceptNoNull(value);
    }
    
    
    public Topic getTopic() throws JMSException
    {
        return (Topic) this.getDestination();
    }
    
    
    public void publish(Message message) throws JMSException
    {
        synchronized(this.session) {
            this.temp_message = message;
            this.temp_flags = this.flags;
            this.temp_destination = this.checkNoExplicitDestination();
            this.temp_timeToLive = this.timeToLive;
            this.session.send(this);
        }
        
    }
    
    
    public void publish(Message message, int deliveryMode, int priority,
            long timeToLive) throws JMSException
    {
        synchronized(this.session) {
            this.temp_message = message;
            // Delivery mode, priority and time to live are folded into a copy of this.flags, so
            // the producer's stored defaults stay unchanged for later calls.
            int flags = this.applyDeliveryMode(this.flags, deliveryMode);
            flags = this.applyPriority(flags, priority);
            this.temp_flags = this.applyTimeToLive(flags, timeToLive);
            this.temp_destination = this.checkNoExplicitDestination();
            // The raw per-call value is staged alongside its effect on the flags.
            this.temp_timeToLive = timeToLive;
            this.session.send(this);
        }
    }
    
    
    public void publish(Topic topic, Message message) throws JMSException
    {
        synchronized(this.session) {
            this.temp_message = message;
            this.temp_flags = this.flags;
            this.temp_destination = this.checkExplicitTopic(topic);
            this.temp_timeToLive = this.timeToLive;
            this.session.send(this);
        }
    }
    
    
    public void publish(Topic topic, Message message, int deliveryMode,
            int priority, long timeToLive) throws JMSException
    {
        synchronized(this.session) {
            this.temp_message = message;
            // The same folding as the three-argument overload. Only the destination source
            // differs.
            int flags = this.applyDeliveryMode(this.flags, deliveryMode);
            flags = this.applyPriority(flags, priority);
            this.temp_flags = this.applyTimeToLive(flags, timeToLive);
            this.temp_destination = this.checkExplicitTopic(topic);
            this.temp_timeToLive = timeToLive;
            this.session.send(this);
        }
    }
    
    
    // package:
    
    
    TopicPublisherImpl(SessionImpl session, TopicBase topic)
    {
        super(session, topic);
    }
}
