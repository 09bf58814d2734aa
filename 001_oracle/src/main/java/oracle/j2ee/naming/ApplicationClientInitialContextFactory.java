package oracle.j2ee.naming;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.ApplicationClientContext;
import com.dorbevel.server.auth.OC4JLoginModule;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.rmi.RMIContext;
import com.oracle.naming.J2EEContext;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import oracle.j2ee.appclient.ApplicationClientContainerMessages;
import oracle.j2ee.iiop.IIOPInitialContextFactory;
import oracle.j2ee.rmi.RMIInitialContextFactory;
import oracle.oc4j.deployment.ApplicationClientResourceFinder;

import org.xml.sax.SAXException;

public class ApplicationClientInitialContextFactory implements InitialContextFactory
{
  private static final String STANDARD_DESCRIPTOR_PATH = "META-INF/application-client.xml";

  private static final String PROPRIETARY_DESCRIPTOR_PATH = "META-INF/oracle-application-client.xml";
  private static final String ORIG_PROPRIETARY_DESCRIPTOR_PATH = "META-INF/orion-application-client.xml";

  private static final String STANDARD_DESCRIPTOR_MISSING_ERROR = "see J2EE spec, application-client chapter for requirements and format of the file";

  private static final ThreadLocal<Context> cachedContext = new ThreadLocal<Context>()
  {
    protected Context initialValue()
    {
      return null;
    }
  };

  /**
   * Stays null until the first setContext call. reset() clears it but never sets it back to null.
   */
  private static Map<ApplicationClientContextKey, Context> m_contextGroups;
  
  private static HashMap<URL, Object> m_descriptorCache = new HashMap<URL, Object>();

  private J2EEContextCreationListener m_j2eeContextCreationListener = null;

  private ClassPathFinderStrategy m_finderStrategy;
  
  /**
   * Public constructor for this class.
   */
  public ApplicationClientInitialContextFactory()
  {
    this(null, new DefaultClassPathFinder());
  }

  /**
   * Public constructor for this class.
   * @param j2eeContextListener The J2EE context listener to use or null.
   */
  public ApplicationClientInitialContextFactory(final J2EEContextCreationListener j2eeContextListener)
  {
    this(j2eeContextListener, new DefaultClassPathFinder());
  }

  /**
   * Protected constructor for this class.
   * @param j2eeContextListener The J2EE context listener to use or null.
   * @param finderStrategy The strategy to use for finding the classpath resources.
   */
  protected ApplicationClientInitialContextFactory(final J2EEContextCreationListener j2eeContextListener, final ClassPathFinderStrategy finderStrategy)
  {
    m_j2eeContextCreationListener = j2eeContextListener;
    m_finderStrategy = finderStrategy;
  }
  
  /**
   * Allows the caller to add a new context to the list of local contexts(once
   * they've logged in) for re-use for subsequent lookups.
   * 
   * @param group  The thread group of the application that this Context is registered for.
   * @param context The context to add to the list of local contexts.
   */
  public static synchronized void setContext(final ThreadGroup group, final Context context)
  {
    if (m_contextGroups == null)
    {
      m_contextGroups = new HashMap<ApplicationClientContextKey, Context>();
    }

    try
    {
      // The key is built from the context's own environment, so later lookups must supply the same
      // provider URL, principal and credentials to hit it. If reading the environment fails, the
      // failure is reported and the context is not cached.
      final ApplicationClientContextKey contextKey = new ApplicationClientContextKey(context.getEnvironment(), group);
      m_contextGroups.put(contextKey, context);
    }
    catch (NamingException e)
    {
      ApplicationClientContainerMessages.exceptionDuringCacheAdd(e);
    }
  }

  /**
   * Returns the current thread's last used AC client context if one exists. If
   * not returns <code>null</code>.
   * 
   * @return the current thread's local context
   */
  public static Context getThreadLocalContext()
  {
    return cachedContext.get();
  }

  /**
   * Sets the current thread's local context to the value passed in.
   * 
   * @param threadLocalContext the current context to set as local
   */
  protected static void setThreadLocalContext(final Context threadLocalContext)
  {
    cachedContext.set(threadLocalContext);
  }

  /**
   * Clears the cached contexts, the descriptor cache and the current thread's local context.
   */
  public static synchronized void reset()
  {
    if (m_contextGroups != null)
    {
      m_contextGroups.clear();
    }

    if (m_descriptorCache != null)
    {
      synchronized (m_descriptorCache)
      {
        m_descriptorCache.clear();
      }
    }

    cachedContext.remove();
  }
  
  /**
   * Only valid once setContext has created the map.
   */
  static synchronized int getContextCacheSize()
  {
    return m_contextGroups.size();
  }

  public Context getInitialContext(Hashtable environment)
    throws NamingException
  {
    if (environment == null)
    {
      environment = new Hashtable();
    }
  
    // System properties are merged in before the cache lookup, so command-line principal,
    // credentials and provider URL take part in the key match. Values already in the environment
    // always win over system properties.
    setSecurityProperties(environment);
  
    // Walks from the current thread's group up to the root. A context registered for a parent
    // group is reused by threads in any child group, but only if the provider URL, principal and
    // credentials all match. A hit returns at once, so no descriptor is loaded, the listener is
    // not called and the thread-local context is left unchanged.
    synchronized (ApplicationClientInitialContextFactory.class)
    {
    if (m_contextGroups != null)
    {
      ThreadGroup group = Thread.currentThread().getThreadGroup();
      while (group != null)
      {
        final ApplicationClientContextKey contextKey = new ApplicationClientContextKey(environment, group);
        final Context context = m_contextGroups.get(contextKey);
        if (context != null)
        {
          return context;
        }

        group = group.getParent();
      }
    }
    }

    final ApplicationClientArchive descriptor = getArchive(environment);
    // The descriptor is loaded first, so a missing descriptor is reported before a missing
    // provider URL. The provider URL is required here, and its prefix alone picks IIOP or RMI.
    final Context context = (hasIIOPProviderURL(environment)) ? getIiopContext(environment) : getRmiContext(descriptor, environment);
    
    if (m_j2eeContextCreationListener != null)
    {
      // The listener receives the raw RMI or IIOP context before it is wrapped into the
      // application client context.
      m_j2eeContextCreationListener.preCreateApplicationContext(descriptor, context);
    }

    final Context applicationClientContext = getApplicationContext(context, descriptor);

    // The thread-local context is only set when the environment enables the URL context factory.
    // Otherwise any earlier value stays in place.
    if (J2EEContext.isURLContextFactoryEnabled(environment))
    {
      setThreadLocalContext(applicationClientContext);
    }

    return applicationClientContext;
  }

  private Context getApplicationContext(final Context context, final ApplicationClientArchive descriptor) throws NamingException
  {
    try {
      final Context subContext = J2EEContext.create(descriptor, new ApplicationClientResourceFinder(context), context, descriptor.getMailSessions());
      return new ApplicationClientContext(context, subContext, descriptor);
    } catch (InstantiationException e) {
      // The InstantiationException is kept as root cause so the descriptor error stays traceable.
      NamingException namingException = new NamingException("Error reading application-client descriptor: " + e.getMessage());
      namingException.setRootCause(e);
      throw namingException;
    }
  }

  /**
   * Returns the client context for rmi connections.
   * 
   * @param descriptor The descriptor to use to get the callback handler from.
   * @param environment The environment to use if no callback handler is configured.
   * @return The RMI context.
   * @throws NamingException Thrown if an error occurs.
   */
  private Context getRmiContext(final ApplicationClientArchive descriptor, final Hashtable environment) throws NamingException
  {
    final String callbackHandlerName = descriptor.getCallbackHandler();
    final RMIContext rmiContext;
    if (callbackHandlerName != null)
    {
      rmiContext = getContext(Thread.currentThread().getContextClassLoader(), environment, callbackHandlerName);
    }
    else
    {
      // Without a callback handler no login module is used. The RMI factory's result is cast to
      // RMIContext.
      rmiContext = (RMIContext) new RMIInitialContextFactory().getInitialContext(environment);
    }
    
    return rmiContext;
  }

  /**
   * Returns the client context for iiop connections.
   * 
   * @param env The environment to use.
   * @return The iiop context.
   * @throws NamingException Thrown if an error occurs.
   */
  private Context getIiopContext(final Hashtable env) throws NamingException
  {
    return new IIOPInitialContextFactory().getInitialContext(env);
  }

  /**
   * Returns the application-client descriptor.
   * 
   * @param environment The JNDI environment.
   * @return The descriptor.
   * @throws NamingException Thrown if parsing fails
   */
  private ApplicationClientArchive getArchive(final Hashtable environment) throws NamingException
  {
    final ApplicationClientArchive descriptor = new ApplicationClientArchive("the client");

    /*
     * Load standard descriptor.
     * 
     * Raise a name exception if this descriptor can not be found.
     */
    final byte[] descriptorData = getRequiredClasspathResource(STANDARD_DESCRIPTOR_PATH, STANDARD_DESCRIPTOR_MISSING_ERROR, environment);

    /*
     * Load proprietary descriptor, if any exists.
     */
    byte[] deploymentData = null;
    // When the descriptor XML is passed inline under "application-client.xml", neither proprietary
    // descriptor is searched for on the classpath.
    if (environment.get("application-client.xml") == null)
    {
      deploymentData = getClasspathResource(PROPRIETARY_DESCRIPTOR_PATH);
      if (deploymentData == null)
      {
        // fall back to the older orion-application-client.xml name
        deploymentData = getClasspathResource(ORIG_PROPRIETARY_DESCRIPTOR_PATH);
      }
    }
    try
    {
      // Order matters here. The standard descriptor is initialised, then the listener may prepare
      // it (only when its metadata is not complete), then it is parsed. The proprietary data is
      // applied only after parsing.
      descriptor.init(descriptorData, 0, descriptorData.length, false);

      if (!(descriptor.isMetaDataComplete()) && (m_j2eeContextCreationListener != null))
      {
        m_j2eeContextCreationListener.preParseDeploymentDescriptor(descriptor);
      }

      descriptor.parseDeploymentDescriptor();
      
      if (deploymentData != null)
      {
        descriptor.init(deploymentData, 0, deploymentData.length, true);
      }
      
      return descriptor;
    }
    catch (InstantiationException e)
    {
      // These wrappers keep only the message and drop the root cause, unlike
      // getApplicationContext.
      throw new NamingException(e.getMessage());
    }
    catch (IOException e)
    {
      throw new NamingException("IO error: " + e.getMessage());
    }
    catch (SAXException e)
    {
      throw new NamingException("Parsing error: " + e.getMessage());
    }
  }

  /**
   * Sets the Security related properties in the environment from the System
   * Properties in case the System Properties are provided
   * via the command line.
   * 
   * @param env The environment to update.
   */
  private void setSecurityProperties(final Hashtable env)
  {
    if (env.get(Context.SECURITY_PRINCIPAL) == null && System.getProperty(Context.SECURITY_PRINCIPAL) != null)
    {
      env.put(Context.SECURITY_PRINCIPAL, System.getProperty(Context.SECURITY_PRINCIPAL));
    }

    if (env.get(Context.SECURITY_CREDENTIALS) == null && System.getProperty(Context.SECURITY_CREDENTIALS) != null)
    {
      env.put(Context.SECURITY_CREDENTIALS, System.getProperty(Context.SECURITY_CREDENTIALS));
    }

    if (env.get(Context.PROVIDER_URL) == null && System.getProperty(Context.PROVIDER_URL) != null)
    {
      env.put(Context.PROVIDER_URL, System.getProperty(Context.PROVIDER_URL));
    }

    // This is the reverse direction. If the environment holds a provider URL and the system
    // property is unset, the value is written into the process-wide system properties and is seen
    // by later callers.
    defaultSystemProperty(Context.PROVIDER_URL, env);

    // When present in the environment, this key always replaces the system property, even if that
    // property is already set.
    overrideSystemProperty("jmx.java.naming.provider.url", env);
  }

  /**
   * Returns the contents of the classpath resource or null if not found.
   * 
   * @param resourceName The name of the classpath resource to retrieve.
   * @return The classpath resource content or null if not found.
   */
  protected byte[] getClasspathResource(final String resourceName)
  {
    if (m_finderStrategy != null)
    {
      return m_finderStrategy.getClasspathResource(resourceName);
    }
    
    return null;
  }
  
  /**
   * Returns the contents of the classpath resource or throws a naming exception.
   * 
   * @param resourceName The name of the resource to retrieve.
   * @param errorMessage The error message to use if the resource can not be found.
   * @param environment The environment the look for the descriptor in as a string.
   * @return The classpath resource or an exception.
   * @throws NamingException Thrown if the resource was not found.
   */
  protected byte[] getRequiredClasspathResource(final String resourceName, final String errorMessage, final Hashtable environment) throws NamingException
  {
    if (environment.get("application-client.xml") != null)
    {
      // The inline value must be a String. Its bytes use the platform default charset.
      return ((String)environment.get("application-client.xml")).getBytes();
    }

    final byte [] descriptorData = getClasspathResource(resourceName);
    if (descriptorData == null)
    {
      throw new NamingException(resourceName + " not found (" + errorMessage + ")");
    }
    else
    {
      return descriptorData;
    }
  }

  /**
   * Gets a client context for the rmi protocol.
   * 
   * @param loader The classloader to use to instantiate the callback-handler if needed. 
   * @param jndiProperties The environment to use to connect to the server.
   * @param callbackHandlerName The callback-handler to use to handle login
   *   requests from the server, or null for none.
   * @return The rmi context for the client.  
   * @exception javax.naming.NamingException thrown if there is an exception raised during login.
   */
  public RMIContext getContext(final ClassLoader loader, final Hashtable jndiProperties, final String callbackHandlerName) throws NamingException
  {
    try
    {
      final OC4JLoginModule module = new OC4JLoginModule();
      final HashMap options = new HashMap();
      // A null handler name leads to a null callback handler. The options map is always empty.
      module.initialize(new Subject(), getCallbackHandler(callbackHandlerName, loader), jndiProperties, options);
      module.login();
      
      return module.getRMIContext();
    }
    catch (LoginException e)
    {
      throw new NamingException(e.getMessage());
    }
  }

  /**
   * Instantiates the callback handler from the given name.
   * 
   * @param callbackHandlerName The callback handler to instantiate.
   * @param loader The classloader to use to get the class for the callback handler.
   * @return The callback handler that was instantiated from the name or null if no name was provided.
   * @throws NamingException Thrown if the callback handler was specified and could not be instantiated.
   */
  private CallbackHandler getCallbackHandler(final String callbackHandlerName, final ClassLoader loader) throws NamingException
  {
    if (callbackHandlerName == null)
    {
      return null;
    }
    else
    {
      try 
      {
        // Passing true runs the class's static initialisers. newInstance needs an accessible
        // no-arg constructor. A class that does not implement CallbackHandler fails at the cast
        // and is reported through the ClassCastException branch.
        final Class aClass = Class.forName(callbackHandlerName, true, loader);
        return (CallbackHandler)aClass.newInstance();
      }
      catch (ClassNotFoundException e)
      {
        throw new NamingException("Callback handler class '" + callbackHandlerName + "' not found: " + e.getMessage());
      }
      catch (ClassCastException e)
      {
        throw new NamingException("Defined callback-handler class '" + callbackHandlerName + "' is not an instance of a javax.security.auth.callback.CallbackHandler");
      }
      catch (InstantiationException e)
      {
        throw new NamingException("Error instantiating callback-handler '" + callbackHandlerName + "' instance: " + e.getMessage());
      }
      catch (IllegalAccessException e)
      {
        throw new NamingException("Error instantiating callback-handler '" + callbackHandlerName + "' instance: " + e.getMessage());
      }
    }
  }

  /**
   * Checks whether the supplied environment provides a provider URL attribute
   * with a corbaname scheme. Throws a NamingException if no provider URL is present.
   */
  private boolean hasIIOPProviderURL(final Hashtable env) throws NamingException
  {
    // A null environment is treated the same as one without a provider URL and throws.
    String urlString = (env == null) ? null : (String)env.get(Context.PROVIDER_URL);
    if (urlString == null)
    {
      throw new NamingException("Environment is missing a java.naming.provider.url attribute - nowhere to connect");    
    }
    else
    {
      // The prefix check is case-sensitive. Any other URL, including an empty one, goes to RMI.
      return (urlString.startsWith("corbaname:") || urlString.startsWith("opmn:corbaname:"));  
    }
  }

  /**
   * If the given system property does not exist, set it to the value held in the
   * supplied environment.
   */
  private void defaultSystemProperty(final String propertyName, final Map defaults)
  {
    if (System.getProperty(propertyName) == null && defaults.get(propertyName) != null)
    {
      System.setProperty(propertyName, defaults.get(propertyName).toString());
    }
  }

  private void overrideSystemProperty(final String propertyName, final Map defaults)
  {
    if (defaults.get(propertyName) != null)
    {
      System.setProperty(propertyName, defaults.get(propertyName).toString());
    }
  }

  public static void main(String[] args)
  {
    new ApplicationClientInitialContextFactory();
  }

  private static class ApplicationClientContextKey
  {
    private String m_providerURL = null;
   
    private String m_username = null;

    private String m_credentials = null;

    private ThreadGroup m_threadGroup = null;
    
    ApplicationClientContextKey(final Map jndiProperties, final ThreadGroup threadGroup)
    {
      // Each value must be a String or absent. Any other type throws ClassCastException.
      m_providerURL = (String)jndiProperties.get(Context.PROVIDER_URL);
      m_username = (String)jndiProperties.get(Context.SECURITY_PRINCIPAL);
      m_credentials = (String)jndiProperties.get(Context.SECURITY_CREDENTIALS);
      
      m_threadGroup = threadGroup;
    }
    
    public int hashCode()
    {
      return hashCodeCheckForNull(m_providerURL) + hashCodeCheckForNull(m_username) +
      hashCodeCheckForNull(m_credentials) + hashCodeCheckForNull(m_threadGroup);
    }
    
    public boolean equals(final Object obj)
    {
      if (obj instanceof ApplicationClientContextKey)
      {
        final ApplicationClientContextKey otherKey = (ApplicationClientContextKey)obj;
        // The thread group is compared by identity, because ThreadGroup does not override equals.
        return equalsCheckForNull(m_providerURL, otherKey.m_providerURL) && equalsCheckForNull(m_username, otherKey.m_username) &&
        equalsCheckForNull(m_credentials, otherKey.m_credentials) && equalsCheckForNull(m_threadGroup, otherKey.m_threadGroup);
      }
      
      return false;
    }

    private boolean equalsCheckForNull(final Object objOne, final Object objTwo)
    {
      return (objOne == null) ? (objTwo == null) : objOne.equals(objTwo);
    }
    
    private int hashCodeCheckForNull(final Object value)
    {
      return (value == null) ? 0 : value.hashCode();
    }
  }
  
  /**
   * Finds the app client descriptor and proprietary deployments
   * by searching through the classpath.
   */
  private static class DefaultClassPathFinder implements ClassPathFinderStrategy
  {
    /**
     * Returns the bytes of the specific classpath resource or null if not found.
     * 
     * @param resourceName The name of the classpath resource to read.
     * @return The bytes of the classpath resource or null if not found.
     */
    public byte[] getClasspathResource(final String resourceName)
    {
      try 
      { 
        // The context class loader is tried first, then the loader of this class.
        URL deploymentURL = Thread.currentThread().getContextClassLoader().getResource(resourceName);
        
        if (deploymentURL == null)
        {
          deploymentURL = getClass().getClassLoader().getResource(resourceName);
        }
        
        if (deploymentURL == null)
        {
          return null;
        }
        else
        {
          // Content is cached per URL in a static map shared by all instances until reset(). Every
          // call for the same URL returns the same array instance, so callers must not modify it.
          synchronized (m_descriptorCache)
          {
            Object descriptorData = m_descriptorCache.get(deploymentURL);
            if (descriptorData == null)
            {
              descriptorData = IOUtils.getContent(deploymentURL);
              m_descriptorCache.put(deploymentURL, descriptorData);
            }
            
            return (byte[])descriptorData;
          }
        }
      }
      catch (Throwable t)
      {
        return null;
      }
    }
  }

  /**
   * Strategy for locating classpath resources.
   */
  public static interface ClassPathFinderStrategy
  {
    /**
     * Returns the bytes of the specific classpath resource or null if not found.
     * 
     * @param resourceName The name of the classpath resource to read.
     * @return The bytes of the classpath resource or null if not found.
     */
    public byte[] getClasspathResource(String resourceName);
  }
  
  /**
   * This interface is used to listen for the initialization of J2EE related
   * context informations.
   */
  public static interface J2EEContextCreationListener
  {
    /**
     * Called after the standard descriptor has been read and before it is parsed,
     * when its metadata is not complete.
     * 
     * @param clientDescriptor The application client descriptor.
     */
    public void preParseDeploymentDescriptor(final ApplicationClientArchive clientDescriptor);
    
    /**
     * Called with the initial RMI or IIOP context just before the application
     * client context is created from it.
     * 
     * @param clientDescriptor The application client descriptor.
     * @param applicationContext The initial context to the application server.
     */
    public void preCreateApplicationContext(final ApplicationClientArchive clientDescriptor, final Context applicationContext);
  }
}
