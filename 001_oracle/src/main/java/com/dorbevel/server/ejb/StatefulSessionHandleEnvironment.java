/*
 * Chooses how stateful session handles build a JNDI environment for a provider URL. The static
 * initializer tries to load a server-side subclass by name and always creates the client one.
 * getInstance returns the server environment when it loaded and accepts the URL, and otherwise
 * returns the client environment.
 */
package com.dorbevel.server.ejb;

import java.util.Hashtable;

import javax.naming.NamingException;

import oracle.oc4j.rmi.OracleRemoteException;

abstract class StatefulSessionHandleEnvironment
{

    private static StatefulSessionHandleEnvironment serverEnvironment = null;
    private static StatefulSessionHandleEnvironment clientEnvironment = null;

    static
    {
        try
        {
            // When the class is missing, or cannot be created or accessed, the exception is
            // swallowed and serverEnvironment stays null.
            Class clazz = Class.forName("com.dorbevel.server.ejb.StatefulSessionHandleServerEnvironment");
            if (clazz != null)
            {
                serverEnvironment = (StatefulSessionHandleEnvironment)clazz.newInstance();
            }
        }
        catch (ClassNotFoundException cnfe)
        {
            //not the OC4J server.  Stick with client side rollover if there is any.
        }
        catch (InstantiationException ie)
        {
            //failed to create the instance, stick with the client side if there is any.
        }
        catch (IllegalAccessException iae)
        {
            //access problems.
        }

        clientEnvironment =  new StatefulSessionHandleClientEnvironment();
    }


    static StatefulSessionHandleEnvironment getInstance(String providerUrl)
        throws OracleRemoteException
    {
        // An OracleRemoteException from isProvided propagates to the caller and does not fall back
        // to the client.
        if (serverEnvironment != null && serverEnvironment.isProvided(providerUrl))
        {
            return serverEnvironment;
        }
        else
        {
            return clientEnvironment;
        }
    }


    protected abstract boolean isProvided(String providerUrl) throws OracleRemoteException;

    abstract Hashtable getEnvironment(String providerUrl) throws OracleRemoteException, NamingException;
}
