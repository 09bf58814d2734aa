/*
 * Implements a JNDI Context on top of an RMIClient, keeping a local map from names to RMIBinding
 * objects that mirrors what bind, rebind, unbind and rename send to the server. The local map is
 * updated only after the server call returns without an exception. Subcontexts are stored as
 * ordinary bindings whose value is the "<context>" marker, and putBinding creates these markers
 * for missing parent paths. Listing is delegated to the subclass's getListValues, and the results
 * are then rewritten so markers appear as javax.naming.Context names or SubContext objects. Once
 * shutdownAssociatedServer clears the server, every method that calls checkServer fails with
 * "Context is closed".
 */
package com.dorbevel.server.rmi;

import com.dorbevel.naming.FlatNameParser;
import com.dorbevel.naming.MapNamingEnumeration;
import com.dorbevel.naming.SubContext;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;

import java.io.IOException;
import java.rmi.AlreadyBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import oracle.j2ee.naming.SecurityContextHelper;
import oracle.j2ee.rmi.RMIMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.naming.ContextCredentialProvider;
import oracle.oc4j.naming.EntryAction;

public abstract class RMIContext
  implements Context, ContextCredentialProvider
{
  private static final float ENVIRONMENT_LOAD_FACTOR = 0.75F;
  private static final int ENVIRONMENT_CAPACITY = 5;
  /**
   * Marker value stored as a binding's value to represent a subcontext; list, listBindings,
   * getListingClassName and putBinding compare against this same literal.
   */
  public static final String CONTEXT_STRING = "<context>";
  public static final String LOCAL_PROVIDER_URL_SCHEME = "local://";
  /**
   * Process-wide flag shared by all contexts; it is only read and written through the two static
   * accessors below.
   */
  private static boolean globalLookupEnabled = false;
  private static String globalJndiRunAsUser;
  protected String domain;
  /**
   * Copy of the constructor's map with stringified keys; stays null when the constructor gets
   * null, and is set back to null by shutdownAssociatedServer.
   */
  protected Map<String, Object> environment;
  protected final SecurityContextHelper m_securityContextHelper;
  /**
   * A null server means the context is closed; checkServer tests exactly this field.
   */
  private RMIClient server;
  /**
   * Local mirror of bindings; every access that can race synchronizes on the map itself.
   */
  private final Map<String,RMIBinding> bindings = new HashMap<String,RMIBinding>();
  /**
   * Passed to RMIBinding.getValue on each resolution, and carries the server under the key
   * "server".
   */
  private Hashtable<String, Object> m_bindingEnvironment;
  private static Logger m_logger = TraceLogger.getLogger(RMIContext.class);
  /**
   * Shared by all instances and filled by the constructors with the principal and credentials
   * keys; addToEnvironment refuses to change any name in it.
   */
  private static List<String> listOfImmutablePropertyNames = new LinkedList<String>();

  public static void setGlobalJNDILookupEnabled(boolean lookupEnabled)
  {
    globalLookupEnabled = lookupEnabled;
  }

  public static boolean isGlobalJNDILookupEnabled()
  {
    return globalLookupEnabled;
  }

  public static void setGlobalJNDIRunAsIdentity(String userName)
  {
    // Trims the name and stores null for null or empty input; for example "  admin " becomes
    // "admin", while "   " passes the length test and is stored as "".
    globalJndiRunAsUser = (null != userName && userName.length() > 0) ? userName.trim() : null;
  }

  public static String getGlobalJNDIRunAsIdentity()
  {
    return globalJndiRunAsUser;
  }

  RMIContext(RMIClient server, String domain, Map environment)
  {
    this(server, domain, environment, SecurityContextHelper.getInstance());
  }

  RMIContext(RMIClient server, String domain, Map environment, SecurityContextHelper securityContextHelper) {
    // Runs on every construction, so the contains checks keep the shared list free of duplicates,
    // and the lock stops two constructors from adding the same name at once.
    synchronized (listOfImmutablePropertyNames) {
      if (!listOfImmutablePropertyNames.contains("java.naming.security.principal"))
        listOfImmutablePropertyNames.add("java.naming.security.principal");
      if (!listOfImmutablePropertyNames.contains("java.naming.security.credentials"))
        listOfImmutablePropertyNames.add("java.naming.security.credentials");
    }

    if (server == null)
    {
      throw new IllegalArgumentException(RMIMessages.excContextNoRMIClient());
    }

    this.m_bindingEnvironment = new Hashtable<String, Object>();
    this.m_bindingEnvironment.put("server", server);
    this.server = server;
    this.domain = domain;
    // Keys are converted with toString, so a Hashtable of JNDI properties becomes a String-keyed
    // map, and later changes to the caller's map do not reach this context.
    if (environment != null) {
      this.environment = new HashMap();
      for (Object element : environment.entrySet()) {
        Map.Entry entry = (Map.Entry)element;

        this.environment.put(entry.getKey().toString(), 
          entry.getValue());
      }
    }
    this.m_securityContextHelper = securityContextHelper;
  }

  int getRotationDistance(int collectionSize) {
    return 0;
  }

  /**
   * An empty Name resolves to this context itself; any other Name is flattened to its string form
   * and looked up through the String overload.
   */
  public Object lookup(Name name) throws NamingException {
    if (name.size() == 0)
    {
      return this;
    }
    return lookup(name.toString());
  }

  public void bind(String name, Object object) throws NamingException {
    bind(name, object, 3);
  }

  /**
   * Checks the local map first, then binds on the server, and only then records the binding
   * locally, so a server failure leaves no local trace. A server-side AlreadyBoundException
   * becomes NameAlreadyBoundException. The RemoteException's detail, when present, is kept as the
   * root cause.
   */
  public void bind(String name, Object object, int replicate) throws NamingException {
    checkServer();
    if (hasBinding(name)) throw new NameAlreadyBoundException(RMIMessages.excContextAlreadyBound(name));
    try
    {
      RMIBinding binding = new RMIBinding(object, replicate);
      this.server.bind(this, name, binding);
      putBinding(name, binding);
    } catch (AlreadyBoundException e) {
      throw new NameAlreadyBoundException(RMIMessages.excContextAlreadyBound(name));
    } catch (RemoteException e) {
      NamingException ne = new NamingException(e.getMessage());
      if (e.detail != null) {
        ne.setRootCause(e.detail);
      }
      throw ne;
    }
  }

  public void bind(Name name, Object obj) throws NamingException {
    bind(name.toString(), obj);
  }

  public void rebind(String name, Object object) throws NamingException {
    rebind(name, object, 3);
  }

  public void rebind(String name, Object object, int replicate)
    throws NamingException
  {
    // The explicit null check gives a clear message before any server work. Unlike bind there is
    // no existence check, so putBinding simply overwrites any local entry.
    if (name == null) {
      throw new NullPointerException(RMIMessages.excContextNullNameInBind());
    }
    checkServer();
    m_logger.log(Level.FINE, "Binding {0} to {1}", new Object[] { name, object });
    try {
      RMIBinding binding = new RMIBinding(object, replicate);
      this.server.rebind(this, name, binding);
      putBinding(name, binding);
    } catch (RemoteException e) {
      NamingException ne = new NamingException(e.getMessage());
      if (e.detail != null) {
        ne.setRootCause(e.detail);
      }
      throw ne;
    }
  }

  public void rebind(Name name, Object object)
    throws NamingException
  {
    rebind(name.toString(), object);
  }

  public void unbind(String name)
    throws NamingException
  {
    unbind(name, 3);
  }

  /**
   * The server unbind runs first, and the local entry is removed only if it returns normally; an
   * IOException leaves the local map unchanged.
   */
  void unbind(String name, int distibution)
    throws NamingException
  {
    checkServer();
    try {
      this.server.unbind(this, name, distibution);
    } catch (IOException e) {
      NamingException ne = new NamingException(e.getMessage());
      ne.setRootCause(e);
      throw ne;
    }
    removeBinding(name);
  }

  /**
   * Touches only the local mirror and makes no server call.
   */
  public void removeBinding(String name) {
    synchronized (this.bindings) {
      this.bindings.remove(name);
    }
  }

  public void unbind(Name name)
    throws NamingException
  {
    unbind(name.toString());
  }

  public void rename(String oldname, String newname)
    throws NamingException
  {
    rename(oldname, newname, false);
  }

  /**
   * lookup(oldname) throws NameNotFoundException when the source is absent. A successful
   * lookup(newname) means the target exists and ends in NameAlreadyBoundException, which the catch
   * below does not intercept. So the catch block is the normal rename path: the server renames
   * using the locally held binding, and then the local map moves the entry.
   */
  void rename(String oldname, String newname, boolean remoteOnly)
    throws NamingException
  {
    checkServer();

    lookup(oldname);
    try {
      lookup(newname);
      throw new NameAlreadyBoundException(
        RMIMessages.excContextRenameAlreadyBound(oldname, newname));
    }
    catch (NameNotFoundException e)
    {
      RMIBinding binding = this.bindings.get(oldname);
      try {
        this.server.rename(this, oldname, newname, binding, remoteOnly);
        putBinding(newname, binding);
        removeBinding(oldname);
      } catch (IOException e1) {
        NamingException ne = new NamingException(
          RMIMessages.excContextRenameFailed(oldname, newname));
        ne.setRootCause(e1);
        throw ne;
      }
    }
  }

  protected void checkServer() throws NamingException {
    if (this.server == null) {
      throw new NamingException("Context is closed");
    }
  }

  public void rename(Name oldname, Name newname)
    throws NamingException
  {
    rename(oldname.toString(), newname.toString());
  }

  /**
   * getListValues is called with bindings=false, so the values are class names. Marker entries are
   * rewritten in place to "javax.naming.Context" before the map is wrapped in the enumeration.
   */
  public NamingEnumeration<NameClassPair> list(String name)
    throws NamingException
  {
    checkServer();
    try {
      Map values = getListValues(name, 
        null, false);
      for (Iterator iterator = values.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        if ("<context>".equals(entry.getValue())) {
          entry.setValue("javax.naming.Context");
        }
      }
      return new MapNamingEnumeration(values, false);
    } catch (IOException e) {
      NamingException ne = new NamingException(e.getMessage());
      ne.setRootCause(e);
      throw ne;
    }
  }

  /**
   * Combines the same domain, principal and provider URL that equalRMIContextAttributes compares.
   * The server is left out, which still keeps equal contexts at equal hashes.
   */
  protected final int attributesHash() {
    return getHashCode(this.domain) + 
      getHashCode(this.environment.get("java.naming.security.principal")) + 
      getHashCode(this.environment.get("java.naming.provider.url"));
  }

  private int getHashCode(Object object)
  {
    return object == null ? 0 : object.hashCode();
  }

  /**
   * The servers are compared by reference, and the other three attributes with null-tolerant
   * equals.
   */
  protected final boolean equalRMIContextAttributes(RMIContext other) {
    return (this.server == other.server) && 
      isEqual(this.domain, other.domain) && 
      isEqual(this.environment.get("java.naming.provider.url"), 
      other.environment.get("java.naming.provider.url")) && 
      isEqual(this.environment.get("java.naming.security.principal"), 
      other.environment.get("java.naming.security.principal"));
  }

  protected boolean isEqual(Object object1, Object object2)
  {
    return object1 == null ? object2 == null : object1.equals(object2);
  }

  void establishRemoteConnections() throws NamingException
  {
  }
  /**
   * Subclasses supply the listing map. When bindings is true, listBindings expects each value to
   * be an Object[] of {class name, value}; when it is false, list expects a class-name String.
   */
  protected abstract Map getListValues(String startContextName, AddressContainer addressContainer, boolean bindings) throws IOException, NamingException;

  /**
   * Starts from the parent's listing when there is one, so an entry bound locally replaces a
   * parent entry under the same key.
   */
  Map<String, Object> listLocalContext(String name, boolean withValues, User user, AddressContainer address, boolean onlyRemotable)
  {
    boolean rootName = name.equals("");
    Map result = getParentContext() == null ? new HashMap() : 
      getParentContext().listLocalContext(name, withValues, 
      user, address, onlyRemotable);

    synchronized (this.bindings) {
      for (Map.Entry entry : this.bindings.entrySet()) {
        String entryName = (String)entry.getKey();
        // only direct children of the listed context; at the root, names with a URL scheme are skipped
        if (!((rootName) && (entryName.indexOf('/') < 0) || (entryName
          .lastIndexOf('/') == name.length()) && (entryName.
          startsWith(name))) || 
          ((rootName) && (entryName.indexOf(':') > 0))) 
          continue;
        // Entries reaching here passed the filter above. For example, listing "a" keeps "a/b" (its
        // last slash is at index 1, the length of "a") but drops "a/b/c" and "ab/c"; at the root,
        // "java:comp" is dropped because of its colon.
        try {
          RMIBinding rmiBinding = (RMIBinding)entry.getValue();
          // With onlyRemotable set, bindings that are not remotable are skipped. A binding whose
          // getValue throws NamingException is left out of the result instead of failing the whole
          // listing.
          if ((!onlyRemotable) || (rmiBinding.isRemoteableValue())) {
            Object value = rmiBinding.getValue(name, this, 
              this.m_bindingEnvironment);
            // At the root the full key is the child name; otherwise the prefix and its slash are
            // removed, so "a/b" under "a" becomes "b".
            String bindingName = rootName ? entryName : entryName.
              substring(name.length() + 1);
            if (isListable(bindingName, user, address)) {
              // The {class name, value} array layout is the same one that listBindings reads
              // through array[0] and array[1].
              result.put(bindingName, withValues ? new Object[] { 
                getListingClassName(value), value } : 
                getListingClassName(value));
            }
          }
        } catch (NamingException e) {
        }
      }
    }
    return result;
  }

  /**
   * Hook for subclasses to hide entries from a given user or address; the base class lists
   * everything.
   */
  protected boolean isListable(String name, User user, AddressContainer address) {
    return true;
  }

  /**
   * The base context has no parent, which ends the recursion in listLocalContext and the two
   * hierarchy checks.
   */
  protected RMIContext getParentContext() {
    return null;
  }

  /**
   * Walks from the longest prefix toward the shortest, looking for a locally bound Context. For
   * "a/b/c" it first tries "a/b" with remainder "c", then "a" with remainder "b/c". It returns
   * null when the name has no slash or no prefix resolves to a Context.
   */
  protected Object lookupInFederatedContexts(String name) throws NamingException {
    Object objToReturn = null;

    String nameToParse = name;
    int indexOfSlash = nameToParse.lastIndexOf("/");

    String bindingName = "";

    while (indexOfSlash != -1) {
      String contextName = nameToParse.substring(0, indexOfSlash);
      String restOfName = nameToParse.substring(indexOfSlash + 1);

      if (bindingName.length() == 0)
        bindingName = restOfName;
      else
        bindingName = restOfName + "/" + bindingName;
      Object result = lookupLocalObject(contextName);
      if ((result instanceof Context)) {
        Context federatedContext = (Context)result;
        objToReturn = federatedContext.lookup(bindingName);
        break;
      }
      indexOfSlash = (nameToParse = contextName).lastIndexOf("/");
    }

    return objToReturn;
  }

  /**
   * Markers map to javax.naming.Context and non-Remote values map to their concrete class. For a
   * Remote value, the first interface declared directly on its class that is not a mixin is used,
   * falling back to the class name. getInterfaces does not include interfaces inherited from
   * superclasses.
   */
  private String getListingClassName(Object value)
  {
    if ("<context>".equals(value)) {
      return Context.class.getName();
    }

    if (!(value instanceof Remote)) return value.getClass().getName();

    Class[] interfaces = value.getClass().getInterfaces();
    for (Class anInterface : interfaces) {
      if (!isMixinInterface(anInterface)) {
        return anInterface.getName();
      }
    }
    return value.getClass().getName();
  }

  /**
   * An interface counts as a mixin when it is Remote, ClusterOnly, or a subtype of either.
   */
  private boolean isMixinInterface(Class anInterface)
  {
    return (Remote.class.isAssignableFrom(anInterface)) || (
      ClusterOnly.class.isAssignableFrom(anInterface));
  }

  public NamingEnumeration list(Name name)
    throws NamingException
  {
    return list(name.toString());
  }

  /**
   * Calls getListValues with bindings=true and replaces each marker value with a SubContext
   * addressed by its full name relative to this context. Listing "a" turns key "b" into "a/b",
   * while the root keeps "b". array[0] is then updated to the SubContext class name.
   */
  public NamingEnumeration<Binding> listBindings(String name)
    throws NamingException
  {
    checkServer();
    try {
      Map values = getListValues(name, 
        null, true);
      for (Iterator iterator = values.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry entry = (Map.Entry)iterator.next();
        Object[] array = (Object[])entry.getValue();
        if ("<context>".equals(array[1])) {
          String compositeName = (name.equals("") ? "" : new StringBuilder().append(name


            ).append("/").toString()) + entry.getKey();
          array[1] = new SubContext(this, compositeName);
          array[0] = array[1].getClass().getName();
        }
      }
      return new MapNamingEnumeration(values, true);
    } catch (IOException e) {
      NamingException ne = new NamingException(e.getMessage());
      ne.setRootCause(e);
      throw ne;
    }
  }

  public NamingEnumeration<Binding> listBindings(Name name)
    throws NamingException
  {
    return listBindings(name.toString());
  }

  /**
   * A context is destroyed only when listing it yields nothing. Otherwise ContextNotEmptyException
   * is thrown and no unbind happens.
   */
  public void destroySubcontext(String name)
    throws NamingException
  {
    NamingEnumeration ne = list(name);
    if (ne.hasMore()) {
      throw new ContextNotEmptyException();
    }
    unbind(name);
  }

  public void destroySubcontext(Name name)
    throws NamingException
  {
    destroySubcontext(name.toString());
  }

  /**
   * Binds the marker and looks it up while holding the bindings lock, so both steps happen without
   * another thread changing the local map in between. Java monitors are reentrant, so the nested
   * locks taken in hasBinding and putBinding do not block this thread. An existing name fails in
   * bind with NameAlreadyBoundException.
   */
  public Context createSubcontext(String name)
    throws NamingException
  {
    synchronized (this.bindings) {
      bind(name, "<context>");
      return (Context)lookup(name);
    }
  }

  public Context createSubcontext(Name name)
    throws NamingException
  {
    return createSubcontext(name.toString());
  }

  /**
   * Links are not treated separately; this is an ordinary lookup.
   */
  public Object lookupLink(String name) throws NamingException {
    return lookup(name);
  }

  public Object lookupLink(Name name) throws NamingException {
    return lookupLink(name.toString());
  }

  /**
   * The same flat parser is returned whatever name is given.
   */
  public NameParser getNameParser(String name)
    throws NamingException
  {
    return FlatNameParser.getInstance();
  }

  public NameParser getNameParser(Name name)
    throws NamingException
  {
    return getNameParser(name.toString());
  }

  public String composeName(String name, String prefix)
    throws NamingException
  {
    Name result = composeName(new CompositeName(name), new CompositeName(prefix));
    return result.toString();
  }

  /**
   * The prefix is cloned so the caller's Name is not changed; prefix "a" with name "b" gives
   * "a/b".
   */
  public Name composeName(Name name, Name prefix)
    throws NamingException
  {
    Name result = (Name)prefix.clone();
    result.addAll(name);
    return result;
  }

  /**
   * Immutable names are rejected before anything else. The map is created lazily, and the previous
   * value is returned. The lock is taken on a local reference so it stays the same object even if
   * shutdownAssociatedServer nulls the field meanwhile.
   */
  public Object addToEnvironment(String name, Object value)
    throws NamingException
  {
    if (isMutableProperty(name)) {
      if (this.environment == null) {
        this.environment = new HashMap(5, 0.75F);
      }
      Map environmentRef = this.environment;
      synchronized (environmentRef) {
        return environmentRef.put(name, value); } 
    }
    throw new OperationNotSupportedException("Context properties are immutable after creation");
  }

  private static boolean isMutableProperty(String name)
  {
    return !listOfImmutablePropertyNames.contains(name);
  }

  public Object removeFromEnvironment(String name) throws NamingException
  {
    // Returns null when there is no environment. Like addToEnvironment, it locks a local copy of
    // the reference.
    Map environmentRef = this.environment;
    if (environmentRef == null) return null;

    synchronized (environmentRef) {
      return environmentRef.remove(name);
    }
  }

  /**
   * Returns a copy, so callers cannot change this context's environment through the result. A
   * missing environment is first replaced by an empty one.
   */
  public Hashtable getEnvironment()
    throws NamingException
  {
    if (this.environment == null) {
      this.environment = new Hashtable();
    }
    return new Hashtable(this.environment);
  }

  /**
   * True only when the environment's "OPMN" entry equals "true", ignoring case; a missing
   * environment or entry gives false.
   */
  public boolean getOpmnFlag()
  {
    if (this.environment == null)
      return false;
    String flag = (String)this.environment.get("OPMN");
    return "true".equalsIgnoreCase(flag);
  }

  /**
   * Always the empty string, whatever the domain.
   */
  public String getNameInNamespace()
    throws NamingException
  {
    return "";
  }

  /**
   * Only detaches the user from the current thread; the server and bindings stay intact.
   * shutdownAssociatedServer is what actually ends the context.
   */
  public void close()
    throws NamingException
  {
    this.m_securityContextHelper.disassociateUserFromThread();
  }

  /**
   * Repeated calls return early once server is null. The server is destroyed before the fields are
   * cleared under this object's lock, and the bindings are cleared under their own lock. After
   * this, checkServer throws.
   */
  protected void shutdownAssociatedServer()
  {
    if (this.server == null)
      return;
    this.server.destroy("Context closed");
    synchronized (this) {
      this.environment = null;
      this.server = null;
      this.domain = null;
    }
    synchronized (this.bindings) {
      this.bindings.clear();
    }
  }

  RMIClient getManager()
    throws NamingException
  {
    checkServer();
    return this.server;
  }

  /**
   * Consults only the local map and returns null when the name is not bound locally. Otherwise the
   * binding resolves its value with this context and the binding environment.
   */
  public Object lookupLocalObject(String name)
    throws NamingException
  {
    RMIBinding binding = getBinding(name);
    return binding == null ? null : binding.getValue(name, this, this.m_bindingEnvironment);
  }

  Object lookupRemoteableObject(String name)
    throws NamingException
  {
    RMIBinding binding = getBinding(name);
    return binding == null ? null : binding.getRemoteableValue();
  }

  /**
   * Takes the server lock before the bindings lock, the same order used by the two hierarchy
   * checks.
   */
  protected RMIBinding getBinding(String name) {
    m_logger.log(Level.FINE, "Looking up binding for {0}", name);
    RMIClient rmiClient = this.server;
    synchronized (rmiClient) {
      synchronized (this.bindings) {
        return this.bindings.get(name);
      } }  } 
  protected void putBinding(String name, Object value, int mode) { RMIBinding binding = new RMIBinding(value, mode);
    putBinding(name, binding); }

  /**
   * Creates missing parent markers recursively with the new binding's distribution mode. For
   * "a/b/c" with nothing bound, it stores "a", then "a/b", then "a/b/c". Only the local map
   * changes here.
   */
  void putBinding(String name, RMIBinding binding) {
    if (name.indexOf('/') >= 0) {
      String contextName = name.substring(0, name.lastIndexOf('/'));
      if (!hasBinding(contextName)) {
        putBinding(contextName, "<context>", 
          binding.getDistributionMode());
      }
    }
    synchronized (this.bindings) {
      this.bindings.put(name, binding);
    }
  }

  /**
   * Returns a snapshot copy taken under the lock, so callers can iterate it freely.
   */
  public Set<String> getBoundNames() {
    synchronized (this.bindings) {
      return new HashSet(this.bindings.keySet());
    }
  }

  protected boolean hasBinding(String name) {
    synchronized (this.bindings) {
      return this.bindings.containsKey(name);
    }
  }

  /**
   * Recurses up the parent chain, with each level taking its own server and bindings locks; true
   * if any level holds the name locally.
   */
  protected boolean hasLocalBindingInParentHierarchy(String name) {
    RMIClient rmiClient = this.server;
    synchronized (rmiClient) {
      synchronized (this.bindings) {
        if (getParentContext() == null) {
          return this.bindings.containsKey(name);
        }
        return this.bindings.containsKey(name) || 
          getParentContext().hasLocalBindingInParentHierarchy(name);
      }
    }
  }

  /**
   * A name counts only if it is bound at some level and its binding reports a remotable value.
   */
  protected boolean hasRemoteableBindingInParentHierarchy(String name) {
    RMIClient rmiClient = this.server;
    synchronized (rmiClient) {
      synchronized (this.bindings) {
        if (getParentContext() == null) {
          RMIBinding binding = getBinding(name);
          return (hasBinding(name)) && (binding.isRemoteableValue());
        }

        RMIBinding binding = getBinding(name);
        return ((hasBinding(name)) && (binding.isRemoteableValue())) || 
          getParentContext().hasRemoteableBindingInParentHierarchy(name);
      }
    }
  }

  /**
   * Iterates over a snapshot so each action runs without holding the bindings lock and may change
   * the bindings. A NamingException from one entry is logged through the server and the loop
   * continues; an IOException stops the loop and propagates.
   */
  void forEachEntry(EntryAction action)
    throws IOException
  {
    Map bindingsCopy;
    synchronized (this.bindings) {
      bindingsCopy = new HashMap(this.bindings);
    }
    for (Iterator iterator = bindingsCopy.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iterator.next();
      try {
        action.processEntry((String)entry.getKey(), 
          (RMIBinding)entry.getValue());
      } catch (NamingException e) {
        this.server.log(action.getLogMessage(e), e);
      }
    }
  }

  /**
   * Removes local entries whose DorbevelRemote value's invocation handler uses exactly the given
   * connection, compared by identity. An entry whose inspection throws anything is removed as
   * well. iterator.remove keeps the iteration valid while entries are dropped.
   */
  synchronized void unbindAll(RMIConnection connection)
  {
    Map bindings = this.bindings;
    if (bindings == null) {
      return;
    }
    synchronized (bindings) {
      Iterator iterator = bindings.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();
        try
        {
          RMIBinding bind = (RMIBinding)entry.getValue();
          Object value = bind.getValue();
          if ((value instanceof DorbevelRemote)) {
            DorbevelRemote remote = (DorbevelRemote)value;
            if (remote.getInvocationHandler().connection == connection)
              iterator.remove();
          }
        }
        catch (Throwable t) {
          iterator.remove();
          m_logger.log(Level.FINE, "unbindAll failure", t);
        }
      }
    }
  }

  public String toString()
  {
    // A null domain is shown as "<global>".
    return 
      "[RMI context@" + 
      hashCode() + " " + (
      this.domain == null ? "<global>" : this.domain) + 
      "]";
  }

  public String getName()
  {
    return this.domain;
  }

  /**
   * Reads the credentials entry from the environment, and returns null when the environment or the
   * entry is absent.
   */
  public String getPasswordAsString()
  {
    return (String)(this.environment == null ? null : this.environment.get("java.naming.security.credentials"));
  }

  public char[] getPassword()
  {
    // Converts the stored credentials String into a new char array each time, or returns null when
    // there is none.
    String pwd = getPasswordAsString();
    return null == pwd ? null : pwd.toCharArray();
  }

  public String getUserName()
  {
    return (String)(this.environment == null ? null : this.environment.get("java.naming.security.principal"));
  }

  /**
   * Wraps an enumeration of names and looks each one up lazily as next is called. nextElement
   * turns a NamingException into a RuntimeException that keeps only the message.
   */
  class FlatBindings
    implements NamingEnumeration
  {
    Enumeration names;

    FlatBindings(Enumeration names)
    {
      this.names = names;
    }
    public boolean hasMoreElements() {
      return this.names.hasMoreElements();
    }
    public boolean hasMore() throws NamingException {
      return hasMoreElements();
    }

    public Object nextElement() {
      try
      {
        return next();
      } catch (NamingException e) {
        throw new RuntimeException(
          new StringBuilder().append("RemoteException: ").append(
          e.getMessage()).toString());
      }
    }

    public Object next()
      throws NamingException
    {
      String name = (String)this.names.nextElement();
      return new Binding(name, RMIContext.this.lookup(name));
    }

    public void close() {
    }
  }

  /**
   * Same lazy scheme as FlatBindings, but it yields each name with the class name of the object it
   * looks up to, instead of the object itself.
   */
  class FlatNames
    implements NamingEnumeration
  {
    Enumeration names;

    FlatNames(Enumeration names)
    {
      this.names = names;
    }
    public boolean hasMoreElements() {
      return this.names.hasMoreElements();
    }
    public boolean hasMore() throws NamingException {
      return hasMoreElements();
    }

    public Object nextElement() {
      try
      {
        return next();
      } catch (NamingException e) {
        throw new RuntimeException(
          new StringBuilder().append("RemoteException: ").append(
          e.getMessage()).toString());
      }
    }

    public Object next()
      throws NamingException
    {
      String name = (String)this.names.nextElement();
      String className = RMIContext.this.lookup(name).getClass().getName();
      return new NameClassPair(name, className);
    }

    public void close() {
    }
  }
}
