package com.dorbevel.server.ejb;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.HomeHandle;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.oc4j.rmi.OracleRemoteException;

/**
 * Standard implementation of EJB HomeHandle.
 * @see javax.ejb.HomeHandle
 */
public class DorbevelHomeHandle implements HomeHandle, Serializable
{

    //-------------------------------------------------------------------------
    // CONSTRUCTORS
    //-------------------------------------------------------------------------
    /**
     * Create said object.
     *
     * @param bindingPath a <code>String</code> value
     * @param remote an <code>EJBHome</code> value
     */
    public  DorbevelHomeHandle (String bindingPath, EJBHome remote)
    {
        // The home is cached in a transient field, so it is lost on serialization and looked up
        // again from path.
        path        = bindingPath;
        home        = remote;
    }
    //-------------------------------------------------------------------------
    // VARIABLES
    //-------------------------------------------------------------------------

    /**
     * location of the bindings for looking up.
     *
     */
    String                 path;

    /**
     * EJBHome after it looks it up.
     *
     */
    protected transient EJBHome   home;
    
    //-------------------------------------------------------------------------
    // METHODS
    //-------------------------------------------------------------------------

    /**
     * Restore the reference to the remote EJB home after deserialization.
     * @see javax.ejb.HomeHandle#getEJBHome
     */
    public EJBHome getEJBHome() throws RemoteException
    {
	// Looks up in a default InitialContext, so after deserialization the path must resolve in the
	// receiving JVM's default naming environment.
	if (home == null)
        {
            InitialContext   ictx = null;
            try
            {
                ictx = new InitialContext();
                home = (EJBHome)ictx.lookup(path);
            }
            /*
             * throw back a typed exception if it doesnt exist anymore
             * because if it is like this, the home probably does not exist
             * anymore.
             */
            catch (NameNotFoundException ex)
            {
                // A missing name gets its own message; both cases become RemoteException
                // subclasses with the naming exception as cause.
                throw new OracleRemoteException(
                    "The EJBHome could not be found at location '" + path + "'",
                     ex);
            }
            catch (javax.naming.NamingException namingException)
            {
                RemoteException re = new OracleRemoteException(
                    "Error looking upEJBHome at location '" + path + "'",
                    namingException);
                throw re;
            }
            finally
            {
                StatelessSessionHandle.close(ictx);
            }
        }
        return home;
    }
	/**
	 * A fixed serial version keeps stored handles readable across compatible class changes.
	 */
	public static final long serialVersionUID = -5648815566100604680l;
}
