/*
 * A double pool entry: tag 6, then the bit pattern from doubleToLongBits, written as the high 32
 * bits before the low 32 bits.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

public class DoublePoolEntry extends PoolEntry{
    public double value;


    public DoublePoolEntry(double value){
        this.value=value;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(6);
        long bits=Double.doubleToLongBits(value);
        out.writeInt((int)(bits>>>32));
        out.writeInt((int)bits);
    }
}
