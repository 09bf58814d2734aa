package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A LineNumberTable read from a class file. Each entry is start_pc in the high and the line in the
 * low 16 bits.
 */
public class LineNumberTableAttribute extends BasicAttribute{
    public int[] lineNumbers;


    public LineNumberTableAttribute(DataInputStream in) throws IOException{
        super(ClassSerialization.LINENUMBERTABLE);

        lineNumbers=new int[in.readUnsignedShort()];
        for(int i=0;i<lineNumbers.length;i++)
            lineNumbers[i]=in.readInt();
    }


    protected void writeContent(ClassSerialization ctx,InteractiveByteArrayOutputStream out) throws IOException{
        out.writeShort(lineNumbers.length);
        for(int i=0;i<lineNumbers.length;i++)
            out.writeInt(lineNumbers[i]);
    }
}
