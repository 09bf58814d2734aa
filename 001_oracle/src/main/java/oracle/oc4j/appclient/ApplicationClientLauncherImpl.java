/*
 * Loads an application client from a jar, builds its JNDI context, injects dependencies and runs
 * its main method, in the order init, initServices, injectDependencies, launch, postLaunch. init
 * builds a URLClassLoader over the jar and loads the class named by the manifest's Main-Class.
 * initServices reads jndi.properties through that loader and builds the client context with a
 * nested factory that receives this object as its context creation listener. Its hooks
 * preParseDeploymentDescriptor and preCreateApplicationContext parse static injection annotations
 * and start a persistence unit manager when the jar holds META-INF/persistence.xml; postLaunch
 * destroys that manager.
 */
package oracle.oc4j.appclient;

import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.server.ApplicationClientContext;
import com.dorbevel.server.DependencyManager;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.J2EEContextAnnotationParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.annotation.PostConstruct;
import javax.naming.Context;
import javax.naming.NamingException;

import oracle.j2ee.appclient.ApplicationClientContainerMessages;
import oracle.j2ee.naming.ApplicationClientInitialContextFactory;
import oracle.oc4j.configuration.J2EEContextConfigDelegate;
import oracle.oc4j.persistence.ClientPersistenceModule;
import oracle.oc4j.persistence.ClientPersistenceUnitManagerImpl;
import oracle.oc4j.persistence.PersistenceUnitManager;

/** 
 * ApplicationClientLauncherImpl is responsible for 
 * <ol> 
 * <li> Loading the application client
 * <li> Handling the javax.annotation.PostConstruct annotation 
 * <li> Injecting the dependencies
 * </ol>
*/
public class ApplicationClientLauncherImpl implements AppClientLauncher, 
                      ApplicationClientInitialContextFactory.J2EEContextCreationListener

{
   /**
    * Fallback descriptor: an empty application-client element at schema version 1.4 that declares
    * no references, returned by the nested factory when the jar has no
    * META-INF/application-client.xml.
    */
   private static final String PLAIN_CLIENT_DESCRIPTOR = "" +
     "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
     "<application-client xmlns=\"http://java.sun.com/xml/ns/j2ee\" " +
                         "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                         "xsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee " +
                         "http://java.sun.com/xml/ns/j2ee/application-client_1_4.xsd\" " +
                         "version=\"1.4\"/>";
  
  /**
   * Set by init and read by injectDependencies and launch; null before init succeeds and after
   * destroy.
   */
  protected Class m_mainClass;
  protected Method m_mainMethod;
  protected Context m_environmentContext;
  protected String m_mainClassName;

  private String m_pathToClientJar;
  /**
   * Reused by initializePersistenceService to scan the jar's contents and to name the persistence
   * module.
   */
  private File m_clientJarFile;
  /**
   * The only loader over the client jar: it loads the main class, supplies jndi.properties and
   * becomes the thread context loader, so classes named in the descriptor resolve through it.
   */
  private URLClassLoader m_classloader;
  /**
   * Built in initializeJNDIService; injectDependencies and the missing-descriptor warning read its
   * client archive, so initServices must run before injectDependencies.
   */
  private ApplicationClientContext m_appClientContext;
  /**
   * Set only when the jar contains persistence.xml; postLaunch destroys it when non-null.
   */
  private PersistenceUnitManager m_persistenceUnitManager;
  
  public String getMainClassName()
  {
    return m_mainClassName;
  }
  
  /**
   * Drops references so the loader and context can be collected; nothing is closed, the
   * persistence manager is not destroyed, and the main class name and jar fields keep their
   * values.
   */
  protected void destroy()
  {
    m_mainClass = null;
    m_mainMethod = null;
    m_environmentContext = null;
    m_classloader = null;
    m_appClientContext = null;
    m_persistenceUnitManager = null;
  }
  
  /**
   * Opens the client jar and loads the main class
   */
  public void init(String pathToClientJar) throws InstantiationException  
  {
    // Rejects a null or empty path with InstantiationException before any file is touched.
    validateInput(pathToClientJar);
    m_pathToClientJar = pathToClientJar;
    JarFile jarFile = null;
    
    try
    {
      m_clientJarFile = new File(pathToClientJar);
      // The JarFile is opened only to read the manifest and is closed in finally; the class loader
      // reaches the jar separately through its URL.
      jarFile = new JarFile(m_clientJarFile);
      // Get the main class name from the manifest.
      m_mainClassName = getMainClassName(jarFile.getManifest());
      // With no explicit parent, the loader delegates to the system class loader before searching
      // the jar.
      m_classloader = new URLClassLoader(new URL[]{new File(jarFile.getName()).toURL()});
      // forName with initialize set to true runs the main class's static initializers now, during
      // init rather than at launch.
      m_mainClass = getMainClass(m_mainClassName, m_classloader);
    } 
    catch (IOException e) 
    { 
      // Both IOException and ClassNotFoundException are logged, then rethrown as
      // InstantiationException with the original cause, so callers handle one checked type.
      ApplicationClientContainerMessages.errorOnClientJarOpen(e);
      InstantiationException ie = new InstantiationException(e.getMessage());
      ie.initCause(e);
      throw ie;
    } 
    catch (ClassNotFoundException e) 
    {
      ApplicationClientContainerMessages.missingMainClass(e);
      InstantiationException ie = new InstantiationException(e.getMessage());
      ie.initCause(e);
      throw ie;
    }
    finally
    {
      // jarFile stays null when opening failed, so only a jar that was opened gets closed.
      if (jarFile != null)
      {
        try
        {
          jarFile.close();
        }
        catch (IOException e)
        {
          // Nothing more to do if closing fails.
        }
      }
    }
  }
  
  /**
   * Requires init first, because the JNDI setup reads through m_classloader.
   */
  public void initServices() throws InstantiationException 
  {    
    initializeJNDIService();
  }
  
  /** 
   * This method returns the class that provides main()
   */
  public Class getMainClass()
  {
    return m_mainClass;
  }  
  
  public void injectDependencies() throws InstantiationException 
  {
    // Dependencies are resolved into the context first; then every annotated post-construct method
    // in the hierarchy runs, and only after that the methods declared in the descriptor.
    injectDependenciesIntoContext();    
    handlePostConstructAnnotations(m_mainClass);  
    handlePostConstructXML(m_appClientContext.getClientArchive(),m_mainClass);
  }
  
  /**
   * The failures caught below are only reported, so launch returns normally and the caller
   * continues with postLaunch.
   */
  public void launch(String[] parameters)
  {
    try 
    {
      Method m = getMainMethod(m_mainClass);
    
      try 
      {
        // The String[] is wrapped in Object[] so it is passed as the single argument instead of
        // being spread as varargs; the null receiver works only for a static main.
        m.invoke(null, new Object[] { parameters }); 
      } 
      catch(IllegalAccessException e) 
      {
        ApplicationClientContainerMessages.errorOnMainMethodInvocation(m_mainClass.getName(), e);
      } 
      catch(InvocationTargetException e) 
      {
        ApplicationClientContainerMessages.errorOnMainMethodInvocation(m_mainClass.getName(), e);
      }
    } 
    catch(NoSuchMethodException e) 
    {
      ApplicationClientContainerMessages.mainMethodNotFound(e);
    } 
    catch (InstantiationException e) 
    {
      // Raised by getMainMethod when m_mainClass is null.
      ApplicationClientContainerMessages.mainMethodNotFound(e);
    }
  }
  
  public void preLaunch()
  {
    // no op
  }
  
  public void postLaunch()
  {
    destroyPersistenceService();
  }
  
  /**
   * Listener hook called with the archive before its descriptor is parsed; parsing errors are
   * logged, not propagated, so context creation goes on.
   */
  public void preParseDeploymentDescriptor(ApplicationClientArchive archive)
  {
    try
    {
      parseAnnotations(archive);
    }
    catch (InstantiationException instantiationException)
    {
      ApplicationClientContainerMessages.exceptionDuringAnnotationParsing(instantiationException);
    }
  }
  
  /**
   * The parent context passed here becomes the remote context handed to the persistence module.
   */
  public void preCreateApplicationContext(ApplicationClientArchive archive, Context parentContext)
  {
    // Initialize the Persistence service in the JNDI tree.
    initializePersistenceService(archive, parentContext);
  }
      
  /**
   * A manifest without a Main-Class attribute raises InstantiationException; slashes become dots,
   * so "app/Main" yields "app.Main".
   */
  protected static String getMainClassName(Manifest manifest) throws InstantiationException
  { 
   String mainClassName = "";
   
   if (manifest != null)
     mainClassName = manifest.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
   
   if (mainClassName == null) {
     throw new InstantiationException("Main Class not found");
   }
     
   return mainClassName.replace('/','.');
  }
   
  protected Class getMainClass(String mainClassName, ClassLoader classLoader) throws InstantiationException, ClassNotFoundException
  {
    return Class.forName(mainClassName, true, classLoader);
  }
  
  /**
   * getMethod finds only public main methods, inherited ones included; a null class raises
   * InstantiationException instead of NullPointerException.
   */
  protected Method getMainMethod(Class clazz) throws NoSuchMethodException, InstantiationException 
  {
    Method mainMethod = null;
		if(clazz != null) 
    {
			mainMethod = clazz.getMethod("main", new Class[] { String[].class });
		} 
    else 
    {
			throw new InstantiationException("Main Class not found, can't invoke main method");
		}
		return mainMethod;
  }

  private void initializeJNDIService() throws InstantiationException
  {
    // URLClassLoader searches its parent first, so a jndi.properties on the system classpath is
    // found before the one in the jar.
    InputStream resourceStream = m_classloader.getResourceAsStream("jndi.properties");   
    if (resourceStream == null) {
      throw new InstantiationException("JNDI init: jndi.properties not found in the client jar"); 
    }
    Properties jndiProperties = new Properties();
    try 
    {
      jndiProperties.load(resourceStream);
      // The context loader is set before the context is built, so code running during the build
      // and the later Class.forName calls for descriptor callbacks resolve client classes.
      Thread.currentThread().setContextClassLoader(m_classloader);
      LauncherApplicationClientInitialContextFactory appClientInitialContextFactory = 
        new LauncherApplicationClientInitialContextFactory(this);
      m_appClientContext = (ApplicationClientContext)appClientInitialContextFactory.getInitialContext(jndiProperties);
      // Registers the built context against the current thread group.
      ApplicationClientInitialContextFactory.setContext(Thread.currentThread().getThreadGroup(),m_appClientContext);
      // The warning is logged only when the fallback descriptor was used and the config delegate
      // is also empty.
      if (appClientInitialContextFactory.isDefaultDescriptorCreated())
        logWarningAppClientXMLNotFound();
    } 
    catch (NamingException ne) 
    {
      InstantiationException ie = new InstantiationException("Exception initializing jndi context, " + ne.getMessage());
      ie.initCause(ne); 
      throw ie;
    } 
    catch (IOException e) 
    {
      InstantiationException ie = new InstantiationException("Exception loading jndi.properties, " + e.getMessage());
      ie.initCause(e); 
      throw ie;
    }
    finally
    {
      // resourceStream cannot be null here, since the null case threw before the try.
      try
      {
        resourceStream.close();
      }
      catch (IOException e)
      {
        // Nothing more to do if closing fails.
      }
    }
  }
  
  private void initializePersistenceService(ApplicationClientArchive archive, Context rmiContext)
  {
    // The archive context is used both to probe for persistence.xml and as the module's content
    // source.
    ContentArchiveContext context = new ContentArchiveContext(m_clientJarFile, true);
    if (isPersistenceServiceRequired(context))
    {
      ClientPersistenceModule module = 
        new ClientPersistenceModule(m_clientJarFile.getName(), m_classloader, context, rmiContext);
      // initialize runs before the manager is handed to the archive, so the archive only ever
      // holds an initialized manager.
      PersistenceUnitManager pm = new ClientPersistenceUnitManagerImpl(module, null);
      pm.initialize();
      archive.setPersistenceUnitManager(pm);
      m_persistenceUnitManager = pm;
    }
  }
  
  /**
   * Any NamingException from the lookup, not only a missing entry, counts as the file being
   * absent.
   */
  private boolean isPersistenceServiceRequired(Context context)
  {
    try
    {
      context.lookup("META-INF/persistence.xml");
      return true;
    }
    catch (NamingException e)
    {
      return false;
    }
  }
  
  private void destroyPersistenceService()
  {
    if (m_persistenceUnitManager != null)
    {
      m_persistenceUnitManager.destroy();
    }
  }
    
  /**
   * Uses m_mainClass, so it depends on init having run before the JNDI context is created.
   */
  private void parseAnnotations(ApplicationClientArchive archive) throws InstantiationException
  {
    J2EEContextConfigDelegate j2eeConfigDelegate = archive.getConfigDelegate();
		J2EEContextAnnotationParser annotationParser = new J2EEContextAnnotationParser();
		
		annotationParser.parseStaticInjection(j2eeConfigDelegate,
                     getMainClass(),
                     null);
  }
  
  /**
   * Resolves into m_appClientContext, which exists only after initServices.
   */
  private void injectDependenciesIntoContext() throws InstantiationException
  {
    DependencyManager dependencyManager = new DependencyManager(
                                              m_appClientContext.getClientArchive(),
                                              getMainClass());
    dependencyManager.initialize();
    dependencyManager.resolveDependencies(m_appClientContext, null);
  }
  
  /**
   * The top-down order runs superclass methods before subclass ones; for each class only the first
   * annotated method returned by getDeclaredMethods is run.
   */
  protected static void handlePostConstructAnnotations(Class mainClass) throws InstantiationException
  {
    for (Class clazz : buildTopDownListOfClasses(mainClass))
    {
      Method methods[] = clazz.getDeclaredMethods();
      Method method = getAnnotatedPostConstructMethod(methods);
      if (method != null)
        invokePostConstructMethod(method);
    }
  }
  
  /**
   * Only descriptor entries whose class lies in the main class's own hierarchy are invoked;
   * entries for other classes are still resolved, and can fail, in the map-building step.
   */
  protected static void handlePostConstructXML(ApplicationClientArchive archive, Class mainClass) 
    throws InstantiationException
  {
    Map<String, Method> mapOfClassNamesToMethods = 
      buildMapOfClassNamesToPostConstructMethods(archive, mainClass.getName());
    
    for (Class postConstructClass : buildTopDownListOfClasses(mainClass))
    {
      String className = postConstructClass.getName();
      if (mapOfClassNamesToMethods.containsKey(className))
        invokePostConstructMethod(mapOfClassNamesToMethods.get(className));
    }
  }
  
  /**
   * A callback without a class name defaults to the main class; the map is keyed by class name, so
   * a later callback for the same class replaces an earlier one, leaving at most one method per
   * class.
   */
  private static Map<String, Method> buildMapOfClassNamesToPostConstructMethods(
    ApplicationClientArchive archive, String mainClassName) throws InstantiationException
  {
    Map<String, Method> mapOfClassNamesToMethods = new HashMap<String, Method>();
    for (ApplicationClientArchive.LifeCycleCallback callbackMethod : archive.getXMLPostConstructCallbacks())
    {
      String className = callbackMethod.getClassName();
      String methodName = callbackMethod.getMethodName();
      if (methodName == null)
        throw new InstantiationException("Method name not specifed for post-construct tag in application-client.xml");
      
      if (className == null)
        className = mainClassName;
      
      try
      {
        Class postConstructClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        // getDeclaredMethod with no parameter types matches only a no-argument method declared
        // directly on that class.
        Method postConstructMethod = postConstructClass.getDeclaredMethod(methodName);
        mapOfClassNamesToMethods.put(postConstructClass.getName(), postConstructMethod);
      }
      catch (ClassNotFoundException e)
      {
        InstantiationException instantiationException = 
          new InstantiationException("Error in processing the Post construct methods specified in application-client.xml");
        instantiationException.initCause(e);
        throw instantiationException;
      }
      catch (NoSuchMethodException e)
      {
        InstantiationException instantiationException = 
          new InstantiationException("Error in processing the Post construct methods specified in application-client.xml");
        instantiationException.initCause(e);
        throw instantiationException;
      }
    }
    return mapOfClassNamesToMethods;
  }
  
  /**
   * Only static methods are invoked, after setAccessible so private ones work too; non-static ones
   * are reported and skipped, and invocation failures are wrapped without a message.
   */
  private static void invokePostConstructMethod(Method method) throws InstantiationException 
  {
    if (Modifier.isStatic(method.getModifiers()))
    {
      try
      { 
        method.setAccessible(true);
        method.invoke(null);
      }
      catch (IllegalAccessException e)
      {
        InstantiationException instantiationException = new InstantiationException();
        instantiationException.initCause(e);
        throw instantiationException;
      }
      catch (InvocationTargetException e)
      {
        InstantiationException instantiationException = new InstantiationException();
        instantiationException.initCause(e);
        throw instantiationException;
      }
    }
    else
    {
      ApplicationClientContainerMessages.nonStaticPostConstructMethodFound(
        method.getDeclaringClass().getName()+"."+method.getName());
    }
  }
  
  private static Method getAnnotatedPostConstructMethod(Method[] methods)
  {
    Method postConstructMethod = null;
    for (Method method : methods)
    {
      if (method.getAnnotation(PostConstruct.class) != null)
      {
        postConstructMethod = method;
        break;
      }
    }
    return postConstructMethod;
  }
  
  /**
   * Each class is inserted at index 0, so for Main extends Base the walk Main, Base, Object yields
   * [Object, Base, Main]; Object is always included.
   */
  private static List<Class> buildTopDownListOfClasses(Class clazz)
  {
    List<Class> listOfClassesInHierarchy = new ArrayList<Class>();
    while (clazz != null)
    {
      listOfClassesInHierarchy.add(0, clazz);
      clazz = clazz.getSuperclass();
    }
    return listOfClassesInHierarchy;
  }
    
  /**
   * Needs m_appClientContext, so it can only be used after the context is built.
   */
  private boolean isDelegateEmpty()
  {
    J2EEContextConfigDelegate configDelegate = 
      m_appClientContext.getClientArchive().getConfigDelegate();
    return configDelegate.isEmpty();
  }

  /**
   * A null path and an empty path fail with separate messages.
   */
  private static void validateInput(String pathToFile) throws InstantiationException
  {
    if (pathToFile==null)
      throw new InstantiationException ("Null path to application client jar");
    
    if (pathToFile.length()==0)
      throw new InstantiationException ("Empty path to application client jar");
  }
  
  private void logWarningAppClientXMLNotFound() 
  {
    if ( isDelegateEmpty() )
      ApplicationClientContainerMessages.noJ2EEReferencesFound();
  }
  
  /**
   * Initial context factory that falls back to a plain application-client.xml
   * when the client jar does not contain one.
   */
  private static class LauncherApplicationClientInitialContextFactory extends ApplicationClientInitialContextFactory
  {
    /**
     * Set only when the fallback descriptor replaced a missing one; read after getInitialContext
     * returns.
     */
    private boolean m_defaultDescriptorCreated = false;
    
    private LauncherApplicationClientInitialContextFactory(ApplicationClientLauncherImpl launcherImpl) 
    {
      super(launcherImpl);
    }

    private boolean isDefaultDescriptorCreated()
    {
      return m_defaultDescriptorCreated;
    }

    //------------------------- Overrides -------------------------//
    protected byte[] getRequiredClasspathResource(String resourceName, String errorMessage, Hashtable environment) throws NamingException
    {
      byte[] arrayToReturn = null;
      try
      {
        arrayToReturn = super.getRequiredClasspathResource(resourceName, errorMessage, environment);
      }
      catch (NamingException namingException)
      {
        // Only a missing application-client.xml is replaced by the plain descriptor. For any other
        // resource the failure is thrown on.
        if (resourceName.equals("META-INF/application-client.xml") && arrayToReturn == null)
        {
          m_defaultDescriptorCreated = true;
          // getBytes uses the platform default charset; the descriptor text is plain ASCII.
          arrayToReturn = PLAIN_CLIENT_DESCRIPTOR.getBytes();
        }
        else
          throw namingException;
      }
      
      return arrayToReturn;
    }      
  } 
}
