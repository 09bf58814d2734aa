/*
 * Tests a Proxy class whose factory and handler mirror java.lang.reflect.Proxy. newProxy builds
 * one proxy implementing both Counter and Switch. Its handler stores the Method and argument array
 * it receives into fields, then returns or throws whatever the test last put in result. Each test
 * therefore sets result before a call through the proxy and afterwards reads method and args to
 * see what reached the handler.
 */
package com.dorbevel.reflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.Test;

public class ProxyTest
{
    public interface Counter
    {
        long add( int a, long b, double c );
        String name();
    }

    public interface Switch
    {
        void set( boolean on, char c, float f ) throws IOException;
        int[] values();
    }

    /**
     * These three fields are shared by the handler and the tests: the handler overwrites method
     * and args on every call and reads result, so each call sees the value set just before it.
     */
    private Method method;
    private Object[] args;
    private Object result;

    private Object newProxy()
    {
        return Proxy.newProxyInstance( getClass().getClassLoader(), new Class[] { Counter.class, Switch.class },
            ( proxy, m, a ) -> {
                method = m;
                args = a;
                // A Throwable in result is thrown rather than returned, which is how the exception
                // test drives each path.
                if ( result instanceof Throwable )
                    throw (Throwable) result;
                return result;
            } );
    }

    @Test
    public void callsHandlerAndReturnsItsValue() throws Exception
    {
        Object proxy = newProxy();

        result = Long.valueOf( 42 );
        assertEquals( 42L, ((Counter) proxy).add( 1, 2L, 3.5 ) );
        assertEquals( Counter.class.getMethod( "add", int.class, long.class, double.class ), method );
        // Primitive arguments reach the handler boxed: int 1 as Integer, 2L as Long and 3.5 as
        // Double.
        assertArrayEquals( new Object[] { 1, 2L, 3.5 }, args );

        // A null result is what a void method such as set needs to return normally.
        result = null;
        ((Switch) proxy).set( true, 'x', 1.5f );
        assertEquals( "set", method.getName() );
        assertArrayEquals( new Object[] { true, 'x', 1.5f }, args );

        result = "counter";
        assertEquals( "counter", ((Counter) proxy).name() );
        // For a method without parameters the handler receives null, not an empty array.
        assertNull( args );

        result = new int[] { 7 };
        assertArrayEquals( new int[] { 7 }, ((Switch) proxy).values() );
    }

    @Test
    public void exceptionsDeclaredComeThroughOthersAreWrapped()
    {
        Object proxy = newProxy();

        IOException io = new IOException();
        result = io;
        try {
            ((Switch) proxy).set( false, 'a', 0f );
            fail();
        } catch ( IOException e ) {
            assertSame( io, e );
        }

        // An unchecked exception comes through unchanged even though name() declares nothing.
        IllegalStateException runtime = new IllegalStateException();
        result = runtime;
        try {
            ((Counter) proxy).name();
            fail();
        } catch ( IllegalStateException e ) {
            assertSame( runtime, e );
        }

        // Exception is checked and not declared by name(), so the proxy wraps it in
        // UndeclaredExceptionTypeException, whose message is the thrown class's name.
        result = new Exception();
        try {
            ((Counter) proxy).name();
            fail();
        } catch ( UndeclaredExceptionTypeException e ) {
            assertEquals( "java.lang.Exception", e.getMessage() );
        }
    }

    @Test
    public void isProxyClass()
    {
        Object proxy = newProxy();

        assertTrue( Proxy.isProxyClass( proxy.getClass() ) );
        assertFalse( Proxy.isProxyClass( String.class ) );
        // Two proxies built with the same loader and interface list share one generated class.
        assertSame( proxy.getClass(), newProxy().getClass() );
    }
}
