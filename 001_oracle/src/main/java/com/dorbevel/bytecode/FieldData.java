/*
 * Holds one field's modifiers, name, type and attributes and writes them in class file order:
 * modifiers, the name and type pool indices, then the attributes through
 * ClassData.writeAttributes. When reading, readAcknowledgedAttributes appends only the attributes
 * it keeps, using the same growth as add.
 */
package com.dorbevel.bytecode;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.util.ByteString;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A field of a class file: modifiers, name, type descriptor and attributes.
 */
public class FieldData{
    private static final ByteString CONSTANT_VALUE = new ByteString("ConstantValue");
    private static final ByteString SYNTHETIC      = new ByteString("Synthetic");
    private static final ByteString DEPRECATED     = new ByteString("Deprecated");

    public ByteString  name;
    public ByteString  type;
    public int         modifiers;

    public Attribute[] attributes;     // initially set to null
    /**
     * Number of filled entries in attributes; only these are written, and the array may have empty
     * slots past them.
     */
    public int         attributeCount;


    public FieldData(ByteString name,ByteString type,int modifiers){
        this.name=name;
        this.type=type;
        this.modifiers=modifiers;
    }


    public void add(Attribute attr){
        if(attributes==null)
            attributes=new Attribute[4];

        // Doubles the array when it is full, so the fifth add turns 4 slots into 8 after copying
        // the first attributeCount entries.
        if(attributeCount>=attributes.length){
            Attribute[] newArray=new Attribute[attributes.length*2];
            System.arraycopy(attributes,0,newArray,0,attributeCount);

            attributes=newArray;
        }
        attributes[attributeCount++]=attr;
    }


    /**
     * Reads the field's attributes and keeps those a compiler needs of a field: ConstantValue,
     * Synthetic and Deprecated.
     */
    public void readAcknowledgedAttributes(DataInputStream in,ClassSerialization ctx) throws IOException{
        int count=in.readUnsignedShort();

        for(int i=0;i<count;i++){
            Attribute attribute=ctx.readAttribute(in);

            // Only RawAttribute results are checked by name; attributes of any other kind the
            // context returns, and raw ones with other names, are dropped.
            if(attribute instanceof RawAttribute){
                ByteString attributeName=((RawAttribute)attribute).name;

                if(attributeName.equals(CONSTANT_VALUE) || attributeName.equals(SYNTHETIC) || attributeName.equals(DEPRECATED))
                    add(attribute);
            }
        }
    }


    public void write(ClassSerialization ctx,InteractiveByteArrayOutputStream out) throws IOException, CompilationException{
        out.writeShort(modifiers);
        out.writeShort(ctx.getPoolIndex(name));
        out.writeShort(ctx.getPoolIndex(type));

        // When add was never called, attributes is still null and the count is 0.
        ClassData.writeAttributes(ctx,attributes,attributeCount,out);
    }
}
