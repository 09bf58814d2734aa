package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.oc4j.rmi.OracleRemoteException;

// This class implements handles for stateful session beans, identified by
// the lookup path of the home, a numerical id and a checksum.
public class StatefulSessionHandle implements Handle
{
    //-------------------------------------------------------------------------
    // CONSTRUCTORS
    //-------------------------------------------------------------------------
    /**
     * Create a handle.
     *
     * @param object the EJBObject
     * @param url a provider-url to use when creating an initial context if the session bean has been discarded
     * @param id the id
     * @param checksum the checksum
     * @param classNS a <code>String</code> value
     */
    public  StatefulSessionHandle (
        EJBObject       object,
        String          url,
        long            id,
        long            checksum,
        String          classNS)
    {
        this.object     = object;
        this.id         = id;
        this.checksum   = checksum;
        this.homePath     = classNS;
        providerUrl     = url;
    }

    //-------------------------------------------------------------------------
    // VARIABLES
    //-------------------------------------------------------------------------

    /**
     * EJBObject of the deployed session bean.
     *
     */
    public transient EJBObject  object;

    /**
     * A numeric key.
     *
     */
    public long                 id;

    /**
     * A checksum prevents unauthorized usage of the session bean.
     *
     */
    public long                 checksum;

    /**
     * a lookup path to get to the session home
     *
     */
    public String               homePath;

    /**
     * The provider.url param to use if the session bean has been discarded.
     *
     */
    private String              providerUrl;

    //-------------------------------------------------------------------------
    // METHODS
    //-------------------------------------------------------------------------

    /**
     * Get an instance of the bean.
     *
     * @return an <code>EJBObject</code> value
     */
    public  EJBObject   getEJBObject ()
        throws RemoteException
    {
        // object is transient, so after deserialization it is null and the session is fetched
        // again by id and checksum.
        if (object != null)
        {
            //
            // if the object is still cached, no context has to be created.
            //
            return object;
        }
        SessionContainer       home = null;
        NamingException         x    = null;

        InitialContext  ctx = null;
        try
        {
            ctx     = new InitialContext ();
            // The first attempt uses the default InitialContext of the current JVM.
            home = (SessionContainer)ctx.lookup(homePath);
            //
            // the home is found, now get the session object from it.
            //
            object  = home.getRemoteSession (id, checksum);
            // A null session falls through to the provider URL attempt, just like a naming
            // failure.
            if (object != null)
            {
                return object;
            }
        }
        catch (NamingException ex)
        {
            // Kept as the cause if every attempt fails. If the session was simply absent, it stays
            // null.
            x = ex;
        }
        finally
        {
            StatelessSessionHandle.close(ctx);
        }

        //
        // the session bean was not found locally, try the provider url if any.
        //
        if (providerUrl == null)
        {
            // Without a provider URL there is no second place to look.
            throw new OracleRemoteException(
                    "The associated session bean has been discarded from" +
                    " home location=" + homePath,
                x);
        }

        
        try
        {
            // The server environment is used when it is installed and accepts the URL. Otherwise
            // the client environment copies the default context's settings and replaces the
            // provider URL.
            StatefulSessionHandleEnvironment handleEnvironment = StatefulSessionHandleEnvironment.getInstance(providerUrl);
            ctx  = new InitialContext (handleEnvironment.getEnvironment(providerUrl));
            try
            {
                home = (SessionContainer)ctx.lookup(homePath);
                //
                // the home is found, now get the session object from it.
                //
                object  = home.getRemoteSession (id, checksum);
                if (object != null)
                {
                    return object;
                }
            }
            finally
            {
                StatelessSessionHandle.close(ctx);
            }
        }
        catch (NamingException ex)
        {
            x = ex;
        }

        // Reached when the second attempt fails or finds no session; the cause is the last naming
        // exception seen, or null.
        throw new OracleRemoteException(
            "The associated session bean have been discarded at " +
            " home location=" + homePath +
            ", providerUrl=" + providerUrl,
            x);
    }


    private static final long serialVersionUID = 1907734962021405942L;
}
