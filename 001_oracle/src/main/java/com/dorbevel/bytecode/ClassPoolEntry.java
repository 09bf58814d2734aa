/*
 * A pool entry naming a class: tag 7 followed by the pool index of the entry that holds the class
 * name.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

public class ClassPoolEntry extends PoolEntry{
    public short classNameIndex;


    public ClassPoolEntry(short classNameIndex){
        this.classNameIndex=classNameIndex;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(7);
        out.writeShort(classNameIndex);
    }
}
