/*
 * Stand-in for the JDK's corbaname: URL context factory, removed with CORBA in Java 11. It hands each
 * corbaname URL (corbaname::host:port#name) on to the CosNaming JNDI provider of org.glassfish.corba,
 * which resolves it at the naming service there; an array of URLs is tried in order.
 */
package com.sun.jndi.url.corbaname;

import com.sun.jndi.toolkit.url.GenericURLContext;

import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;
import javax.naming.spi.ResolveResult;

import org.glassfish.jndi.cosnaming.CNCtx;

public class corbanameURLContextFactory implements ObjectFactory {
    public Object getObjectInstance(Object url, Name name, Context nameCtx, Hashtable<?, ?> environment)
            throws NamingException {
        if (url == null) {
            return new corbanameURLContext(environment);
        }
        if (url instanceof String) {
            return lookup((String) url, environment);
        }
        if (url instanceof String[] && ((String[]) url).length > 0) {
            NamingException last = null;
            for (String each : (String[]) url) {
                try {
                    return lookup(each, environment);
                } catch (NamingException e) {
                    last = e;
                }
            }
            throw last;
        }
        throw new ConfigurationException("corbaname: a URL String or a non-empty array of them is needed");
    }

    private static Object lookup(String url, Hashtable<?, ?> environment) throws NamingException {
        Context context = new corbanameURLContext(environment);
        try {
            return context.lookup(url);
        } finally {
            context.close();
        }
    }

    /** Resolves any corbaname URL: the naming service's context and the name left in the URL. */
    static class corbanameURLContext extends GenericURLContext {
        corbanameURLContext(Hashtable<?, ?> environment) {
            super(environment);
        }

        protected ResolveResult getRootURLContext(String url, Hashtable<?, ?> environment) throws NamingException {
            return CNCtx.createUsingURL(url, environment);
        }
    }
}
