/*
 * A temporary queue identified solely by a connection id and a destination id. Equality and
 * hashing use both ids, the name is built lazily from them and cached, and the wire form is a type
 * byte 2 followed by the two ids.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;

import oracle.j2ee.jms.util.Codec;

abstract class TempQueueBase extends QueueBase {

    public final String getQueueName() throws JMSException {
        return toString();
    }

    public final boolean equals(Object obj) {
        if (obj instanceof TempQueueBase) {
            TempQueueBase q = (TempQueueBase) obj;
            return connectionID == q.connectionID
                && destinationID == q.destinationID;
        } else
            return false;
    }

    public final int hashCode() {
        // XOR the two ids, then truncate to the low 32 bits; equal id pairs always hash alike.
        return (int) (connectionID ^ destinationID);
    }

    public final String toString() {
        String result = name;
        // Concurrent callers may both build the name, and each builds it from the same final ids.
        if (result == null)
            name = result = makeTempName('Q', connectionID, destinationID);
        return result;
    }

    final int getType() {
        return 2;
    }

    // type byte, then connection and destination ids
    final int put(byte[] buffer, int offset) {
        buffer[offset + 0] = 2;
        Codec.putLong(buffer, offset + 1, connectionID);
        Codec.putLong(buffer, offset + 9, destinationID);
        // 17 = 1 type byte + two 8-byte longs at offsets 1 and 9.
        return 17;
    }

    final int sizeof() {
        return 17;
    }

    TempQueueBase(long connectionID, long destinationID) {
        this.connectionID = connectionID;
        this.destinationID = destinationID;
    }

    final long connectionID;
    final long destinationID;
    volatile String name;
    volatile Object connection;
}
