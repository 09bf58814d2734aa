package com.dorbevel.bytecode;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.InteractiveByteArrayOutputStream;
import com.dorbevel.util.ByteString;

import java.io.IOException;

/**
 * Holds one class file's data. Member arrays are created lazily with room for 4 and doubled when
 * full. Only the first count entries of each array are valid.
 */
public class ClassData{
    // c o n s t s

    public static final byte FLAG_DEPRECATED = 0x1;
    public static final byte FLAG_SYNTHETIC = 0x2;

    public static final int  ACC_PUBLIC     = 0x1;
    public static final int  ACC_FINAL      = 0x10;
    public static final int  ACC_SUPER      = 0x20;  /* Treat superclass methods specially for invokespecial. */
    public static final int  ACC_INTERFACE  = 0x200; /* Is an interface, not a class. */
    public static final int  ACC_ABSTRACT   = 0x400; /* Declared abstract; no definition. */

    /**
     * Default superclass, in internal form with slashes.
     */
    private static final ByteString OBJECT_NAME=new ByteString("java/lang/Object");


    // f i e l d s

    public ByteString	superClassName=OBJECT_NAME;
    public ByteString	name;

    public FieldData[]	fields;		    // initially set to null
    public int		fieldCount;

    public MethodData[] methods;		// initially set to null
    public int		methodCount;

    public ByteString[] interfaces;	    // initially set to null
    public int		interfaceCount;

    public Attribute[] attributes;	    // initially set to null
    public int	       attributeCount;

    public short       modifiers=ACC_PUBLIC|ACC_SUPER;
    public ByteString  sourceFile;

    public short       flags;



    // c o n s t r u c t o r s

    public ClassData(ByteString name,ByteString superClassName){
        this.name=name;
        this.superClassName=superClassName;
    }

    public ClassData(ByteString str){
        this.name=str;
    }

    public ClassData(){
    }


    /**
     * Resets counts rather than arrays, so existing arrays are reused. Entries past each count are
     * stale and never read.
     */
    public void init(ByteString name,ByteString superClassName){
        this.name=name;
        this.superClassName=superClassName;

        modifiers=ACC_PUBLIC|ACC_SUPER;

        methodCount=0;
        fieldCount=0;
        attributeCount=0;
        interfaceCount=0;

        sourceFile=null;
    }



    // public methods

    public void addInterface(ByteString name){
        if(interfaces==null)
            interfaces=new ByteString[4];

        // Doubles capacity when full, e.g. 4 -> 8 -> 16. Only the used slots are copied.
        if(interfaceCount>=interfaces.length){
            ByteString[] newArray=new ByteString[interfaces.length*2];
            System.arraycopy(interfaces,0,newArray,0,interfaceCount);

            interfaces=newArray;
        }
        interfaces[interfaceCount++]=name;
    }


    public void addField(FieldData fd){
        if(fields==null)
            fields=new FieldData[4];

        if(fieldCount>=fields.length){
            FieldData[] newArray=new FieldData[fields.length*2];
            System.arraycopy(fields,0,newArray,0,fieldCount);

            fields=newArray;
        }
        fields[fieldCount++]=fd;
    }


    public ByteString getName(){
        return name;
    }


    public ByteString getBinary(ClassSerialization ctx) throws CompilationException{
        return getBinary(ctx,true);
    }


    /**
     * With prepare true the whole context is initialised from this class. Otherwise only the UTF8
     * entry table is rebuilt before writing.
     */
    public ByteString getBinary(ClassSerialization ctx,boolean prepare) throws CompilationException{
        try{
            InteractiveByteArrayOutputStream out=new InteractiveByteArrayOutputStream();

            if(prepare)
                ctx.init(this);
            else
                ctx.initUTF8EntryTable();

            ctx.write(out);

            return out.toByteString();
        }
        catch(IOException exception){
            // IOException is rethrown unchecked, so callers only have to handle
            // CompilationException.
            throw new RuntimeException("IOException: "+exception.getMessage());
        }
    }



    /**
     * Add a method to this class
     */
    public void addMethod(MethodData method){
        if(methods==null)
            methods=new MethodData[4];

        if(methodCount>=methods.length){
            MethodData[] newArray=new MethodData[methods.length*2];
            System.arraycopy(methods,0,newArray,0,methodCount);

            methods=newArray;
        }
        methods[methodCount++]=method;
    }


    /*
     * Add a new attribute to the attributes array.
     * Does not perform duplication safety checking.
     */
    public void add(Attribute attr){
        if(attributes==null)
            attributes=new Attribute[4];

        if(attributeCount>=attributes.length){
            Attribute[] oldArray=attributes;

            attributes=new Attribute[oldArray.length*2];

            // The array is full here, so oldArray.length equals attributeCount and every entry is
            // copied.
            System.arraycopy(oldArray,0,attributes,0,oldArray.length);
        }
        attributes[attributeCount++]=attr;
    }


    /**
     * Write out class file attributes.
     * @param ctx The serialization context used
     * @param array An array of attributes
     * @param atCount The number of attributes to write out.
     *        This parameter must not exceed array.length
     * @param out The stream to write the data to.
     */
     public static void writeAttributes(ClassSerialization ctx,Attribute[] array,int atCount,InteractiveByteArrayOutputStream out) throws IOException, CompilationException{
        // The count is written as an unsigned 16-bit value before the entries, so atCount must fit
        // in 16 bits.
        out.writeShort(atCount);

        for(int i=0;i<atCount;i++){
            array[i].write(ctx,out);
        }
     }




    public String toString(){
        // Converts the internal form to dotted form, e.g. "java/lang/Object" becomes
        // "java.lang.Object". A null name gives "null".
        return String.valueOf(name).replace('/','.');
    }
}
