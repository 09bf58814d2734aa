/*
 * Holds the class names a method declares it throws, written as a count followed by one class pool
 * index each; the reading constructor takes the same layout and turns each index back into a name
 * through the context.
 */
package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.util.ByteString;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The exceptions a method declares, as class names in internal form.
 */
public class ExceptionsAttribute extends BasicAttribute{
    private ByteString[] exceptions;


    public ExceptionsAttribute(ByteString[] exceptions){
        super(MethodData.EXCEPTIONS);
        this.exceptions=exceptions;
    }

    public ExceptionsAttribute(ClassSerialization ctx,DataInputStream in) throws IOException{
        // The count read first sizes the array, so the loop reads exactly that many indices.
        this(new ByteString[in.readUnsignedShort()]);

        for(int i=0;i<exceptions.length;i++)
            exceptions[i]=ctx.getClassEntry(in.readUnsignedShort());
    }


    public ByteString[] getExceptions(){
        return exceptions;
    }


    protected void writeContent(ClassSerialization ctx,InteractiveByteArrayOutputStream out) throws IOException{
        out.writeShort(exceptions.length);
        for(int i=0;i<exceptions.length;i++)
            out.writeShort(ctx.getClassPoolIndex(exceptions[i]));
    }
}
