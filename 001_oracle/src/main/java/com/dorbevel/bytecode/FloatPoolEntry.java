/*
 * A float pool entry: tag 4 followed by the value as the stream's writeFloat writes it.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

public class FloatPoolEntry extends PoolEntry{
    public float value;


    public FloatPoolEntry(float value){
        this.value=value;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(4);
        out.writeFloat(value);
    }
}
