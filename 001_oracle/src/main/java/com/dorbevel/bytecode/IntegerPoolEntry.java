/*
 * An int pool entry: tag 3 followed by the value written with writeInt.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

public class IntegerPoolEntry extends PoolEntry{
    public int value;


    public IntegerPoolEntry(int value){
        this.value=value;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(3);
        out.writeInt(value);
    }
}
