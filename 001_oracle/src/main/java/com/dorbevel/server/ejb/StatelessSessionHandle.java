package com.dorbevel.server.ejb;

import com.dorbevel.util.ClassUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.oc4j.rmi.OracleRemoteException;

// This class implements handles for stateless session beans, identified by
// the lookup path of the home.
public class StatelessSessionHandle implements Handle, java.io.Serializable
{
    //-------------------------------------------------------------------------
    // CONSTRUCTORS
    //-------------------------------------------------------------------------
    /**
     * Create a handle to an EJB.
     *
     * @param object the EJBObject
     * @param classNS a <code>String</code> value
     */
    public StatelessSessionHandle (
        EJBObject     object,
        String          classNS)
    {
        // The home path is what survives serialization; the cached object is transient.
        bindingPath     = classNS;
        this.object = object;
    }

    //-------------------------------------------------------------------------
    // VARIABLES
    //-------------------------------------------------------------------------

    /**
     * a lookup path to get to the session home
     *
     */
    protected String               bindingPath;

    /**
     * Cached EJBObject of the stateless session bean.
     *
     */
    transient private EJBObject object;

    //-------------------------------------------------------------------------
    // METHODS
    //-------------------------------------------------------------------------

    /**
     * the handle can get the object.
     *
     * @return an <code>EJBObject</code> value, the cached one or a new one created from the home.
     */
    public EJBObject   getEJBObject ()
        throws RemoteException
    {

        // The cached instance is reused. Any stateless instance serves, so a new one from create
        // is equivalent.
        if (object != null)
        {
            return object;
        }
        InitialContext  ctx = null;
        try
        {
            EJBHome          home;

            ctx         = new InitialContext ();
            home        = (EJBHome)ctx.lookup(bindingPath);
            
            Class facadeClass  = home.getClass();
            
            // Needs a public no-argument create on the home's class. If it is missing or
            // inaccessible, the call fails with OracleRemoteException.
            Method method = facadeClass.getMethod("create",ClassUtils.CLASS_NOARGS);
            object = (EJBObject)method.invoke(home);
            
            return object;
        }
        /*
         * throw back a typed exception if it doesnt exist anymore
         * because if it is like this, the home probably does not exist
         * anymore.
         */
        catch (NameNotFoundException ex)
        {
            throw new OracleRemoteException(
                "The EJBHome could not be found at location '" + bindingPath + "'",
                 ex);
        }
        catch (javax.naming.NamingException namingException)
        {
            RemoteException re = new OracleRemoteException(
                "Error looking up EJBHome at location '" + bindingPath + "'", namingException);
            throw re;
        }
        catch (ClassCastException castException)
        {
            throw new OracleRemoteException(
                "Invalid JNDI path",
                 castException);
        }
        catch (NoSuchMethodException e)
        {
          throw new OracleRemoteException(
              "Invalid stateless EJBHome, no valid create method",
               e);
        }
        catch (IllegalAccessException e)
        {
          throw new OracleRemoteException(
              "Invalid stateless EJBHome, no valid create method",
               e);
        }
        catch (InvocationTargetException e)
        {
            // Exceptions thrown by create itself are unwrapped into the message and the cause.
            RemoteException re = new OracleRemoteException(
                "Error creating stateless instance: " + e.getTargetException(),
                 e.getTargetException());
            throw re;
        }
        finally
        {
            close(ctx);
        }
    }

    /**
     * Closes a naming context that is no longer needed; a failure to close it is not reported.
     */
    static void close(InitialContext ctx)
    {
        if (ctx != null)
        {
            try
            {
                ctx.close();
            }
            catch (NamingException closeException)
            {
            }
        }
    }
}
