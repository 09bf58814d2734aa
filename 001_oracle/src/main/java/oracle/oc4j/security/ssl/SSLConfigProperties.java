package oracle.oc4j.security.ssl;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.SecurityContextI;

/**
 *
 * SSLConfigProperties.java. <p>
 *
 * An instance of the SSLConfigProperties class contains a set of global
 * property names and values used for configuring the Secure Socket Layer (SSL).
 * <p>
 *
 * The properties are implemented as a sub-class of the Properties class.
 * Static String constants exist for the most common property
 * names. The getter and setter methods defined for this class use those keys,
 * prefixed with the category, if one is given.
 */
@SuppressWarnings("unchecked")
public class SSLConfigProperties
        extends Properties
        implements SSLConfigI, SSLConfigWritableI
{

    private static final Logger s_logger =
            TraceLogger.getLogger(SSLConfigProperties.class);


    // -------------------------------------------------------------------------
    //   I N S T A N C E   V A R I A B L E S
    // -------------------------------------------------------------------------

    /*
     *
     * Default tags/property names used to extract name/value pairs from
     * Properties.
     *
     */

    public static String TAG_SOCKET_FACTORY      = "socketFactory";
    /**
     * The TAG_ names are public, static and not final. Each instance reads one the first time it
     * builds the matching CATTAG_ name, so a later change reaches only tags an instance has not
     * yet used.
     */
    public static String TAG_KEYSTORE_LOC        = "keyStoreLoc";
    public static String TAG_KEYSTORE_PASS       = "keyStorePass";
    public static String TAG_TRUSTSTORE_LOC      = "trustStoreLoc";
    public static String TAG_TRUSTSTORE_PASS     = "trustStorePass";
    public static String TAG_WANTS_CLIENT_AUTH   = "clientAuth.wants";
    public static String TAG_NEEDS_CLIENT_AUTH   = "clientAuth.enable";
    public static String TAG_BACKLOG             = "backlog";

    public static String TAG_CIPHER_SUITES       = "cipherSuites";
    public static String TAG_KEYSTORE_TYPE       = "keyStoreType";
    public static String TAG_TRUSTSTORE_TYPE     = "trustStoreType";
    public static String TAG_PROVIDER            = "provider";
    public static String TAG_PROTO_VERSION       = "protocol";
    public static String TAG_TRUSTED_PEERS       = "peers.trusted";
    public static String TAG_HOSTNAME_VERIFIER   = "verifier";

    
    
    
    /* implementation variable names */
    protected String CATTAG_SOCKET_FACTORY;
    /**
     * Each CATTAG_ field caches getTag() of the matching TAG_ name. It is filled on first use by
     * its getter or setter and never recomputed.
     */
    protected String CATTAG_KEYSTORE_LOC;
    protected String CATTAG_KEYSTORE_PASS;
    protected String CATTAG_TRUSTSTORE_LOC;
    protected String CATTAG_TRUSTSTORE_PASS;
    protected String CATTAG_WANTS_CLIENT_AUTH;
    protected String CATTAG_NEEDS_CLIENT_AUTH;
    protected String CATTAG_BACKLOG;

    protected String CATTAG_CIPHER_SUITES;
    protected String CATTAG_KEYSTORE_TYPE;
    protected String CATTAG_TRUSTSTORE_TYPE;
    protected String CATTAG_PROVIDER;
    protected String CATTAG_PROTO_VERSION;
    protected String CATTAG_TRUSTED_PEERS;
    protected String CATTAG_HOSTNAME_VERIFIER;

    /**
     * Final, so a cached CATTAG_ name can never go stale against the category.
     */
    protected final String m_category;
    /**
     * When set, every get() is answered by this map alone, and every put() and remove() is also
     * applied here.
     */
    protected final Map    m_delegate;


    /**
     * Constructor. Creates an empty configuration without category.
     */
    public SSLConfigProperties() {
        super();
        m_category = null;
        m_delegate = null;
    }

    
    
    
    /**
     * Constructor. Entries are read from <i>delegate</i>; written and
     * removed entries are also applied to it.
     */
    public SSLConfigProperties(Map delegate) {
        super();
        m_category = null;
        // No category, so the stored names are the bare TAG_ names.
        m_delegate = delegate;
    }

    
    
    
    /**
     * Constructor. Property names are prefixed with <i>category</i>.
     */
    public SSLConfigProperties(String category) {
        super();
        m_category = category;
        m_delegate = null;
    }


    /**
     * Leaves the trust store location and password unset.
     */
    public SSLConfigProperties(String provider,     String factory,
                               String ksPath,       String ksPass,
                               String clientAuth,   String cipherSuites) {

        this(  provider,
               factory,
               ksPath,
               ksPass,
               null,    /* truststore path */
               null,    /* truststore pass */
               clientAuth,
               cipherSuites);

    }


    public SSLConfigProperties(String provider,     String factory,
                               String ksPath,       String ksPass,
                               String tsPath,       String tsPass,
                               String clientAuth,   String cipherSuites)
    {

        super();

        // The category must be assigned before the setters run, because each setter caches its
        // name through getTag(), which reads m_category.
        m_category      = null;
        m_delegate      = null;
        setProviderClassName(provider);
        setSocketFactoryClassName(factory);
        setKeyStoreLocation(ksPath);
        setKeyStorePassword(ksPass);
        setTrustStoreLocation(tsPath);
        setTrustStorePassword(tsPass);
        setNeedClientAuth(clientAuth);
        setCipherSuites(cipherSuites);

    }

    
    /**
     * Constructs a new instance of SSLConfigProperties populated with entries
     * copied from <tt>another</tt> and those stored in a member of the
     * specified security context.
     *
     * @param another Source of initial entries.
     * @param ctx Source of initial entries.
     */
    protected SSLConfigProperties(
            SSLConfigProperties another,
            SecurityContextI ctx)
   {
        // m_delegate is still unassigned here, so any put() this copy makes goes only to the local
        // table and not to another's delegate.
        if (null != another)
            this.putAll(another);

        // The copy shares the same delegate map as another, so writes through either instance
        // reach that map.
        m_category = null == another ? null : another.m_category;
        m_delegate = null == another ? null : another.m_delegate;

        // The context's entries are added after another's, so on a duplicate key the environment
        // value wins. They are added after m_delegate is set, so they are not kept local.
        if (null != ctx && null != ctx.getEnvironment())
            this.putAll(ctx.getEnvironment());

    }

    
    /**
     * Convenience constructor.
     * Initialize from another SSL configuration object.
     *
     * @param another Source of initial entries.
     */
    public SSLConfigProperties(SSLConfigValues another) {

        super();

        m_category      = null;
        m_delegate      = null;

        if (null != another) {
            setKeyStoreLocation(another.getKeyStoreLocation());
            // Passwords are stored as Strings here and turned back into char[] on read.
            setKeyStorePassword(SSLConfigAbstract.toString(another.getKeyStorePassword()));
            setTrustStoreLocation(another.getTrustStoreLocation());
            setTrustStorePassword(SSLConfigAbstract.toString(another.getTrustStorePassword()));
            setKeyStoreType(another.getKeyStoreType());
            setTrustStoreType(another.getTrustStoreType());
            setProtocolVersion(another.getProtocolVersion());
            setNeedClientAuth(another.getNeedClientAuth());
            setWantClientAuth(another.getWantClientAuth());
            setCipherSuites(SSLConfigAbstract.concat(another.getCipherSuites()));
            setTrustedPeers(SSLConfigAbstract.concat(another.getTrustedPeers()));
            setProviderClassName(another.getProviderClassName());
            setSocketFactoryClassName(another.getSocketFactoryClassName());
            setHostnameVerifierClassName((another.getHostnameVerifierClassName()));
            // The backlog is reachable only through SSLConfigI, so a source without that interface
            // leaves it unset.
            if (another instanceof SSLConfigI)
                setBacklog(((SSLConfigI)another).getBacklog());
        }
    }


    /**
     * hashCode, equals and toString all defer to SSLConfigAbstract instead of Hashtable's own
     * versions. Change them together so equal objects keep equal hash codes.
     */
    public int hashCode() {
        return SSLConfigAbstract.hashCode(this);
    }

    public String toString() {
        return SSLConfigAbstract.toString(this);
    }

    public boolean equals(Object another) {
        return SSLConfigAbstract.equals(this, another);
    }


    /**
     * Gets entries from the delegate map, if one is set.
     */
    public Object get(Object key) {
        // With a delegate, the local table is never read here; it only mirrors writes. Only get,
        // put and remove are overridden in this class, so other inherited methods do not go
        // through this routing.
        if (null != m_delegate)
            return m_delegate.get(key);
        else
            return super.get(key);
    }

    public Object put(Object key, Object value) {
        // The delegate is written first. The value returned is the local table's previous entry,
        // which can differ from the delegate's.
        if (null != m_delegate)
            m_delegate.put(key, value);

        return super.put(key, value);
    }

    public Object remove(Object key) {
        // Removes from both maps so the local mirror stays in step with the delegate.
        if (null != m_delegate)
            m_delegate.remove(key);

        return super.remove(key);
    }

    


    /**
     * Gets name associated with the specified property name. If the category
     * is not null, returns the category concatenated with the name.
     */
    protected String getTag(String propName) {
        // No separator is added. Category "server." gives "server.keyStoreLoc", while category
        // "server" gives "serverkeyStoreLoc".
        if (null == m_category)
            return propName;
        else
            return m_category + propName;
    }


    /**
     * Gets location for key store. Returns null if not found.
     */
    protected String getKeyStoreLocation(Hashtable props) {
        // The getters cast to String, so any value stored under these names must be a String or
        // the cast throws.
        if (null == CATTAG_KEYSTORE_LOC)
            CATTAG_KEYSTORE_LOC = getTag(TAG_KEYSTORE_LOC);

        return (String)props.get(CATTAG_KEYSTORE_LOC);
    }

    /**
     * Sets location for key store.
     */
    public void setKeyStoreLocation(String value) {

        if (null == CATTAG_KEYSTORE_LOC)
            CATTAG_KEYSTORE_LOC = getTag(TAG_KEYSTORE_LOC);

        // A null value is turned into a removal because Hashtable rejects null values. The same
        // pattern is used by every setter below.
        if (null == value)
            remove(CATTAG_KEYSTORE_LOC);
        else
            put(CATTAG_KEYSTORE_LOC, value);
    }

    /**
     * Gets password for key store. Returns null if not found.
     */
    protected String getKeyStorePassword(Hashtable props) {
        if (null == CATTAG_KEYSTORE_PASS)
            CATTAG_KEYSTORE_PASS = getTag(TAG_KEYSTORE_PASS);

        return (String)props.get(CATTAG_KEYSTORE_PASS);
    }

    /**
     * Sets password for key store.
     */
    public void setKeyStorePassword(String value) {

        if (null == CATTAG_KEYSTORE_PASS)
            CATTAG_KEYSTORE_PASS = getTag(TAG_KEYSTORE_PASS);

        if (null == value)
            remove(CATTAG_KEYSTORE_PASS);
        else
            put(CATTAG_KEYSTORE_PASS, value);
    }

    /**
     * Gets location for trust store. Returns null if not found.
     */
    protected String getTrustStoreLocation(Hashtable props) {
        if (null == CATTAG_TRUSTSTORE_LOC)
            CATTAG_TRUSTSTORE_LOC = getTag(TAG_TRUSTSTORE_LOC);

        return (String)props.get(CATTAG_TRUSTSTORE_LOC);
    }

    /**
     * Sets location for trust store.
     */
    public void setTrustStoreLocation(String value) {

        if (null == CATTAG_TRUSTSTORE_LOC)
            CATTAG_TRUSTSTORE_LOC = getTag(TAG_TRUSTSTORE_LOC);

        if (null == value)
            remove(CATTAG_TRUSTSTORE_LOC);
        else
            put(CATTAG_TRUSTSTORE_LOC, value);
    }

    /**
     * Gets password for trust store. Returns null if not found.
     */
    protected String getTrustStorePassword(Hashtable props) {
        if (null == CATTAG_TRUSTSTORE_PASS)
            CATTAG_TRUSTSTORE_PASS = getTag(TAG_TRUSTSTORE_PASS);

        return (String)props.get(CATTAG_TRUSTSTORE_PASS);
    }

    /**
     * Sets password for trust store.
     */
    public void setTrustStorePassword(String value) {

        if (null == CATTAG_TRUSTSTORE_PASS)
            CATTAG_TRUSTSTORE_PASS = getTag(TAG_TRUSTSTORE_PASS);

        if (null == value)
            remove(CATTAG_TRUSTSTORE_PASS);
        else
            put(CATTAG_TRUSTSTORE_PASS, value);
    }

    /**
     * Gets name of class implementing factory for producing SSL sockets.
     * Returns null if not found.
     */
    protected String getSocketFactoryClassName(Hashtable props) {
        if (null == CATTAG_SOCKET_FACTORY)
            CATTAG_SOCKET_FACTORY = getTag(TAG_SOCKET_FACTORY);

        return (String)props.get(CATTAG_SOCKET_FACTORY);
    }

    /**
     * Sets name of class implementing factory for producing SSL sockets.
     */
    public void setSocketFactoryClassName(String value) {

        if (null == CATTAG_SOCKET_FACTORY)
            CATTAG_SOCKET_FACTORY = getTag(TAG_SOCKET_FACTORY);

        if (null == value)
            remove(CATTAG_SOCKET_FACTORY);
        else
            put(CATTAG_SOCKET_FACTORY, value);
    }

    /**
     * Gets name of key store type.
     * Returns null if not found.
     */
    protected String getKeyStoreType(Hashtable props) {
        if (null == CATTAG_KEYSTORE_TYPE)
            CATTAG_KEYSTORE_TYPE = getTag(TAG_KEYSTORE_TYPE);

        return (String)props.get(CATTAG_KEYSTORE_TYPE);
    }

    /**
     * Sets name of key store type.
     */
    public void setKeyStoreType(String value) {

        if (null == CATTAG_KEYSTORE_TYPE)
            CATTAG_KEYSTORE_TYPE = getTag(TAG_KEYSTORE_TYPE);

        if (null == value)
            remove(CATTAG_KEYSTORE_TYPE);
        else
            put(CATTAG_KEYSTORE_TYPE, value);
    }

    /**
     * Gets name of trust store type.
     * Returns null if not found.
     */
    protected String getTrustStoreType(Hashtable props) {
        if (null == CATTAG_TRUSTSTORE_TYPE)
            CATTAG_TRUSTSTORE_TYPE = getTag(TAG_TRUSTSTORE_TYPE);

        return (String)props.get(CATTAG_TRUSTSTORE_TYPE);
    }

    /**
     * Sets name of trust store type.
     */
    public void setTrustStoreType(String value) {

        if (null == CATTAG_TRUSTSTORE_TYPE)
            CATTAG_TRUSTSTORE_TYPE = getTag(TAG_TRUSTSTORE_TYPE);

        if (null == value)
            remove(CATTAG_TRUSTSTORE_TYPE);
        else
            put(CATTAG_TRUSTSTORE_TYPE, value);
    }

    /**
     * Gets name of protocol version.
     * Returns null if not found.
     */
    public String getProtocolVersion(Hashtable props) {
        if (null == CATTAG_PROTO_VERSION)
            CATTAG_PROTO_VERSION = getTag(TAG_PROTO_VERSION);

        return (String)props.get(CATTAG_PROTO_VERSION);
    }

    /**
     * Sets name of protocol version.
     */
    public void setProtocolVersion(String value) {

        if (null == CATTAG_PROTO_VERSION)
            CATTAG_PROTO_VERSION = getTag(TAG_PROTO_VERSION);

        if (null == value)
            remove(CATTAG_PROTO_VERSION);
        else
            put(CATTAG_PROTO_VERSION, value);
    }

    /**
     * Gets name of trusted peers. Returns null if not found.
     */
    public String getTrustedPeersAsString() {
        return getTrustedPeersAsString(this);
    }

    /**
     * Gets name of trusted peers.
     * Returns null if not found.
     */
    public String getTrustedPeersAsString(Hashtable props) {
        if (null == CATTAG_TRUSTED_PEERS)
            CATTAG_TRUSTED_PEERS = getTag(TAG_TRUSTED_PEERS);

        return (String)props.get(CATTAG_TRUSTED_PEERS);
    }

    /**
     * Sets name of trusted peers.
     */
    public void setTrustedPeers(String value) {

        if (null == CATTAG_TRUSTED_PEERS)
            CATTAG_TRUSTED_PEERS = getTag(TAG_TRUSTED_PEERS);

        if (null == value)
            remove(CATTAG_TRUSTED_PEERS);
        else
            put(CATTAG_TRUSTED_PEERS, value);
    }

    /**
     * Gets implementation of provider. Returns null if not found.
     */
    protected String getProviderClassName(Hashtable props) {
        if (null == CATTAG_PROVIDER)
            CATTAG_PROVIDER = getTag(TAG_PROVIDER);

        return (String)props.get(CATTAG_PROVIDER);
    }

    /**
     * Sets implementation of provider.
     */
    public void setProviderClassName(String value) {

        if (null == CATTAG_PROVIDER)
            CATTAG_PROVIDER = getTag(TAG_PROVIDER);

        if (null == value)
            remove(CATTAG_PROVIDER);
        else
            put(CATTAG_PROVIDER, value);
    }


    /**
     * Gets name of implementation of HostnameVerifier. Returns null if not found.
     */
    protected String getHostnameVerifierClassName(Hashtable props) {
        if (null == CATTAG_HOSTNAME_VERIFIER ) {
            CATTAG_HOSTNAME_VERIFIER = getTag(TAG_HOSTNAME_VERIFIER );
        }

        return (String)props.get(CATTAG_HOSTNAME_VERIFIER );
    }

    /**
     * Sets name of implementation of HostnameVerifier.
     */
    public void setHostnameVerifierClassName(String value) {

        if (null == CATTAG_HOSTNAME_VERIFIER ) {
            CATTAG_HOSTNAME_VERIFIER  = getTag(TAG_HOSTNAME_VERIFIER );
        }
        if (null == value) {
            remove(CATTAG_HOSTNAME_VERIFIER );
        } else {
            put(CATTAG_HOSTNAME_VERIFIER , value);
        }
    }

    
    
    
    // ---------------------------------------------------------------------------
    // The following methods work with "needs client auth",
    // stored under the property clientAuth.enable.
    // ---------------------------------------------------------------------------

    /**
     * Gets "needs client authentication" property value.
     * Returns null if not found.
     */
    protected String getNeedsClientAuth(Hashtable props) {
        if (null == CATTAG_NEEDS_CLIENT_AUTH)
            CATTAG_NEEDS_CLIENT_AUTH = getTag(TAG_NEEDS_CLIENT_AUTH);

        return (String)props.get(CATTAG_NEEDS_CLIENT_AUTH);
    }

    /**
     * Sets "needs client authentication".
     */
    public void setNeedClientAuth(String value) {

        if (null == CATTAG_NEEDS_CLIENT_AUTH)
            CATTAG_NEEDS_CLIENT_AUTH = getTag(TAG_NEEDS_CLIENT_AUTH);

        if (null == value)
            remove(CATTAG_NEEDS_CLIENT_AUTH);
        else
            put(CATTAG_NEEDS_CLIENT_AUTH, value);
    }

    /**
     * Sets "needs client authentication". If null, removes value.
     */
    public void setNeedClientAuth(Boolean needClientAuth) {
        setNeedClientAuth(SSLConfigAbstract.toString(needClientAuth));
    }

    /**
     * Gets "needs client authentication" from this object's properties.
     * Returns null if not found or unknown value.
     */
    protected Boolean getNeedClientAuth(Hashtable props) {
        String val = getNeedsClientAuth(this);

        try {
            return SSLConfigAbstract.toBoolean(val);
        }
        catch (Exception e) {
            // The isLoggable check keeps the argument array from being built when WARNING is off.
            if (getLogger().isLoggable(Level.WARNING))
                getLogger().log(Level.WARNING,
                        "unable to convert property value [{0}={1}]",
                        new Object[] {CATTAG_NEEDS_CLIENT_AUTH, val});
            // A value that cannot be converted is treated the same as an absent one.
            return null;
        }
    }


    /**
     * Gets "wants client authentication". 
     * Returns null if not found or unknown value.
     */
    protected Boolean getWantClientAuth(Hashtable props) {
        if (null == CATTAG_WANTS_CLIENT_AUTH)
            CATTAG_WANTS_CLIENT_AUTH = getTag(TAG_WANTS_CLIENT_AUTH);

        String val = (String)props.get(CATTAG_WANTS_CLIENT_AUTH);

        try {
            // A failed conversion is logged with the full property name and read as null, not
            // passed to the caller.
            return SSLConfigAbstract.toBoolean(val);
        }
        catch (Exception e) {
            if (getLogger().isLoggable(Level.WARNING))
                getLogger().log(Level.WARNING,
                        "unable to convert property value [{0}={1}]",
                        new Object[] {CATTAG_WANTS_CLIENT_AUTH, val});
            return null;
        }
    }

    /**
     * Sets "wants client authentication".
     */
    public void setWantClientAuth(String value) {

        if (null == CATTAG_WANTS_CLIENT_AUTH)
            CATTAG_WANTS_CLIENT_AUTH = getTag(TAG_WANTS_CLIENT_AUTH);

        if (null == value)
            remove(CATTAG_WANTS_CLIENT_AUTH);
        else
            put(CATTAG_WANTS_CLIENT_AUTH, value);
    }


    /**
     * Sets "wants client authentication". If null, removes value.
     */
    protected void setWantClientAuth(Boolean value) {
        setWantClientAuth(SSLConfigAbstract.toString(value));
    }


    // -------------------------------------------------------------------------
    // The following methods work with backlogs.
    // -------------------------------------------------------------------------

    /**
     * Gets connection request queue length for socket.
     * Returns null if not found or not a number.
     */
    protected Integer getBacklog(Hashtable props) {
        if (null == CATTAG_BACKLOG)
            CATTAG_BACKLOG = getTag(TAG_BACKLOG);

        try {
            String val = (String)props.get(CATTAG_BACKLOG);
            // Any failure yields null, whether the key is absent, the text is not an int, or the
            // value is out of range. "128" gives 128, " 128" with a space gives null, and
            // "99999999999" gives null.
            return Integer.valueOf(val).intValue();
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets connection request queue length for socket.
     */
    public void setBacklog(String value) {

        if (null == CATTAG_BACKLOG)
            CATTAG_BACKLOG = getTag(TAG_BACKLOG);

        if (null == value)
            remove(CATTAG_BACKLOG);
        else
            put(CATTAG_BACKLOG, value);
    }

    /**
     * Sets connection request queue length for socket. If null, removes value.
     */
    protected void setBacklog(Integer value) {

        if (null == CATTAG_BACKLOG)
            CATTAG_BACKLOG = getTag(TAG_BACKLOG);

        if (null == value)
            remove(CATTAG_BACKLOG);
        else
            put(CATTAG_BACKLOG, String.valueOf(value));
    }


    // -------------------------------------------------------------------------
    // The following methods work with cipher suites.
    // -------------------------------------------------------------------------

    /**
     * Gets cipher suite types as a single String.
     * Returns null if not found.
     */
    public String getCipherSuitesAsString() {
        return getCipherSuitesAsString(this);
    }


    /**
     * Gets cipher suite types as a single String.
     * Returns null if not found.
     */
    protected String getCipherSuitesAsString(Hashtable props) {
        if (null == CATTAG_CIPHER_SUITES)
            CATTAG_CIPHER_SUITES = getTag(TAG_CIPHER_SUITES);

        return (String)props.get(CATTAG_CIPHER_SUITES);
    }



    /**
     * Gets cipher suite types.
     */
    protected String[] getCipherSuites(Hashtable props) {
        String val = getCipherSuitesAsString(props);
        // The whole list is kept as one String entry and is split only on read.
        return SSLConfigAbstract.toArray(val);
    }


    /**
     * Sets cipher suite types as a single String.
     */
    public void setCipherSuites(String value) {

        if (null == CATTAG_CIPHER_SUITES)
            CATTAG_CIPHER_SUITES = getTag(TAG_CIPHER_SUITES);

        if (null == value)
            remove(CATTAG_CIPHER_SUITES);
        else
            put(CATTAG_CIPHER_SUITES, value);
    }


    /**
     * Checks whether any parameter has been set in the provided configuration
     *   object. Returns true if at least one of the following parameters
     *       is different from null:
     *   - Key store location
     *   - Trust store location
     *   - Socket factory class name
     *   - Cipher suites type
     *
     * @param sslConfig The SSL configuration to validate.
     * @return True if at least one parameter of the composite is set.
     */
    static boolean isDefined(SSLConfigI sslConfig) {

        // Passwords, store types, protocol, client-auth flags, peers, provider and backlog do not
        // count. A configuration holding only a password is reported as not defined.
        return   null != sslConfig.getKeyStoreLocation()           ||
                 null != sslConfig.getTrustStoreLocation()         ||
                 null != sslConfig.getSocketFactoryClassName()     ||
                 null != sslConfig.getCipherSuitesAsString();
    }


    public static Logger getLogger() {
        return s_logger;
    }




    // -------------------------------------------------------------------------
    //   I N T E R F A C E   I M P L E M E N T A T I O N
    //            S S L C o n f i g I
    // -------------------------------------------------------------------------

    /**
     * Checks whether any parameter has been set in this object. Returns true
     * if at least one of the following parameters is different from null:
     *   - Key store location
     *   - Trust store location
     *   - Socket factory class name
     *   - Cipher suites type
     *
     * @return True if at least one parameter of the composite is set.
     */
    public boolean isDefined() {
        return isDefined(this);
    }


    /**
     * Gets a copy, with the entries of the context's environment added.
     */
    public SSLConfigI clone(SecurityContextI ctx) throws IOException {
        // The copy keeps this object's category and delegate and adds the context's environment on
        // top.
        return new SSLConfigProperties(this, ctx);
    }

    /**
     * Gets name of key store. Returns null if unspecified.
     */
    public String getKeyStoreLocation() {
        return getKeyStoreLocation(this);
    }

    /**
     * Gets password for key store. Returns null if unspecified.
     */
    public char[] getKeyStorePassword() {
        // Stored as a String and converted to char[] on each read.
        return SSLConfigAbstract.toCharArray(getKeyStorePassword(this));
    }

    /**
     * Gets name of trust store. Returns null if unspecified.
     */
    public String getTrustStoreLocation() {
        return getTrustStoreLocation(this);
    }

    /**
     * Gets password for trust store. Returns null implies password unspecified.
     */
    public char[] getTrustStorePassword() {
        return SSLConfigAbstract.toCharArray(getTrustStorePassword(this));
    }

    /**
     * Gets key store type. Returns null if unspecified.
     */
    public String getKeyStoreType() {
        return getKeyStoreType(this);
    }

    /**
     * Gets name of trust store type. Returns null if unspecified.
     */
    public String getTrustStoreType() {
        return getTrustStoreType(this);
    }

    /**
     * Gets protocol version. Returns null if unspecified.
     */
    public String getProtocolVersion() {
        return getProtocolVersion(this);
    }

    /**
     * Gets trusted peers. Returns null if unspecified.
     */
    public String[] getTrustedPeers() {
        String val = getTrustedPeersAsString(this);
        // Stored as one String and split on read, as with cipher suites.
        return SSLConfigAbstract.toArray(val);
    }

    /**
     * Gets name of provider. Returns null if unspecified.
     */
    public String getProviderClassName() {
        return getProviderClassName(this);
    }

    /**
     * Gets name of class for creating sockets via factories.
     * Returns null if unspecified.
     */
    public String getSocketFactoryClassName() {
        return getSocketFactoryClassName(this);
    }

    /**
     * Gets name of implementation of HostnameVerifier.
     * Returns null if unspecified.
     */
    public String getHostnameVerifierClassName() {
        return getHostnameVerifierClassName(this);
    }


    /**
     * Gets value for name. Always returns null.
     */
    public String getExtensionValue(String name) {
        return null;
    }


    /**
     * Determines whether client authentication is needed by server.
     * Returns null if unspecified.
     */
    public Boolean getNeedClientAuth() {
        return getNeedClientAuth(this);
    }


    /**
     * Determines whether client authentication is preferred by server.
     * Returns null if unspecified.
     */
    public Boolean getWantClientAuth() {
        return getWantClientAuth(this);
    }


    /**
     * Gets connection request queue length for socket.
     * Returns null if unspecified.
     */
    public Integer getBacklog() {
        return getBacklog(this);
    }


    /**
     * Gets cipher suite types.
     */
    public String[] getCipherSuites() {
        return getCipherSuites(this);
    }


    /**
     * Holder for basic SSL configuration data.
     */
    public static class Args
            implements Cloneable, SSLConfigI
    {
        /**
         * Passwords are held as char[]. The client-auth flags are held as the raw strings given,
         * and are converted to Boolean only on read.
         */
        private String  m_provider;
        private String  m_factory;
        private String  m_ksPath;
        private char[]  m_ksPass;
        private String  m_tsPath;
        private char[]  m_tsPass;
        private String  m_needClientAuth;
        private String  m_wantClientAuth;
        private String  m_cipherSuites;
        private String  m_protocolVersion;
        private String  m_ksType;
        private String  m_tsType;
        private String  m_trustedPeers;
        private String  m_hostnameVerifier;
        private Integer m_backlog;

        public Args() {}
        /**
         * Field-by-field copy. The password arrays are not duplicated, so the copy and the source
         * refer to the same char[] objects.
         */
        public Args(Args another) {

            if (null != another) {
                m_provider          = another.m_provider;
                m_factory           = another.m_factory;
                m_ksPath            = another.m_ksPath;
                m_ksPass            = another.m_ksPass;
                m_tsPath            = another.m_tsPath;
                m_tsPass            = another.m_tsPass;
                m_needClientAuth    = another.m_needClientAuth;
                m_wantClientAuth    = another.m_wantClientAuth;
                m_cipherSuites      = another.m_cipherSuites;
                m_protocolVersion   = another.m_protocolVersion;
                m_ksType            = another.m_ksType;
                m_tsType            = another.m_tsType;
                m_trustedPeers      = another.m_trustedPeers;
                m_hostnameVerifier  = another.m_hostnameVerifier;
                m_backlog           = another.m_backlog;
            }
        }


        // -------------------------------------------------------------------------
        //   I N T E R F A C E   I M P L E M E N T A T I O N
        //            C l o n e a b l e
        // -------------------------------------------------------------------------

        public Object clone() {
            // Built through the copy constructor, not Object.clone(), so password arrays are
            // shared with the original.
            return new Args(this);
        }


        // -------------------------------------------------------------------------
        //   I N T E R F A C E   I M P L E M E N T A T I O N
        //            S S L C o n f i g I
        // -------------------------------------------------------------------------

        /**
         * Checks whether any parameter has been set in this object.
         */
        public boolean isDefined() {
            return SSLConfigProperties.isDefined(this);
        }

        /**
         * Gets a copy.
         */
        public SSLConfigI clone(SecurityContextI ctx) throws IOException {
            // The context is not consulted. Unlike the outer class, no environment entries are
            // merged in.
            return (SSLConfigI)clone();
        }

        /**
         * Gets name of provider implementation.
         * Returns null if unspecified.
         */
        public String getProviderClassName() {
            return m_provider;
        }

        /**
         * Setters return this so calls can be chained.
         */
        public Args setProviderClassName(String provider) {
            m_provider = provider;

            return this;
        }

        /**
         * Gets name of class for creating sockets via factories.
         * Returns null if unspecified.
         */
        public String getSocketFactoryClassName() {
            return m_factory;
        }

        public Args setSocketFactoryClassName(String f) {
            m_factory = f;

            return this;
        }

        /**
         * Gets name of key store. Returns null if unspecified.
         */
        public String getKeyStoreLocation() {
            return m_ksPath;
        }

        public Args setKeyStoreLocation(String ksPath) {
            m_ksPath = ksPath;

            return this;
        }

        /**
         * Gets password for key store. Returns null if unspecified.
         */
        public char[] getKeyStorePassword() {
            return m_ksPass;
        }

        /**
         * The array is kept as given. Later changes by the caller to its contents show through
         * getKeyStorePassword().
         */
        public Args setKeyStorePassword(char[] ksPass) {
            m_ksPass = ksPass;

            return this;
        }

        public Args setKeyStorePassword(String ksPass) {
            // String.toCharArray() gives a new array, so this password is not shared with the
            // caller.
            m_ksPass = null == ksPass ? null : ksPass.toCharArray();

            return this;
        }

        /**
         * Gets name of trust store. Returns null if unspecified.
         */
        public String getTrustStoreLocation() {
            return m_tsPath;
        }

        public Args setTrustStoreLocation(String tsPath) {
            m_tsPath = tsPath;

            return this;
        }

        /**
         * Gets password for trust store. Returns null if unspecified.
         */
        public char[] getTrustStorePassword() {
            return m_tsPass;
        }

        public Args setTrustStorePassword(char[] tsPass) {
            m_tsPass = tsPass;

            return this;
        }

        public Args setTrustStorePassword(String tsPass) {
            m_tsPass = null == tsPass ? null : tsPass.toCharArray();

            return this;
        }

        /**
         * Gets value for "needs client authentication".
         * Returns null if unspecified.
         */
        public String getNeedClientAuthAsString() {
            return m_needClientAuth;
        }

        public Boolean getNeedClientAuth() {
            // Unlike the outer class, nothing here catches a failed conversion of the stored
            // string.
            return SSLConfigAbstract.toBoolean(getNeedClientAuthAsString());
        }

        public Args setNeedClientAuth(Boolean clientAuth) {
            m_needClientAuth = SSLConfigAbstract.toString(clientAuth);

            return this;
        }

        public Args setNeedClientAuth(String clientAuth) {
            m_needClientAuth = clientAuth;

            return this;
        }

        /**
         * Gets value for "wants client authentication".
         * Returns null if unspecified.
         */
        public String getWantClientAuthAsString() {
            return m_wantClientAuth;
        }

        public Boolean getWantClientAuth() {
            return SSLConfigAbstract.toBoolean(getWantClientAuthAsString());
        }

        public Args setWantClientAuth(Boolean clientAuth) {
            m_wantClientAuth = SSLConfigAbstract.toString(clientAuth);

            return this;
        }

        public Args setWantClientAuth(String clientAuth) {
            m_wantClientAuth = clientAuth;

            return this;
        }

        /**
         * Gets cipher suite types. Returns null if unspecified.
         */
        public String getCipherSuitesAsString() {
            return m_cipherSuites;
        }

        /**
         * Gets cipher suite types.
         */
        public String[] getCipherSuites() {
            return SSLConfigAbstract.toArray(getCipherSuitesAsString());
        }

        public Args setCipherSuites(String cipherSuites) {
            m_cipherSuites = cipherSuites;

            return this;
        }

        public Args setCipherSuites(String[] ciphers) {
            // Joined into one String at set time and split again by getCipherSuites().
            m_cipherSuites = SSLConfigAbstract.concat(ciphers);

            return this;
        }

        /**
         * Gets key store type. Returns null if unspecified.
         */
        public String getKeyStoreType() {
            return m_ksType;
        }

        /**
         * Sets the key store type only. The trust store type has its own setter.
         */
        public Args setStoreType(String storeType) {
            m_ksType = storeType;

            return this;
        }

        /**
         * Gets name of trust store type. Returns null if unspecified.
         */
        public String getTrustStoreType() {
            return m_tsType;
        }

        public Args setTrustStoreType(String storeType) {
            m_tsType = storeType;

            return this;
        }

        /**
         * Gets protocol version. Returns null if unspecified.
         */
        public String getProtocolVersion() {
            return m_protocolVersion;
        }

        public Args setProtocolVersion(String version) {
            m_protocolVersion = version;

            return this;
        }

        /**
         * Gets trusted peers. Returns null if unspecified.
         */
        public String getTrustedPeersAsString() {
            return m_trustedPeers;
        }

        /**
         * Gets trusted peers.
         */
        public String[] getTrustedPeers() {
            return SSLConfigAbstract.toArray(getTrustedPeersAsString());
        }

        public Args setTrustedPeers(String trustedPeers) {
            m_trustedPeers = trustedPeers;

            return this;
        }

        public Args setTrustedPeers(String[] peers) {
            // Joined into one String at set time and split again by getTrustedPeers().
            m_trustedPeers = SSLConfigAbstract.concat(peers);

            return this;
        }


        /**
         * Gets name of class to be used to verify server names.
         * Returns null if not found.
         */
        public String getHostnameVerifierClassName() {
            return m_hostnameVerifier;
        }

        /**
         * Sets name of class to be used to verify server names.
         */
        public Args setHostnameVerifierClassName(String v) {
            m_hostnameVerifier = v;
            return this;
        }


        /**
         * Gets value for name. Always returns null.
         */
        public String getExtensionValue(String name) {
            return null;
        }


        /**
         * Gets connection request queue length for socket.
         * Returns null if unspecified.
         */
        public Integer getBacklog() {
            return m_backlog;
        }

        public Args setBacklog(Integer backlog) {
            m_backlog = backlog;

            return this;
        }
    }

}
