package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;

/**
 * One constant pool entry. pos is its 1-based position in the pool, set when it is added.
 */
public abstract class PoolEntry{
    public short pos;


    /**
     * Writes the tag byte and the entry's body.
     */
    public abstract void write(InteractiveByteArrayOutputStream out) throws IOException;
}
