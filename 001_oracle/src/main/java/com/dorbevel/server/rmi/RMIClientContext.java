/*
 * A client naming context that resolves names through the remote manager, caches each result as a
 * binding, and manages the connections behind them. Lookups return a SubContext for the empty name
 * or the "<context>" marker, the client ORB for java:comp/ORB, and null for the connection's
 * null-binding marker. A reference count that starts at 1 controls sharing: useIfActiveContext
 * adds a reference only while the count is positive. close drops one reference and removes the
 * context from its RMIClient at zero, and finalize removes it if close never did.
 * establishRemoteConnections connects to the configured locations and can then authenticate
 * against the first one that succeeded.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.naming.SubContext;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.server.cluster.ServerIdentification;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.j2ee.jndi.JndiMessages;
import oracle.j2ee.naming.SecurityContextHelper;
import oracle.j2ee.rmi.RMIMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.corba.ClientOrbManager;
import oracle.oc4j.security.ssl.SSLConfigI;

public class RMIClientContext  extends RMIContext
{
    private static Logger m_logger = TraceLogger.getLogger(RMIClientContext.class);
    private RMIClient m_client;
    private SSLConfigI m_sslConfig;

    /**
     * Set once this context has been removed from its RMIClient.
     */
    private volatile boolean m_removedContext;

    // Reference counting for "safe" Context close
    private long m_referenceCount;
    private final Object m_referenceLock = new Object();

    public RMIClientContext(RMIClient client, String domain, Map environment) {
       this (client, domain, environment, SecurityContextHelper.getInstance());
    }

    RMIClientContext(RMIClient client, String domain, Map environment, SecurityContextHelper securityContextHelper)
    {
      super(client, domain, environment, securityContextHelper);
      m_client = client;
      m_referenceCount = 1;
      m_removedContext = false;
    }




    public Object lookup(String name) throws NamingException
    {
        try
        {
            // The empty name means this context itself, so a SubContext is returned without a
            // remote call.
            if(name.length() == 0) {
                return new SubContext(this, name);
            }

            if(name.equals("java:comp/ORB")) {
                return ClientOrbManager.getClientOrb();
            }

            Object object = getManager().lookup(this, name);
            if(object == null) {
                throw new NameNotFoundException(name + " not found");
            }

            if("<context>".equals(object))
                return new SubContext(this, name);

            // Every remote result is cached under its name with DISTRIBUTION_ALL before it is
            // returned. getValue then unwraps a DelayedBinding.
            RMIBinding binding = new RMIBinding(object,  RMIBinding.DISTRIBUTION_ALL);
            putBinding(name, binding);
            // The null-binding marker is cached like any other result but reaches the caller as
            // null.
            return isBoundNullValue(object)?null:binding.getValue(name, this, getEnvironment());
        }
        catch(NamingException ex)
        {
            m_logger.log(Level.FINER,"RMIContext remote lookup failed", ex);
            throw ex;
        }
        catch(java.rmi.RemoteException ex)
        {
            m_logger.log(Level.FINE,"RMIContext remote lookup failed", ex);
            NamingException namingException = new NamingException(ex.getMessage());
            if(ex.detail != null)
                namingException.setRootCause(ex.detail);
            throw namingException;
        }
    }

    /**
     * Decrements the reference count and removes the context from the client once it drops to 0.
     * @throws javax.naming.NamingException
     */
    public void close () throws NamingException {
        super.close();
        // Only remove the context if the reference count is 0, otherwise do not do anything
        boolean removeContext = false;
        // The decrement and the zero test share the lock with useIfActiveContext, so once the
        // count reaches zero no new reference can be taken. The removal itself runs outside the
        // lock.
        synchronized (m_referenceLock) {
            m_referenceCount--;
            removeContext = m_referenceCount <= 0;
        }

        if (removeContext) {
            m_client.removeContext(this);
            m_removedContext = true;
        }
    }

    /**
     * Removes the context if close never brought the count to zero. Any failure is only logged, so
     * super.finalize still runs.
     */
    protected void finalize() throws Throwable {
        if (!m_removedContext) {
            try {
                m_client.removeContext(this);
            } catch (Throwable t) {
                   m_logger.log(Level.FINER,"RMIContext finalize failed", t);
            }
        }
        super.finalize();
    }

    public boolean isMatchingContext(Object other) {
        return (other instanceof RMIClientContext)
                  && equalRMIClientContextAttributes((RMIClientContext) other);

    }


    /**
     *
     * @return A SSLConfig or null
     */
    public SSLConfigI getSSLConfig() {
        return m_sslConfig;
    }

    void setSSLConfig(SSLConfigI sslConfig) {
        m_sslConfig = sslConfig;
    }

    /**
     * Returns false once the count has reached zero, so a closed context is not handed out again.
     * Each true result must be matched by a close.
     */
    boolean useIfActiveContext() {
        synchronized (m_referenceLock) {
            if (m_referenceCount > 0) {
                this.m_referenceCount++;
                return true;
            } else {
                return false;
            }
        }
    }



    private boolean equalRMIClientContextAttributes(RMIClientContext other) {
        return equalRMIContextAttributes(other)
                &&  isEqual(m_sslConfig, other.m_sslConfig);
    }

    // Checks for the marker the connection returns for a binding with a null value
    private static boolean isBoundNullValue(Object object) {
      return object == RMIClientConnection.RMI_NULL_BINDING;
    }

    protected Map getListValues(String startContextName, AddressContainer addressContainer, boolean bindings)
            throws IOException, NamingException {
        return getManager().list(this, startContextName, bindings);
    }




  /**
   * Gets the candidate servers from the location's lookup strategy and asks for a connection to
   * each one. It succeeds if at least one getConnection call returns non-null, and otherwise
   * throws IOException.
   */
  void establishLookupConnections(RMILocation location, RMIClient rmiClient, String principal, String credential)
    throws IOException
  {
    RMIClientConnection connection = null;
      // location is a lookup

      RmiServerLookupStrategy lookupStrategy = location.createLookupStrategy();
      ServerIdentification[] servers = lookupStrategy.getAvailableServers(rmiClient, location.getApplication());
      boolean lookupURLServerFound = false;
      for (int i = 0; i < servers.length ;i++) {
        connection = rmiClient.getConnection(location.getTransportForServer(servers[i]), principal, credential, this);
        if (null != connection) {
          lookupURLServerFound = true;
        }
      }

      if (!lookupURLServerFound) {
        throw new IOException(RMIMessages.excClientContextNoServersFound(lookupStrategy == null ? "null" : lookupStrategy.toString() ));
      }
  }



    void establishRemoteConnections() throws NamingException {
        Hashtable environment = getEnvironment();
        boolean foundAtLeastOneServer = false;

        RMILocation[] locations = RMIClient.getLocations(environment);
        RMILocation location = null; // the first successfully connected location

        for (int i = 0; i < locations.length; i++) {
            // The principal and credential are read again for each location from the security
            // context helper.
            String currentPrincipal = m_securityContextHelper.getCurrentPrincipal(this);
            String currentCredential = m_securityContextHelper.getCurrentCredential(this);
            try {
                if (locations[i].isLookupURL()) {
                    establishLookupConnections(locations[i], m_client, currentPrincipal, currentCredential);
                } else {
                    m_client.getConnection(locations[i].getTransport(), currentPrincipal, currentCredential, this);
                }
                foundAtLeastOneServer = true;

                if (null == location) {
                    // store the first successfully connected location, and the rest ignore
                    location = locations[i];
                }
            }  catch (IOException e) {
                JndiMessages.logException(e);
                // An IOException is fatal only on the last location when none has connected yet.
                // For example, with three locations where only the second connects, the first and
                // third failures are logged and nothing is thrown. With no locations at all,
                // nothing is thrown and authentication is skipped.
                if (!foundAtLeastOneServer && (i+1 >= locations.length))  {
                    throw new CommunicationException(e.toString());
                }
            }
        }

        // Immediate authentication goes only to the first location that connected. RemoteException
        // and IOException both become a NamingException that carries only the message.
        if (null != location
            && RMIInitialContext.isImmediateAuth(environment)) {
            try {
                getManager().authenticate(this, location);
            } catch (RemoteException e) {
                throw new NamingException(e.getMessage());
            } catch (IOException e) {
                throw new NamingException(e.getMessage());
            }
        }

    }

    boolean isRemovedContext() {
        return m_removedContext;
    }

    long getReferenceCount() {
        return m_referenceCount;
    }



    /**
     * Requires a non-blank PROVIDER_URL: a null map, a missing key or a whitespace-only value
     * throws NamingException. The value is returned untrimmed.
     */
    static String getProviderUrl(Map environment) throws NamingException {
    String comboURLString = environment == null? null :  (String)environment.get(Context.PROVIDER_URL);
    if (comboURLString == null || comboURLString.trim().length() == 0) {
       throw new NamingException(RMIMessages.excClientContextNoProviderURL(Context.PROVIDER_URL));
    }
    return comboURLString;
  }

}
