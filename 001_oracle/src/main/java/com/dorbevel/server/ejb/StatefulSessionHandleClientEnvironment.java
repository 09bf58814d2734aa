/*
 * Client-side environment for stateful handle recovery: it accepts every provider URL and copies
 * the default InitialContext's environment, replacing the provider URL.
 */
package com.dorbevel.server.ejb;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.oc4j.rmi.OracleRemoteException;

public class StatefulSessionHandleClientEnvironment extends StatefulSessionHandleEnvironment
{
    protected boolean isProvided(String providerUrl) throws OracleRemoteException
    {
        return true;
    }
    Hashtable getEnvironment(String providerUrl) throws OracleRemoteException, NamingException
    {
        //trying to extract the jndi arguments from the env.
        InitialContext  ctx    = new InitialContext ();
        Hashtable       env;
        try
        {
            // Copied before the context is closed, so the returned table is independent of that
            // context.
            env = new Hashtable(ctx.getEnvironment());
        }
        finally
        {
            ctx.close();
        }

        env.put (javax.naming.Context.PROVIDER_URL,
            providerUrl);
        return env;
    }
}
