/*
 * Connection that hands out XA sessions. Each one is a plain SessionImpl in mode 4, opened on its
 * own broker stream unless the connection is closing. The session is then wrapped together with an
 * XAResourceImpl bound to it. Unlike topic sessions, no leak-guard wrapper is applied.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XASession;

final class XAConnectionImpl
    extends ConnectionImpl // package
    implements XAConnection
{
    
    public synchronized XASession createXASession() throws JMSException
    {
        if((this.flags & CLOSED) != 0) {
            throwClosed();
        }
        
        // Locked before the closing check, so even a closed XA session fixes the client ID.
        this.flags |= CLIENT_ID_LOCKED;
        
        SessionImpl session;
        
        // Even the closed, streamless session built here is paired with an XA resource and
        // returned.
        if((this.flags & CLOSING) != 0) {
            
            // Session without a broker stream.
            
            session = new SessionImpl(this, (byte) 4,
                    CLOSED_STATE, CLOSED_STATE);
        }
        else {
            
            byte sessionState = (this.flags & (STOPPED | STOPPING)) != 0 ?
                        STOPPED_STATE :
                        STARTED_STATE;
            
            byte sessionListenState = this.listenState == STOPPING_STATE ?
                        STOPPED_STATE :
                        this.listenState;
            
            session = new SessionImpl(this, (byte) 4, sessionState, sessionListenState);
            
            this.add(session);
            
            session.stream = this.stream.createStream();
            // Uses the same open-session opcode 0x32 as topic sessions, with the mode byte fixed
            // at 4 to match the session.
            this.stream.sendRequest(CREATE_XA_SESSION_ARRAY, session.stream);
        }
        
        XAResourceImpl resource = new XAResourceImpl(session);
        return new XASessionImpl(session, resource);
    }
    
    
    // package:
    
    
    XAConnectionImpl(ConnectionSourceImpl.Params params)
    {
        super(params);
    }
    
    
    /**
     * Shared by every call, so the array contents must stay unchanged.
     */
    static final byte[] CREATE_XA_SESSION_ARRAY = { 0x32, 0x04 };
}
