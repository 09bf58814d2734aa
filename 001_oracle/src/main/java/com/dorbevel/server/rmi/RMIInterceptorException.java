package com.dorbevel.server.rmi;

/**
 * An RMI interceptor failed; the cause is its exception.
 */
public class RMIInterceptorException extends Exception
{
}
