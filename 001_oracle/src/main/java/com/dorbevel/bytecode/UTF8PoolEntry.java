package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.util.ByteString;

import java.io.IOException;

/**
 * A UTF8 entry. It is also a node of its hash bucket's list (next), and remembers the Class and
 * String entries that refer to it (0 while there is none).
 */
public class UTF8PoolEntry extends PoolEntry{
    public ByteString    value;
    public int           hashCode;
    public UTF8PoolEntry next;
    public short         classEntryPos;
    public short         stringEntryPos;


    public UTF8PoolEntry(){
    }

    public UTF8PoolEntry(ByteString value,int hashCode){
        this.value=value;
        this.hashCode=hashCode;
    }


    public ByteString getValue(){
        return value;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(1);
        out.writeShort(value.length);
        out.write(value.data,value.offset,value.length);
    }
}
