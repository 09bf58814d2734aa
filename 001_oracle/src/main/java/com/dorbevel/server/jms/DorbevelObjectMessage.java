/*
 * Implements an ObjectMessage whose body is kept as serialized bytes. The constructor and
 * setObject serialize through JMSUtils.toBytes, and getObject deserializes the stored bytes on
 * each call. The body is written and read as an int length followed by that many bytes, with a
 * negative length meaning no body. Clones share the byte array.
 */
package com.dorbevel.server.jms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public final class DorbevelObjectMessage extends DorbevelMessage
    implements ObjectMessage {
    
    /**
     * Null means the message has no body; getObject then returns null.
     */
    private byte[] m_data = null;
    static final long serialVersionUID = -7343860040327066945L;

    DorbevelObjectMessage() throws JMSException {
    }

    DorbevelObjectMessage(Serializable data) throws JMSException {
        try {
            m_data = JMSUtils.toBytes(data);
        } catch (Throwable ex) {
            JMSUtils.toJMSException("ctor", ex);
        }
    }

    protected final void xmlBody(PrintWriter out) {
        xmlOctets(out, "objectbody", m_data);
    }

    protected final void writeBodyTo(DataOutput dout)
            throws IOException {
        if (m_data == null) {
            // A length of -1 marks an absent body. For example, a 3-byte body is written as the
            // int 3 followed by the three bytes.
            dout.writeInt(-1);
        } else {
            dout.writeInt(m_data.length);
            dout.write(m_data);
        }
    }

    protected final void readBodyFrom(DataInput dinp)
            throws IOException {
        int size = dinp.readInt();
        // Any negative length is read back as null, matching the -1 written above.
        if (size < 0) {
            m_data = null;
        } else {
            m_data = new byte[size];
            dinp.readFully(m_data);
        }
    }

    public synchronized Serializable getObject() throws JMSException {
        // Deserialize the stored body, if any
        Serializable ret = null;
        try {
            if (m_data != null) {
                // Bytes are deserialized on every call; the object itself is never cached.
                ret = JMSUtils.toSerializable(m_data);
            }
        } catch (Throwable ex) {
            JMSUtils.toJMSException("getObject", ex);
        }
        return ret;
    }

    public synchronized void setObject(Serializable data)
            throws JMSException {
        // Store the object in serialized form
        assertWriteable();
        try {
            m_data = JMSUtils.toBytes(data);
        } catch (Throwable ex) {
            JMSUtils.toJMSException("setObject", ex);
        }
    }

    public void clearBody() throws JMSException {
        super.clearBody();
        m_data = null;
    }

    //---- Overrides for DorbevelMessage
    public int getTypeID() {
        // Type ID 4 identifies this body kind to DorbevelMessage.
        return 4;
    }
    protected DorbevelMessage makeSelf() throws JMSException {
        return new DorbevelObjectMessage();
    }
    /**
     * The array is shared rather than copied; within this class m_data is only ever replaced,
     * never changed in place.
     */
    synchronized protected void cloneBody(DorbevelMessage ret)
            throws JMSException {
        ((DorbevelObjectMessage)ret).m_data = m_data;
    }
    //---- End overrides for DorbevelMessage

}
