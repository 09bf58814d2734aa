/*
 * Unchecked wrapper that names an undeclared exception from a handler by its class name and keeps
 * the exception itself, printing its stack trace after the wrapper's own.
 */
package com.dorbevel.reflect;

public class UndeclaredExceptionTypeException
    extends RuntimeException
{
    /**
     * Kept in a separate field rather than passed to super as the cause, so only the overrides
     * below print it.
     */
    private Throwable throwable;

    public UndeclaredExceptionTypeException( String typename, Throwable throwable )
    {
        super( typename );
        this.throwable = throwable;
    }

    public void printStackTrace()
    {
        // Throwable's no-argument version prints to System.err through the PrintStream overload,
        // so the wrapped trace is still included.
        super.printStackTrace();
    }

    public void printStackTrace( java.io.PrintWriter w )
    {
        super.printStackTrace( w );
        if ( throwable != null )
        {
            throwable.printStackTrace( w );
        }
    }

    public void printStackTrace( java.io.PrintStream s )
    {
        super.printStackTrace( s );
        if ( throwable != null )
        {
            throwable.printStackTrace( s );
        }
    }
}
