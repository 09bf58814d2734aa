/*
 * Identifies a temporary topic by a connection ID and a destination ID. These two IDs drive
 * equality, hashing, the lazily built name and a fixed 17-byte wire form. Any two subclasses with
 * equal IDs compare equal.
 */
package oracle.j2ee.jms;

import javax.jms.JMSException;

import oracle.j2ee.jms.util.Codec;

abstract class TempTopicBase
    extends TopicBase
{
    final long connectionID; // package
    final long destinationID; // package
    /**
     * Filled lazily by toString(). It is volatile so a name built by one thread is visible to
     * others.
     */
    volatile String name; // package
    volatile Object connection; // package
    
    
    public final String getTopicName() throws JMSException
    {
        return toString();
    }
    
    
    public final boolean equals(Object obj)
    {
        if(obj instanceof TempTopicBase) {
            TempTopicBase t = (TempTopicBase) obj;
            return connectionID == t.connectionID &&
                    destinationID == t.destinationID;
        }
        else {
            return false;
        }
    }
    
    public final int hashCode()
    {
        // XOR of both IDs, truncated to int. For connectionID 1 and destinationID 3 the hash is 2.
        return (int)(connectionID ^ destinationID);
    }
    
    
    public final String toString()
    {
        String result = name;
        if(result == null) {
            result = makeTempName('T', connectionID, destinationID);
            name = result;
        }
        return result;
    }
    
    
    // package:
    
    
    final int getType()
    {
        return 3;
    }
    
    
    final int put(byte[] b, int i)
    {
        // Type byte 3 matches getType(). The two 8-byte IDs follow at offsets 1 and 9, giving the
        // 17 bytes that sizeof() reports.
        b[i+0] = 3;
        Codec.putLong(b, i+1, connectionID);
        Codec.putLong(b, i+9, destinationID);
        return 17;
    }
    
    
    final int sizeof()
    {
        return 17;
    }
    
    
    TempTopicBase(long connectionID, long destinationID)
    {
        this.connectionID = connectionID;
        this.destinationID = destinationID;
    }
}
