package com.dorbevel.server.rmi;

import com.dorbevel.util.ThreadPool;

import java.io.IOException;
import java.rmi.AlreadyBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.rmi.ClientRmiTransport;
import oracle.oc4j.rmi.OracleRemoteException;

/**
 * The RMI client of this VM: the client contexts, the connections they use to the servers, and
 * the thread pool that reads the connections.
 */
public class RMIClient
{
  private static final Logger m_logger = TraceLogger.getLogger(RMIClient.class);

  private static final RMIClient s_instance = new RMIClient();

  private final List<RMIClientContext> m_contexts = new ArrayList<RMIClientContext>();
  private final List<RMIClientConnection> m_connections = new ArrayList<RMIClientConnection>();
  private ThreadPool m_threadPool;

  public static RMIClient getInstance()
  {
    return s_instance;
  }

  /**
   * @return the locations of the provider URL, which may name several separated by commas or
   *         spaces
   */
  static RMILocation[] getLocations(Map environment) throws NamingException
  {
    String[] urls = RMIClientContext.getProviderUrl(environment).trim().split("[,\\s]+");
    RMILocation[] locations = new RMILocation[urls.length];
    for (int i = 0; i < urls.length; i++)
    {
      locations[i] = RMILocation.createRMILocation(urls[i], environment);
    }
    return locations;
  }

  /**
   * @return an active context with the same server, application, provider URL, user and password
   *         as the environment asks for, or else a new one
   */
  synchronized RMIClientContext getContext(Hashtable environment) throws NamingException
  {
    RMIClientContext context = createContext(getApplication(environment), environment);
    for (RMIClientContext existing : m_contexts)
    {
      if (existing.isMatchingContext(context)
          && existing.isEqual(existing.getPasswordAsString(), context.getPasswordAsString())
          && existing.useIfActiveContext())
      {
        return existing;
      }
    }
    m_contexts.add(context);
    return context;
  }

  /**
   * A context of its own, shared with no other: each such context connects anew.
   */
  synchronized RMIClientContext createLoadBalancedContext(Hashtable environment) throws NamingException
  {
    RMIClientContext context = createContext(getApplication(environment), environment);
    m_contexts.add(context);
    return context;
  }

  synchronized RMIClientContext createLoadBalanceOnLookupContext(Hashtable environment) throws NamingException
  {
    return createLoadBalancedContext(environment);
  }

  /**
   * local:// names the RMI server of this VM; a client VM has none.
   */
  RMIClientContext createLocalClientContext(Hashtable environment) throws NamingException
  {
    throw new NamingException("No RMI server runs in this VM for " + RMIClientContext.getProviderUrl(environment));
  }

  RMIClientContext createContext(String domain, Map environment)
  {
    return new RMIClientContext(this, domain, environment);
  }

  private static String getApplication(Map environment) throws NamingException
  {
    String application = getLocations(environment)[0].getApplication();
    return application == null ? RMIInitialContext.DEFAULT_APPLICATION : application;
  }

  /**
   * @return a connection to the transport's server for the given user and context: one already
   *         made for the same, or a new one, which connects on its first request
   */
  synchronized RMIClientConnection getConnection(ClientRmiTransport transport, String username, String password,
                                                 RMIClientContext context)
  {
    for (RMIClientConnection connection : m_connections)
    {
      if (connection.isMatchingConnection(transport, username, password, context)
          && connection.addAssociatedContext(context))
      {
        return connection;
      }
    }
    RMIClientConnection connection = new RMIClientConnection(this, transport, username, password, context);
    m_connections.add(connection);
    return connection;
  }

  void removeContext(RMIClientContext context)
  {
    List<RMIClientConnection> connections;
    synchronized (this)
    {
      m_contexts.remove(context);
      connections = new ArrayList<RMIClientConnection>(m_connections);
    }
    for (RMIClientConnection connection : connections)
    {
      if (connection.isAssociatedContext(context))
      {
        connection.removeAssociatedContext(context);
      }
    }
  }

  synchronized void removeConnection(RMIClientConnection connection)
  {
    m_connections.remove(connection);
  }

  /**
   * @return the connections the context uses, the first made first; a connection's own context
   *         (the one its remote objects look up with) uses that connection
   */
  private synchronized List<RMIClientConnection> getConnections(RMIContext context) throws NamingException
  {
    List<RMIClientConnection> connections = new ArrayList<RMIClientConnection>();
    for (RMIClientConnection connection : m_connections)
    {
      if (connection.m_context == context
          || context instanceof RMIClientContext && connection.isAssociatedContext((RMIClientContext)context))
      {
        connections.add(connection);
      }
    }
    if (connections.isEmpty())
    {
      throw new NamingException("No connection to a server for " + context);
    }
    return connections;
  }

  /**
   * Asks the servers of the context in turn, until one answers.
   */
  Object lookup(RMIContext context, String name) throws NamingException, RemoteException
  {
    IOException failure = null;
    for (RMIClientConnection connection : getConnections(context))
    {
      try
      {
        return connection.lookup(context, name);
      }
      catch (IOException e)
      {
        failure = e;
      }
    }
    throw toRemoteException(failure);
  }

  Map list(RMIContext context, String name, boolean bindings) throws IOException, NamingException
  {
    return getConnections(context).get(0).list(context, name, bindings);
  }

  /**
   * Binds the name on the server unless it is bound there already.
   */
  void bind(RMIContext context, String name, RMIBinding binding)
    throws NamingException, RemoteException, AlreadyBoundException
  {
    if (lookup(context, name) != null)
    {
      throw new AlreadyBoundException(name);
    }
    rebind(context, name, binding);
  }

  /**
   * Binds the name on the server, replacing what it held.
   */
  void rebind(RMIContext context, String name, RMIBinding binding) throws NamingException, RemoteException
  {
    try
    {
      getConnections(context).get(0).bind(context, name, binding.getRemoteableValue());
    }
    catch (IOException e)
    {
      throw toRemoteException(e);
    }
  }

  void unbind(RMIContext context, String name, int distribution) throws IOException, NamingException
  {
    getConnections(context).get(0).unbind(context, name);
  }

  void rename(RMIContext context, String oldName, String newName, RMIBinding binding, boolean remoteOnly)
    throws IOException, NamingException
  {
    RMIClientConnection connection = getConnections(context).get(0);
    Object value = binding == null ? connection.lookup(context, oldName) : binding.getRemoteableValue();
    connection.bind(context, newName, value);
    connection.unbind(context, oldName);
  }

  /**
   * Logs in to the location's server now rather than on the first request.
   */
  void authenticate(RMIContext context, RMILocation location) throws IOException, NamingException
  {
    ClientRmiTransport transport = location.isLookupURL() ? null : location.getTransport();
    for (RMIClientConnection connection : getConnections(context))
    {
      if (transport == null || transport.equals(connection.getRmiTransport()))
      {
        connection.connect();
      }
    }
  }

  /**
   * Disconnects every connection and forgets every context.
   */
  void destroy(String message)
  {
    List<RMIClientConnection> connections;
    synchronized (this)
    {
      connections = new ArrayList<RMIClientConnection>(m_connections);
      m_connections.clear();
      m_contexts.clear();
    }
    for (RMIClientConnection connection : connections)
    {
      connection.disconnect(message, false);
    }
  }

  void log(String message, Throwable t)
  {
    m_logger.log(Level.WARNING, message, t);
  }

  synchronized ThreadPool getConnectionThreadPool()
  {
    if (m_threadPool == null)
    {
      m_threadPool = new ThreadPool(null, true);
      m_threadPool.init();
    }
    return m_threadPool;
  }

  /**
   * A client serves no port.
   */
  boolean isListeningToPort(int port)
  {
    return false;
  }

  /**
   * A client serves no application.
   */
  boolean isMatchingApplication(String application)
  {
    return false;
  }

  private static RemoteException toRemoteException(IOException e)
  {
    return e instanceof RemoteException ? (RemoteException)e : new OracleRemoteException(e.toString(), e);
  }
}
