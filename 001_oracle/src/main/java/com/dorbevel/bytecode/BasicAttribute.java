/*
 * Writes an attribute as a name pool index and a 4-byte length placeholder, lets the subclass
 * write the body through writeContent, then goes back and fills in the body's size.
 */
package com.dorbevel.bytecode;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.util.ByteString;

import java.io.IOException;

/**
 * An attribute with a name; subclasses write the body, whose length is patched in afterwards.
 */
public abstract class BasicAttribute extends Attribute{
    public ByteString name;


    public BasicAttribute(ByteString name){
        this.name=name;
    }


    public void write(ClassSerialization ctx,InteractiveByteArrayOutputStream out) throws IOException, CompilationException{
        out.writeShort(ctx.getPoolIndex(name));

        int lengthPos=out.getPos();
        out.writeInt(0);

        writeContent(ctx,out);

        int endPos=out.getPos();
        out.setPos(lengthPos);
        // The stored length counts only the body: with a 10-byte body endPos-lengthPos is 14,
        // minus the 4-byte field itself gives 10.
        out.writeInt(endPos-lengthPos-4);
        // Return to the end so the next write follows the body and does not overwrite it.
        out.setPos(endPos);
    }


    protected abstract void writeContent(ClassSerialization ctx,InteractiveByteArrayOutputStream out) throws IOException, CompilationException;
}
