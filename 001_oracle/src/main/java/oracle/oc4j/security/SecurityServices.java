/*
 * Provides the security services singleton along with its client-side behaviour, which is also the
 * fallback when the server implementation cannot be loaded. getInstance loads a server subclass by
 * reflection and otherwise creates a plain instance; init then installs the client helpers for
 * security association, the SSL runtime and principal creation. SSL settings come from
 * per-protocol templates, which are built lazily under m_lock as lists of configuration sources.
 * Each template is cloned per security context and then fed into the socket, SSL context and
 * hostname-verifier factories. The subject-run helpers swap the cached subject on the caller's
 * thread state for the duration of the action. The nested holders read and write propagated
 * subjects and identities on that same thread state.
 */
package oracle.oc4j.security;

import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.IdentityPropagationConfiguration;
import com.dorbevel.server.SubjectPropagationConfiguration;
import com.dorbevel.server.auth.OC4JPrincipal;

import java.io.IOException;
import java.net.InetAddress;
import java.security.Principal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.security.auth.AuthPermission;
import javax.security.auth.Subject;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.common.CommonThreadState;
import oracle.oc4j.runtime.SecureProtocol;
import oracle.oc4j.security.idm.IdmHelper;
import oracle.oc4j.security.idm.PrincipalFactory;
import oracle.oc4j.security.sp.PropagatedIdentity;
import oracle.oc4j.security.sp.SubjectHolder;
import oracle.oc4j.security.ssl.SSLConfigEjbSecFile;
import oracle.oc4j.security.ssl.SSLConfigI;
import oracle.oc4j.security.ssl.SSLConfigJNDI;
import oracle.oc4j.security.ssl.SSLConfigJSSE;
import oracle.oc4j.security.ssl.SSLConfigList;
import oracle.oc4j.security.ssl.SSLConfigProperties;
import oracle.oc4j.security.ssl.SSLConfigValues;
import oracle.oc4j.security.ssl.SSLConfigWriterI;
import oracle.oc4j.security.ssl.SSLRuntime;
import oracle.oc4j.security.ssl.SSLSocketFactoryHelper;
import oracle.oc4j.security.ssl.StandardHostnameVerifier;
import oracle.oc4j.security.ssl.WeakHostnameVerifier;

public class SecurityServices
  implements SecurityServicesI, SecurityServicesInternalI
{
  /**
   * Level for every trace message this class logs directly. The throwing traces in the exception
   * helpers are recorded by the logging library at FINER instead.
   */
  protected static final Level LOGLEVEL = Level.FINE;

  /**
   * Guard permissions returned by getSubjectPropagationGuardPermission and
   * getSubjectGuardPermission. They are package-visible constants, so one shared instance of each
   * is used.
   */
  static final AuthPermission DO_AS_PERMISSION = new AuthPermission("doAs");
  static final AuthPermission GET_SUBJECT_PERMISSION = new AuthPermission("getSubject");

  private static final java.util.logging.Logger s_logger;
  static {
    // The logger is created once, when the class initialises, and getLogger hands it to the nested
    // classes as well.
    s_logger = TraceLogger.getLogger(SecurityServices.class);
  }
  static java.util.logging.Logger getLogger() { return s_logger; }

  /**
   * Singleton that is set either by getInstance or by the protected constructor taking an
   * instance. It is volatile so a value published by one thread is seen by others.
   */
  private volatile static SecurityServicesI s_instance;
  /**
   * Returns server or client instance.
   */
  public static SecurityServicesI getInstance() {
    if (null == s_instance) {
      try {

        getLogger().log(LOGLEVEL, "Attempting to bootstrap ServerSecurityServices...");
        // The server implementation is loaded by name and its static getServerInstance is invoked
        // reflectively, so this class runs without it on the classpath. Any failure, whether a
        // missing class or an exception thrown by the factory, lands in the catch below.
        Class clazz = Class.forName("oracle.oc4j.security.ServerSecurityServices");
        java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getServerInstance", new Class[0]);
        s_instance = (SecurityServicesI) getInstanceMethod.invoke(null, new Object[0]);
        getLogger().log(LOGLEVEL, "Succeeded to bootstrap ServerSecurityServices.");
        //
      } catch (Throwable t) {
        // Only the exception's class and its cause are logged. For a reflective
        // InvocationTargetException the cause is the exception the factory actually threw.
        getLogger().log(LOGLEVEL, "error in getInstance() - {0}: {1}\nFailing over to use client-side-only SecurityServices.",
          new Object [] {t.getClass().getName(), t.getCause()});
      } finally {
        // This runs after success and failure alike. If bootstrap left the field null, either
        // because it failed or because getServerInstance returned null, a plain client instance is
        // installed. As a result getInstance never returns null.
        if (null == s_instance)
          s_instance = new SecurityServices();
      }
    }

    return s_instance;
  }
  /** For extension of standalone and/or use within OC4J. */
  protected SecurityServices(SecurityServicesI instance) {
    // Only the first registered instance takes effect. Later constructions leave an already set
    // singleton untouched.
    if (null == s_instance)
       s_instance = instance;
  }
  /**
   * Used by getInstance to create the client-only fallback.
   */
  protected SecurityServices() {
  }
  /**
   * OC4J-private: Sub-classes may override.
   */
  public boolean isClientMode() { return true; }
  /**
   * Holds the mode passed to the most recent init_ call and is shared by all instances. It stays
   * null until init_ has run.
   */
  protected volatile static Boolean s_isServerModeInit;
  protected final static String CLASS_NAME_SSLINIT = "oracle.oc4j.security.ssl.SSLInit";
  /**
   * Sub-classes may override init_ instead.
   */
  public static SecurityServicesInternalI getSPI() {
    // Fails when the singleton implements only the public interface. The resulting internal error
    // carries the instance's string form in its message.
    if (!((getInstance()) instanceof SecurityServicesInternalI))
      throw INTERNAL_ERROR(""+getInstance ());
    else
      return (SecurityServicesInternalI) getInstance();
  }
  /**
   * OC4J-private: Sub-classes may override, call
   * <code>SecurityServices.init(boolean)</code>.
   */
  protected void init_(boolean isServerModeInit) {
    // The flag is autoboxed and stored before any helpers are installed, so the log line below
    // reports the value just set.
    s_isServerModeInit = isServerModeInit;
    //
    final Logger L = getLogger();
    // The security association implementation is replaced in both modes, so calling init again
    // installs a fresh one.
    L.log(LOGLEVEL, "initializing (server mode: {0})",  s_isServerModeInit);
    //
    SecurityAssociation.setImpl (new SecurityAssociation());
    // In server mode this method installs only the security association. Client mode also sets the
    // SSL runtime and the principal factory.
    if (!isServerModeInit) {
      //
      // -- client-mode/soloclient configuration for SecurityHelper
      //
      SSLRuntimeClientInit.internal_setImpl              ( new SSLRuntimeClientInit());
      // A null system credential accessor is passed. Principals created through the factory are
      // then the plain ones defined by IdmHelperExt.
      IdmHelperExt        .internal_setImpl( new IdmHelperExt(), null );
     }
  }
  /**
   * Initialize SecurityServices in client or server mode.
   * @see #getSPI
   */
  public static void init(boolean isServerModeInit) {
    ((SecurityServices)SecurityServices.getInstance()).init_( isServerModeInit);
  }
  //
  //
  /**
   * Returns exception with given msg.
   */
  public static RuntimeException INTERNAL_ERROR(String msg) {
    // A null msg yields "internal error: not available on client", which is what the client-only
    // stubs pass. The exception is returned rather than thrown, so callers write throw
    // INTERNAL_ERROR(...).
    final RuntimeException e = new RuntimeException
      ("internal error: " + (null == msg? "not available on client" : msg));
    // Logged through Logger.throwing before the caller throws it, so the log shows the stack at
    // the point of creation.
    getLogger().throwing(SecurityServices.class.getName(), "INTERNAL_ERROR", e);
    return e;
  }
  /**
   * Returns as RuntimeException.
   */
  protected static RuntimeException RUNTIME_EXCEPTION(Exception e) {
    getLogger().throwing(SecurityServices.class.getName(), "RUNTIME_EXCEPTION", e);
    // Runtime exceptions pass through unwrapped, while checked ones are wrapped with the original
    // as their cause. Both cases are logged first.
    return e instanceof RuntimeException? (RuntimeException) e : new RuntimeException(e);
  }
  /**
   * Returns as IOException.
   */
  protected static IOException IO_EXCEPTION(Exception e) {
    // An IOException is returned as it is and without logging, unlike the wrapping path below.
    if (e instanceof IOException)
      return (IOException) e;
    // The message is copied and the original is attached as the cause, so the stack trace still
    // leads back to the source.
    final IOException ioe = new IOException(e.getMessage());
    ioe.initCause(e);
    getLogger().throwing(SecurityServices.class.getName(), "IO_EXCEPTION", e);
    return ioe;
  }
  //
  //
  //------------------------- general oc4j-private services --------------------------------
  //----------------------------------------------------------------------------------------
  //
  protected static CommonThreadState getState() { return CommonThreadState.getCurrent(); }
  //
  protected <T> T doAs(Subject subject, java.security.PrivilegedAction<T> action){
    // Plain JAAS doAs: the action runs with the subject combined into the caller's current access
    // control context.
    return Subject.doAs(subject, action);
  }
  protected <T> T doAs(Subject subject, java.security.PrivilegedExceptionAction<T> action)
    throws Exception
  { return Subject.doAs(subject, action); }
  //
  //
  protected <T> T doAsPrivileged(final Subject subject, final java.security.PrivilegedAction<T> action){
    // With a null context, doAsPrivileged runs the action under the subject alone, ignoring the
    // caller's access control context.
    return Subject.doAsPrivileged(subject, action, null/*accessControlContext*/);
  }
  protected <T> T doAsPrivileged(final Subject subject, final java.security.PrivilegedExceptionAction<T> action)
    throws Exception
  { return Subject.doAsPrivileged(subject, action, null/*accessControlContext*/); }
  //
  //--------------------- SecurityContext.SSLConfig helpers ------------------------------
  //--------------------------------------------------------------------------------------
  //
  /**
   * For routines that get-certain-objects-from-SSLConfig for input SecurityContext,
   * need to check the following from input SecurityContext:
   */
  protected void checkSecurityContextForSSLConfig(boolean clientSide, SecurityContextI ctx, SSLConfigI sslConfig)
    throws IOException
  {
    // The checks run in order and only the first problem found is reported. The client side does
    // not require a secure protocol. A context carrying an application name is rejected on both
    // sides.
    String problem = null;
    if (null == ctx)
      problem = "SecurityContext is required";
    else if (!clientSide && null == ctx.getSecureProtocol())
      problem = "SecurityContext.communicationProtocol is required";
    else if (null != ctx.getApplicationName())
      problem = "SecurityContext.applicationName is not supported";
    if (null != problem)
      throw INTERNAL_ERROR(problem);
    // The templates are built before this returns, so callers can read m_sslConfigTemplates right
    // after the check.
    initSSLConfig();
  }
  //
  //-------------------------- SSLConfig routines ----------------------------------------
  //--------------------------------------------------------------------------------------
  //
  /**
   * Lazily initializes the SSLConfig templates, only once.
   */
  protected void initSSLConfig() throws IOException {
    // Double-checked: the volatile field is read once without the lock for the common case, then
    // again under m_lock so only one thread builds the templates. m_lock is reentrant, so
    // getSSLConfig may call this while already holding it.
    if (null == m_sslConfigTemplates) {
      synchronized (m_lock) {
        if (null == m_sslConfigTemplates) {
          //
          // Create and initialize SSLConfig templates for the following tiers:
          // - Default; oc4j.*; oc4j.rmi.*; oc4j.iiop.*;
          //
          final Map<SecureProtocol, SSLConfigI> templates = new HashMap<SecureProtocol, SSLConfigI>();
          // The shared "oc4j." JNDI source and the shared "oc4j." ejb-sec file source are created
          // once and placed in both protocol lists.
          final SSLConfigI sslConfigProps_oc4j = newSSLConfigJNDI ("oc4j.");
          // ---------
          m_sslConfigEjbSec_oc4j = newSSLConfig (getEjbSecFileFinder(), "oc4j.");
          // The JSSE default source heads both lists and is kept in a field so reset can clear it.
          m_sslConfigJSSE = newDefaultSSLConfig();
          //
          templates.put( SecureProtocol.ORMIS, new SSLConfigList(new SSLConfigI[]{
            m_sslConfigJSSE,
            newSSLConfigJNDI ("oc4j.rmi."),
            sslConfigProps_oc4j,
            newSSLConfig (getEjbSecFileFinder(), "oc4j.rmi."),
            m_sslConfigEjbSec_oc4j
          }));
          //
          templates.put( SecureProtocol.IIOPS, new SSLConfigList(new SSLConfigI[]{
            m_sslConfigJSSE,
            newSSLConfigJNDI ("oc4j.iiop."),
            sslConfigProps_oc4j,
            newSSLConfig (getEjbSecFileFinder(), "oc4j.iiop."),
            m_sslConfigEjbSec_oc4j
          }));
          // The map is published only after both entries are in place, so readers of the volatile
          // field never see it half-filled. Only ORMIS and IIOPS get templates; any other
          // protocol, or a null one, yields null from getSSLConfig.
          m_sslConfigTemplates = templates;
        }
      }
    }
  }
  /**
   * Obtained lazily under m_lock. Being non-null is also what reset uses to decide whether any
   * cached SSL state exists.
   */
  private EjbSecFileFinder m_ejbSecFileFinder;
  protected EjbSecFileFinder getEjbSecFileFinder() {
    synchronized(m_lock) {
      // The assignment inside the conditional both caches the finder and returns it, so every
      // later call returns the same finder until the object is discarded.
      return null == m_ejbSecFileFinder
        ? m_ejbSecFileFinder = EjbSecFileFinder.getInstance()
        : m_ejbSecFileFinder;
    }
  }
  /** For sub-classes override. */
  protected SSLConfigI newSSLConfigJNDI(String category) {
    // Each category prefix, such as "oc4j.rmi.", gets its own JNDI source.
    return  new SSLConfigJNDI(category);
  }
  /** For sub-classes override. */
  protected SSLConfigI newSSLConfig(EjbSecFileFinder ejbSecFileFinder, String category)
    throws IOException
  {
    // May throw IOException, which leaves initSSLConfig before the templates are published, so a
    // later call tries again from the start.
    return new SSLConfigEjbSecFile (ejbSecFileFinder, category);
  }
  /** For sub-classes override. */
  protected SSLConfigI newDefaultSSLConfig() {
    return new SSLConfigJSSE();
  }
  //
  protected final Object m_lock = new Object();
  //
  /**
   * Contains configuration templates per secure protocol.
   */
  private volatile Map<SecureProtocol, SSLConfigI> m_sslConfigTemplates;
  /**
   * These are written and cleared only under m_lock, together with the templates.
   */
  protected SSLConfigI m_sslConfigEjbSec_oc4j, m_sslConfigJSSE;
  //
  //----------------------- IdentityStore helper ---------------------------
  //------------------------------------------------------------------------
  //
  protected oracle.oc4j.security.idm.IdentityStore toIdentityStore(com.dorbevel.security.UserManager um)
  { return oracle.oc4j.security.idm.IdmHelper.toIdentityStore(um); }
  //
  //----------------- SecurityServices implementation --------------------------------------
  //----------------------------------------------------------------------------------------
  //
  public CredentialAccessorI getApplicationCredentialAccessor(SecurityContextI ctx) {
    // The client has no application credential store, so this always throws.
    throw new UnsupportedOperationException();
  }

  public CredentialAccessorI getServerCredentialAccessor(){
    throw new UnsupportedOperationException();
  }

  /**
   * A hidden credential is not decoded here; the default is returned instead, and it is null
   * through the one-argument overload. For example, "->x" gives defaultStr, while "->!x" or "abc"
   * are returned unchanged.
   */
  public String decodeCredential(SecurityContextI ctx, String credential, String defaultStr) {
    if (isCredentialHidden(credential))
      return defaultStr;
    else
      return credential;
  }
  public String decodeCredential(String credential) {
    return decodeCredential(null, credential, null);
  }
  public String decodeCredential(String credential, String defaultStr) {
    return decodeCredential(null, credential, defaultStr);
  }
  public boolean isCredentialHidden(String credential) {
    if (null != credential) {
      // "->!" must be tested before "->" because it also starts with "->". Examples: "->!abc"
      // gives false and "->abc" gives true. "abc", an empty string and null all give false.
      if (credential.startsWith("->!"))
        return false;
      if (credential.startsWith("->"))
        return true;
    }
    return false;
  }
  //
  /**
   * Client-side.
   */
  public SSLConfigI getSSLConfig(SecurityContextI ctx) throws IOException {
    // The context is validated as client side, so one without a protocol passes the check and then
    // finds no template, returning null.
    checkSecurityContextForSSLConfig(true, ctx, null);
    final Map<SecureProtocol, SSLConfigI> templates;
    // The map reference is taken under the lock, so a concurrent reset cannot null it between
    // initialising and reading.
    synchronized (m_lock) {
      initSSLConfig();
      templates = m_sslConfigTemplates;
    }
    SSLConfigI sslConfigTemplate = templates.get (ctx.getSecureProtocol());
    // The shared template is never handed out; a clone made for ctx is returned, or null when the
    // protocol has no template.
    return null == sslConfigTemplate? null : sslConfigTemplate.clone(ctx);
  }

  public java.security.Provider getOracleSSLProvider() throws IOException {
    // Any IOException from the helper's provider lookup reaches the caller unchanged.
    return oracle.oc4j.security.ssl.SSLSocketFactoryHelper.getOracleProvider();
  }
  //
  //--------------- ssl config support ----------------------------------------------
  //---------------------------------------------------------------------------------
  //
  public SSLConfigWriterI getSSLConfigWriter(SSLConfigI sslConfig) {
    // Writing SSL configuration is not available on the client, so this always throws.
    throw new UnsupportedOperationException();
  }
  //
  //
  //-------------------------------- Socket Factory support --------------------------
  //----------------------------------------------------------------------------------
  //
  public SSLSocket createSSLSocket(SecurityContextI ctx, SSLConfigI sslConfig, int port, InetAddress inetAddress)
        throws java.io.IOException
  {
      // The factory's createSocket(InetAddress, int) creates and connects the socket. Note that
      // port and address come in the reverse of this method's parameter order.
      final SSLSocketFactory factory = createSSLSocketFactory (ctx, sslConfig);
      return (SSLSocket) factory.createSocket (inetAddress, port);
  }
  public SSLSocketFactory createSSLSocketFactory(SecurityContextI ctx, SSLConfigI sslConfig)
        throws java.io.IOException
  {
    // A null config falls back to the template clone for ctx. That clone can itself be null when
    // ctx's protocol has no template.
    sslConfig = null == sslConfig? getSSLConfig(ctx) : sslConfig;
    return new oracle.oc4j.security.ssl.SSLSocketFactory(ctx, sslConfig, null, null);
  }
  public SSLContext createSSLContext(SecurityContextI ctx, SSLConfigI sslConfig) throws IOException {
    sslConfig = null == sslConfig? getSSLConfig(ctx) : sslConfig;
    // Runtime exceptions from building the context are rethrown as they are. Any checked exception
    // becomes an IOException carrying it as its cause.
    SSLSocketFactoryHelper sslHelper = SSLSocketFactoryHelper.create (ctx, sslConfig);
    try {
      return sslHelper.getSSLContext();
    }
    catch (final RuntimeException e) { throw e; }
    catch (final Exception e) { throw IO_EXCEPTION (e); }
  }
  public HostnameVerifier createHostnameVerifier(SecurityContextI ctx, SSLConfigI sslConfig, boolean strong)
    throws IOException
  {
    // A verifier class named in the config takes precedence over the strong/weak choice. Otherwise
    // strong picks StandardHostnameVerifier and weak picks WeakHostnameVerifier, both given the
    // config's trusted peers, which are null when sslConfig is null.
    final HostnameVerifier verifier = getHostNameVerifierFromSSLConfig (sslConfig);
    return null != verifier? verifier
      : strong
      ? new StandardHostnameVerifier (getTrustedHostnamesFromSSLConfig (sslConfig))
      : new WeakHostnameVerifier     (getTrustedHostnamesFromSSLConfig (sslConfig))
      ;
  }
  /**
   * Obtains HostnameVerifier from config; if any.
   */
  private HostnameVerifier getHostNameVerifierFromSSLConfig(SSLConfigValues sslConfig){
    // A null config or an absent class name both mean no configured verifier, so the caller makes
    // its strong/weak choice.
    if (null == sslConfig) return null;
    final String verifierClassname = sslConfig.getHostnameVerifierClassName();
    if (null != verifierClassname) {
      try {
          // The class is loaded through Class.forName and created through its public no-argument
          // constructor. Any failure, such as a missing class or a failing constructor, is
          // rethrown unchecked through RUNTIME_EXCEPTION.
          final Class<HostnameVerifier> verifierClass = (Class<HostnameVerifier>) Class.forName(verifierClassname);
          return verifierClass.newInstance();
      } catch (final Exception e) {
        throw RUNTIME_EXCEPTION (e);
      }
    }
    return null;
  }
  /**
   * Obtains trusted hostnames array from config; if any.
   */
  private String[] getTrustedHostnamesFromSSLConfig(SSLConfigValues sslConfig) {
    return null == sslConfig? null : sslConfig.getTrustedPeers();
  }
  //
  //
  //---------------------------- security context helpers ----------------------------
  //----------------------------------------------------------------------------------
  //
  public SecurityContextI createSecurityContext(String applicationName) {
    // Contexts built from an application name carry no protocol. checkSecurityContextForSSLConfig
    // rejects them, so only the protocol-based contexts below can be used for SSL lookups.
    return new SecurityContext(applicationName, null, 0, null, null);
  }
  public SecurityContextI createSecurityContext(SecureProtocol commProtocol, Hashtable env) {
    return new SecurityContext(null, commProtocol, 0, env, null);
  }
  public SecurityContextI createSecurityContext(SecureProtocol commProtocol, int port) {
    // A port of 0 is passed when no port is given, as the nested runtime does for every context it
    // builds.
    return new SecurityContext(null, commProtocol, port, null, null);
  }
  public SecurityContextI createSecurityContext(SecureProtocol commProtocol, int port, Hashtable env, ClassLoader classLoader)
  {
    return new SecurityContext(null, commProtocol, port, env, classLoader);
  }
  //
  //
  //
  public <T> T doAsPrivileged(
      java.security.PrivilegedAction<T> action,
      final Subject subject,
      CommonThreadState threadState)
  {
    // The instanceof test is false only for null, so a null argument selects the current thread's
    // state.
    threadState = threadState instanceof CommonThreadState
      ? threadState
      : getState();

    // The previous running subject is read before the swap and restored in finally. This way
    // nested calls unwind in order and the cache is reset even when the action throws.
    final Subject previousThreadStateSubject = threadState.getRunningJAASSubject();
    threadState.resetCachedSubject(subject);
    try {
      // Delegates to the protected two-argument overload, which runs Subject.doAsPrivileged with a
      // null access control context.
      return doAsPrivileged(subject, action);
    }
    finally {
      threadState.resetCachedSubject(previousThreadStateSubject);
    }
  }
  public <T> T doAsPrivileged(
      java.security.PrivilegedExceptionAction<T> action,
      final Subject subject,
      CommonThreadState threadState)
      throws Exception
  {
    threadState = threadState instanceof CommonThreadState
      ? threadState
      : getState();
    // The same save, swap and restore sequence as the non-throwing variant. Any exception from the
    // action still passes through finally before reaching the caller.
    final Subject previousThreadStateSubject = threadState.getRunningJAASSubject();
    threadState.resetCachedSubject(subject);
    try {
      return doAsPrivileged(subject, action);
    }
    finally {
      threadState.resetCachedSubject(previousThreadStateSubject);
    }
  }
  //
  //
  public <T> T doAs(java.security.PrivilegedAction<T> action, final Subject subject, CommonThreadState threadState){
    // A null thread state again resolves to the current thread's state.
    threadState = threadState instanceof CommonThreadState? threadState : getState ();
    final Subject previousThreadStateSubject = threadState.getRunningJAASSubject();
    // The cached subject is replaced before Subject.doAs starts, so code inside the action sees
    // the new subject in the thread state as well.
    threadState.resetCachedSubject(subject);
    try {
      return doAs(subject, action);
    }
    finally {
      threadState.resetCachedSubject(previousThreadStateSubject);
    }
  }
  //
  public <T> T doAs(
      java.security.PrivilegedExceptionAction<T> action,
      final Subject subject,
      CommonThreadState threadState)
          throws Exception
  {
    threadState = threadState instanceof CommonThreadState? threadState : getState();
    final Subject previousThreadStateSubject = threadState.getRunningJAASSubject();
    // The previous subject is restored in finally, whether the action returns or throws a checked
    // exception.
    threadState.resetCachedSubject(subject);
    try {
      return doAs(subject, action);
    }
    finally {
      threadState.resetCachedSubject(previousThreadStateSubject);
    }
  }
  //
  //
  //
  public oracle.oc4j.security.JaasMode getJaasMode(){ return oracle.oc4j.security.JaasMode.NULL; }
  //
  //
  //
  public <T> T runAs(Subject subject, java.security.PrivilegedExceptionAction<T> action)
    throws Exception
  {
    // The JAAS mode's executor decides the path. A null executor means plain Subject.doAs;
    // otherwise the executor runs the action and is passed a null thread state.
    final JaasMode.Executor executor = getJaasMode ().getExecutor();
    return null == executor
      ? doAs(subject, action)
      : executor.execute(action, subject, null);
  }
  //
  //--------------------- checkPermission -------------------------------------------
  //---------------------------------------------------------------------------------
  //
  public java.security.Permission getSubjectPropagationGuardPermission(){
      return DO_AS_PERMISSION;
  }
  public java.security.Permission getSubjectGuardPermission(){
      return GET_SUBJECT_PERMISSION;
  }
  public void checkPermission(final java.security.Permission permission){
    // Returns silently for a null permission or when security is off, so callers need no separate
    // guard.
    if (null == permission || !OC4JSecurity.isSecurityOn())
      return;
    // With JAAS enabled, the static security checker handles the permission. Otherwise the
    // thread's active user must hold it, a missing user counts as denied, and
    // AccessControlException is thrown.
    if (getJaasMode ().isJaasEnabled ())
      OC4JSecurity.checkPermission (permission);
    else {
      final com.dorbevel.security.User user = getState().getActiveUser();
      if (!hasPermission (user, permission))
        throw new java.security.AccessControlException("access denied "+permission);
    }
  }
  //
  protected boolean hasPermission(com.dorbevel.security.User user, java.security.Permission permission) {
    // A null user never has a permission.
    return null != user && user.hasPermission(permission);
  }
  //
  //
  //-------------- creational guard-related functionality ------------------
  //------------------------------------------------------------------------
  //
  public oracle.oc4j.security.TrustedSenderCheckI createSubjectPropagationTrustedSenderCheck(
      final InetAddress sender,
      final com.dorbevel.security.User   user,
      final oracle.oc4j.security.AccessRegionSetI ars,
      final oracle.oc4j.security.sp.SubjectPropagationConfigurationI config)
  {
    // The client implementation supplies no trusted-sender check and returns null.
    return null;
  }
  /**
   * Subject propagation barrier.
   */
  public javax.security.auth.Subject spFilter(
          javax.security.auth.Subject subject,
          oracle.oc4j.security.TrustedSenderCheckI trustCheck,
      oracle.oc4j.security.sp.SubjectPropagationConfigurationI config)
  {
      // A fresh SubjectHolder is used instead of the thread-state holder, so filtering never
      // touches the current thread. The subject is offered to the handler, and whatever the holder
      // kept is read back and returned.
      final oracle.oc4j.security.sp.SubjectPropagationHandlerI handler = createSubjectPropagationHandler(
      trustCheck,
      new SubjectHolder(),
      config);
      handler.setValue(subject); // should accept
      return handler.getValue();
  }
  //
  //
  public java.security.Principal createRolePrincipal(String principal) {
    throw SecurityServices.INTERNAL_ERROR(null);
  }
  public oracle.oc4j.security.sp.SubjectPropagationHandlerI
      createSubjectPropagationHandler(
          oracle.oc4j.security.TrustedSenderCheckI trustCheck,
          oracle.oc4j.security.sp.SubjectPropagationHandlerI handler,
          oracle.oc4j.security.sp.SubjectPropagationConfigurationI config)
  {
    // A null handler defaults to the holder that keeps the subject on the current thread state. A
    // null config defaults to the global subject propagation configuration.
    if (null == handler)
      handler = CommonThreadStateSubjectHolder.s_instance;
    if (null == config)
      config = SubjectPropagationConfiguration.getConfiguration();
    final oracle.oc4j.security.sp.SubjectPropagationHandler.Args args =
      new oracle.oc4j.security.sp.SubjectPropagationHandler.Args();
    // The chained setters fill a single Args object that the handler constructor reads from.
    args.set(config).set(handler).set(trustCheck);
    return new oracle.oc4j.security.sp.SubjectPropagationHandler(args);
  }
  public oracle.oc4j.security.sp.IdentityPropagationHandlerI
      createIdentityPropagationHandler(
          oracle.oc4j.security.TrustedSenderCheckI trustCheck,
          oracle.oc4j.security.sp.IdentityPropagationHandlerI handler,
          oracle.oc4j.security.sp.IdentityPropagationConfigurationI config)
  {
    // Same defaults as for subjects: the thread-state identity holder and the global identity
    // propagation configuration.
    if (null == handler)
      handler = CommonThreadStateIdentityHolder.s_instance;
    if (null == config)
      config = IdentityPropagationConfiguration.getConfiguration();
    final oracle.oc4j.security.sp.IdentityPropagationHandler.Args args =
      new oracle.oc4j.security.sp.IdentityPropagationHandler.Args();
    args.set(config).set(handler).set(trustCheck);
    return new oracle.oc4j.security.sp.IdentityPropagationHandler(args);
  }
  /**
   * Administrator identity.
   */
  public oracle.oc4j.security.idm.SystemUserIdentity getAdminIdentity () {
    return oracle.oc4j.security.idm.SystemUserIdentityDefaults.getAdminIdentity();
  }
  /**
   * System identity for the recovery manager.
   */
  public oracle.oc4j.security.idm.SystemUserIdentity getSysRecoveryUser () {
    // Both getSysRecoveryUser and getSysJmxUser return the same system identity default.
    return oracle.oc4j.security.idm.SystemUserIdentityDefaults.getSystemIdentity();
  }
  /**
   * System identity to pass to JMX.
   */
  public oracle.oc4j.security.idm.SystemUserIdentity getSysJmxUser () {
    return oracle.oc4j.security.idm.SystemUserIdentityDefaults.getSystemIdentity();
  }
  //
  //
  public void reset() {
    // The finder is obtained before any template is built, so a null finder means nothing is
    // cached and there is nothing to clear.
    synchronized(m_lock) {
       if (null != m_ejbSecFileFinder) {
          //
          m_sslConfigTemplates = null;
          m_sslConfigEjbSec_oc4j = null;
          m_sslConfigJSSE = null;
          m_ejbSecFileFinder.reset();
       }
    }
  }
  public oracle.oc4j.security.idm.IdentityStore getContextIdentityStore() {
    // Converts the current thread state's user manager into an identity store.
    return toIdentityStore(getContextUserManager());
  }
  public com.dorbevel.security.UserManager getContextUserManager() {
    return getState() . getContextUserManager();
  }
  //
  //-------------------------------- client init -----------------------------------
  //--------------------------------------------------------------------------------
  /**
   * client-mode/soloclient configuration for SSLRuntime.
   */
  public static class SSLRuntimeClientInit extends SSLRuntime {
    /**
     * <b>do not use</b> - use in client-mode only.
     */
    public static void internal_setImpl(SSLRuntime impl) { setImpl (impl); }
    /**
     * Public no-argument form used by init_ to install the client runtime.
     */
    public SSLRuntimeClientInit() { }
    /**
     * Passes a null first argument to SSLRuntime together with the protocol name that the socket
     * methods later read back.
     */
    private SSLRuntimeClientInit(String protocolOrServiceName) { super(null, protocolOrServiceName); }
    /**
     * Returns a runtime of this kind that keeps the protocol name; the default (null) is ORMIS.
     */
    protected SSLRuntime newSSLRuntime(String protocolOrServiceName) {
      // A null name becomes "ORMIS". Each later call reads the name back through
      // SecureProtocol.valueOf, so a name that is not a SecureProtocol constant fails there with
      // IllegalArgumentException.
      return new SSLRuntimeClientInit(null == protocolOrServiceName ? SecureProtocol.ORMIS.name() : protocolOrServiceName);
    }
    //
    /**
     * Returns the given values as SSLConfig, or the SSLConfig for the context if none given.
     */
    protected SSLConfigI getSSLConfig(SecurityContextI ctx, SSLConfigValues sslConfigValues){
      // Explicit values are wrapped as properties. Otherwise the template clone for ctx is used,
      // and an IOException is rethrown unchecked because this method declares none.
      if (null != sslConfigValues) {
        return new SSLConfigProperties (sslConfigValues);
      }
      else {
        final SecurityServicesI secServices = SecurityServices.getInstance();
        try {
          return secServices.getSSLConfig (ctx);
        }
        catch (IOException e) { throw SecurityServices.RUNTIME_EXCEPTION (e); }
      }
    }
    protected SSLConfigI adjustedSSLConfig(boolean clientAuth) {
      // The runtime's stored name must match a SecureProtocol constant exactly.
      final SecureProtocol secureProtocol = SecureProtocol.valueOf( getSecureProtocolOrServiceName () );
      final SecurityServicesI secServices = SecurityServices.getInstance();
      // The template lookup keys on the protocol, and a port of 0 is passed.
      final SecurityContextI ctx = secServices.createSecurityContext(secureProtocol, 0 /*port*/);
      // The protocol's configuration is wrapped in a new properties object, and its client-auth
      // flag is then set from the argument.
      final SSLConfigProperties newSslConfig = new SSLConfigProperties(getSSLConfig(ctx, null));
      newSslConfig.setNeedClientAuth (Boolean.valueOf(clientAuth));
      return newSslConfig;
    }
    /**
     * This impl cannot initialize.
     */
    public void init(SSLConfigValues sslConfig) { throw SecurityServices.INTERNAL_ERROR(null); }
    /**
     * This impl cannot create server sockets.
     */
    public SSLServerSocket createServerSocket(java.net.InetAddress host, int port, SSLConfigValues sslConfig)
      throws java.io.IOException
    { throw SecurityServices.INTERNAL_ERROR(null); }
    /**
     * This impl cannot create server sockets.
     */
    public SSLServerSocket createServerSocket(java.net.InetAddress host, int port, boolean clientAuth)
      throws java.io.IOException
    { throw SecurityServices.INTERNAL_ERROR(null); }
    //
    /**
     * Returns the corresponding client socket.
     */
    public SSLSocket createSocket(java.net.InetAddress host, int port, SSLConfigValues sslConfig)
      throws java.io.IOException
    {
      // Each call builds a fresh context for this runtime's protocol, and explicitly given values
      // take the place of the template.
      final SecurityServicesI secServices = SecurityServices.getInstance();
      final SecureProtocol secureProtocol = SecureProtocol.valueOf( getSecureProtocolOrServiceName () );
      final SecurityContextI ctx = secServices.createSecurityContext(secureProtocol, 0 /*port*/);
      try {
          // Unchecked exceptions pass through as they are, while checked ones become IOExceptions
          // with their cause kept.
          return secServices.createSSLSocket (ctx, getSSLConfig(ctx, sslConfig), port, host);
      }
      catch (final RuntimeException e) { throw e; }
      catch (final Exception e) { throw SecurityServices.IO_EXCEPTION (e); }
    }
    /**
     * Returns the corresponding client socket.
     */
    public SSLSocket createSocket(java.net.InetAddress host, int port, boolean clientAuth)
      throws java.io.IOException
    { return createSocket(host, port, adjustedSSLConfig(clientAuth)); }
    //
    //-- obtain objects
    //
    /**
     * Returns the corresponding SSLContext.
     */
    public SSLContext getSSLContext(SSLConfigValues sslConfig) throws IOException {
      final SecurityServicesI secServices = SecurityServices.getInstance();
      // A name that is not a SecureProtocol constant fails here before any context is built.
      final SecureProtocol secureProtocol = SecureProtocol.valueOf( getSecureProtocolOrServiceName () );
      final SecurityContextI ctx = secServices.createSecurityContext(secureProtocol, 0 /*port*/);
      try {
        // Resolves the configuration the same way as createSocket, then lets the services build
        // the SSL context.
        return secServices.createSSLContext(ctx, getSSLConfig(ctx, sslConfig));
      }
      catch (final RuntimeException e) { throw e; }
      catch (final Exception e) { throw SecurityServices.IO_EXCEPTION (e); }
    }
    /**
     * Returns the corresponding client side SSLSocketFactory.
     */
    public SSLSocketFactory getSSLSocketFactory(SSLConfigValues sslConfig)
        throws IOException
    {
      final SecurityServicesI secServices = SecurityServices.getInstance();
      final SecureProtocol secureProtocol = SecureProtocol.valueOf( getSecureProtocolOrServiceName () );
      final SecurityContextI ctx = secServices.createSecurityContext(secureProtocol, 0 /*port*/ );
      try {
        // The returned factory is built from the resolved configuration and the fresh context.
        return secServices.createSSLSocketFactory(ctx, getSSLConfig(ctx,sslConfig));
      }
      catch (final RuntimeException e) { throw e; }
      catch (final Exception e) { throw SecurityServices.IO_EXCEPTION (e); }
    }
    /**
     * HostnameVerifier is a client-side concept.
     */
    public HostnameVerifier getHostnameVerifier(SSLConfigValues sslConfig)
      throws java.io.IOException
    {
      final SecurityServicesI secServices = SecurityServices.getInstance();
      final SecureProtocol secureProtocol = SecureProtocol.valueOf( getSecureProtocolOrServiceName () );
      final SecurityContextI ctx = secServices.createSecurityContext(secureProtocol, 0 /*port*/);
      try {
        // The strong verifier is always requested, unless the configuration names its own verifier
        // class.
        return secServices.createHostnameVerifier(ctx, getSSLConfig(ctx, sslConfig), true/*strong*/);
      }
      catch (final RuntimeException e) { throw e; }
      catch (final IOException e) { throw SecurityServices.IO_EXCEPTION (e); }
    }
  }
  //
  //--------------------------- subject/identity propagation --------------------------
  //-----------------------------------------------------------------------------------
  //
  static class CommonThreadStateSubjectHolder
    implements oracle.oc4j.security.sp.SubjectPropagationHandlerI
  {
    /**
     * A single shared instance that keeps no state itself; every value lives in the thread state.
     */
    private final static CommonThreadStateSubjectHolder s_instance = new CommonThreadStateSubjectHolder();
    private CommonThreadStateSubjectHolder(){ }
    //
    //
    public javax.security.auth.Subject getValue() {
      final CommonThreadState cts = SecurityServices.getState ();
      // A subject propagated to this thread takes precedence. Without one, the running JAAS
      // subject is returned.
      Subject subject = cts.getPropagatedSubject ();
      if (null == subject)
        subject = cts.getRunningJAASSubject ();
      return subject;
    }
    public void setValue(javax.security.auth.Subject subject) {
      getLogger().log(LOGLEVEL, "accepting propagated subject: {0}", subject);
         // Stores the subject on the current thread state without any checks of its own.
         SecurityServices.getState ().setPropagatedSubject (subject);
    }
    public void onRejectedValue(javax.security.auth.Subject subject, String reason) {
      final java.util.logging.Logger L = getLogger();
      // The guard avoids building the argument array when the level is disabled.
      if (L.isLoggable( LOGLEVEL ))
        L.log(LOGLEVEL, "rejecting propagated subject: {0}; re: {1}", new Object[]{subject, reason});
    }
  }
  /**
   * Caches propagated identity.
   */
  static class CommonThreadStateIdentityHolder implements oracle.oc4j.security.sp.IdentityPropagationHandlerI
  {
    /**
     * A single shared instance; every value it handles lives in the thread state.
     */
    static final CommonThreadStateIdentityHolder s_instance = new CommonThreadStateIdentityHolder();
    private CommonThreadStateIdentityHolder(){
    }
    //
    public PropagatedIdentity getValue() {
      final CommonThreadState cts = SecurityServices.getState ();
      final UserManager activeUM = cts.getContextUserManager  (false);
      final User activeUser = cts.getUser ();
      final User anonymousUser = null == activeUM? null : activeUM . getAnonymousUser ();
      // If the active user equals the manager's anonymous user, nothing is propagated. Without a
      // user manager the anonymous test is skipped and any non-null user is wrapped.
      if (null != anonymousUser && null != activeUser && anonymousUser.equals (activeUser)) { // anonymous user is not propagated
        return null;
      }
      else {
        return null == activeUser? null : new PropagatedIdentity (activeUser);
      }
    }
    public void setValue(PropagatedIdentity id) {
      final CommonThreadState cts = CommonThreadState.getCurrent();
      final UserManager um = cts.getContextUserManager(false);
      // A null id throws NullPointerException here, because its user name is read before any
      // check.
      final String userName = id.getUserName ();
      // An unknown name, or a missing user manager, is rejected through onRejectedValue and the
      // thread state is left unchanged.
      final User user = null == um? null : um.getUser (userName);
      if (null == user)
        onRejectedValue(id, "user not found in user manager");
      else {
        // On success the user becomes both the propagated and the active user. checkPermission's
        // non-JAAS path then checks this user.
        cts.setPropagatedUser (user);
        cts.setActiveUser     (user);
      }
    }
    public void onRejectedValue(PropagatedIdentity id, String reason) {
      final java.util.logging.Logger L = getLogger();
      // As with subjects, the argument array is built only when the level is enabled.
      if (L.isLoggable( LOGLEVEL ))
        L.log(LOGLEVEL, "rejecting propagated identity: {0}; re: {1}", new Object[]{id, reason});
    }
  }
  //------------------------------------------------------------------------------------
  //------------------------------------ IdmHelperExt ----------------------------------
  //------------------------------------------------------------------------------------
  //
  static class IdmHelperExt extends IdmHelper
      implements PrincipalFactory
  {
      //
      /**
       * client-init uses oc4j-principal;
       */
      static void internal_setImpl(PrincipalFactory pFactory, CredentialAccessorI sysCa) {
        // Registers the factory with IdmHelper. init_ passes a fresh IdmHelperExt, so that one
        // object acts as both the helper and its own principal factory.
        init(pFactory, sysCa);
      }
      public Principal createUserIdentityPrincipal(String name) {
        // Users and groups map to the same principal type, so two principals with the same name
        // cannot be told apart by type.
        return new OC4JPrincipal(name);
      }
      public Principal createGroupIdentityPrincipal(String name) {
        return new OC4JPrincipal(name);
      }
      //
  }
}
