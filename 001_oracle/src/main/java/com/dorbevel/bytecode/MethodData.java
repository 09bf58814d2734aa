package com.dorbevel.bytecode;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.util.ByteString;

import java.io.IOException;

/**
 * A method of a class file: modifiers, name, descriptor, attributes and the declared exceptions,
 * which are written as an Exceptions attribute.
 */
public class MethodData{
    static final ByteString EXCEPTIONS = new ByteString("Exceptions");

    public ByteString   name;
    public ByteString   descriptor;
    public int          modifiers;

    public Attribute[]  attributes;     // initially set to null
    public int          attributeCount;

    public ByteString[] exceptions;     // internal names; null if none are declared


    public MethodData(ByteString name,ByteString descriptor,int modifiers){
        this.name=name;
        this.descriptor=descriptor;
        this.modifiers=modifiers;
    }


    public void add(Attribute attr){
        if(attributes==null)
            attributes=new Attribute[4];

        if(attributeCount>=attributes.length){
            Attribute[] newArray=new Attribute[attributes.length*2];
            System.arraycopy(attributes,0,newArray,0,attributeCount);

            attributes=newArray;
        }
        attributes[attributeCount++]=attr;
    }


    public void write(ClassSerialization ctx,InteractiveByteArrayOutputStream out) throws IOException, CompilationException{
        out.writeShort(modifiers);
        out.writeShort(ctx.getPoolIndex(name));
        out.writeShort(ctx.getPoolIndex(descriptor));

        out.writeShort(attributeCount+(exceptions==null ? 0 : 1));
        for(int i=0;i<attributeCount;i++)
            attributes[i].write(ctx,out);

        if(exceptions!=null)
            new ExceptionsAttribute(exceptions).write(ctx,out);
    }


    /**
     * The method descriptor of the given parameter and return types, e.g. "(I[Ljava/lang/String;)V".
     */
    static ByteString getDescriptor(Class[] parameterTypes,Class returnType){
        StringBuffer buffer=new StringBuffer("(");
        for(int i=0;i<parameterTypes.length;i++)
            buffer.append(getTypeDescriptor(parameterTypes[i]));

        return new ByteString(buffer.append(')').append(getTypeDescriptor(returnType)).toString());
    }

    static String getTypeDescriptor(Class type){
        if(type.isArray())
            return type.getName().replace('.','/');

        if(!type.isPrimitive())
            return "L"+type.getName().replace('.','/')+";";

        if(type==Boolean.TYPE)
            return "Z";
        if(type==Long.TYPE)
            return "J";
        if(type==Void.TYPE)
            return "V";

        // byte B, char C, double D, float F, int I, short S
        return String.valueOf(Character.toUpperCase(type.getName().charAt(0)));
    }

    /**
     * The name a Class entry holds: the internal form of a class, the descriptor of an array.
     */
    static ByteString getInternalName(Class type){
        return new ByteString(type.getName().replace('.','/'));
    }
}
