/*
 * A long pool entry: tag 5, then the value split into 32-bit halves, the high half first.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

public class LongPoolEntry extends PoolEntry{
    public long value;


    public LongPoolEntry(long value){
        this.value=value;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(5);
        out.writeInt((int)(value>>>32));
        out.writeInt((int)value);
    }
}
