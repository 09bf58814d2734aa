/*
 * Generates one public final proxy method that forwards each call to an InvocationHandler. The
 * constructor copies the method's name, descriptor and declared exceptions and attaches a
 * CodeAttribute whose writeCode calls writeInvocation. That emits the call, result conversion and
 * return, then a handler that rethrows RuntimeException, Error and declared types and one that
 * wraps anything else. Each instruction reports its stack change so CodeOutputStream tracks the
 * deepest stack.
 */
package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * A method of a proxy class: it calls the proxy's handler with the proxy, the method (from the
 * static field METHOD_&lt;index&gt;) and the arguments, primitives boxed, and returns the result,
 * unboxed or cast to the return type. RuntimeExceptions, Errors and the exceptions the method
 * declares are thrown on; any other is wrapped in an UndeclaredExceptionTypeException.
 */
public class ProxyMethodData extends MethodData{
    private static final ByteString PROXY              = new ByteString("com/dorbevel/reflect/Proxy");
    private static final ByteString HANDLER            = new ByteString("handler");
    private static final ByteString HANDLER_TYPE       = new ByteString("Lcom/dorbevel/reflect/InvocationHandler;");
    private static final ByteString INVOCATION_HANDLER = new ByteString("com/dorbevel/reflect/InvocationHandler");
    private static final ByteString INVOKE             = new ByteString("invoke");
    private static final ByteString INVOKE_SIG         = new ByteString("(Ljava/lang/Object;Ljava/lang/reflect/Method;[Ljava/lang/Object;)Ljava/lang/Object;");
    private static final ByteString OBJECT             = new ByteString("java/lang/Object");
    private static final ByteString VALUE_OF           = new ByteString("valueOf");
    private static final ByteString RUNTIME_EXCEPTION  = new ByteString("java/lang/RuntimeException");
    private static final ByteString ERROR              = new ByteString("java/lang/Error");
    private static final ByteString UNDECLARED         = new ByteString("com/dorbevel/reflect/UndeclaredExceptionTypeException");
    private static final ByteString UNDECLARED_SIG     = new ByteString("(Ljava/lang/String;Ljava/lang/Throwable;)V");
    private static final ByteString INIT               = new ByteString("<init>");
    private static final ByteString GET_CLASS          = new ByteString("getClass");
    private static final ByteString GET_CLASS_SIG      = new ByteString("()Ljava/lang/Class;");
    private static final ByteString CLASS              = new ByteString("java/lang/Class");
    private static final ByteString GET_NAME           = new ByteString("getName");
    private static final ByteString GET_NAME_SIG       = new ByteString("()Ljava/lang/String;");

    /**
     * Parallel arrays: the wrapper of PRIMITIVES[i] is WRAPPERS[i], so both must keep the same
     * order.
     */
    private static final Class[] PRIMITIVES = {Boolean.TYPE, Character.TYPE, Byte.TYPE, Short.TYPE,
                                               Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE};
    private static final Class[] WRAPPERS   = {Boolean.class, Character.class, Byte.class, Short.class,
                                               Integer.class, Long.class, Float.class, Double.class};


    public ProxyMethodData(final Method method,final int index){
        super(new ByteString(method.getName()),getDescriptor(method.getParameterTypes(),method.getReturnType()),
              ClassData.ACC_PUBLIC|ClassData.ACC_FINAL);

        // exceptions stays null when nothing is declared, so MethodData.write adds no Exceptions
        // attribute and the loop below adds no extra regions.
        Class[] exceptionTypes=method.getExceptionTypes();
        if(exceptionTypes.length>0){
            exceptions=new ByteString[exceptionTypes.length];
            for(int i=0;i<exceptionTypes.length;i++)
                exceptions[i]=getInternalName(exceptionTypes[i]);
        }

        add(new CodeAttribute(){
            protected void writeCode(CodeOutputStream out) throws IOException{
                writeInvocation(out,method,index);
            }
        });
    }


    private void writeInvocation(CodeOutputStream out,Method method,int index) throws IOException{
        ClassSerialization ctx=out.getContext();
        Class[] parameterTypes=method.getParameterTypes();
        Class returnType=method.getReturnType();

        // handler.invoke(this, METHOD_<index>, arguments)
        out.write(CodeOutputStream.ALOAD,1);
        out.writeByte(0);
        // Change 0 because GETFIELD pops this and pushes the handler; with the next this and the
        // Method the depth reaches 3.
        out.write(CodeOutputStream.GETFIELD,ctx.getFieldPoolIndex(PROXY,HANDLER,HANDLER_TYPE),0);
        out.write(CodeOutputStream.ALOAD,1);
        out.writeByte(0);
        out.write(CodeOutputStream.GETSTATIC,
                  ctx.getFieldPoolIndex(ctx.getType().name,new ByteString("METHOD_"+index),ProxyInitializationCodeAttribute.METHOD_TYPE),1);

        // slot walks the arguments' locals from 1 and ends at the first free one, e.g. (int,long)
        // puts the int at 1, the long at 2 and 3, leaving 4.
        int slot=1;
        if(parameterTypes.length==0)
            out.write(CodeOutputStream.ACONST_NULL,1);
        else{
            out.pushInt(parameterTypes.length);
            out.write(CodeOutputStream.ANEWARRAY,ctx.getClassPoolIndex(OBJECT),0);

            for(int i=0;i<parameterTypes.length;i++){
                // Per element: DUP the array (5), push the index (6), load the argument (7, or 8
                // for long and double), box it (7), then AASTORE pops three, back to 4.
                out.write(CodeOutputStream.DUP,1);
                out.pushInt(i);

                int size=out.load(parameterTypes[i],slot);
                slot+=size;

                if(parameterTypes[i].isPrimitive()){
                    ByteString wrapper=getWrapper(parameterTypes[i]);
                    // Boxes with the wrapper's valueOf, e.g. (I)Ljava/lang/Integer; for int; the
                    // change 1-size pops one or two slots and pushes one reference.
                    out.write(CodeOutputStream.INVOKESTATIC,
                              ctx.getMethodPoolIndex(wrapper,VALUE_OF,new ByteString("("+getTypeDescriptor(parameterTypes[i])+")L"+wrapper+";")),
                              1-size);
                }
                out.write(CodeOutputStream.AASTORE,-3);
            }
        }

        // Pops handler, this, Method and array and pushes the Object result: 4 down to 1, a change
        // of -3.
        out.write(CodeOutputStream.INVOKEINTERFACE,ctx.getInterfaceMethodPoolIndex(INVOCATION_HANDLER,INVOKE,INVOKE_SIG),-3);
        // invokeinterface takes a count of argument slots including the receiver, here 4, followed
        // by a zero byte.
        out.writeByte(4);
        out.writeByte(0);

        // Converts the Object result: void drops it, a primitive is cast to its wrapper and
        // unboxed with e.g. intValue ()I, and a reference type other than Object is cast.
        if(returnType==Void.TYPE)
            out.write(CodeOutputStream.POP,-1);
        else if(returnType.isPrimitive()){
            ByteString wrapper=getWrapper(returnType);
            out.write(CodeOutputStream.CHECKCAST,ctx.getClassPoolIndex(wrapper),0);
            out.write(CodeOutputStream.INVOKEVIRTUAL,
                      ctx.getMethodPoolIndex(wrapper,new ByteString(returnType.getName()+"Value"),new ByteString("()"+getTypeDescriptor(returnType))),
                      CodeOutputStream.getSize(returnType)-1);
        }
        else if(returnType!=Object.class)
            out.write(CodeOutputStream.CHECKCAST,ctx.getClassPoolIndex(getInternalName(returnType)),0);

        out.writeReturn(returnType);
        // end lies just past the return, where the handlers begin, so the ranges 0..end cover the
        // forwarding code but neither handler.
        int end=out.getPos();

        // rethrow
        int handler=out.getPos();
        // A handler starts with only the thrown object on the stack, whatever the depth was
        // before.
        out.setStack(1);
        out.write(CodeOutputStream.ATHROW,-1);

        // These regions precede the catch-all one; the JVM uses the first matching exception table
        // entry, so these types are rethrown unchanged rather than wrapped.
        out.addException(new ExceptionRegion(0,end,handler,RUNTIME_EXCEPTION));
        out.addException(new ExceptionRegion(0,end,handler,ERROR));
        for(int i=0;exceptions!=null && i<exceptions.length;i++)
            out.addException(new ExceptionRegion(0,end,handler,exceptions[i]));

        // throw new UndeclaredExceptionTypeException(t.getClass().getName(), t)
        handler=out.getPos();
        out.setStack(1);
        out.write(CodeOutputStream.ASTORE,-1);
        // The throwable is kept in the first local past the arguments, which is why maxLocals is
        // slot+1.
        out.writeByte(slot);
        out.write(CodeOutputStream.NEW,ctx.getClassPoolIndex(UNDECLARED),1);
        out.write(CodeOutputStream.DUP,1);
        out.write(CodeOutputStream.ALOAD,1);
        out.writeByte(slot);
        out.write(CodeOutputStream.INVOKEVIRTUAL,ctx.getMethodPoolIndex(OBJECT,GET_CLASS,GET_CLASS_SIG),0);
        out.write(CodeOutputStream.INVOKEVIRTUAL,ctx.getMethodPoolIndex(CLASS,GET_NAME,GET_NAME_SIG),0);
        out.write(CodeOutputStream.ALOAD,1);
        out.writeByte(slot);
        // Pops the new object, the name and the cause (4 to 1), leaving the copy made by DUP for
        // ATHROW.
        out.write(CodeOutputStream.INVOKESPECIAL,ctx.getMethodPoolIndex(UNDECLARED,INIT,UNDECLARED_SIG),-3);
        out.write(CodeOutputStream.ATHROW,-1);

        out.addException(new ExceptionRegion(0,end,handler,null));
        out.setMaxLocals(slot+1);
    }


    private static ByteString getWrapper(Class primitive){
        // Callers pass only non-void primitives, all listed in PRIMITIVES; any other class would
        // run i past the end and throw ArrayIndexOutOfBoundsException.
        for(int i=0;;i++)
            if(PRIMITIVES[i]==primitive)
                return getInternalName(WRAPPERS[i]);
    }
}
