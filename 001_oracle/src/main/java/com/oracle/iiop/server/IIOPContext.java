/*
 * A JNDI Context that wraps another Context and forwards reads, listing, name parsing, environment
 * changes and close to it. It refuses every binding change (bind, rebind, unbind, rename, create
 * or destroy subcontext) with OperationNotSupportedException. String lookups are routed in a set
 * order: names starting with "corbaname:" go to a separate, lazily created context; two fixed
 * java:comp names return the client ORB or a new handle delegate; anything else goes to the
 * wrapped context. Class initialization installs a shared SSL socket factory into
 * ClientOrbManager.
 */
package com.oracle.iiop.server;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.net.ssl.SSLSocketFactory;

import oracle.j2ee.corba.iiop.IIOPMessages;
import oracle.oc4j.corba.ClientOrbManager;
import oracle.oc4j.corba.IiopHandleDelegateImpl;
import oracle.oc4j.runtime.SecureProtocol;
import oracle.oc4j.security.SecurityContextI;
import oracle.oc4j.security.SecurityServices;
import oracle.oc4j.security.SecurityServicesI;

public class IIOPContext implements Context {
    /**
     * Built by the first successful getSslSocketFactory call and reused after that; being static,
     * it is shared by every instance.
     */
    private static SSLSocketFactory m_sslFactory;
    static {
        // Runs once when the class is initialized, so the factory is installed before any instance
        // is constructed.
        initSslSocketFactory();
    }

    /**
     * The wrapped context. When it is null, each forwarding method throws NamingException, but
     * lookup(String) still answers the corbaname and java:comp names.
     */
    private Context m_Ctx = null;

    /**
     * An IOException while building the factory is swallowed, so ClientOrbManager is left without
     * one. Because m_sslFactory then stays null, a later call tries to build it again.
     */
    public static void initSslSocketFactory()
    {
        try {
            ClientOrbManager.setSslSocketFactory(getSslSocketFactory());
        } catch (java.io.IOException ignore) {}
    }

    /**
     * env is not used; only ctx is kept, and it may be null.
     */
    public IIOPContext(Context ctx, Hashtable env)
    {
	m_Ctx = ctx;
    }

    public Object lookup(Name name) throws NamingException
    {
	if ( m_Ctx == null )
	{
	    throw new NamingException("Underlying context not initialized ..");
	}

	IIOPMessages.finestMsg("Looking up name " + name);

	return m_Ctx.lookup(name);
    }

    /**
     * The special names are checked before the null check on m_Ctx, so they resolve even without a
     * wrapped context. For example, "corbaname:x" goes to doARemoteLookup, and "java:comp/ORB"
     * returns the client ORB. A null name fails in startsWith, and that exception is wrapped like
     * any other.
     */
    public Object lookup(String name) throws NamingException
    {
    try
    {
        if (name.startsWith("corbaname:"))
	  return doARemoteLookup(name);
        if (name.equals("java:comp/ORB"))
          return ClientOrbManager.getClientOrb();
        if (name.equals("java:comp/HandleDelegate"))
          return new IiopHandleDelegateImpl();
	if ( m_Ctx == null )
	{
	    throw new NamingException("Underlying context not initialized ..");
	}

	IIOPMessages.finestMsg("Looking up name .. " + name);


	Object obj = m_Ctx.lookup(name);

	IIOPMessages.finestMsg("Lookup returned " + obj);

	return obj;

    }
    catch (Exception e)
    {
	IIOPMessages.finerThrowableNoMsg(e);
	// NamingExceptions, including the one from the null check, are rethrown unchanged. Any other
	// exception becomes a NamingException that keeps the original as its cause, so callers only
	// need to handle NamingException.
	if ( e instanceof NamingException)
	{
	    throw (NamingException) e;
	}
	else
	{
	    NamingException ne = new NamingException(e.getMessage());
	    ne.initCause(e);
	    throw ne;
	}
    }
    }

    /**
     * Creates a security context for the IIOPS protocol, then builds the factory from that context
     * and its SSL config. Once built, the factory is cached, so later calls return the same
     * object.
     */
    private static SSLSocketFactory getSslSocketFactory() throws java.io.IOException {
        if (m_sslFactory == null) {
            SecurityServicesI ss = SecurityServices.getInstance();
            SecurityContextI sc = ss.createSecurityContext(SecureProtocol.IIOPS, 0);

            /*
             * Initialize the SSLSocketFactory
             */
            m_sslFactory = ss.createSSLSocketFactory(sc, ss.getSSLConfig(sc));
        }
        return m_sslFactory;
    }


    /**
     * Binding changes are rejected in both the Name and String forms, whether or not a wrapped
     * context exists.
     */
    public void bind(Name name, Object obj)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }

    public void bind(String name, Object obj)  throws NamingException
    {
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }

    public void rebind(Name name, Object obj)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }

    public void rebind(String name, Object obj)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }

    public void unbind(Name name)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }

    public void unbind(String name)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }

    public void rename(Name oldName, Name newName)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }


    public void rename(String oldName, String newName)  throws NamingException
    {
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }


    /**
     * Listing is passed straight to the wrapped context, so no corbaname routing applies here,
     * unlike lookup(String).
     */
    public NamingEnumeration<NameClassPair> list(Name name)  throws NamingException
    {
	if ( m_Ctx == null )
	{
	    throw new NamingException("Underlying context not initialized ..");
	}

	return m_Ctx.list(name);
    }

    public NamingEnumeration<NameClassPair> list(String name)  throws NamingException
    {
    if ( m_Ctx == null )
    {
       throw new NamingException("Underlying context not initialized ..");
    }

    return m_Ctx.list(name);
    }


    public NamingEnumeration<Binding> listBindings(Name name)  throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

        return m_Ctx.listBindings(name);

    }

    public NamingEnumeration<Binding> listBindings(String name)  throws NamingException
    {

    if ( m_Ctx == null )
    {
       throw new NamingException("Underlying context not initialized ..");
    }

    return m_Ctx.listBindings(name);

    }


    public void destroySubcontext(Name name)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }


    public void destroySubcontext(String name)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }


    public Context createSubcontext(Name name)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }


    public Context createSubcontext(String name)  throws NamingException
    {
	throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }


    /**
     * Links are resolved by the wrapped context only, with none of the special-name handling done
     * in lookup(String).
     */
    public Object lookupLink(Name name)  throws NamingException
    {

	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

    	return m_Ctx.lookupLink(name);

    }


    public Object lookupLink(String name)  throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

        return m_Ctx.lookupLink(name);

    }



    public NameParser getNameParser(Name name)  throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

        return m_Ctx.getNameParser(name);

    }


    public NameParser getNameParser(String name)  throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

        return m_Ctx.getNameParser(name);

    }


    public Name composeName(Name name, Name prefix)  throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

        return m_Ctx.composeName(name , prefix);
    }

    public String composeName(String name, String prefix)  throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

        return m_Ctx.composeName(name, prefix);

    }



    /**
     * Environment changes go to the wrapped context's environment. The ignored constructor env
     * plays no part.
     */
    public Object addToEnvironment(String propName, Object propVal)  throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

	return m_Ctx.addToEnvironment(propName, propVal);
    }

    public Object removeFromEnvironment(String propName)  throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

	return m_Ctx.removeFromEnvironment(propName);

    }

    public Hashtable getEnvironment()  throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

        return m_Ctx.getEnvironment();

    }


    /**
     * Closes only the wrapped context; the cached corbaname context is not closed here.
     */
    public void close() throws NamingException
    {
	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

	m_Ctx.close();

    }

    public String getNameInNamespace() throws NamingException
    {

	if ( m_Ctx == null )
        {
            throw new NamingException("Underlying context not initialized ..");
        }

	return m_Ctx.getNameInNamespace();

    }



    /**
     * There are three outcomes. If the corbaname context exists, the lookup is delegated to it. If
     * creating it failed with a recorded exception, that exception becomes the cause of a
     * NamingException. Otherwise a NameNotFoundException is thrown.
     */
    Object doARemoteLookup(String name) throws NamingException
    {
      // call out to alternative InitialContext
      Context ctx = getIIOPContext();
      // A null context means creation failed. The reason is passed on as the cause when known.
      if (ctx != null) {
        return ctx.lookup(name);
      } else if (iiopContextError != null) {
        // The message carries both the looked-up name and the creation error, so the failure can
        // be traced without unwrapping the cause.
        NamingException ne = new NamingException("Could not create context for " + name + ": " + iiopContextError.getMessage());
        ne.initCause(iiopContextError);
        throw ne;
      } else {
        throw new NameNotFoundException(name + " not found");
      }
    }



    // Lazily created context used for corbaname lookups.
    Context iiopContext = null;

    // Last failure seen while creating iiopContext.
    private Exception iiopContextError = null;

    /**
     * Only a successful creation is cached. After a failure, iiopContext stays null, the exception
     * is recorded, and the next call tries again. A stale error left after a later success does no
     * harm, because doARemoteLookup checks the context before the error.
     */
    private Context getIIOPContext(){

      try {
        if ( iiopContext == null){
          // Creation depends on ClientOrbManager's client properties, which are read only when the
          // context is first needed.
          iiopContext = oracle.j2ee.iiop.IIOPInitialContextFactory.getCorbanameContext(ClientOrbManager.getClientProperties());
        }
      }
      catch (Exception e){
        IIOPMessages.finerThrowableMsg("Caught exception while creating IIOPContext", e);
        iiopContextError = e;
      }

      return iiopContext;
    }
}
