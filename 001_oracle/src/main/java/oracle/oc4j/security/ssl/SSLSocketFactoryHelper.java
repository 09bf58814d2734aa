package oracle.oc4j.security.ssl;

import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.OC4JRuntimeProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import oracle.oc4j.security.SSLMessages;
import oracle.oc4j.security.SecurityContextI;

/**
 * This class provides methods for assisting in creating SSL sockets and server sockets from an
 * SSLConfigI: it resolves the key and trust stores, their security providers, the protocol,
 * the cipher suites and the client authentication flags.
 *
 * Note: There's only one keystore and one truststore.
 * Note: Only one algorithm is used per keystore type.
 */
public class SSLSocketFactoryHelper
{
    // Constants
    private static final String DEFAULT_PROTOCOL = "SSL";
    private static final String DEFAULT_WALLET_FILENAME = "cwallet.sso";
    private static final String[] PKCS12_FILE_EXT = { ".p12", ".pkcs12" };
    private static final String[] SSO_FILE_EXT = { ".sso", ".esso" };
    private static final String STORE_TYPE_PKCS12 = "PKCS12";
    private static final String STORE_TYPE_SSO = "SSO";
    private static final String PROVIDER_KEY_ORA = "OracleX509";
    private static final String PROVIDER_ORA_WALLET_CLASS = "oracle.security.pki.OraclePKIProvider";

    /** This is a list of the anonymous cipher suites. */
    private static final Set<String> ANONYMOUS_CIPHER_SUITES = Collections.unmodifiableSet( new HashSet<String>(Arrays.asList(new String[]
        { 
          // Anonymous cipher suites, which lead to non-verifiable servers
          "SSL_DH_anon_WITH_RC4_128_MD5","TLS_DH_anon_WITH_AES_128_CBC_SHA","SSL_DH_anon_WITH_3DES_EDE_CBC_SHA","SSL_DH_anon_WITH_DES_CBC_SHA",
          "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5","SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA"
        }
    )) );
    /**
     * This substring is part of the cipher suite name and indicates that the server cannot be authenticated
     * to the caller.
     */
    private static final String ANONYMOUS_SUB_TOKEN = "DH_anon_";
    private static final String[] EMPTY_STR_ARR = new String[0];

    // Instance Data
    private final SecurityContextI m_ctx;
    private final SSLConfigI m_sslConfig;
    private SSLContext m_sslContext;
    private KeyStore m_ks;
    private KeyStore m_ts;
    private KeyManager[] m_keyManagers;
    private TrustManager[] m_trustManagers;
    private String m_ksPath;
    private String m_tsPath;
    private char[] m_ksPass;
    private char[] m_tsPass;

    // Static data
    /**
     * The currently initialized security providers
     * <p>
     * key = providerClass value, value = providerName
     */
    private static final Map<String,String> s_initializedProviders =
        Collections.synchronizedMap( new HashMap<String,String>() );

    /**
     * ctor
     * @param ctx the security context
     * @param sslConfig the SSL configuration
     * @param ksPassword the keystore password, or <code>null</code> to take it from the config
     * @param tsPassword the truststore password, or <code>null</code> to take it from the config
     */
    SSLSocketFactoryHelper( final SecurityContextI ctx, final SSLConfigI sslConfig,
                            final char[] ksPassword, final char[] tsPassword )
    {
        m_ctx = ctx;
        m_sslConfig = sslConfig;

        m_ksPass = ksPassword;
        m_tsPass = tsPassword;
    }

    /**
     * Creates a new instance for the specified context and config
     * @param ctx the security context
     * @param sslConfig the SSL configuration
     * @return a new instance
     */
    public static SSLSocketFactoryHelper create( final SecurityContextI ctx, final SSLConfigI sslConfig )
    {
        return new SSLSocketFactoryHelper( ctx, sslConfig, null, null );
    }

    SecurityContextI getContext()
    {
        return m_ctx;
    }
    
    SSLConfigI getConfig()
    {
        return m_sslConfig;
    }
    
    ClassLoader getClassLoader()
    {
        return ( null == getContext() ? null : getContext().getClassLoader() );
    }

    /**
     * Gets the SSLSocketFactory class name supplied by the configuration,
     * which is an optional parameter.
     *
     * @return the configured SSLSocketFactory class name or
     * <code>null</code> if not set or if the config is null.
     */
    String getSocketFactoryClass()
    {
        return ( null == getConfig() ? null : getConfig().getSocketFactoryClassName() );
    }

    String getKeyStoreLocation()
    {
        if ( null == m_ksPath )
            m_ksPath = ( null == getConfig() ? null : adjustIfWallet( getConfig().getKeyStoreLocation() ) );
        return m_ksPath;
    }

    String getTrustStoreLocation()
    {
        if ( null == m_tsPath )
            m_tsPath =  ( null == getConfig() ? null : adjustIfWallet( getConfig().getTrustStoreLocation() ) );
        return m_tsPath;
    }

    char[] getKeyStorePassword()
    {
        if ( null == m_ksPass )
        {
            m_ksPass = ( null != getConfig() && null != getConfig().getKeyStorePassword() ?
                         getConfig().getKeyStorePassword() : null
            );
        }
        return m_ksPass;
    }

    char[] getTrustStorePassword()
    {
        if ( null == m_tsPass )
        {
            m_tsPass = ( null != getConfig() && null != getConfig().getTrustStorePassword() ?
                         getConfig().getTrustStorePassword() : null
            );
        }
        return m_tsPass;
    }

    String getKeyStoreType( final String storeFileLoc, final String defaultType )
    {
        final String storeType = ( null == getConfig() ? null : getConfig().getKeyStoreType() );
        return getStoreType( storeFileLoc, storeType, defaultType );
    }

    String getTrustStoreType( final String storeFileLoc, final String defaultType )
    {
        final String storeType = ( null == getConfig() ? null : getConfig().getTrustStoreType() );
        return getStoreType( storeFileLoc, storeType, defaultType );
    }

    String getStoreType( final String storeFileLoc, final String overrideStoreType )
    {
        return getStoreType( storeFileLoc, overrideStoreType, KeyStore.getDefaultType() );
    }

    String getStoreType( String storeFileLoc, final String overrideStoreType, final String defaultType )
    {
        // General rules are:
        // If store type was set in config, use it
        // If store location's file extension matches a known SSL wallet type, then set store type to wallet
        // Else, use the defaultType
        if ( null != overrideStoreType )
            return overrideStoreType;
        if ( null != storeFileLoc )
        {
            storeFileLoc = storeFileLoc.toLowerCase();
            for ( final String walletType : PKCS12_FILE_EXT )
            {
                if ( storeFileLoc.endsWith( walletType ) )
                    return STORE_TYPE_PKCS12;
            }
            for ( final String walletType : SSO_FILE_EXT )
            {
                if ( storeFileLoc.endsWith( walletType ) )
                    return STORE_TYPE_SSO;
            }
        }
        return defaultType;
    }

    String getAlgorithm( final String storeType )
    {
        if ( isWalletType( storeType ) )
        {
            return PROVIDER_KEY_ORA;
        }
        else
        {
            return KeyManagerFactory.getDefaultAlgorithm();
        }
    }

    String getProvider()
    {
        return ( null == getConfig() ? null : getConfig().getProviderClassName() );
    }

    String getProviderClass( final String storeType )
    {
        String provider = getProvider();
        if ( null == provider && null != storeType )
        {
            // if using wallet then switch to Oracle SSL wrapper
            if ( isWalletType( storeType ) )
                provider = PROVIDER_ORA_WALLET_CLASS;
        }
        return provider;
    }
    
    boolean isWalletType( final String storeType )
    {
        // PKCS12 is a JSSE keystore type (the default one since JDK 9), not a wallet
        return ( ( null != storeType ) &&
                 storeType.equalsIgnoreCase( STORE_TYPE_SSO )
        );
    }

    boolean hasCipherSuites()
    {
        return ( null != getConfig() && null != getConfig().getCipherSuites() &&
                 getConfig().getCipherSuites().length > 0
        );
    }

    String[] getDefaultCipherSuites()
    {
        if ( hasCipherSuites() )
            return getConfig().getCipherSuites();
        else
            return sys_getDefaultCipherSuites();
    }

    String[] getSupportedCipherSuites()
    {
        if ( hasCipherSuites() )
            return getConfig().getCipherSuites();
        else
            return sys_getSupportedCipherSuites();
    }

    String[] sys_getDefaultCipherSuites()
    {
        return ( (javax.net.ssl.SSLSocketFactory)SSLSocketFactory.getDefault() ).getDefaultCipherSuites();
    }

    String[] sys_getSupportedCipherSuites()
    {
        return ( (javax.net.ssl.SSLSocketFactory)SSLSocketFactory.getDefault() ).getSupportedCipherSuites();
    }

    /**
     * Returns true if this list of cipher suites contains an anonymous cipher suite; false otherwise.
     * Anonymous ciphers lead to non-verifiable servers.
     * 
     * @param cipherSuites the cipher suites to check, may be <code>null</code>
     * @return true if any of the cipher suites is anonymous
     */
    boolean hasAnonymousCipher( final String[] cipherSuites )
    {
        boolean result = false;
        if ( null != cipherSuites )
        {
            for ( final String cipher : cipherSuites )
            {
                if ( cipher.indexOf( ANONYMOUS_SUB_TOKEN ) >= 0 )
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the cipher suites that are both supported by the SSL session and are also anonymous.
     * 
     * @param supportedCiphers the supported cipher suites.
     * @return the anonymous cipher suites that are supported by the SSL session.
     */
    String[] getSupportedAnonymousCipherSuites( String[] supportedCiphers )
    {
        supportedCiphers = null == supportedCiphers ? sys_getSupportedCipherSuites() : supportedCiphers;
        final HashSet<String> intersection = new HashSet<String>( Arrays.asList( supportedCiphers ) );
        intersection.retainAll( ANONYMOUS_CIPHER_SUITES );
        return intersection.toArray( EMPTY_STR_ARR );
    }

    /**
     * Merges the elements of the two arrays and returns a new array with no duplicate elements.
     * If both arrays are null, then the result is an empty array.
     * 
     * @param arr1 array 1
     * @param arr2 array 2
     * @return the union of the arrays
     */
    static String[] merge( final String[] arr1, final String[] arr2 )
    {
        final HashSet<String> union = ( null == arr1 ? new HashSet<String>() : new HashSet<String>( Arrays.asList( arr1 ) ) );
        if ( null != arr2 )
            union.addAll( Arrays.asList( arr2 ) );
        return union.toArray( EMPTY_STR_ARR );
    }

    Boolean getWantClientAuth()
    {
        Boolean result = null;// no setting, defer to system default
        if ( null != getConfig() && null != getConfig().getWantClientAuth() )
            result = getConfig().getWantClientAuth();
        return result;
    }

    Boolean getNeedClientAuth()
    {
        Boolean result;
        final SSLConfigI sslConfig = getConfig();
        if ( null != sslConfig && ( null != sslConfig.getNeedClientAuth() || null != sslConfig.getTrustStoreLocation() ) )
        {
            // Use the explicit setting if there is one, otherwise true when a truststore was supplied
            result = ( null != sslConfig.getNeedClientAuth() ?
                       sslConfig.getNeedClientAuth().booleanValue() : ( null != sslConfig.getTrustStoreLocation() )
            );
        }
        else
            result = null;// no definitive setting, defer to system default
        return result;
    }

    public SSLContext getSSLContext() throws Exception
    {
        // Return cached instance
        if ( null != m_sslContext )
            return m_sslContext;

        // Register the providers for the key and trust store types
        getRegisteredProviderImpl(
            getKeyStoreType( getKeyStoreLocation(), KeyStore.getDefaultType() )
        );
        getRegisteredProviderImpl(
            getTrustStoreType( getTrustStoreLocation(), KeyStore.getDefaultType() )
        );

        // Cache the instance and return it
        final SSLContext sslContext = SSLContext.getInstance( getProtocolVersion() );
        sslContext.init( getKeyManagers(), getTrustManagers(), null );
        m_sslContext = sslContext;
        return m_sslContext;
    }

    String getProtocolVersion()
    {
        final String version = ( null == getConfig() ? null : getConfig().getProtocolVersion() );
        return ( null == version ? DEFAULT_PROTOCOL : version );
    }

    KeyManager[] getKeyManagers() throws Exception
    {
        if ( null == m_keyManagers )
        {
            final String ksPath = getKeyStoreLocation();
            if ( null != ksPath )
            {
                final String storeType = getKeyStoreType( ksPath,
                                                          getTrustStoreType( getTrustStoreLocation(), KeyStore.getDefaultType() )
                );
                final String algorithm = getAlgorithm( storeType );
                final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance( algorithm );
                keyManagerFactory.init( getKeyStore(), getKeyStorePassword() );
                m_keyManagers = keyManagerFactory.getKeyManagers();
            }
        }
        return m_keyManagers;
    }

    TrustManager[] getTrustManagers() throws Exception
    {
        if ( null == m_trustManagers )
        {
            // Only set up the trustManager array if a truststore was specified
            final KeyStore store = getTrustStore();
            if ( null != store )
            {
                final String storeType = getTrustStoreType( getTrustStoreLocation(),
                                                            getKeyStoreType( getKeyStoreLocation(), KeyStore.getDefaultType() )
                );
                final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance( getAlgorithm( storeType ) );
                trustManagerFactory.init( store );
                m_trustManagers = trustManagerFactory.getTrustManagers();
            }
        }
        return m_trustManagers;
    }

    /**
     * Loads the keystore from the stream, uses the password, etc and
     * then returns it.
     *
     * @param storeLocation
     * @param storeType
     * @param storePassword
     * @param is the stream to load the store from
     * @return the keystore, or <code>null</code> if the stream is <code>null</code>.
     */
    KeyStore getStore( final String storeLocation, final String storeType, final char[] storePassword,
                       final InputStream is ) throws Exception
    {
        if ( null == is )
            return null;// can't load null stream

        // Load up the store via the provider for its type
        final Provider provider = getRegisteredProviderImpl( storeType );
        final KeyStore store = ( null == provider ? KeyStore.getInstance( storeType ) :
                                 KeyStore.getInstance( storeType, provider )
        );

        // Load up and return keystore
        store.load( is, storePassword );
        return store;
    }

    KeyStore getKeyStore() throws Exception
    {
        // Return cached keystore
        if ( null != m_ks || null != m_sslContext )
            return m_ks;
        
        InputStream is = null;
        KeyStore ks = null;
        final String storeLoc = getKeyStoreLocation();
        try
        {
            is = getKeyStoreIn();
            ks = getStore( storeLoc, getKeyStoreType( storeLoc, KeyStore.getDefaultType() ),
                           getKeyStorePassword(), is
            );

            // Cache and return keystore
            m_ks = ks;
            return m_ks;
        }
        finally
        {
            if ( null != is )
                is.close();
        }
    }

    KeyStore getTrustStore() throws Exception
    {
        // Return cached keystore
        if ( null != m_ts || null != m_sslContext )
            return m_ts;
        
        InputStream is = null;
        KeyStore ks = null;
        final String storeLoc = getTrustStoreLocation();
        try
        {
            is = getTrustStoreIn();
            ks = getStore( storeLoc, getTrustStoreType( storeLoc, KeyStore.getDefaultType() ),
                           getTrustStorePassword(), is
            );

            // Cache and return keystore
            m_ts = ks;
            return m_ts;
        }
        finally
        {
            if ( null != is )
                is.close();
        }
    }

    InputStream getKeyStoreIn() throws IOException
    {
        return getStoreIn( getKeyStoreLocation() );
    }
    
    InputStream getTrustStoreIn() throws IOException
    {
        return getStoreIn( getTrustStoreLocation() );
    }

    InputStream getStoreIn( String fileName ) throws IOException
    {
        if ( null == fileName )
            return null;// can't load null stream

        fileName = ( isURL( fileName ) ? ConfigUtils.getURL( new URL( fileName ), fileName ).getFile() : fileName );
        SSLMessages.logReadingKeystore( fileName );

        // Check for a relative file name, if so, then assume it is in
        // OC4J's config directory
        final File file = new File( fileName );
        if ( !file.exists() && !file.isAbsolute() )
            fileName = getJ2eeConfigDir().append( fileName ).toString();

        return new FileInputStream( fileName );
    }

    String adjustIfWallet( final String filePath )
    {
        if ( null != filePath )
        {
            File file = new File( filePath );
            if ( file.exists() && file.isDirectory() )
            {
                // Update path, assume the default wallet file name.
                file = new File( filePath, DEFAULT_WALLET_FILENAME );
                return file.getPath();
            }
        }
        return filePath;// as is if not a wallet
    }

    Provider getRegisteredProviderImpl( final String storeType ) throws IOException
    {
        final String provider = getProviderClass( storeType );
        return getRegisteredProviderImplFromClass( provider );
    }

    /**
     * Gets the provider using the providerClass, registering it on first use.
     *
     * @param providerClass
     * @return provider instance or <code>null</code> if providerClass is <code>null</code>.
     */
    private static Provider getRegisteredProviderImplFromClass( final String providerClass ) throws IOException
    {
        if ( null == providerClass )
            return null;

        // Init static provider on 1st use
        Provider provider = null;
        final String[] providerName = new String[ 1 ];
        providerName[ 0 ] = s_initializedProviders.get( providerClass );
        if ( null != providerName[ 0 ] )
            provider = Security.getProvider( providerName[ 0 ] );

        // first time around or the provider has been removed from the registered list,
        // instantiate the class and then register
        if ( null == provider )
        {
            try
            {
                final Class<?> spClass = Class.forName( providerClass );
                provider = (Provider)spClass.newInstance();
                providerName[ 0 ] = provider.getName();
                SSLMessages.logInitializingSecurityProvider( providerClass );
                Security.addProvider( provider );
            }
            catch ( final Exception e )
            {
                SSLMessages.logInitializingSecurityProviderFailure( providerClass, e.getMessage() );
                throw (IOException)new IOException( e.getMessage() ).initCause( e );
            }

            // cache the provider name
            s_initializedProviders.put( providerClass, providerName[ 0 ] );
        }
        return provider;
    }

    /**
     * Gets/registers the Oracle Provider.
     *
     * @return provider instance
     * @throws IOException if the provider can't be instantiated.
     */
    public static Provider getOracleProvider() throws IOException
    {
        return getRegisteredProviderImplFromClass( PROVIDER_ORA_WALLET_CLASS );
    }
    
    boolean isURL( final String fileName )
    {
        // Assume that a URI is annotated with the ":/" character sequence, while Windows
        // paths with drive letters are not.
        return fileName.indexOf( ":/" ) >= 0;
    }

    /**
     * Returns the j2ee config directory.
     *
     * @return the config directory path, ending with a file separator
     */
    StringBuffer getJ2eeConfigDir()
    {
        final StringBuffer buff = new StringBuffer( 80 );

        // If the j2ee home directory isn't set then default to current directory
        if ( null == OC4JRuntimeProperties.getJ2eeHomeDir() )
            buff.append( '.' );
        else
            buff.append( OC4JRuntimeProperties.getJ2eeHomeDir() );
        buff.append( File.separator ).append( "config" ).append( File.separator );
        return buff;
    }

}
