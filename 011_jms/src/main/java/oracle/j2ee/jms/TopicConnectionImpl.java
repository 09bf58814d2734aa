/*
 * Topic connection that creates topic sessions. Each session is opened on its own broker stream
 * and started in a state derived from the connection's flags and listenState.
 * createConnectionConsumer always throws.
 */
package oracle.j2ee.jms;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

class TopicConnectionImpl
    extends ConnectionImpl // package
    implements TopicConnection
{
    
    public final synchronized ConnectionConsumer
    createConnectionConsumer(Topic topic,
            String messageSelector,
            ServerSessionPool sessionPool,
            int maxMessages) throws JMSException
    {
        throw new JMSException("todo: say optional operation - " +
                "not implemented");
    }
    
    
    public synchronized TopicSession
    createTopicSession(boolean transacted, int acknowledgeMode)
    throws JMSException
    {
        if((this.flags & CLOSED) != 0) {
            throwClosed();
        }
        
        // Set before the closing check, so even a session created while the connection is closing
        // locks the client ID.
        this.flags |= CLIENT_ID_LOCKED;
        
        byte mode = validateAcknowledgeMode(transacted, acknowledgeMode);
        
        TopicSessionImpl session;
        
        // A closing connection yields a session in the closed state that is neither registered
        // with the connection nor given a stream.
        if((this.flags & CLOSING) != 0) {
            
            // Session without a broker stream.
            
            session = new TopicSessionImpl(this, mode,
                    CLOSED_STATE, CLOSED_STATE);
        }
        else {
            
            // Either STOPPED or STOPPING on the connection starts the session stopped.
            byte sessionState = (this.flags & (STOPPED | STOPPING)) != 0 ?
                        STOPPED_STATE :
                        STARTED_STATE;
            
            // A connection whose listeners are still stopping gives the new session STOPPED
            // instead of the transient STOPPING state. Other listen states are copied unchanged.
            byte sessionListenState = this.listenState == STOPPING_STATE ?
                        STOPPED_STATE :
                        this.listenState;
            
            session = new TopicSessionImpl(this, mode, sessionState, sessionListenState);
            
            this.add(session);
            
            // Ask the broker to open the session on its own stream.
            
            session.stream = this.stream.createStream();
            // The open-session request is byte 0x32 followed by the acknowledge mode. The reply
            // goes to the session's own stream.
            byte b[] = { (byte) 0x32, mode };
            this.stream.sendRequest(b, session.stream);
            
            // With the leak guard on, the caller gets a wrapper instead of the raw session, which
            // stays registered with the connection.
            if(GuardedTopicSessionImpl.LEAK_GUARD) {
                return new GuardedTopicSessionImpl(session);
            }
        }
        return session;
    }
    
    
    // package:
    
    
    TopicConnectionImpl(ConnectionSourceImpl.Params params)
    {
        super(params);
    }
}
