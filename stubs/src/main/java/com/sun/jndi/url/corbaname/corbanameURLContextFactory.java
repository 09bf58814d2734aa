/*
 * Stand-in for the JDK's corbaname: URL context factory, removed with CORBA in Java 11. There is
 * no ORB to resolve a corbaname URL with, so every context it is asked for is refused.
 */
package com.sun.jndi.url.corbaname;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

public class corbanameURLContextFactory implements ObjectFactory {
    public Object getObjectInstance(Object url, Name name, Context nameCtx, Hashtable<?, ?> environment)
            throws NamingException {
        throw new NamingException("corbaname: IIOP is not available: this Java runtime has no CORBA");
    }
}
