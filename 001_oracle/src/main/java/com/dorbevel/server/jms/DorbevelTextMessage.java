/*
 * Implements a JMS text message whose body is a single String, possibly null. The string is packed
 * with JMSUtils.packWrite for transfer and read back with packRead, then cast to String. setText
 * requires the message to be writeable, while getText has no such check.
 */
package com.dorbevel.server.jms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public final class DorbevelTextMessage
        extends DorbevelMessage
        implements TextMessage {

    DorbevelTextMessage() throws JMSException {
    }

    DorbevelTextMessage(String data) throws JMSException {
        m_data = data;
    }

    //--------------------------------------------------------------------------
    // Other methods: DorbevelMessage
    //--------------------------------------------------------------------------

    protected final void xmlBody(PrintWriter out) {
        String pfx = "    ";
        out.println(pfx + "<textbody>");
        pp(out, m_data);
        out.println(pfx + "</textbody>");
    }

    protected final void writeBodyTo(DataOutput dout)
            throws IOException {
        JMSUtils.packWrite(m_data, dout);
    }

    protected final void readBodyFrom(DataInput dinp)
            throws IOException {
        // The cast throws ClassCastException if the packed element is not a String; a null element
        // passes.
        m_data = (String) JMSUtils.packRead(dinp);
    }

    //--------------------------------------------------------------------------
    // Other methods: TextMessage
    //--------------------------------------------------------------------------

    public synchronized String getText()
            throws JMSException {
        return m_data;
    }

    public synchronized void setText(String data)
            throws JMSException {
        assertWriteable();
        m_data = data;
    }

    //--------------------------------------------------------------------------
    // Other methods
    //--------------------------------------------------------------------------

    public void clearBody()
            throws JMSException {
        super.clearBody();
        // After clearBody the body is null, the same as in a message built with the no-argument
        // constructor.
        m_data = null;
    }

    public int getTypeID() {
        return 6;
    }

    protected DorbevelMessage makeSelf()
            throws JMSException {
        return new DorbevelTextMessage();
    }

    /**
     * Sharing the String reference is enough because Strings are immutable.
     */
    protected synchronized void cloneBody(DorbevelMessage ret)
            throws JMSException {
        ((DorbevelTextMessage) ret).m_data = m_data;
    }

    //----------------------------------------------------------------------------
    // Serializable
    //----------------------------------------------------------------------------

    private String m_data = null;

    //--------------------------------------------------------------------------
    // Static members
    //--------------------------------------------------------------------------

    static final long serialVersionUID = 5605349677187803930L;
}
