/*
 * Generates a proxy class's static initializer: for each position i of the methods list it pushes
 * i, calls Proxy.__getCurrentMethod(int) and stores the returned Method in static field METHOD_i
 * of the class being written, then returns. Only the list's size is used, so position i must be
 * the index ProxyMethodData reads from METHOD_i.
 */
package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.util.List;

/**
 * The static initializer of a proxy class: it sets each METHOD_&lt;index&gt; field to the method
 * com.dorbevel.reflect.Proxy.__getCurrentMethod gives for that index.
 */
public class ProxyInitializationCodeAttribute extends CodeAttribute{
    private static final ByteString PROXY          = new ByteString("com/dorbevel/reflect/Proxy");
    private static final ByteString GET_METHOD     = new ByteString("__getCurrentMethod");
    private static final ByteString GET_METHOD_SIG = new ByteString("(I)Ljava/lang/reflect/Method;");
    static final ByteString         METHOD_TYPE    = new ByteString("Ljava/lang/reflect/Method;");

    private List methods;


    public ProxyInitializationCodeAttribute(List methods){
        this.methods=methods;
    }


    protected void writeCode(CodeOutputStream out) throws IOException{
        ClassSerialization ctx=out.getContext();

        for(int i=0;i<methods.size();i++){
            out.pushInt(i);
            // Change 0: the call pops the int and pushes a Method, which PUTSTATIC then pops, so
            // the depth never exceeds 1.
            out.write(CodeOutputStream.INVOKESTATIC,ctx.getMethodPoolIndex(PROXY,GET_METHOD,GET_METHOD_SIG),0);
            out.write(CodeOutputStream.PUTSTATIC,ctx.getFieldPoolIndex(ctx.getType().name,new ByteString("METHOD_"+i),METHOD_TYPE),-1);
        }
        out.writeReturn(Void.TYPE);
    }
}
