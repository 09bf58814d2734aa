/*
 * Writes a class-file constant-pool String entry: tag byte 8, then the two-byte index of the UTF8
 * entry holding its text.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

public class StringPoolEntry extends PoolEntry{
    public short index;


    public StringPoolEntry(short index){
        this.index=index;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(8);
        out.writeShort(index);
    }
}
