package com.dorbevel.reflect;

import java.lang.reflect.Method;

/**
 * Receives the calls made on a Proxy: the proxy, the interface method called and its arguments
 * (null when it takes none, primitives boxed).
 */
public interface InvocationHandler
{
    public Object invoke( Object proxy, Method method, Object[] args )
        throws Throwable;
}
