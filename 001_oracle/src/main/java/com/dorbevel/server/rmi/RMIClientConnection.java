package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.reflect.Proxy;
import com.dorbevel.server.administration.RemoteData;
import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.util.LongHashMap;
import com.dorbevel.util.RMIProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.UnmarshalException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;

import oracle.j2ee.rmi.RMIMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.rmi.ClientRmiMethodCache;
import oracle.oc4j.rmi.ClientRmiTransport;
import oracle.oc4j.rmi.ClientRmiTypeCache;
import oracle.oc4j.rmi.OracleRemoteException;
import oracle.oc4j.rmi.RmiCommandSource;
import oracle.oc4j.rmi.RmiServerResetException;
import oracle.oc4j.rmi.RmiTransport;
import oracle.oc4j.runtime.SecureProtocol;
import oracle.oc4j.security.OC4JSecurity;
import oracle.oc4j.security.SecurityContextI;
import oracle.oc4j.security.SecurityServices;
import oracle.oc4j.security.SecurityServicesI;
import oracle.oc4j.security.ssl.SSLConfigI;

public class RMIClientConnection extends RMIConnection
{
  private static Logger m_logger = TraceLogger.getLogger(RMIClientConnection.class);

  private static final int GLOBAL_TIMEOUT = RMIProperties.getRmiClientConnectionTimeout();
  private static final int MSEC_PER_SECONDS = 1000;

  /**
   * Marker returned by a lookup when the server has a null value bound under the name.
   */
  public static final Object RMI_NULL_BINDING = new Object();

  /**
   * Stored for reconnection purposes.
   */
  private String username;

  /**
   * Stored for reconnection purposes.
   */
  private String password;

  /**
   * Indicates which active RMIContexts are using this connection. 
   * This use can then avoid the need to sync them all, or to must make a globally unsafe
   * back pointer from this class to the context.
   */
  private WeakHashMap<RMIClientContext, String> m_associatedContexts = new WeakHashMap<RMIClientContext, String>();

  RMIClientContext m_context;

  int currentConnectionID;

  private ClientRmiMethodCache m_methodCache = new ClientRmiMethodCache();

  private final ArrayList<Long> releaseQueue = new ArrayList<Long>();

  private ClientRmiTypeCache m_typeCache = new ClientRmiTypeCache();

  private final RmiCallQueue m_callQueue = new RmiCallQueue();

  private int currentCommandID;

  private int lockedRemoteObjects;

  private ClientRmiTransport m_transport;

  private WeakHashMap<ClassLoader, WeakReference<RMIClassLoader>> m_rmiClassLoaders = new WeakHashMap<ClassLoader, WeakReference<RMIClassLoader>>();

  private RMIClientConnection m_classLoaderConnection;

  private boolean m_managedConnection = true;

  private LongHashMap m_clientInterceptors = new LongHashMap();

  private static final int OBJECT_RELEASE_THRESHOLD = 10;

  RMIClientConnection(RMIClient server,
                      ClientRmiTransport transport,
                      String username,
                      String password,
                      RMIClientContext initialContext
                      )
  {
    this(server, transport, username, password, initialContext, true);
  }
  
  RMIClientConnection(RMIClient server,
                      ClientRmiTransport transport,
                      String username,
                      String password,
                      RMIClientContext initialContext,
                      boolean managedConnection)
  {
    super(server);

    m_transport = transport;
    this.username = username;
    this.password = password;
    this.m_context = server.createContext(initialContext.getName(), initialContext.environment);
    m_context.setSSLConfig(initialContext.getSSLConfig());
    m_managedConnection = managedConnection;
    addAssociatedContext( initialContext );
    m_transport.setTimeout(MSEC_PER_SECONDS * getTimeoutSettingInSeconds(initialContext));
  }

  private RMIClientConnection(RMIClientConnection other)
  {
    super(other);
    m_transport = other.m_transport.cloneTransport();
    this.username = other.username;
    this.password = other.password;
    this.m_context = other.m_context;
    m_managedConnection = false;
  }

  /**
   * @return the transport used by this connection.
   */
  ClientRmiTransport getRmiTransport()
  {
    return m_transport;
  }

  public SSLConfigI getSSLConfig()
  {
    return null == m_context ? null : m_context.getSSLConfig();
  }

  private static int getTimeoutSettingInSeconds(RMIContext context)
  {
    try
    {
      return Integer.parseInt((String)context.getEnvironment().get("rmi.client.connection.timeout"));
    }
    catch(NumberFormatException e)
    {
      return Math.max(0, GLOBAL_TIMEOUT);
    }
    catch (NamingException e)
    {
      return 0;
    }
  }
 
  /** 
   * Put all state into an "unconnected" configuration.<br>
   * Any waiting threads are also notified so they can abort.
   * 
   * @param msg the disconnect message passed on to the waiting threads.
   */
  protected void resetState(String msg)
  {
    super.resetState(msg);
    m_methodCache.reset();
    lockedRemoteObjects = 0;
    currentCommandID = 0;
    m_typeCache.clear();
    
    if (m_classLoaderConnection != null)
    {
      // remove cloned connection instance that was only serving
      // the rmi class loaders, which have now been cleaned up..
      // (see below) ..
      m_classLoaderConnection.disconnect(msg, false);
    }
    m_classLoaderConnection = null;
    
    synchronized(Proxy.class)
    {
      for (ClassLoader loader : m_rmiClassLoaders.keySet())
      {
        if (loader != null)
        {
          Proxy.cleanupProxyClasses(loader);
        }
      }
    }
    m_rmiClassLoaders.clear();

    synchronized(m_associatedContexts)
    {
      Iterator iterator = m_associatedContexts.keySet().iterator();
      while (iterator.hasNext())
      {
        RMIContext ctx = ((RMIContext)iterator.next());
        if (ctx != null)
        {
          ctx.unbindAll(this);
        }
      }
    }

    currentConnectionID++;
    notifyQueuedThreads(msg);
  }
  

  /**
   * Add the specified clientContext to the collection of contexts associated with this connection.
   * This then registers the active association of the context, and this connection.
   *
   * @param clientContext a non null context instance.
   *
   * @return true if management of this connection was assumed by the associated context.
   */
  protected boolean addAssociatedContext(RMIClientContext clientContext)
  {
    synchronized(m_associatedContexts)
    {
      if(!m_managedConnection)
        return false;
      m_associatedContexts.put(clientContext, "") ;
      return true;
    }
  }

  /**
   * Remove the specified clientContext from the collection of associated contexts.
   *
   * @param clientContext a non null context instance.
   */
  protected void removeAssociatedContext(RMIClientContext clientContext)
  {
    boolean removeConnection = false;
    synchronized(m_associatedContexts)
    {
      m_associatedContexts.remove(clientContext);
      if(m_associatedContexts.isEmpty() && !getTransport().isConnected() && m_managedConnection)
      {
        removeConnection = true;
        m_managedConnection = false;
      }
    }

    if (removeConnection)
      getServer().removeConnection(this);
      
    clientContext.unbindAll(this);
  }

  /** 
   * This is the point that the connection processor receives notification that the peer has
   * severed the connection.
   * 
   * @param str arrives from the message consuming processor as a string to show as a message.
   */
  protected void receiveDisconnect(String str)
  {
    super.receiveDisconnect(str);

    boolean removeConnection = false;
    synchronized(m_associatedContexts)
    {
      if(m_associatedContexts.isEmpty() && m_managedConnection)
      {
        removeConnection = true;
        m_managedConnection = false;
      }
    }
    
    if(removeConnection)
    {
      getServer().removeConnection(this);
    }
  }

  /**
   * @return whether this connection is currently managed by a RMIContext
   * that has it as either an active connection, or in its pending 
   * disconnect set.
   */
  boolean isManagedConnection() { return m_managedConnection;}
  
  /**
   * @param context a non null instance representing a context some user is currently operating 
   * with.
   * @return true if the passed context is associated with this connection.
   */
  boolean isAssociatedContext(RMIClientContext context)
  {
     synchronized( m_associatedContexts )
     {
        return m_associatedContexts.containsKey( context );
     }
  }
  
  /**
   * Signal all queued-up calls with an abort message.
   */
  private void notifyQueuedThreads(String message)
  {
    m_callQueue.notifyQueuedThreads(message);
    currentCommandID = 0;
  }

  /**
   * Perform lookup operation.
   * 
   * @param name name of object to look up in the context.
   */
  Object lookup(RMIContext context, String name) throws IOException, NamingException
  {
    if (m_logger.isLoggable(Level.FINE))
    {
      m_logger.log(Level.FINE, "User {0} is looking up {1} in {2}", new Object[]{username, name, context});
    }
    
    RMICall call;
    try 
    {
      call = sendLookupRequest(context, name);
    }
    catch (RmiServerResetException e)
    {
      disconnect("forced by server reset",false);
      call = sendLookupRequest(context, name);
    }
    
    waitForJndiResponse(call);
    
    if (call.response == null && !getRmiTransport().isConnected())
      throw new OracleRemoteException(RMIMessages.excClientDisconnected(getRmiTransport().getDisconnectMessage()));

    return call.response;
  }

  /**
   * Creates the lookup request and performs initial call set up.
   */
  private synchronized RMICall sendLookupRequest(RMIContext context, String name) throws IOException, NamingException
  {
    connect();
    assertContextHandled(context);
    RMICall call = null;
    try
    {
      RmiTransport.MessageOut messageOut = getProtocol().createRequest(m_transport, this);
      
      ObjectOutputStream out = messageOut.getOutputStream();
      call = writeRequest(out, 3);
      out.writeUTF(name);
      out.writeBoolean(context.getOpmnFlag());
      messageOut.send();
      return call;
    }
    catch (RmiServerResetException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      fireReceiveException(call, e);
      throw e;
    }
    catch (RuntimeException e)
    {
      fireReceiveException(call, e);
      throw e;
    }
    catch (RMIInterceptorException e)
    {
      fireReceiveException(call, e);
      NamingException ne = new NamingException();
      ne.initCause(e);
      throw ne;
    }
  }

  /**
   * Called by the reader thread to let this connection parse a chunk of data off the input stream
   * @param command ORMI command code, or the response code of a queued call.
   * @param in stream to be read from.
   */
  public void processReceivedCommand(int command, ClassLoaderObjectInputStream in) throws IOException
  {
    if (isCommand(command))
    {
      handleOrmiCommand(command, in);
    }
    else
    {
      dispatchResponse(command, in);
    }
  }
    
  private void dispatchResponse(int command, final ClassLoaderObjectInputStream in) throws IOException
  {
    RMICall call = getProtocol().readQueuedCall(command, m_callQueue, in);

    try
    {
      call.systemExceptionOccurred = getProtocol().getInterceptorManager().fireReadReplyInterceptor(m_clientInterceptors, in, call.id);
      handleOrmiCommandResponse(in, command, call);
    }
    catch (IOException e)
    {
      call.recordClientException(e);
      throw e; // rethrow I/O exceptions, since they kill the input stream..
    }
    catch (Throwable e)
    {
      call.recordClientException(e);
      IOException ioe = new IOException(e.toString());
      ioe.initCause(e);
      throw ioe;
    }
    finally
    {
      notifyCall(call);
    }
  }

  private void notifyCall(RMICall call)
  {
    synchronized (call)
    {
      call.responded = true;
      call.notify();
    }
  }

  private RMICall getQueuedCall(int id) throws IOException
  {
    return m_callQueue.getQueuedClass(id);
  }

  /**
   * Process one of the queued commands.
   * 
   * @param in input stream positioned at the beginning of the response.
   * @param command ORMI command code for this response.
   * @param call queued RMI call record that supplied parameters of the call.
   * 
   * @throws IOException
   */
  private void handleOrmiCommandResponse(ClassLoaderObjectInputStream in, int command, RMICall call) throws IOException
  {
    int status = readStatus(command, in);
    
    switch (command)
    {
      case 9:
        handleLookupResponse(status, call, in);
        break;
      case 10:
        handleMethodInvocationResponse(status, in, call);
        break;
      case 15:
      case 18:
        handleJndiVoidResponse(status, call, in);
        break;
      case 39:
        handleListContextResponse(status, call, in);
        break;
      case 41:
        handleGetClassDataResponse(status, in, call);
        break;
      case 52:
        handleReleaseObjectResponse(status, in, call);
        break;
      case 53:
        handleFailoverResponse(status, call, in);
        break;
      default:              
        throw new IOException(RMIMessages.excConnectionUnknownORMICmd(command));
    }
  }
  
  protected void initializeConnectionThread()
  {
  }

  protected boolean mayStartConnectionThread()
  {
    return true;
  }
  
  protected String getConnectionThreadName(Thread thread)
  {
    return "RMIConnectionThread";
  }

  /**
   * Default implementation.
   */
  protected void receiveDomainSetting(String domain)
  {
  }

  /**
   * List all bindings and contexts under a specific name.
   * 
   * @param name name of context to list.
   * @return the Map read from the server's response.
   */
  Map list(RMIContext context, String name, boolean isIncludeBindings) throws NamingException, IOException
  {        
    assertContextHandled(context);
    
    connect();

    RMICall call = sendListRequest(name, isIncludeBindings);
    
    waitForJndiResponse(call);
    
    return (Map)call.response;
  }
  
  private synchronized RMICall sendListRequest(String name, boolean isIncludeBindings) throws IOException, NamingException
  {
    RMICall call = null; 
    try
    {
      RmiTransport.MessageOut messageOut = getProtocol().createRequest(m_transport, this);
      ObjectOutputStream out = messageOut.getOutputStream();
      call = writeRequest(out, 30);
      out.writeUTF(name);
      out.writeBoolean(isIncludeBindings);
      messageOut.send();
      return call;
    }
    catch (IOException e)
    {
      fireReceiveException(call, e);
      throw e;
    }
    catch (RuntimeException e)
    {
      fireReceiveException(call, e);
      throw e;
    }
    catch (RMIInterceptorException e)
    {
      fireReceiveException(call, e);
      NamingException ne = new NamingException();
      ne.initCause(e);
      throw ne;
    }
  }
  
  private void assertContextHandled(RMIContext context)
  {
    if(!handlesContext( context ))
    {
      throw new IllegalArgumentException(RMIMessages.excClientUnhandledContext(context.getName()));
    }
  }
  
  private void waitForJndiResponse(RMICall call) throws IOException, NamingException
  {
    try
    {
      waitForResponseFromServer(call);
      call.throwRecordedException();
    }
    catch (RMIInterceptorException e)
    {
      throw new OracleRemoteException(RMIMessages.excClientInterceptorError(), e.getCause());
    }        
  }

  /**
   * Send a name and an object to the server and have this JNDI entry bound on the server.
   * 
   * @param name the name to bind this object to, in the server's namespace
   * @param value the object to be bound.
   */
  void bind(RMIContext context, String name, Object value) throws IOException, NamingException
  {
    assertContextHandled(context);
    connect();
    RMICall call = sendBindRequest(name, value);
    
    waitForJndiResponse(call);
  }

  private synchronized RMICall sendBindRequest(String name, Object value) throws IOException, NamingException
  {
    RMICall call = null;
    try
    {
      RmiTransport.MessageOut messageOut = getProtocol().createRequest(m_transport, this);
      ObjectOutputStream out = messageOut.getOutputStream();
      call = writeRequest(out, 14);
      out.writeUTF(name);
      out.writeObject(value);
      messageOut.send();
      return call;
    }
    catch(NotSerializableException e)
    {
      fireReceiveException(call, e);
      throw e;
    }
    catch (IOException e)
    {
      fireReceiveException(call, e);
      disconnect("RMIConnection.bind IO Error: " + e.getMessage(), true);
      throw new OracleRemoteException("IO Error: " + e.getMessage(), e);
    }
    catch (RuntimeException e)
    {
      fireReceiveException(call, e);
      throw e;
    }
    catch (RMIInterceptorException e)
    {
      fireReceiveException(call, e);
      NamingException ne = new NamingException();
      ne.initCause(e);
      throw ne;
    }
  }
  
  /**
   * make an unbind request to the server.
   * @param name object to unbind.
   */
  void unbind(RMIContext context, String name) throws IOException, NamingException
  {
    assertContextHandled(context);
    
    connect();
    RMICall call = sendUnbindRequest(name);
    waitForJndiResponse(call);
  }

  private synchronized RMICall sendUnbindRequest(String name) throws IOException, NamingException
  {
    RMICall call = null;
    try
    {
      RmiTransport.MessageOut messageOut = getProtocol().createRequest(m_transport, this);
      ObjectOutputStream out = messageOut.getOutputStream();
      call = writeRequest(out, 17);
      out.writeUTF(name);
      messageOut.send();
      return call;
    }
    catch(NotSerializableException e)
    {
      fireReceiveException(call, e);
      throw e;
    }
    catch (IOException e)
    {
      fireReceiveException(call, e);
      disconnect("RMIConnection.unbind IO Error: " + e.getMessage(), true);
      throw new OracleRemoteException("IO Error: " + e.getMessage(), e);
    }
    catch (RuntimeException e)
    {
      fireReceiveException(call, e);
      throw e;
    }
    catch (RMIInterceptorException e)
    {
      fireReceiveException(call, e);
      NamingException ne = new NamingException();
      ne.initCause(e);
      throw ne;
    }
  }
  
  /**
   * Perform RMI method invocation.
   * 
   * @param remoteKey object id on the server-side.
   * @param method method to invoke on the remote object.
   * @param args arguments to be passed to the remote method.
   */
  Object invokeMethod( RMIContext context, long remoteKey, long checkSum, Method method, Object[] args ) 
    throws Throwable
  {
    assertContextHandled( context );
    
    if (!getRmiTransport().isConnected())
    {
      throw new RMIConnectionException(RMIMessages.excClientDisconnected(getRmiTransport().getDisconnectMessage()),
        1);
    }

    RMICall call = sendMethodInvocationRequest(method, remoteKey, checkSum, args);
    return obtainRemoteMethodResponse(call, method);
  }
  
  private synchronized RMICall sendMethodInvocationRequest(Method method, long remoteKey, long checkSum, Object[] args) throws Throwable
  {
    RMICall call = null;
    try
    {
      // Create new invocation request.
      RmiTransport.MessageOut messageOut = getProtocol().createRequest(m_transport, this);

      // Write remote object id, method, and method paramters to the output stream.
      ObjectOutputStream out = messageOut.getOutputStream();
      call = writeRequest(out, 4);

      call.type = method.getReturnType();
      call.objectId = remoteKey;

      out.writeLong(remoteKey);
      out.writeLong(checkSum);
      m_methodCache.writeMethod(method, out);
      writeArguments(out, method, args);

      messageOut.send();
      return call;
    }
    catch (NotSerializableException e)
    {
      RMIMessages.finerThrowable(e);
      fireReceiveException(call, e);
      throw new OracleRemoteException(RMIMessages.excClientMarshalNotSerializable(e.toString()),e);
    }
    catch (RmiServerResetException e)
    {
      disconnect(e.getMessage(), /*mayReconnect*/false);
      fireReceiveException(call, e);
      throw e;
    }
    catch (IOException e)
    {
      RMIMessages.finerThrowable(e);
      fireReceiveException(call, e);
      throw new RMIConnectionException(e.getMessage(), e, 1);
    }
    catch (RMIInterceptorException e)
    {
      RMIMessages.finerThrowable(e);
      fireReceiveException(call, e.getCause());
      throw new OracleRemoteException(RMIMessages.excClientInterceptorError(), e.getCause());
    }
    catch (Throwable t)
    {
      RMIMessages.finerThrowable(t);
      fireReceiveException(call, t);
      throw t;
    }
  }

  private void fireReceiveException(RMICall call, Throwable exception) throws IOException
  {
    if (call != null)
    {
      call.recordClientException(exception);
      getProtocol().getInterceptorManager().fireReceiveExceptionInterceptor(m_clientInterceptors, call.id, call.getException());
    }
  }

  private Object obtainRemoteMethodResponse(RMICall call, Method method) throws Throwable
  {
    try
    {
      waitForResponseFromServer(call);
      
      call.throwRecordedException(method);
      
      if (m_logger.isLoggable(Level.FINEST))
        m_logger.log(Level.FINE, "Returning value " + call.response + " for method " + method.getName());
      
      return call.response;
    }
    catch (RMIInterceptorException e)
    {
      throw new OracleRemoteException(RMIMessages.excClientInterceptorError(), e.getCause());
    }
  }
  
  /** 
   * Contribute method parameters to the outgoing call request.
   * @param out the call buffer
   * @param method the target of the call
   * @param args the parameter values
   */
   private void writeArguments(ObjectOutputStream out, Method method, Object[] args) throws IOException
  {
    if (args == null)
    {
      IOUtils.writeCompressedInt(out, 0);
    }
    else
    {
      IOUtils.writeCompressedInt(out, args.length);
      Class[] types = method.getParameterTypes();
      for (int i = 0; i < args.length; i++)
        getProtocol().writeValue(types[i], out, args[i]);
    }
  }
   
  /* ******
   * Support for Object releasing.
   * ******
   */

  /**
   * Allow an object that references a remote ORMI entity to inform the remote
   * machine that it is no longer being used on this side. Thresholds are used
   * to do this in batches.
   * 
   * @param objectID object to release on the remote side.
   */

  void releaseObject(long objectID)
  {
    synchronized (releaseQueue)
    {
      releaseQueue.add(Long.valueOf(objectID));
      if (releaseQueue.size() > OBJECT_RELEASE_THRESHOLD)
      {
          sendQueuedReleaseRequests();
      }
    }
  }

  /**
   * Transmit all the accumulated object release messages.
   */
  synchronized RMICall sendQueuedReleaseRequests()
  {
    if (!getRmiTransport().isConnected() || releaseQueue.size() == 0)
      return null;
    
    RMICall rmiCall = null;    
    try
    {
      Long[] ids = releaseQueue.toArray(new Long[releaseQueue.size()]);
      
      // one release request per queued object id
      for (int i = 0; i < ids.length; i++)
      {
        long id = ids[i].longValue();
        
        RmiTransport.MessageOut messageOut = getProtocol().createRequest(m_transport, this);
        ObjectOutputStream out = messageOut.getOutputStream(); 
        rmiCall = writeRequest(out, 8);
        out.writeLong(id);
        messageOut.send();
      } 

      // this removes the referenced Long objects right now..
      lockedRemoteObjects-=releaseQueue.size();
      releaseQueue.clear();
      
    }
    catch(IOException e)
    { 
      /* Disconnect and wait for another connection attempt
       * from anyone who needs it.
       */
        disconnect("Error while releasing objects: " + e.getMessage(), true);
        return null;
    }
    catch (RMIInterceptorException e)
    {
      RMIMessages.finerThrowable(e);
      return null;
    }
    
    return rmiCall;
  }

  /**
   * @return true if the given credentials match the ones of this connection,
   *         a null value matching an empty or missing one.
   */
  boolean hasCredentials( String aUsername, String aPassword )
  {
    return
      !(aUsername != null
      ? !aUsername.equals( username )
      : username != null
        && !username.equals(""))
       &&
      !(aPassword != null
        ? !aPassword.equals( password )
        : password != null
          && !password.equals(""))
      ;
  }
  
  public String toString()
  {
    return "RMIClientConnection [username=" + username + " location = " + getRmiTransport() + ", domain = " + m_context.getName() + "]";
  }

  /** 
   * Get a class definition image from the server.
   * 
   * @return null if the server did not find the class.
   */
  RemoteData getServerClass(RMIClientContext domain, String name, long stamp) throws IOException, NamingException
  {
    assertContextHandled( domain );
    connect();

    try
    {
      RMICall call = sendClassDataRequest(name, stamp);
      waitForResponseFromServer(call);
      return (RemoteData)call.response;
    }
    catch (RMIInterceptorException e)
    {
      NamingException ne = new NamingException();
      ne.initCause(e);
      throw ne;
    }
  }

  private synchronized RMICall sendClassDataRequest(String name, long stamp) throws IOException, RMIInterceptorException
  {
    try
    {
      RmiTransport.MessageOut messageOut = getProtocol().createRequest(m_transport, this);
      ObjectOutputStream out = messageOut.getOutputStream();
      RMICall call = writeRequest(out, 40);
      out.writeUTF(name);
      out.writeLong(stamp);
      messageOut.send();
      return call;
    }
    catch(IOException e)
    {
      disconnect("RMIConnection.getServerClass IO error: " + e, true);
      throw e;
    }
  }
  
  /**
   * @param out
   * @param command
   * @throws IOException
   * 
   * @return the queued call created for this request
   */
  private RMICall writeRequest(ObjectOutputStream out, int command) throws IOException, RMIInterceptorException
  {
    writeCommandByte(out, command);
    RMICall callInfo = getProtocol().isCallIdRequired(command) ? createQueuedCall() : new RMICall(false, -1, -1);
    getProtocol().getInterceptorManager().fireSendRequestInterceptor(m_clientInterceptors, out, command, callInfo.id);
    return callInfo;
}

  /**
   * Create entry in the call queue to remember the command for comparison
   * after the response is received. Every command that has a response is
   * assigned a command id.
   * 
   * @return the queued call.
   */
  private RMICall createQueuedCall()
  {
    synchronized (m_callQueue)
    {
      return m_callQueue.createCall(currentCommandID++);
    }
  }

  /** 
   * Connect to the remote side and process messages from it.
   */
  synchronized boolean connect() throws IOException, AuthenticationException
  {    
    boolean newConnection = !m_transport.isConnected();
    if (newConnection)
    {
      try
      {
        m_transport.connectToServer(this, getProtocol(), username, password, m_context.domain);
      }
      catch(AuthenticationException e)
      {
        disconnect("Login failed " + e.getMessage(), /*mayReconnect*/true);
        throw e;
      }
      catch(RMILoginFailedException e)
      {
        disconnect("", true);
        throw new IOException(e.getMessage()); 
      }
      catch(IOException e)
      {
        disconnect("Exception caught during connectToServer(); " + e, /*mayReconnect*/true);
        throw e;
      }
  
      getServer().getConnectionThreadPool().launch(this);
    }
    
    return newConnection;
  }
  
  private static void closeSocket(Socket socket) throws IOException
  {
    if(null != socket)
    {
      if(m_logger.isLoggable(Level.FINEST))
      {
        m_logger.log(Level.FINEST, "closing socket {0}", socket.toString());
      }
      socket.close();
    }
  }

  /**
   * Create a client-side socket of the configured kind.
   * 
  */
  public static Socket createSocket(InetAddress addr, int iPort, boolean isPortSsl) throws IOException 
  {
    OC4JSecurity.assertIsSafe();    
    Socket socket;
    if (isPortSsl)
    {
      socket = createSecureSocket(addr, iPort);
      if (m_logger.isLoggable(Level.FINEST))
      {
        m_logger.log(Level.FINEST, "createSocket created secure socket {0}", socket.toString());
      }
    }
    else
    {
      socket = new Socket(addr, iPort);
      if (m_logger.isLoggable(Level.FINEST))
      {
        m_logger.log(Level.FINEST, "createSocket created socket {0}", socket.toString());
      }
    }
    
    if(null != socket)
    {
      socket.setTcpNoDelay(true);
    }
    
    return socket;
  }
    
  private static Socket createSecureSocket(InetAddress addr, int iPort) throws IOException
  {
    try
    {        
      SecurityServicesI secServices = SecurityServices.getInstance();
      SecurityContextI ctx = secServices.createSecurityContext(SecureProtocol.ORMIS, null);
      Socket clientSocket = secServices.createSSLSocket(ctx, null, iPort, addr);
      (clientSocket).setTcpNoDelay(true);
      return clientSocket;
    }
    catch(Exception e)
    {
      m_logger.throwing(RMIConnection.class.toString(), "createSecureSocket", e);
      throw new IOException (e.getMessage());
    }
  }
  
  static ServerIdentification[] getServers(String hostname, int port, boolean isPortSsl, String application)
    throws IOException
  {
    OC4JSecurity.assertIsSafe();
    ServerIdentification[] identifications = null;
    Socket socket = null;
    try
    {
      socket = createSocket(InetAddress.getByName(hostname), port,isPortSsl);      

      OutputStream out = socket.getOutputStream();
      out.write(228);
      IOUtils.writeUTF(out, "");
      IOUtils.writeUTF(out, application==null ? "" : application);

      out.flush();

      InputStream in = socket.getInputStream();

      in.skip(5);

      IOUtils.readShort(in);
      IOUtils.readShort(in);

      int count = IOUtils.readCompressedInt(in);

      identifications = new ServerIdentification[count];

      for (int i = 0; i < count; i++)
      {
        identifications[i] = ServerIdentification.read(in);
      }
    }
    catch (Exception e)
    {
      m_logger.throwing(RMIConnection.class.toString(), "getServers", e);
      throw new IOException(e.getMessage());
    }
    finally
    {
      closeSocket(socket);
    }
    return identifications;
  }

  /**
   * A call has been made. Wait here for the associated queue entry to be
   * notified that a response has arrived from the server.
   * 
   * @param response queued call expecting a response from the server.
   */
  void waitForResponseFromServer(RMICall response) throws IOException, RMIInterceptorException
  {
    try
    {
      synchronized (response)
      {
        while (!response.responded)
          response.wait();
      }
      
      makeInterceptorReplyNotifications(response);
    }
    catch (InterruptedException e)
    {
      disconnect("Interrupted: " + e.getMessage(), true);
      throw new IOException("Disconnected: " + getRmiTransport().getDisconnectMessage());
    }
  }
  
  private void makeInterceptorReplyNotifications(RMICall response) throws IOException, RMIInterceptorException
  {
    if(response.systemExceptionOccurred)
    {
      getProtocol().getInterceptorManager().fireReceiveExceptionInterceptor(m_clientInterceptors, response.id, response.getException());
    }
    else
    {
      getProtocol().getInterceptorManager().fireReceiveReplyInterceptor(m_clientInterceptors, response.id);
    }
  }
  
  private void handleJndiVoidResponse(int status, RMICall response,ObjectInputStream in) throws IOException
  {
    if(status == 7)
    {
      response.recordServerException(new OracleRemoteException(in.readUTF()));
    }
    else if(status == 23 || status == 35)
    {
      response.recordServerException(new NoPermissionException(in.readUTF()));
    }
  }

  protected void handleListContextResponse(int command, RMICall response, ClassLoaderObjectInputStream in) throws IOException
  {
    if (command != 34)
    {
      response.recordServerException(new NamingException(in.readUTF()));
    }
    else
    {
      try
      {
        in.setClassLoader(getRMIClassLoader(response.getClassLoader()));
        response.response = in.readObject();
      }
      catch (ClassNotFoundException e)
      {
        response.recordClientException(e);
      }
      catch (NotSerializableException e)
      {
        response.recordClientException(new OracleRemoteException(RMIMessages.excClientNotSerializable(e.getLocalizedMessage())));
      }
    }
  }
  private void handleLookupResponse(int status, RMICall response, ClassLoaderObjectInputStream in) throws IOException
  {
    if (status == 7)
    {
      response.recordServerException(new OracleRemoteException(in.readUTF()));
    }
    else if (status == 23
        || status == 35)
    {
      response.recordServerException(new NoPermissionException(in.readUTF()));
    }
    else if (status == 1)
    {
      response.response = null;
    }
    else if (status == 2)
    {
      try
      {
        in.setClassLoader(getRMIClassLoader(response.getClassLoader()));
        response.response = in.readObject();
        if (response.response == null)
        {
          response.response = RMI_NULL_BINDING;
        }
      }
      catch (ClassNotFoundException e)
      {
        response.recordClientException(new OracleRemoteException("ClassNotFoundException: " + e.getMessage()));
      }
      catch (IOException e)
      {
        response.recordClientException(e);
        throw e; // rethrow I/O exceptions, since they kill the input stream..
      }
    }
  }

  protected void handleMethodInvocationResponse(int status, ClassLoaderObjectInputStream in, RMICall call)
      throws IOException
  {
    /*
     * Process return of method-call.
     */

    ClassLoader previousContextClassLoader = Thread.currentThread().getContextClassLoader();
    try
    {

      if (call.getClassLoader() != null)
        Thread.currentThread().setContextClassLoader(call.getClassLoader());

      if (status == 5)
      {
        try
        {
          in.setClassLoader(getRMIClassLoader(call.getClassLoader()));

          call.response = getProtocol().readValue(call.type, in);
        }
        catch (InvalidClassException e)
        {
          call.recordClientException(new UnmarshalException(RMIMessages.excClientReturnValueDeserializationError(e
              .getLocalizedMessage()), e));
        }
        catch (NotSerializableException e)
        {
          call.recordClientException(new UnmarshalException(RMIMessages.excClientReturnValueDeserializationError(e
              .getLocalizedMessage()), e));
        }
        catch (ObjectStreamException e)
        {
          call.recordClientException(new UnmarshalException(RMIMessages.excClientReturnValueDeserializationError(e
              .getLocalizedMessage()), e));
        }
        catch (ClassNotFoundException e)
        {
          call.recordClientException(new UnmarshalException(RMIMessages.excClientReturnValueDeserializationError(e
              .getLocalizedMessage()), e));
        }
      }
      else if (status == 7)
      {
        try
        {
          in.setClassLoader(getRMIClassLoader(call.getClassLoader()));

          Throwable throwable = (Throwable)in.readObject();
          call.recordApplicationException(throwable);
          if(throwable instanceof OracleRemoteException)
          {
            getRmiTransport().annotateException((OracleRemoteException)throwable);
          }
        }
        catch (ClassNotFoundException cnfe)
        {
          call.recordClientException(new OracleRemoteException(cnfe.getLocalizedMessage(), cnfe));
        }
        catch (NotSerializableException e)
        {
          call.recordClientException(new OracleRemoteException(RMIMessages.excClientMarshalError(e
              .getLocalizedMessage()), e));
        }
        catch (ObjectStreamException e)
        {
          call.recordClientException(new UnmarshalException(RMIMessages.excClientExceptionDeserializationError(e
              .getLocalizedMessage()), e));
        }
        catch (IOException ee)
        {
          call.recordClientException(new OracleRemoteException(RMIMessages.excClientExceptionReadError(ee
              .getLocalizedMessage()), ee));
        }
      }
      else
      {
        call.recordClientException(new OracleRemoteException(RMIMessages.excClientInvalidReturnCmd(status)));
      }
    }
    finally
    {
      Thread.currentThread().setContextClassLoader(previousContextClassLoader);
    }
  }

  private void handleGetClassDataResponse(int status, ClassLoaderObjectInputStream in, RMICall call) throws IOException
  {
    boolean found = status != 0;
    if (found)
    {
      // 8 byte long represents the last modification time
    	
      long lastModified = in.readLong();
      
      // compressed int is length of class
      int length = IOUtils.readCompressedInt(in);
      
      // a negative length carries no class data
      byte[] data;
      
      if (length >= 0)
      {
        data = new byte[length];
        in.readFully(data);
      }
      else
      {
    	data = null;
      }
            
      call.response = new RemoteData(data, lastModified);
    }
  }

  /**
   * Handle the acknowledgement that one or more remote objects have been
   * cleared.
   * 
   * @param status server response to object release.
   * @param in input stream returned from the server.
   */
  private void handleReleaseObjectResponse(int status, ClassLoaderObjectInputStream in, RMICall call) throws IOException
  {
    try
    {
      try
      {
        getProtocol().readObjectResponseId(status, in);
      }
      catch (IOException e)
      {
        call.recordClientException(e);
        throw e; // rethrow I/O exceptions, since they kill the input stream.
      }
    }
    catch(Throwable e)
    {
      try
      {
        makeInterceptorReplyNotifications(call);
      }
      catch (RMIInterceptorException e1)
      {
        throw new OracleRemoteException(RMIMessages.excClientInterceptorError(), e1.getCause());        
      }
      
      throw e;
    }
    
    try
    {
      makeInterceptorReplyNotifications(call);
    }
    catch (RMIInterceptorException e)
    {
      throw new OracleRemoteException(RMIMessages.excClientInterceptorError(), e.getCause());
    }
  }
  
  /* (non-Javadoc)
   * @see com.dorbevel.server.rmi.RMIConnection#isDisconnectOnInterrupt()
   */
  protected boolean isDisconnectOnInterrupt()
  {
    return lockedRemoteObjects == 0 && m_callQueue.isEmpty();
  }
  
  protected RmiTransport getTransport()
  {
    return m_transport;
  }

  /**
   * Abort the pending calls so that they can be retried.
   * 
   * @param call contains the exception to be applied to the throwable marked state.
   */
  private void handleFailoverResponse(int status, RMICall call, ClassLoaderObjectInputStream in) throws IOException
  {
    if (status == 7)
    {
      call.recordServerException(new IOException(in.readUTF()));
    }
    
    if (call.getException() != null)
      m_logger.log(Level.FINE, "Handling failover: {0}", call.getException().getMessage());
    
    call.recordClientException(new RMIConnectionException(RMIMessages.excClientFailover(), 1));
    
    // client queue objects cannot be received..
    failoverPendingCalls();
  }

  private void failoverPendingCalls()
  {
    m_callQueue.abortPendingCalls();
    currentCommandID = 0;
  }

  /**
   * Look for a connection using the same parameters.
   */
  boolean isMatchingConnection(ClientRmiTransport transport, String aUsername, String aPassword, RMIContext context)
  {
    return
      transport.equals(getRmiTransport())
      && hasCredentials(aUsername, aPassword)
      && handlesContext(context);
  }
  
  boolean handlesContext(RMIContext context)
  {
    return m_context != null && m_context.isMatchingContext(context);
  }
  
  Object getBoundObject(ObjectInfo info, ClassLoader classLoader) throws IOException
  {
    if (info.type < 0)
    {
      info.type = m_typeCache.addReceivedType(info.interfaceNames);
    }
        
    RMIInterfaceType interfaceType = m_typeCache.getCachedType(info.type, classLoader);
    try
    {
      RemoteInvocationHandler handler = info.createRemoteInvocationHandler(this, m_context);
      handler.setHandlerInfo(info, interfaceType);
      lockedRemoteObjects++;
      return handler.getObject();
    }
    catch(Throwable t)
    {
      throw new OracleRemoteException(RMIMessages.excClientProxyInstantiationError(t.getLocalizedMessage()), t);
    }
  }
  
  RMIClassLoader getRMIClassLoader(ClassLoader parent)
  {
    WeakReference<RMIClassLoader> reference = m_rmiClassLoaders.get(parent);
    RMIClassLoader cached = (reference != null) ? reference.get() : null;
    if (cached != null)
      return cached;
    
    if (m_classLoaderConnection == null)
      m_classLoaderConnection = new RMIClientConnection(this);
    
    RMIClassLoader loader = createRMIClassLoader(parent, m_classLoaderConnection, m_context);
    m_rmiClassLoaders.put(parent, new WeakReference<RMIClassLoader>(loader));
    return loader;
  }
  
  private RMIClassLoader createRMIClassLoader(final ClassLoader parent, final RMIClientConnection connection, final RMIClientContext context)
  {
    if (System.getSecurityManager() == null)
      return new RMIClassLoader(parent, connection, context);
    else
      return AccessController.doPrivileged(new PrivilegedAction<RMIClassLoader>()
      {
        public RMIClassLoader run()
        {
          return new RMIClassLoader(parent, connection, context);
        }
      });
    
  }
  
  @Override
  protected RmiCommandSource.MessageIn receiveInputMessage() throws IOException
  {
    return getTransport().createContinuousMessageIn(this);
  }
}
