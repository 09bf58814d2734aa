/*
 * Queue connection that creates XA sessions in two forms, a generic SessionImpl or a
 * QueueSessionImpl, both in mode 4. Both follow the same sequence. First a closed connection is
 * rejected and the client ID is locked. Then a closing connection gets a closed session with no
 * stream. Otherwise the session's run and listen states are derived from the connection, the
 * session is registered, and a broker stream is opened with the fixed request. Finally the session
 * is paired with an XAResourceImpl and wrapped.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XASession;

final class XAQueueConnectionImpl
    extends QueueConnectionImpl // package
    implements XAQueueConnection
{
    
    public synchronized XASession createXASession() throws JMSException
    {
        if((this.flags & CLOSED) != 0) {
            throwClosed();
        }
        
        // Locked before the closing check, so creating even a closed XA session freezes the client
        // ID.
        this.flags |= CLIENT_ID_LOCKED;
        
        SessionImpl session;
        
        if((this.flags & CLOSING) != 0) {
            
            // Session without a broker stream.
            
            session = new SessionImpl(this, (byte) 4,
                    CLOSED_STATE, CLOSED_STATE);
        }
        else {
            
            // Either STOPPED or STOPPING on the connection starts the session stopped.
            byte sessionState = (this.flags & (STOPPED | STOPPING)) != 0 ?
                        STOPPED_STATE :
                        STARTED_STATE;
            
            // A transient STOPPING listen state is given to the new session as STOPPED. Other
            // listen states are copied unchanged.
            byte sessionListenState = this.listenState == STOPPING_STATE ?
                        STOPPED_STATE :
                        this.listenState;
            
            session = new SessionImpl(this, (byte) 4, sessionState, sessionListenState);
            
            this.add(session);
            
            session.stream = this.stream.createStream();
            // Opcode 0x32 with mode byte 4, and the reply goes to the session's own stream.
            this.stream.sendRequest(CREATE_XA_SESSION_ARRAY, session.stream);
        }
        
        XAResourceImpl resource = new XAResourceImpl(session);
        return new XASessionImpl(session, resource);
    }
    
    
    /**
     * Differs from createXASession only in building a QueueSessionImpl and wrapping it as an
     * XAQueueSessionImpl.
     */
    public synchronized XAQueueSession createXAQueueSession() throws JMSException
    {
        if((this.flags & CLOSED) != 0) {
            throwClosed();
        }
        
        this.flags |= CLIENT_ID_LOCKED;
        
        QueueSessionImpl queueSession;
        
        if((this.flags & CLOSING) != 0) {
            
            // Session without a broker stream.
            
            queueSession = new QueueSessionImpl(this, (byte) 4,
                CLOSED_STATE, CLOSED_STATE);
        }
        else {
            
            byte sessionState = (this.flags & (STOPPED | STOPPING)) != 0 ?
                STOPPED_STATE :
                STARTED_STATE;
            
            byte sessionListenState = this.listenState == STOPPING_STATE ?
                STOPPED_STATE :
                this.listenState;
            
            queueSession = new QueueSessionImpl(this,
                (byte) 4, sessionState, sessionListenState);
            
            this.add(queueSession);
            
            queueSession.stream = this.stream.createStream();
            this.stream.sendRequest(CREATE_XA_SESSION_ARRAY, queueSession.stream);
        }
        
        XAResourceImpl resource = new XAResourceImpl(queueSession);
        return new XAQueueSessionImpl(queueSession, resource);
    }
    
    
    // package:
    
    
    XAQueueConnectionImpl(ConnectionSourceImpl.Params params)
    {
        super(params);
    }
    
    
    /**
     * Same bytes as XAConnectionImpl's constant: opcode 0x32 followed by mode 4. It is shared by
     * every call, so its contents must stay unchanged.
     */
    static final byte[] CREATE_XA_SESSION_ARRAY = { 0x32, 0x04 };
}
