/*
 * Builds a public <init> with a superclass constructor's parameter types; its code loads this and
 * each argument in order, invokes that constructor with INVOKESPECIAL and returns.
 */
package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * A public constructor with the parameters of a superclass constructor that hands them all on to
 * it.
 */
public class ConstructorMethodData extends MethodData{
    private static final ByteString INIT = new ByteString("<init>");


    public ConstructorMethodData(final Constructor superConstructor){
        super(INIT,getDescriptor(superConstructor.getParameterTypes(),Void.TYPE),ClassData.ACC_PUBLIC);

        add(new CodeAttribute(){
            protected void writeCode(CodeOutputStream out) throws IOException{
                Class[] parameterTypes=superConstructor.getParameterTypes();

                out.write(CodeOutputStream.ALOAD,1);
                out.writeByte(0);

                // Slot 0 holds this and arguments start at 1; long and double advance by two, so
                // (int,long) ends at 1+1+2=4, the number of locals used.
                int slot=1;
                for(int i=0;i<parameterTypes.length;i++)
                    slot+=out.load(parameterTypes[i],slot);

                // The change -slot pops this and all arguments, because stack and local slots have
                // the same sizes.
                out.write(CodeOutputStream.INVOKESPECIAL,
                          out.getContext().getMethodPoolIndex(getInternalName(superConstructor.getDeclaringClass()),INIT,descriptor),
                          -slot);
                out.writeReturn(Void.TYPE);
                out.setMaxLocals(slot);
            }
        });
    }
}
