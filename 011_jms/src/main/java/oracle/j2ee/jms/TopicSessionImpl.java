/*
 * Topic-only session. Subscribers and publishers are created under the session lock after
 * assertReady() and a topic check. The queue-related TopicSession methods always throw
 * IllegalStateException, which JMS prescribes for queue operations on a topic session.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.TemporaryQueue;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

class TopicSessionImpl
    extends SessionImpl // package
    implements TopicSession
{
    
    public synchronized TopicSubscriber
    createSubscriber(Topic topic) throws JMSException
    {
        this.assertReady();
        TopicBase t = TopicBase.acceptNoNull(topic);
        // Passes a null selector and noLocal false, so this is the three-argument overload with
        // default values.
        return this.createTopicConsumer(t, null, null, false);
    }
    
    
    public synchronized TopicSubscriber
    createSubscriber(Topic topic, String messageSelector, boolean noLocal)
    throws JMSException
    {
        this.assertReady();
        TopicBase t = TopicBase.acceptNoNull(topic);
        return this.createTopicConsumer(t, null, messageSelector, noLocal);
    }
    
    
    public synchronized TopicPublisher
    createPublisher(Topic topic) throws JMSException
    {
        this.assertReady();
        // Uses acceptNull instead of acceptNoNull, so a publisher may be built without a topic, as
        // JMS allows.
        TopicBase t = TopicBase.acceptNull(topic);
        return new TopicPublisherImpl(this, t);
    }
    
    
    /**
     * Not synchronized, unlike the creation methods, since it touches no session state before
     * throwing.
     */
    public QueueBrowser createBrowser(Queue queue)
    throws JMSException
    {
        throw new javax.jms.IllegalStateException("todo: say illegal state");
    }
    
    
    public QueueBrowser createBrowser(Queue queue, String messageSelector)
    throws JMSException
    {
        throw new javax.jms.IllegalStateException("todo: say illegal state");
    }
    
    
    public Queue createQueue(String queueName) throws JMSException
    {
        throw new javax.jms.IllegalStateException("todo: say illegal state");
    }
    
    
    public TemporaryQueue createTemporaryQueue() throws JMSException
    {
        throw new javax.jms.IllegalStateException("todo: say illegal state");
    }
    
    
    // package:
    
    
    TopicSessionImpl(ConnectionImpl connection, byte mode,
            byte state, byte listenState)
    {
        super(connection, mode, state, listenState);
    }
}
