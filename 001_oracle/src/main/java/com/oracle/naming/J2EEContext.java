/*
 * Builds and serves an environment naming context for one component that cannot be changed through
 * the Context interface. The static create method fills one String-keyed map from the descriptor's
 * environment entries, mail sessions, resource, resource-environment, destination, EJB, service
 * and persistence references, then wraps that map in a J2EEContext; later steps can overwrite
 * names bound by earlier ones. Lookups read the map under its own lock, resolve DelayedBinding and
 * Reference values on demand and may store the results back into the same map. A name with no
 * exact entry yields a new J2EEContext over the entries below it. Static helpers also merge URL
 * context factory packages into the system URL package prefix property.
 */
package com.oracle.naming;

import com.dorbevel.naming.DelayedBinding;
import com.dorbevel.naming.FlatNameParser;
import com.dorbevel.server.administration.ResourceFinder;
import com.dorbevel.server.deployment.DestinationReference;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.InjectableReference;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.PersistenceContextReference;
import com.dorbevel.server.ejb.deployment.PersistenceUnitReference;
import com.dorbevel.server.rmi.RMIInitialContext;
import com.oracle.server.ServiceReference;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.mail.Session;
import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;

import oracle.j2ee.jndi.JndiMessages;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;
import oracle.oc4j.configuration.J2EEContextDescriptor;
import oracle.oc4j.naming.BindingsEnumeration;
import oracle.oc4j.naming.ContextBinding;
import oracle.oc4j.naming.NonShareableObjectFactory;
import oracle.oc4j.persistence.PersistenceContainer;
import oracle.oc4j.persistence.PersistenceException;
import oracle.oc4j.persistence.PersistenceUnit;

/**
 * This Context represents the "java:comp/env/" context visible to
 * EJBs/Servlets from within a JAR/WAR file.
 *
 *
 * Note: this Context is IMMUTABLE.  Both the set of Names that can be looked
 * up, and the Objects returned for those names are *fixed*.  This includes
 * the mutating operations, like bind/rebind/destroySubcontext, which will
 * each throw OperationNotSupportedException.
 */
public class J2EEContext
  implements Context
{
  /**
   * Appended after "in" to NameNotFoundException messages and returned by getNameInNamespace; may
   * be null.
   */
  private String                m_displayName;
  /**
   * Live binding table handed in by the constructor. lookup, getSubContext and backDoorRebind all
   * synchronize on this map, so it doubles as the lock. Values are either final objects or
   * DelayedBinding or Reference placeholders that lookup may replace with resolved instances.
   */
  private Map<String,Object>    m_bindings;
  /**
   * Passed as the name context when a Reference is resolved, and its environment decides whether
   * results are cached; when null, a null environment is used instead.
   */
  private Context               m_root;

  /**
   * Default URL package prefix; setupURLPackagePrefixesInternal keeps it in the system property on
   * every path.
   */
  private final static String   OC4J_URL_PKG_PREFIX = "oracle.oc4j.naming.url";
  /**
   * Package put in front of the default prefix when setupURLPackagePrefixes is called with true.
   */
  private final static String   OC4J_OPTIONAL_URL_PKG_PREFIX ="oracle.oc4j.environment.naming";
  /**
   * Package put first by setupClientURLPackagePrefixes; isURLContextFactoryEnabled only detects it
   * at the start of a prefix list.
   */
  public final static String    OC4J_OPTIONAL_CLIENT_URL_PKG_PREFIX = "oracle.j2ee.jndi.client";

  // oracle.oc4j.naming.NonShareableObjectFactory, which is used to
  // support non-shareable resources.
  private static final String   NON_SHAREABLE_OBJECT_FACTORY = "oracle.oc4j.naming.NonShareableObjectFactory";
  /**
   * RefAddr type read by shouldCacheDereference. The non-shareable references built below set it
   * to CACHE_POLICY_VALUE_NEVER, so each lookup resolves them again.
   */
  private static final String   CACHE_POLICY_NAME = "CachePolicy";
  private static final String   CACHE_POLICY_VALUE_NEVER = "NEVER";

  static {
    // the optional environment naming URL prefix is not enabled by default
    setupURLPackagePrefixes(false);
  }

  /**
   * Creates a J2EEContext holding the bindings for all references
   * declared in the descriptor.
   */
  public static J2EEContext create(J2EEContextDescriptor aDescriptor, ResourceFinder finder, Context rootContext, List mailSessions)
    throws InstantiationException
  {
    // Order matters. Mail sessions must be bound before resource, resource-environment and
    // destination entries, because their javax.mail.Session refs are resolved by reading these
    // bindings. The two JMX EJB names are bound after the EJB and service references, so they
    // replace any same-named entry.
    try {
      // all bindings hashed by their names
      Map<String,Object>   bindings = new HashMap<String,Object>();

      // Environment entries go in first, so any reference below with the same name replaces them.
      // Resource, resource-environment, destination and EJB references log the clash first.
      EnvironmentEntry.initializeEnvironmentEntries(bindings, aDescriptor.getEnvironmentEntries());

      // A null list skips both these bindings and the session-info index in addResourceEntries.
      // Mail session resource-refs then fail with InstantiationException unless something else is
      // bound at their location.
      if ( mailSessions != null )
      {    	   addMailSessionEntries(bindings, mailSessions);
      }

      // An InstantiationException from a URL or mail session ref is not caught per reference here,
      // so one bad ref of those types ends the whole create.
      addResourceEntries(rootContext, finder, bindings, aDescriptor.getResourceReferences(), mailSessions);
      // Failures here are logged per reference and the name is left unbound, so creation goes on.
      addResourceEnvironmentEntries(rootContext, finder, bindings, aDescriptor.getResourceEnvironmentReferences());
      // Any NamingException while resolving destinations becomes an InstantiationException and
      // ends creation.
      addDestinationEntries(rootContext, finder, bindings, aDescriptor.getDestinationReferences());

       // Support for EJB References
      addEJBReferenceEntries(finder, bindings, aDescriptor.getEJBReferences());

      // Service references are bound without a duplicate-name check.
      addServiceReferenceEntries(bindings, aDescriptor.getServiceReferences());

      addJmxEjbReferences(bindings);
      // Persistence entries come last, so a persistence reference named like an earlier entry
      // replaces it with no log.
      addPersistenceEntries(bindings, aDescriptor);

      // The map built above becomes the context's live table; the constructor stores it without
      // copying.
      return new J2EEContext(aDescriptor.getDisplayName(), bindings, rootContext);
    }
    catch (RemoteException e) {
      // A RemoteException arrives from finder calls in the resource, destination and EJB steps, or
      // from the EJB fallback rethrowing. It is logged and rethrown as InstantiationException with
      // the original as cause.
      JndiMessages.logException(e);
      throw (InstantiationException)
        new InstantiationException("Error communicating with server: " + e.getMessage()).initCause(e);
    }

  }

  /**
   * Ensure that the URL package prefix is set.
   **/

  public static void setupURLPackagePrefixes(boolean isEnvironmentNamingURLFactoryEnabled) {
    // The static initializer calls this with false when the class loads, so the default prefix is
    // in the property before any create.
    setupURLPackagePrefixesInternal(isEnvironmentNamingURLFactoryEnabled, OC4J_OPTIONAL_URL_PKG_PREFIX);
  }

  /**
   * Ensure that the URL package prefix is set to utilize the thin client.
   **/

  public static void setupClientURLPackagePrefixes(boolean isURLContextFactoryEnabled) {
    // Same merge as above, but with the client package, which then sits at the head of the list.
    setupURLPackagePrefixesInternal(isURLContextFactoryEnabled, OC4J_OPTIONAL_CLIENT_URL_PKG_PREFIX);
  }

  /**
   * Merges into the JVM-wide URL_PKG_PREFIXES property. With the property unset it reads as the
   * default D, and becomes D, or O:D when enabled, where O is the given package. With an existing
   * value x.y the wanted head is D, or O:D, and x.y becomes D:x.y. A ':' is appended to both sides
   * of the startsWith test so only whole segments match. A repeat call with the same flag and
   * package leaves an already merged value unchanged.
   */
  private static void setupURLPackagePrefixesInternal(boolean isEnvironmentNamingURLFactoryEnabled, String urlContextHandlerPackage) {
    String urlProp = System.getProperty(Context.URL_PKG_PREFIXES, OC4J_URL_PKG_PREFIX);
    if (!urlProp.equals(OC4J_URL_PKG_PREFIX))   {
      String prefixString = null;
      if (isEnvironmentNamingURLFactoryEnabled) {
        prefixString = urlContextHandlerPackage + ":" + OC4J_URL_PKG_PREFIX;
      } else {
        prefixString = OC4J_URL_PKG_PREFIX;
      }
      if (!(urlProp + ":").startsWith(prefixString + ":")) {
        urlProp = prefixString + ":" + urlProp;
      }
    } else if (isEnvironmentNamingURLFactoryEnabled) {
        urlProp = urlContextHandlerPackage + ":" + urlProp;
    }
    // Written back on every call, so URL context factory selection changes for all later lookups
    // that consult the system property.
    System.setProperty(Context.URL_PKG_PREFIXES, urlProp);
  }

  /**
   * Create a Context with the specified name and bindings
   */
  J2EEContext(String displayName, Map<String,Object> map, Context root)
  {
    // A null map is refused because every operation reads it or locks on it.
    if (map == null)
      throw new IllegalArgumentException("bindings were null");
    m_displayName = displayName;
    m_bindings = map;
    m_root = root;
  }

  /**
   * Bind a new Object to the specified Name.
   * This bypasses the immutability of the J2EEContext.
   */
  public void backDoorRebind(String name, Object object)
    throws NamingException
  {
    // Unlike bind, this writes straight into the live map under its lock. The empty name is
    // refused since lookup("") always returns the context itself. A subcontext already cached by
    // getSubContext holds its own copy of the entries, so names rebound here are not seen through
    // that subcontext.
    if (name.equals(""))
      throw new InvalidNameException("Cannot bind empty name");
    synchronized (m_bindings) {
      m_bindings.put(name, object);
    }
  }

  /**
   * Looks up name in this Context.  The bindings for this Context are
   * all the object bindings declared in the XML deployment descriptor
   * for the JAR/WAR file.  The user may either look up
   * an object by exact match to the <res-ref-name> value:
   *
   *   InitialContext ic = new InitialContext();
   *   Object fixed = ic.lookup("java:comp/env/jdbc/OracleDS");
   *
   * or they may look up an object under a subcontext without exact match
   * to any of the <res-ref-name> values:
   *
   *   InitialContext ic = new InitialContext();
   *   Context sub = (Context)
   *     ic.lookup("java:comp/env/jdbc");
   *   Object fixed = sub.lookup("OracleDS");
   *
   * Note: A name with no exact binding returns a J2EEContext for the
   * entries below it, or throws NameNotFoundException if there are none.
   * The user may NOT perform any of the mutating operations (bind, rebind,
   * destroySubcontext, rename) on such a context; an
   * OperationNotSupportedException will be thrown.
   */
  public Object lookup(String name)
    throws NamingException
  {
    // The empty name and the fixed management name are answered before the map is read, so a
    // binding under either name is never returned.
    if (name.equals(""))
      return this;
    else if(name.equals("ejb/mgmt/MEJB"))
      return getMEJB();
    // The map is read under the lock, but resolution below runs outside it. Two threads may
    // therefore resolve the same placeholder, and the later put wins.
    Object answer;
    synchronized (m_bindings) {
      answer = m_bindings.get(name);
    }
    // No entry, or an entry bound to null, is treated as a possible subcontext prefix.
    if (answer == null)
      return getSubContext(name);
    else if (answer instanceof DelayedBinding) {
      // A DelayedBinding is resolved once and replaced by its instance, so later lookups return
      // that same instance directly.
      Object actualInstance = ((DelayedBinding)answer).getInstance();
      synchronized (m_bindings) {
        m_bindings.put(name, actualInstance);
      }
      return actualInstance;
    }
    else if (answer instanceof Reference) {
      try {
        // The application or main loader helper is tried first. The standard NamingManager is used
        // only when that helper yields null.
        Object instance = ContextBinding.resolveFromAppOrMainLoader(answer, null, m_root, m_root == null ? null : m_root.getEnvironment());
        if ( instance == null ) {
            instance = NamingManager.getObjectInstance(answer, null, m_root, m_root == null ? null : m_root.getEnvironment());
        }

        // When caching is disabled, or the Reference carries the NEVER policy, the Reference stays
        // in the map and every lookup builds a new object. The non-shareable references below rely
        // on this.
        if (shouldCacheDereference((Reference)answer)) {
          synchronized (m_bindings) {
            m_bindings.put(name, instance);
          }
        }
        return instance;
      } catch (NamingException e) {
            // NamingExceptions are logged and rethrown unchanged; any other exception from a
            // factory is logged and wrapped with its cause.
            JndiMessages.logException(e);
        throw e;
      } catch (Exception e) {
            JndiMessages.logException(e);
            throw (NamingException) new NamingException(e.getMessage()).initCause(e);
          }
    }
    else
      return answer;
  }

  /**
   * Example with caching enabled: a Reference with no CachePolicy address gives true;
   * CachePolicy=NEVER gives false; any other value, such as ALWAYS, gives true. The test uses
   * equals, so case matters, and content that is not a String never matches NEVER.
   */
  private boolean shouldCacheDereference(Reference reference)
    throws NamingException
  {
    // Only cache the binding if J2EE context caching is enabled.
    if ( ! RMIInitialContext.isJ2EEContextCachingEnabled(m_root == null ? null : m_root.getEnvironment()) )
      return false;

    RefAddr cacheAddr = reference.get(CACHE_POLICY_NAME);
    if (cacheAddr == null)
      return true;
    else
      return (!CACHE_POLICY_VALUE_NEVER.equals(cacheAddr.getContent()));
  }

  /**
   * Return the subcontext under the specified name.
   */
  private Context getSubContext(String name)
    throws NameNotFoundException
  {
    // Collects every key under name plus '/', with that prefix stripped. Example: keys jdbc/A,
    // jdbc/x/B and jdbcX with name jdbc give A and x/B; the slash keeps jdbcX out. Values are
    // copied as they stand, so placeholders are resolved later by the subcontext in its own map.
    Map<String,Object> subContextEntries = new HashMap<String,Object>();
    synchronized (m_bindings) {
      for (Iterator iterator = m_bindings.entrySet().iterator(); iterator.hasNext();) {
        Map.Entry entry = (Map.Entry)iterator.next();
        String key = entry.getKey().toString();
        if (key.startsWith(name + '/') && ! key.equals(name))
          subContextEntries.put(key.substring(name.length()+1), entry.getValue());
      }
    }

    // No key under the prefix means the name is unknown. The message adds the display name only
    // when it is non-empty.
    if (subContextEntries.isEmpty())
      throw new NameNotFoundException
      ("java:comp/env/" + name + " not found" +
       ((m_displayName == null || m_displayName.length() == 0) ?
        "" : (" in " + m_displayName)));

    // The new context keeps this root and display name and is cached under the prefix itself. A
    // second lookup of jdbc then finds it in the map and returns the same instance without
    // rescanning.
    Context context = new J2EEContext(m_displayName, subContextEntries, m_root);
    synchronized (m_bindings) {
      m_bindings.put(name, context);
    }
    return context;
  }

  /**
   * Looks up name in this Context.  See lookup(String name)
   * for more details.
   */
  public Object lookup(Name name)
    throws NamingException
  {
    // Name forms are flattened with toString, so a CompositeName a/b becomes the single key a/b.
    return lookup(name.toString());
  }

  public void bind(String name, Object object)
    throws NamingException
  {
    // Always refused. The Name overloads below delegate to the String forms, so they refuse too.
    throw new OperationNotSupportedException("Context is immutable");
  }

  public void bind(Name name, Object object)
    throws NamingException
  {
    bind(name.toString(), object);
  }

  public void rebind(String name, Object object)
    throws NamingException
  {
    throw new OperationNotSupportedException("Context is immutable");
  }

  public void rebind(Name name, Object object)
    throws NamingException
  {
    rebind(name.toString(), object);
  }

  /**
   * Unbinding is not supported; this Context is immutable.
   */
  public synchronized void unbind(String name)
    throws NamingException
  {
    // Always throws; nothing can be removed through the Context interface.
    throw new OperationNotSupportedException("Context is immutable");
  }

  public void unbind(Name name)
    throws NamingException
  {
    unbind(name.toString());
  }


  /**
   * Renaming is not supported; this Context is immutable.
   */
  public synchronized void rename(String oldname, String newname)
    throws NamingException
  {
    throw new OperationNotSupportedException("Context is immutable");
  }

  public void rename(Name oldname, Name newname)
    throws NamingException
  {
    rename(oldname.toString(), newname.toString());
  }

  /**
   * Enumerate String bindings on this Context.
   */
  public NamingEnumeration list(String name)
    throws NamingException
  {
    // The live map is handed over as is; this method resolves no placeholders itself.
    return BindingsEnumeration.list(name, m_bindings);
  }

  public NamingEnumeration list(Name name)
    throws NamingException
  {
    return list(name.toString());
  }

  /**
   * Enumerate all bindings on this Context.
   */
  public NamingEnumeration listBindings(String name)
    throws NamingException
  {
    // Passes this context along with the live map; nothing is resolved here.
    return BindingsEnumeration.listBindings(this, name, m_bindings);
  }

  public NamingEnumeration listBindings(Name name)
    throws NamingException
  {
    return listBindings(name.toString());
  }

  /**
   * Destroying subcontexts is not supported.
   */
  public void destroySubcontext(String name)
    throws NamingException
  {
    // Subcontexts exist only as key prefixes, so none can be created or destroyed.
    throw new OperationNotSupportedException("This context does not support subcontexts");
  }

  public void destroySubcontext(Name name)
    throws NamingException
  {
    destroySubcontext(name.toString());
  }


  public Context createSubcontext(String name)
    throws NamingException
  {
    throw new OperationNotSupportedException("This Context does not support subcontexts");
  }

  /**
   * Creating subcontexts is not supported.
   */
  public Context createSubcontext(Name name)
    throws NamingException
  {
    return createSubcontext(name.toString());
  }

  /**
   * Resolves the name as a link in the same manner as a lookup.
   * This is most useful if the name is resolved in a Context all
   * of whose parents are unrelated to the target context.
   */
  public Object lookupLink(String name)
    throws NamingException
  {
    // there are no links in this context, so just defer to lookup.
    return lookup(name);
  }

  public Object lookupLink(Name name)
    throws NamingException
  {
    return lookupLink(name.toString());
  }

  /**
   * Get the NameParser for this Namespace.  This simply uses the
   * FlatNameParser, because Namespace members are simple Strings
   * without any structure.
   */
  public NameParser getNameParser(String name)
    throws NamingException
  {
    // The same shared parser is returned whatever name is given.
    return FlatNameParser.getInstance();
  }

  public NameParser getNameParser(Name name)
    throws NamingException
  {
    return getNameParser(name.toString());
  }

  /**
   * Compose relative name with this name as prefix.
   */
  public String composeName(String name, String prefix)
    throws NamingException
  {
    // Example: name OracleDS with prefix jdbc parses both as composite names and yields
    // jdbc/OracleDS.
    Name result = composeName(new CompositeName(name),
                              new CompositeName(prefix));
    return result.toString();
  }

  public Name composeName(Name name, Name prefix)
    throws NamingException
  {
    // The prefix is cloned so addAll does not alter the caller's Name.
    Name result = (Name)prefix.clone();
    result.addAll(name);
    return result;
  }

  /**
   * Returns an instance of the MEJB home, or null if it cannot be created.
   */
  private Object getMEJB(){
    // Loads the management home class by name and calls its one-argument constructor with this
    // context. Every reflective failure is logged and null is returned, so a lookup of the
    // management name yields null rather than throwing. Nothing is cached, so each lookup builds a
    // new instance.
    try
    {
      Class cl = Class.forName("oracle.oc4j.admin.management.mejb.MEjbHome");
      Class[] paramType = new Class[1];
      paramType[0] = Context.class;
      Constructor constructor = cl.getConstructor(paramType);
      Object[] param = new Object[1];
      param[0] = (Object)this;
      return constructor.newInstance(param);
    }  //try
    catch (InstantiationException  e)  {
      JndiMessages.logException(e);
    }
    catch (IllegalAccessException e)   {
      JndiMessages.logException(e);
    }
    catch (IllegalArgumentException e)   {
      JndiMessages.logException(e);
    }
    catch (InvocationTargetException e)   {
      JndiMessages.logException(e);
    }
    catch (ClassNotFoundException  e)  {
      JndiMessages.logException(e);
    }
    catch (NoSuchMethodException  e)   {
      JndiMessages.logException(e);
    }
    catch (SecurityException   e)   {
      JndiMessages.logException(e);
    }
    return null;
  }

  /**
   * Returns null.
   */
  public Object addToEnvironment(String propName, Object propVal) throws NamingException {
    // The value is discarded and null returned. getEnvironment always returns a new empty table,
    // so this context keeps no environment of its own.
    return null;
  }

  public Object removeFromEnvironment(String propName) throws NamingException {
    return null;
  }

  public Hashtable getEnvironment() throws NamingException {
    return new Hashtable();
  }

  public void close() throws NamingException {
    // no-op for us
  }

  /**
   * Whether the thin client URL context factory package is configured,
   * either in the given environment or in the system properties.
   */
  public static boolean isURLContextFactoryEnabled(Hashtable environment) {
    // The environment table must be non-null. Only a prefix list that starts with the client
    // package counts, which is where setupClientURLPackagePrefixes puts it; a later position is
    // not detected.
    String envURLPackagePrefix = (String) environment.get(Context.URL_PKG_PREFIXES);
    if (envURLPackagePrefix != null && envURLPackagePrefix.startsWith(OC4J_OPTIONAL_CLIENT_URL_PKG_PREFIX)) {
      return true;
    }
    String sysURLPackagePrefix = System.getProperty(Context.URL_PKG_PREFIXES);
    // Falls back to the JVM-wide property when the environment value does not start with the
    // client package.
    return sysURLPackagePrefix != null && sysURLPackagePrefix.startsWith(OC4J_OPTIONAL_CLIENT_URL_PKG_PREFIX);
  }

  /**
   * An Enumeration of name/class pairs for the objects
   * bound to this Context.
   */
  class FlatNames
    implements NamingEnumeration
  {
    /**
     * Each name must be a key of m_bindings, because nextElement reads the bound object's class.
     */
    Enumeration names;

    /**
     * Create the FlatNames with the specified names.
     */
    FlatNames(Enumeration names)
    {
      this.names = names;
    }

    /**
     * true if more elements in list.
     */
    public boolean hasMoreElements()
    {
      return names.hasMoreElements();
    }

    public boolean hasMore()
      throws NamingException
    {
      return hasMoreElements();
    }

    public Object nextElement()
    {
      String name = (String)names.nextElement();
      // Reports the runtime class of the stored object, so an unresolved placeholder reports the
      // placeholder's class rather than its target's.
      String className = m_bindings.get(name).getClass().getName();
      return new NameClassPair(name, className);
    }

    public Object next()
      throws NamingException
    {
      return nextElement();
    }

    public void close()
    {
    }
  }

  /**
   * An Enumeration of the bindings on this Context.
   */
  class FlatBindings
    implements NamingEnumeration
  {
    /**
     * Names are expected to be keys of m_bindings, the same as in FlatNames.
     */
    Enumeration names;

    /**
     * Create a FlatBindings Enumeration with the specified names.
     */
    FlatBindings(Enumeration names)
    {
      this.names = names;
    }

    /**
     * true if this Enumeration still has more elements.
     */
    public boolean hasMoreElements()
    {
      return names.hasMoreElements();
    }

    public boolean hasMore()
      throws NamingException
    {
      return hasMoreElements();
    }

    public Object nextElement()
    {
      String name = (String)names.nextElement();
      // Returns the stored object as is, without the resolution lookup performs.
      return new Binding(name, m_bindings.get(name));
    }

    public Object next()
      throws NamingException
    {
      return nextElement();
    }

    public void close()
    {
    }
  }

  public String toString() {
    // Prints every binding through the map's toString.
    return "[Context " + m_displayName + ": " + m_bindings + "]";
  }


  public String getNameInNamespace() {
    // A null display name gives the empty string.
    if (m_displayName == null)
      return "";
    else
    {
      return m_displayName;
    }
  }

  /**
   * Each descriptor is wrapped in a ServiceReference for its service interface and bound under its
   * own name. A later descriptor with the same name replaces the earlier one.
   */
  private static void addServiceReferenceEntries(Map<String, Object> bindings, List serviceReferences) {
    if (serviceReferences.isEmpty()) return;
    Iterator iterator = serviceReferences.iterator();
    while (iterator.hasNext()) {
      ServiceReferenceDescriptor descriptor = (ServiceReferenceDescriptor) iterator.next();
      ServiceReference reference = new ServiceReference(descriptor.getServiceInterface(), descriptor);
      bindings.put(descriptor.getName(), reference);
    }
  }

  /**
   * For each reference: log a duplicate name, skip locations inside this environment, then ask the
   * finder for the binding.
   */
  private static void addEJBReferenceEntries(ResourceFinder finder, Map<String, Object> bindings, List ejbReferences) throws RemoteException {
    if (ejbReferences.isEmpty()) return;
    Iterator iterator = ejbReferences.iterator();
    while (iterator.hasNext()) {
      EJBReference reference = (EJBReference)iterator.next();

      // A clash is only logged; a successful lookup below still replaces the earlier value.
      validateDuplicateReference(reference, bindings);

      // Check if reference is pointing to something else in java:comp/env
      // namespace, and error out if so.  This catches a circular reference.
      String location = reference.getLocation();
      // A location back into java:comp/env would resolve through this same namespace. It is logged
      // and the reference is skipped, leaving any earlier binding of that name in place.
      if (location != null && location.startsWith("java:comp/env")) {
        JndiMessages.invalidReferencePossibleCircularReference(reference.getName(), location);
        continue;
      }

      Object ejbBindingReference= null;
      try {
        ejbBindingReference = finder.getEjbBinding(reference);
        // Bound only when the finder succeeds. An InstantiationException is logged and leaves the
        // name unbound.
        bindings.put(reference.getName(), ejbBindingReference);
      }
      catch (InstantiationException instantiationException) {
        JndiMessages.invalidEJBReference(reference.getName(), instantiationException);
      }
      catch (RemoteException remoteException) {
        // A RemoteException goes to the fallback, which binds, logs or rethrows.
        attemptEjbLookupInPreviousVersion(remoteException, finder, reference, bindings);
      }
    }
  }

  private static void attemptEjbLookupInPreviousVersion(RemoteException remoteException, ResourceFinder finder,
                                                        EJBReference reference, Map<String, Object> bindings) throws RemoteException
  {
    // Only when the cause is a NoSuchMethodException is the six-argument getEJBHome tried, using
    // the reference's own fields.
    if (remoteException.getCause() instanceof NoSuchMethodException) {
      try {
        Object ejbBindingReference = finder.getEJBHome(reference.getName(),
                                                       reference.getHomeName(),
                                                       reference.getRemoteName(),
                                                       reference.getType(),
                                                       reference.getLink(),
                                                       reference.isLocal());
        bindings.put(reference.getName(), ejbBindingReference);
      }
      catch (Throwable t) {
        // Any Throwable, Errors included, is logged and the name stays unbound.
        JndiMessages.invalidEJBReference(reference.getName(), t);
      }
    }
    else
    {
      // Other remote failures propagate, and create turns them into InstantiationException.
      throw remoteException;
    }

  }

  /**
   * Each resource-env-ref takes the first of these that applies: its explicit value; a mail
   * session from the bindings; a URL built from its location; a binding for a predefined java:comp
   * location chosen by type; otherwise the finder's embedded container resource, then the root
   * context.
   */
  private static void addResourceEnvironmentEntries(Context root, ResourceFinder finder, Map<String, Object> bindings, List resourceEnvironmentReferences) {
    Iterator iterator = resourceEnvironmentReferences.iterator();
    while (iterator.hasNext()) {
      ResourceEnvironmentReference reference = (ResourceEnvironmentReference)iterator.next();

      // A clash is only logged; a successful resolution still replaces the earlier value.
      validateDuplicateReference(reference, bindings);

      try {
        Object value = null;
        if (reference.getValue()!=null) {
          value = reference.getValue();
        }
        else {
          String type = reference.getType();
          String predefinedLocation = null;
          if (type.equals("javax.mail.Session")) {
             value = getValueFromMailSessionRef(reference, bindings);
          }
          else if (type.equals("java.net.URL")) {
            value = getValueFromUrlRef(reference);
          }
          //OC4J special resources bound to the root context
          else if ((predefinedLocation = getPredefinedReferenceLocation(type)) != null) {
            // Example: javax.ejb.TimerService gets a binding made by LookupFactory for
            // java:comp/TimerService instead of a lookup now.
            value = LookupFactory.createBinding(type, predefinedLocation, false);
          } else {
            if (value == null) {
              // Check if reference is pointing to something else in java:comp/env
              // namespace, and error out if so.  This catches a circular reference.

            String location = reference.getLocation();
            // A self-referencing location is only logged. The value stays null and the name is
            // bound to null, which lookup treats like an absent name.
            if (location != null && location.startsWith("java:comp/env")) {
              JndiMessages.invalidReferencePossibleCircularReference(reference
                                    .getName(), location);
            }
            else {
              // The finder's embedded container resource wins; the root context is consulted only
              // when that returns null.
              value = finder.getEmbeddedContainerResource(reference);
              if (value == null)
                value = getValueFromRootContext(reference, finder, root);
            }
          }
        }
        }
        // Reached only when nothing threw. A failure skips this put, leaving the name unbound or
        // with its earlier value.
        bindings.put(reference.getName(), value);
      }
      catch (InstantiationException e) {
        logInvalidResourceEnvironmentReference(reference, e);
      }
      catch (RemoteException e) {
        logInvalidResourceEnvironmentReference(reference, e);
      }
      catch (NamingException e) {
        logInvalidResourceEnvironmentReference(reference, e);
      }

    }
  }

  /**
   * Maps a few container-provided types to fixed java:comp names; any other type, or null, gives
   * null. Example: javax.ejb.SessionContext maps to java:comp/EJBContext, the same name used for
   * the other three EJB context types.
   */
  public static String getPredefinedReferenceLocation(String referenceType) {
    if (referenceType == null) {
      return null;
    }
    if (referenceType.equals("javax.transaction.UserTransaction")) {
      return "java:comp/UserTransaction";
    }
    else if (referenceType.equals("org.omg.CORBA.ORB")) {
      return "java:comp/ORB";
    }
    else if(referenceType.equals("javax.xml.ws.WebServiceContext")){
        return "java:comp/WebServiceContext";
    }
    else if(referenceType.equals("javax.ejb.EJBContext")
        || referenceType.equals("javax.ejb.SessionContext")
        || referenceType.equals("javax.ejb.EntityContext")
        || referenceType.equals("javax.ejb.MessageDrivenContext")){
        return "java:comp/EJBContext";
    }
    else if(referenceType.equals("javax.ejb.TimerService")){
        return "java:comp/TimerService";
    }
    else {
      return null;
    }
  }

  private static void logInvalidResourceEnvironmentReference(ResourceEnvironmentReference reference, Exception e) {
    JndiMessages.invalidResourceEnvironmentReference(reference.getName(), e);
  }

  /**
   * Resolution order is explicit value, mail session from the bindings, URL from the location,
   * then the root context. There is no predefined-location or self-reference check here. A
   * NamingException aborts creation instead of being logged.
   */
  private static void addDestinationEntries(final Context root,
                                            final ResourceFinder finder,
                                            final Map<String, Object> bindings,
                                            final List destinationReferences
                                            ) throws InstantiationException, RemoteException
  {
    try {
      Iterator iterator = destinationReferences.iterator();
      while (iterator.hasNext()) {
        DestinationReference reference = (DestinationReference) iterator.next();
        validateDuplicateReference(reference, bindings);
        Object value = null;
         if (reference.getValue()!=null)
           value = reference.getValue();
         else {
           String type = reference.getType();
           if (type.equals("javax.mail.Session")) {
             value = getValueFromMailSessionRef(reference, bindings);
           } //mail session handling done
          else  //not a mail session
          {
            if (type.equals("java.net.URL")) {
              value = getValueFromUrlRef(reference);
            }
            else {
              // Other types come from the root context, using the finder's location when the
              // reference has none.
              if (value == null) value = getValueFromRootContext(reference, finder, root);
            }
          }
         } //create the resource
        // A clash was logged above, but the name is still replaced.
        bindings.put(reference.getName(), value);
      }
    }
    catch (NamingException e) {
      throw (InstantiationException)
        new InstantiationException("Error creating context: " + e.getMessage()).initCause(e);
    }
  }
  /**
   * Runs only for descriptors that are PersistenceContainers with a unit manager; otherwise no
   * persistence names are bound.
   */
  private static void addPersistenceEntries(Map<String, Object> bindings, final J2EEContextDescriptor descriptor)
  {
    if (descriptor instanceof PersistenceContainer) {
      final PersistenceContainer container = (PersistenceContainer)descriptor;
      if (container.getPersistenceUnitManager()!=null) {
        final Iterator persistenceUnitIterator=descriptor.getPersistenceUnitReferences().iterator();
        while (persistenceUnitIterator.hasNext()) {
          final PersistenceUnitReference ref=(PersistenceUnitReference)persistenceUnitIterator.next();
          try {
            final PersistenceUnit pu=container.getPersistenceUnitManager().getPersistenceUnit(ref.getUnitName());
            // Unit references bind the unit's EntityManagerFactory. A PersistenceException is
            // logged and leaves the name unbound.
            bindings.put(ref.getName(), pu.getEntityManagerFactory());
          }
          catch(PersistenceException e) {
            JndiMessages.invalidPersistenceUnitReference(ref.getName(), e);
          }
        }
        final Iterator persistenceContextIterator=descriptor.getPersistenceContextReferences().iterator();
        while (persistenceContextIterator.hasNext()) {
          final PersistenceContextReference ref=(PersistenceContextReference)persistenceContextIterator.next();
          try {
            final PersistenceUnit pu=container.getPersistenceUnitManager().getPersistenceUnit(ref.getUnitName());
            // Context references bind the proxy the unit returns for this particular reference;
            // failures are logged the same way.
            bindings.put(ref.getName(), pu.getJndiProxy(ref));
          }
          catch(PersistenceException e) {
            JndiMessages.invalidPersistenceContextReference(ref.getName(), e);
          }
        }
      }
    }
  }

  /**
   * A missing or blank location is filled from the finder by name and type. Example: a ref with
   * location "  " asks the finder, and a null answer throws InstantiationException, as does a null
   * lookup result. A NamingException from the root lookup propagates to the caller.
   */
  private static Object getValueFromRootContext(ResourceEnvironmentReference reference, ResourceFinder finder, Context root) throws RemoteException, InstantiationException, NamingException {
    String location = reference.getLocation();
    if (location == null||location.trim().equals("")) {
      location = finder.getLocation(reference.getName(),reference.getType());
      if (location == null)
        throw new InstantiationException("No location specified for resource-env-ref " + reference.getName());
    }

    Object value = root.lookup(location);
    if (value == null)
      throw new InstantiationException("No javax.sql.DataSource found at " + location);
    return value;
  }

  // Creates a URL from the reference's location.
  public static Object getValueFromUrlRef(ResourceEnvironmentReference reference) throws InstantiationException {
    // A location is required. It is parsed as a java.net.URL, and a malformed string becomes an
    // InstantiationException carrying only the parser's message.
    String location = reference.getLocation();
    Object value;
    if (location != null) {
      try {
        value = new URL(location);
      }
      catch (MalformedURLException e) {
        throw new InstantiationException("Invalid URL specified for resource " +
                                         reference.getName() + ": " + e.getMessage()
        );
      }
    }
    else
      throw new InstantiationException("No location set for URL resource " + reference.getName());
    return value;
  }

  /**
   * Create and return a Reference object for an unshareable java.net.URL
   * resource-ref.
   */
  private static Reference createNonShareableReferenceToUrl(ResourceReference urlReference ) {
    // Resolved through the non-shareable factory class. The NEVER policy keeps lookup from
    // caching, so each lookup resolves a new URL. The second address is made from the resource
    // reference.
    Reference reference = new Reference("java.net.URL", NON_SHAREABLE_OBJECT_FACTORY, null);
    reference.add(new StringRefAddr(CACHE_POLICY_NAME, CACHE_POLICY_VALUE_NEVER));
    reference.add(NonShareableObjectFactory.createResourceReferenceAddress(urlReference));
    return reference;
  }

  private static Reference createNonShareableReferenceToMailSession(ResourceReference mailSessionReference, MailSessionInfo sessionInfo )
  {
    // Same layout as the URL reference, plus an address made from the session's MailSessionInfo.
    Reference reference = new Reference( "javax.mail.Session", NON_SHAREABLE_OBJECT_FACTORY, null);
    reference.add(new StringRefAddr(CACHE_POLICY_NAME, CACHE_POLICY_VALUE_NEVER));
    reference.add(NonShareableObjectFactory.createResourceReferenceAddress(mailSessionReference));
    reference.add(NonShareableObjectFactory.createMailSessionInfoReferenceAddress(sessionInfo));
    return reference;
  }
  private static Reference createNonShareableReferenceToJMSConnectionFactory(ResourceReference resourceReference, Object connectionFactory )
  {
    // Uses the reference's own type as the class name. The connection factory found at creation
    // time is added as an address.
    Reference reference = new Reference( resourceReference.getType(), NON_SHAREABLE_OBJECT_FACTORY, null);
    reference.add(new StringRefAddr(CACHE_POLICY_NAME, CACHE_POLICY_VALUE_NEVER));
    reference.add(NonShareableObjectFactory.createResourceReferenceAddress(resourceReference));
    reference.add(NonShareableObjectFactory.createJMSConnectionFactoryReferenceAddress(connectionFactory));
    return reference;
  }

  /**
   * Returns Mail Session instance from bindings, based on reference
   * location
   */
  private static Object getValueFromMailSessionRef(ResourceEnvironmentReference reference, Map bindings)
    throws InstantiationException
  {
    // The location defaults to the ref's name and is used as a key into the bindings, where
    // addMailSessionEntries stored sessions by location. Example: a ref named mail/Orders with no
    // location finds whatever is bound at mail/Orders; no match throws InstantiationException.
    Object value = null;
    String location = reference.getLocation();
    if (location == null) {
      location = reference.getName();
    }
    if ( location != null) {
      value = bindings.get(location);
    }
    if ( value == null) {
      throw new InstantiationException("No Mail Session configured for the resource " + reference.getName());
    }
    return value;
  }

  private static void addResourceEntries(Context root, ResourceFinder finder, Map<String, Object> bindings,
      List resourceReferences, List<MailSessionInfo> mailSessionInfo) throws InstantiationException, RemoteException
  {
    // Each resource-ref takes: its explicit value; a mail session or URL chosen by sharing mode;
    // an ORB binding; null for WebServiceContext; otherwise a root lookup followed by the finder's
    // JCA connection resource. Non-shareable JMS connection factories are then wrapped in a
    // Reference that is never cached.
    Iterator iterator = resourceReferences.iterator();
    // Session infos indexed by location for non-shareable mail refs. A later info with the same
    // location replaces an earlier one, and a null list leaves the index empty.
    HashMap<String, MailSessionInfo> mapOfSessionInfo = new HashMap();
    if ( mailSessionInfo != null) {
      for ( MailSessionInfo info : mailSessionInfo ) {
        mapOfSessionInfo.put(info.getLocation(), info);
      }
    }
    while (iterator.hasNext()) {
      ResourceReference reference = (ResourceReference)iterator.next();

      // A clash is only logged; the put at the end still replaces the earlier value.
      validateDuplicateReference(reference, bindings);

      Object value = null;
      if (reference.getValue()!=null) {
        value = reference.getValue();
      }
      else {
        String type = reference.getType();
        if (type.equals("javax.mail.Session")) {
            // An InstantiationException from here or from the URL branch is not caught in this
            // loop and ends the whole create.
            value = createMailSessionResourceReferenceBinding(reference, bindings, mapOfSessionInfo);
        }

        else if (type.equals("java.net.URL")) {
            value = createURLResourceReferenceBinding(reference);
        }
        else if (type.equals("org.omg.CORBA.ORB")) {
            // The ORB gets a binding made by LookupFactory for java:comp/ORB instead of a lookup
            // now.
            value = LookupFactory.createBinding(type, "java:comp/ORB",false);
        }
        else if(type.equals("javax.xml.ws.WebServiceContext")) {
            // no value is created for this type; the name is bound to null
        } else {
          String location = null;
          try {

          // Check if reference is pointing to something else in java:comp/env
          // namespace, and error out if so.  This catches a circular reference.
          location = reference.getLocation();
          // A self-referencing location skips the reference entirely, including the JMS wrapping
          // and the put, so any earlier binding of the name stays.
          if (location != null && location.startsWith("java:comp/env")) {
            JndiMessages.invalidReferencePossibleCircularReference(reference
                .getName(), location);
            continue;
          }
          // With no location, the ref's name is tried in the root context first; only if that
          // throws is the finder asked for a location. Example: jdbc/OracleDS unbound in root
          // leads to finder.getLocation with that name and type, then a root lookup at the answer.
          if (location == null
              || location.trim().equals("")) {
            try {
              value = root.lookup(reference.getName());
            }
            catch (NamingException e) {
              location = finder.getLocation(reference.getName(), type);
              if ( location != null) {
               value = root.lookup(location);
              } else {
                // No location from the finder: the failure is logged and the value stays null.
                JndiMessages.invalidResourceReferenceLocation(reference
                      .getName());
              }

            }

            }
            else {
              // An explicit location is looked up as given.
              value = root.lookup(location);
            }
          }
          catch (NamingException e) {
            // Lookup failures are logged, and the JCA step still runs with whatever location and
            // value were reached.
            logInvalidResourceReference(reference, e);
          }
          catch(InstantiationException e) {
            logInvalidResourceReference(reference, e);
          }

          // Runs even after a logged failure; the location may still be null or blank here.
          try {
            // a JCA connection resource takes precedence over the looked-up value
              Object connectionResource =
              finder.getJCAConnectionResource(root, location, reference);
              // A non-null JCA resource replaces any value from the root. With neither, only a log
              // is written, and the name is bound to null below.
              if (connectionResource != null)
              { value = connectionResource; }
              else
              {  if (value == null)
                {  JndiMessages.noTypeFoundAtLocation(type, location);  }
              }
          }
          catch(InstantiationException e) {
            logInvalidResourceReference(reference, e);
          }
        }
      }
      // Only the three JMS connection factory types are wrapped, and whatever value was resolved,
      // even null, goes into the Reference.
      if (!reference.isShareable() && isJMSConnectionFactory(reference.getType()) )
      {
        value = buildUnsharableReferenceToJMSConnectionFactory(reference, value);
      }
      // Every path that reaches here binds the name, possibly to null.
      bindings.put(reference.getName(), value);
    }
  }

  /**
   * The resolved factory object is stored inside the returned Reference, not bound directly.
   */
  private static Object buildUnsharableReferenceToJMSConnectionFactory(final ResourceReference resourceReference, final Object jmsConnectionFactory)
  {
    Object value;
    value = createNonShareableReferenceToJMSConnectionFactory(resourceReference, jmsConnectionFactory);
    return value;
  }

  private static boolean isJMSConnectionFactory(final String type)
  {
    // Exact string matches only; subtypes and other names do not count.
    return type.equals("javax.jms.TopicConnectionFactory")
    || type.equals("javax.jms.QueueConnectionFactory")
    || type.equals("javax.jms.ConnectionFactory");
  }

  private static Object createMailSessionResourceReferenceBinding(ResourceReference reference, Map bindings, Map<String, MailSessionInfo> mapOfSessionInfo) throws InstantiationException
  {
    Object value = null;
    // Shareable refs reuse the Session already bound by location. Non-shareable refs need a
    // MailSessionInfo at the same location to build a Reference that lookup never caches.
    if (reference.isShareable()) {
      value = getValueFromMailSessionRef(reference, bindings);
    }
    else {
      String location = reference.getLocation();
      if (location == null) {
        location = reference.getName();
      }
      // Reached only when both the location and the name are null.
      if ( location == null) {
        throw new InstantiationException("No Mail Session set for this reference");
      }
      MailSessionInfo sessionInfo = mapOfSessionInfo.get(location);
      if ( sessionInfo == null) {
        throw new InstantiationException("No Mail Session set for this reference");
      }
      value = createNonShareableReferenceToMailSession(reference, sessionInfo);
    }
    return value;
  }

  private static Object createURLResourceReferenceBinding(ResourceReference reference) throws InstantiationException
  {
    Object value;
    // Shareable URLs are built once here. Non-shareable ones become a Reference that is resolved
    // on each lookup.
    if (reference.isShareable()) {
      value = getValueFromUrlRef(reference);
    }
    else {
      value = createNonShareableReferenceToUrl(reference);
    }
    return value;
  }

  private static void logInvalidResourceReference(ResourceReference reference, Exception e) {
    JndiMessages.invalidResourceReference(reference.getName(), e);
  }

  /**
   * Binds each configured mail session under its location.
   */
  private static void addMailSessionEntries(Map<String, Object> bindings, List<MailSessionInfo> mailSessions)
    throws InstantiationException
  {
    // Each session is bound under its location, the key that mail refs use later. A null location
    // aborts create, and a repeated location keeps the last session.
    Iterator<MailSessionInfo> msIter = mailSessions.iterator();
    while (msIter.hasNext()) {
      MailSessionInfo mailSession = msIter.next();
      String location = mailSession.getLocation();
      if ( location == null) {
        throw new InstantiationException("No location set for javax.mail.Session resource");
      }
      Session ms = mailSession.getSession();
      bindings.put(location, ms);
    }
  }

  private static void addJmxEjbReferences(Map<String, Object> bindings) {

    // Names already bound are only logged. Both are then overwritten with LookupFactory bindings
    // for the EJBHome of the matching name.
    if (bindings.get("ejb/MBeanServerEjb") != null)
      JndiMessages.multipleReferencesOnRefName("ejb/MBeanServerEjb");
    if (bindings.get("ejb/MBeanServerUserEjb") != null)
      JndiMessages.multipleReferencesOnRefName("ejb/MBeanServerUserEjb");
    bindings.put("ejb/MBeanServerEjb", LookupFactory.createBinding(EJBHome.class, "MBeanServerEjb"));
    bindings.put("ejb/MBeanServerUserEjb", LookupFactory.createBinding(EJBHome.class, "MBeanServerUserEjb"));
  }

  /**
   *
   * Checks if a reference with a given name is already defined and logs a message if so. This is used to check for
   * multiple definition of an environment entry, ejb reference or other resources when they are added to the
   * environment context.
   *
   * @param reference
   *          the reference that needs to be checked for duplicate name entry.
   * @param bindings
   *          the map of names to check if the reference's name is already in the table
   */
  private static void validateDuplicateReference(InjectableReference reference, Map bindings) {
      // Only logs; callers go on to bind, so the last definition of a name wins. A name bound to
      // null is not reported as a duplicate.
      Object ref = bindings.get(reference.getName());
      if (ref != null) {
        JndiMessages.multipleReferencesOnRefName(reference.getName());
      }
  }

}
