package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XASession;

final class XAQueueConnectionImpl
    extends QueueConnectionImpl // package
    implements XAQueueConnection
{
    
    /**
     * Same steps as XAConnectionImpl.createXASession: mode 4, and a session without a broker
     * stream when bit 0x100 is set.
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
        
        XAResourceImpl resource = new XAResourceImpl(session);
        XASession xaSession = new XASessionImpl(session, resource);
        return xaSession;
    }
    
    
    /**
     * Same as createXASession, but it builds a QueueSessionImpl and wraps it as an XAQueueSession.
     */
    public synchronized XAQueueSession createXAQueueSession() throws JMSException
    {
        if((this.flags & 0x200) != 0) {
            throwClosed();
        }
        
        this.flags |= 0x20000;
        
        QueueSessionImpl queueSession;
        
        // In this branch the session gets state bytes 32 and 32, is not added to the connection
        // and has no stream.
        if((this.flags & 0x100) != 0) {
            
            // Session without a broker stream.
            
            queueSession = new QueueSessionImpl(this, (byte) 4,
                (byte) 32, (byte) 32);
        }
        else {
            
            // 16 if bit 0x40000 or bit 0x80000 is set, otherwise 2.
            byte s1 = (this.flags & 0xc0000) != 0 ?
                (byte) 16 :
                (byte) 2;
            
            // A listenState of 4 becomes 16; any other value passes through unchanged.
            byte s2 = this.listenState == 4 ?
                (byte) 16 :
                this.listenState;
            
            queueSession = new QueueSessionImpl(this,
                (byte) 4, s1, s2);
            
            this.add(queueSession);
            
            queueSession.stream = this.stream.createStream();
            this.stream.sendRequest(CREATE_XA_SESSION_ARRAY, queueSession.stream);
        }
        
        // Each XA queue session gets its own resource, bound to the underlying queue session.
        XAResourceImpl resource = new XAResourceImpl(queueSession);
        XAQueueSession xaQueueSession = new XAQueueSessionImpl(queueSession, resource);
        return xaQueueSession;
    }
    
    
    // package:
    
    
    XAQueueConnectionImpl(ConnectionSourceImpl.Params params)
    {
        super(params);
    }
    
    
    /**
     * Kept separate from XAConnectionImpl's copy. Its mode byte must stay 4, the mode passed to
     * the sessions above.
     */
    static final byte[] CREATE_XA_SESSION_ARRAY = { 0x32, 0x04 };
}
