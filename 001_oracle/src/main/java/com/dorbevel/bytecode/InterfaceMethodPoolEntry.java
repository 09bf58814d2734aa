/*
 * A pool entry referencing an interface method, laid out like the method and field reference
 * entries (class entry index, then name-and-type entry index) but tagged 11.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

public class InterfaceMethodPoolEntry extends PoolEntry{
    public short classDataIndex;
    public short nameAndTypeIndex;


    public InterfaceMethodPoolEntry(short classDataIndex,short nameAndTypeIndex){
        this.classDataIndex=classDataIndex;
        this.nameAndTypeIndex=nameAndTypeIndex;
    }


    public void write(InteractiveByteArrayOutputStream out) throws IOException{
        out.write(11);
        out.writeShort(classDataIndex);
        out.writeShort(nameAndTypeIndex);
    }
}
