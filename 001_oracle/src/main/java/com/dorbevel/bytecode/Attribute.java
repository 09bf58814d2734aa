package com.dorbevel.bytecode;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

/**
 * An attribute of a class, field, method or Code attribute.
 */
public abstract class Attribute{
    /**
     * Writes the whole attribute: name index, length and body.
     */
    public abstract void write(ClassSerialization ctx,InteractiveByteArrayOutputStream out) throws IOException, CompilationException;
}
