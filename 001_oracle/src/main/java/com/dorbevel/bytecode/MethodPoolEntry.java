/*
 * A method reference pool entry: tag 10, the class entry's index, then the name-and-type entry's
 * index. The no-argument constructor leaves both indices 0.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

public class MethodPoolEntry extends PoolEntry{
    public short classDataIndex;
    public short nameAndTypeIndex;


    public MethodPoolEntry(){
    }

    public MethodPoolEntry(short classDataIndex,short nameAndTypeIndex){
        this.classDataIndex=classDataIndex;
        this.nameAndTypeIndex=nameAndTypeIndex;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(10);
        out.writeShort(classDataIndex);
        out.writeShort(nameAndTypeIndex);
    }
}
