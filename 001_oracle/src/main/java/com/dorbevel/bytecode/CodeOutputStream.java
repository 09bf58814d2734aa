package com.dorbevel.bytecode;

import com.dorbevel.io.InteractiveByteArrayOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the instructions of one Code attribute into the class file stream. Positions are relative
 * to the start of the code. Each instruction states how it changes the operand stack, so the
 * deepest stack is known when the code is done.
 */
public class CodeOutputStream{
    public static final int ACONST_NULL     = 0x01;
    public static final int ICONST_0        = 0x03;
    public static final int BIPUSH          = 0x10;
    public static final int SIPUSH          = 0x11;
    public static final int ILOAD           = 0x15;   // then LLOAD, FLOAD, DLOAD, ALOAD
    public static final int ALOAD           = 0x19;
    public static final int ASTORE          = 0x3a;
    public static final int AASTORE         = 0x53;
    public static final int POP             = 0x57;
    public static final int DUP             = 0x59;
    public static final int IRETURN         = 0xac;   // then LRETURN, FRETURN, DRETURN, ARETURN
    public static final int RETURN          = 0xb1;
    public static final int GETSTATIC       = 0xb2;
    public static final int PUTSTATIC       = 0xb3;
    public static final int GETFIELD        = 0xb4;
    public static final int INVOKEVIRTUAL   = 0xb6;
    public static final int INVOKESPECIAL   = 0xb7;
    public static final int INVOKESTATIC    = 0xb8;
    public static final int INVOKEINTERFACE = 0xb9;
    public static final int NEW             = 0xbb;
    public static final int ANEWARRAY       = 0xbd;
    public static final int ATHROW          = 0xbf;
    public static final int CHECKCAST       = 0xc0;

    private InteractiveByteArrayOutputStream out;
    private ClassSerialization ctx;
    private int  start;
    private int  stack;
    private int  maxStack;
    private int  maxLocals;
    private List exceptions=new ArrayList();


    public CodeOutputStream(InteractiveByteArrayOutputStream out,ClassSerialization ctx){
        this.out=out;
        this.ctx=ctx;
        this.start=out.getPos();
    }


    public ClassSerialization getContext(){
        return ctx;
    }

    public int getPos(){
        return out.getPos()-start;
    }


    /**
     * Writes an instruction without operands.
     */
    public void write(int opcode,int stackChange) throws IOException{
        out.write(opcode);
        setStack(stack+stackChange);
    }

    /**
     * Writes an instruction with a two-byte operand, e.g. a pool index.
     */
    public void write(int opcode,int operand,int stackChange) throws IOException{
        out.write(opcode);
        out.writeShort(operand);
        setStack(stack+stackChange);
    }

    public void writeByte(int value) throws IOException{
        out.write(value);
    }


    /**
     * Pushes an int constant with the shortest instruction.
     */
    public void pushInt(int value) throws IOException{
        if(value>=-1 && value<=5)
            write(ICONST_0+value,1);
        else if(value>=Byte.MIN_VALUE && value<=Byte.MAX_VALUE){
            write(BIPUSH,1);
            writeByte(value);
        }
        else
            write(SIPUSH,value,1);
    }

    /**
     * Loads the local of the given type at slot and returns the number of slots it takes.
     */
    public int load(Class type,int slot) throws IOException{
        int size=getSize(type);
        write(ILOAD+getKind(type),size);
        writeByte(slot);

        return size;
    }

    /**
     * Returns a value of the given type, or nothing for void.
     */
    public void writeReturn(Class type) throws IOException{
        if(type==Void.TYPE)
            write(RETURN,0);
        else
            write(IRETURN+getKind(type),-getSize(type));
    }


    /**
     * Sets the stack depth, e.g. to 1 at the start of an exception handler.
     */
    public void setStack(int depth){
        stack=depth;
        if(depth>maxStack)
            maxStack=depth;
    }

    public void setMaxLocals(int maxLocals){
        this.maxLocals=maxLocals;
    }

    public void addException(ExceptionRegion region){
        exceptions.add(region);
    }


    public int getMaxStack(){
        return maxStack;
    }

    public int getMaxLocals(){
        return maxLocals;
    }

    public List getExceptions(){
        return exceptions;
    }

    /**
     * The generated code carries no line numbers.
     */
    public int getLineNumberCount(){
        return 0;
    }

    public int[] getLineNumbers(){
        return new int[0];
    }


    /**
     * The offset of the type's load and return instructions from the int ones: 0 int (and the
     * smaller integral types), 1 long, 2 float, 3 double, 4 reference.
     */
    private static int getKind(Class type){
        if(!type.isPrimitive())
            return 4;
        if(type==Long.TYPE)
            return 1;
        if(type==Float.TYPE)
            return 2;
        if(type==Double.TYPE)
            return 3;
        return 0;
    }

    /**
     * Long and double take two stack and local slots.
     */
    public static int getSize(Class type){
        return (type==Long.TYPE || type==Double.TYPE) ? 2 : 1;
    }
}
