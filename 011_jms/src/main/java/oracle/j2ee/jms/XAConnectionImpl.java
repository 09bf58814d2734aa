package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XASession;

final class XAConnectionImpl
    extends ConnectionImpl // package
    implements XAConnection
{
    
    /**
     * Built like a topic session, but the mode is always 4 and the open request is the fixed
     * CREATE_XA_SESSION_ARRAY.
     */
    public synchronized XASession createXASession() throws JMSException
    {
        if((this.flags & 0x200) != 0) {
            throwClosed();
        }
        
        this.flags |= 0x20000;
        
        SessionImpl session;
        
        if((this.flags & 0x100) != 0) {
            
            // Session without a broker stream.
            
            session = new SessionImpl(this, (byte) 4,
                    (byte) 32, (byte) 32);
        }
        else {
            
            byte s1 = (this.flags & 0xc0000) != 0 ?
                        (byte) 16 :
                        (byte) 2;
            
            byte s2 = this.listenState == 4 ?
                        (byte) 16 :
                        this.listenState;
            
            session = new SessionImpl(this, (byte) 4, s1, s2);
            
            this.add(session);
            
            session.stream = this.stream.createStream();
            this.stream.sendRequest(CREATE_XA_SESSION_ARRAY, session.stream);
        }
        
        // Every XA session gets its own XAResourceImpl, whether or not it has a broker stream.
        XAResourceImpl resource = new XAResourceImpl(session);
        XASession xaSession = new XASessionImpl(session, resource);
        return xaSession;
    }
    
    
    // package:
    
    
    XAConnectionImpl(ConnectionSourceImpl.Params params)
    {
        super(params);
    }
    
    
    /**
     * Opcode 0x32 with mode byte 4, matching the mode given to SessionImpl above. The array is
     * shared, so it must not be modified.
     */
    static final byte[] CREATE_XA_SESSION_ARRAY = { 0x32, 0x04 };
}
