package com.dorbevel.bytecode;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A Code attribute read from a class file. The code and the exception table keep the pool indices
 * they were read with, so it is written back against the same pool.
 */
public class RawCodeAttribute extends BasicAttribute{
    public int         maxStack;
    public int         maxLocals;
    public byte[]      code;
    /**
     * Four entries per region: start, end, handler and the catch type's pool index.
     */
    public int[]       exceptionTable;
    public Attribute[] attributes;


    public RawCodeAttribute(ClassSerialization ctx,DataInputStream in) throws IOException{
        super(ClassSerialization.CODE);

        maxStack=in.readUnsignedShort();
        maxLocals=in.readUnsignedShort();

        code=new byte[in.readInt()];
        in.readFully(code);

        exceptionTable=new int[in.readUnsignedShort()*4];
        for(int i=0;i<exceptionTable.length;i++)
            exceptionTable[i]=in.readUnsignedShort();

        attributes=new Attribute[in.readUnsignedShort()];
        for(int i=0;i<attributes.length;i++)
            attributes[i]=ctx.readAttribute(in);
    }


    protected void writeContent(ClassSerialization ctx,InteractiveByteArrayOutputStream out) throws IOException, CompilationException{
        out.writeShort(maxStack);
        out.writeShort(maxLocals);

        out.writeInt(code.length);
        out.write(code,0,code.length);

        out.writeShort(exceptionTable.length/4);
        for(int i=0;i<exceptionTable.length;i++)
            out.writeShort(exceptionTable[i]);

        ClassData.writeAttributes(ctx,attributes,attributes.length,out);
    }
}
