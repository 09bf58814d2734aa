/*
 * Lets a client delete a temporary topic it created by sending opcode 0x36 and the encoded
 * destination ID over the owning connection's stream, then decoding a one-byte reply. The send
 * happens under the connection lock, but the wait for the reply does not. pendingOpCount is raised
 * before sending and lowered after any outcome. When it reaches zero, threads that flagged
 * 0x200000 while waiting are woken. Success drops the connection reference, so the topic cannot be
 * deleted twice.
 */
package oracle.j2ee.jms;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.TemporaryTopic;

import oracle.j2ee.jms.tcp.Stream;
import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Except;
import oracle.j2ee.jms.util.Time;

final class TempTopicImpl
    extends TempTopicBase
    implements TemporaryTopic
{
    
    public
    synchronized
    void
    delete() throws JMSException
    {
        ConnectionImpl conn = (ConnectionImpl) connection;
        // Null after a successful delete, which makes further calls no-ops.
        if (conn == null) {
            return;
        }
        
        byte[] request = new byte[1 + Codec.sizeofVLSLong(destinationID)];
        request[0] = 0x36; // DeleteTempTopic
        Codec.putVLSLong(request, 1, destinationID);
        
        Stream responseStream;
        
        synchronized(conn) {
            
            // Silently refuse the request if connection closed.
            
            while((conn.flags & 0x100000) != 0) {
                // A waiter records itself in 0x200000 so that the decrement at the end of delete()
                // knows to call notifyAll.
                conn.flags |= 0x200000;
                Time.wait(conn);
            }
            // Bails out before pendingOpCount is incremented, so nothing needs undoing.
            if((conn.flags & 0x200) != 0) {
                return;
            }
            
            // Every path through the block below reaches the matching decrement, including an
            // IOException while reading the reply.
            conn.pendingOpCount++;
            
            // Prepare a Stream for sending the request, and the response
            // to be received.
            
            responseStream = conn.stream.createStream();
            
            // Send the delete request to the broker and wait for a response.
            
            conn.stream.sendRequest(request, responseStream);
        }
        
        JMSException exception; // local variable
    forblock:
        {
            byte[] response;
            try {
                // Blocking outside synchronized(conn) keeps the connection usable by other threads
                // during the round trip.
                response = responseStream.receiveResponse();
            }
            catch(IOException e) {
                exception = new JMSException("todo: say ...");
                Except.linkException(exception, e);
                break forblock;
            }
            
            String msg; // local variable
            switch(response[0] & 0xFF) {
                case 0x4C: // Okay
                    // A successful delete is the only path that clears connection.
                    connection = null;
                    exception = null;
                    break forblock;
                case 0x4D: // TemporaryDestinationInUse
                    msg = "todo: say temporary topic is in use";
                    break;
                default:
                    msg = "todo: say unexpected response from server " +
                            "(protocol error)";
                    break;
            }
            // Reached for the in-use reply and for any unknown code. The method still decrements
            // pendingOpCount before throwing.
            exception = new JMSException(msg);
        }
        
        synchronized(conn) {
            
            // Only the last outstanding operation notifies, and only if some thread asked to be
            // woken.
            if(--conn.pendingOpCount == 0 &&
                    (conn.flags & 0x200000) != 0) {
                conn.notifyAll();
            }
        }
        
        if(exception != null) {
            throw exception;
        }
    }
    
    
    TempTopicImpl(ConnectionImpl connection, long destinationID)
    {
        super(connection.id, destinationID);
        this.connection = connection;
    }
}
