package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.util.ByteString;

import java.io.IOException;

/**
 * An attribute read from a class file and kept as its bytes.
 */
public class RawAttribute extends BasicAttribute{
    public byte[] data;


    public RawAttribute(ByteString name,byte[] data){
        super(name);
        this.data=data;
    }


    protected void writeContent(ClassSerialization ctx,InteractiveByteArrayOutputStream out) throws IOException{
        out.write(data,0,data.length);
    }
}
