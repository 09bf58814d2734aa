/*
 * Pairs the pool index of a member's name with that of its descriptor, written as tag 12 followed
 * by the two indices. The no-argument constructor leaves both 0.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

public class NameAndTypePoolEntry extends PoolEntry{
    public short nameIndex;
    public short typeIndex;


    public NameAndTypePoolEntry(){
    }

    public NameAndTypePoolEntry(short nameIndex,short typeIndex){
        this.nameIndex=nameIndex;
        this.typeIndex=typeIndex;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(12);
        out.writeShort(nameIndex);
        out.writeShort(typeIndex);
    }
}
