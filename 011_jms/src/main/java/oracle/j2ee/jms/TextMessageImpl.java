/*
 * Text message whose body is a single String that may be null. On the wire it is encoded as
 * nothing for null and as a Codec string otherwise. getBody() decodes that format and
 * putBody()/sizeofBody() encode it. The BODY_MASK bits of flags gate setText().
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;
import javax.jms.TextMessage;

import oracle.j2ee.jms.util.Codec;

final class TextMessageImpl
    extends MessageImpl
    implements TextMessage
{
    private String data;
    
    
    public void setText(String string) throws JMSException
    {
        // Any body state other than read-write rejects the write, for example after getBody()
        // marks a received body read-only.
        if((this.flags & BODY_MASK) != BODY_READ_WRITE) {
            throw this.messageNotWriteable();
        }
        this.data = string;
    }
    
    
    public String getText() throws JMSException
    {
        return this.data;
    }
    
    
    public void clearBody() throws JMSException
    {
        // Resets only the body bits and leaves the other flag bits untouched, so the body becomes
        // writable again.
        this.flags = (this.flags & ~BODY_MASK) |
                BODY_READ_WRITE;
        this.data = null;
    }
    
    
    // package:
    
    
    int getMessageType()
    {
        return TEXT_MESSAGE_TYPE;
    }
    
    
    boolean getBody(byte[] b, int i, int end)
    {
        // An empty body range decodes to null text, matching putBody() writing zero bytes for
        // null. The flags are left unchanged in this case.
        if(i == end) {
            this.data = null;
            return true;
        }
        else {
            Codec.GetTarget target = new Codec.GetTarget();
            // The decoded string must consume the whole range. Trailing bytes make the body
            // invalid, and the method returns false.
            if(Codec.getString(b, i, end, target) &&
                    target.size == end - i) {
                this.data = target.stringValue;
                this.flags = (this.flags & ~BODY_MASK) |
                        BODY_READ_ONLY | BODY_LOADED;
                return true;
            }
            else {
                return false;
            }
        }
    }
    
    
    int putBody(byte[] b, int i)
    {
        return this.data == null ? 0 : Codec.putString(b, i, this.data);
    }
    
    
    int sizeofBody()
    {
        return this.data == null ? 0 : Codec.sizeofString(this.data);
    }
    
    
    void makeSendCloneBody(MessageImpl clone)
    {
        TextMessageImpl c = (TextMessageImpl) clone;
        // Shares the String reference. Strings are immutable, so the clone cannot change the
        // original's text.
        c.data = this.data;
    }
    
    
    MessageImpl newInstance()
    {
        return new TextMessageImpl();
    }
}
