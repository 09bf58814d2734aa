package com.dorbevel.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

import oracle.classloader.ClassLoaderQuery;
import oracle.j2ee.xml.XMLMessages;

import org.xml.sax.SAXException;

/**
 * Utility class for managing EntityResolver objects for use
 * within a JVM.
 * Checks the config directory for entity-resolver-config.xml:
 * e.g.
 * OC4J_HOME/j2ee/home/config/entity-resolver-config.xml
 * If there not found, checks the classpath:
 * e.g.
 * OC4J_HOME/j2ee/home/lib/oc4j.jar/META-INF/entity-resolver-config.xml
 */
public class EntityResolverUtil {

    /**
     * Used both as a file name in the config directory and as a classpath resource under
     * META-INF/.
     */
    private static final String ENTITY_RESOLVER_CONFIG_FILE =
        "entity-resolver-config.xml";
    /**
     * This is the system property key; its value is the JVM working directory.
     */
    private static final String CWD = "user.dir";
    private static Logger LOGGER =
        Logger.getLogger(EntityResolverUtil.class.getName());

    /**
     * Lets the next init() build the resolver again.
     */
    static synchronized void clearSingleton() {
        m_ConfiguredEntityResolver = null;
    }

    public static synchronized boolean init(String configDirName) {

        boolean retVal = false;

        // An existing resolver is left untouched, and the call returns false.
        if ( m_ConfiguredEntityResolver == null ) {

            // For configDirName "conf" this is "conf", the separator, then the file name. A null
            // name concatenates as "null".
            String entityResolverConfigFile =
                configDirName +
                File.separator +
                ENTITY_RESOLVER_CONFIG_FILE;

            // check to see if the entity resolver config file can be found
            // in the specified directory.
            if (new File(entityResolverConfigFile).canRead()) {

                retVal = createEntityResolver(entityResolverConfigFile);

            }

            // if the config file cannot be found in the specified dir
            // read it from the current working dir.
            else {

                // fail-safe: reading from
                // user.dir instead of configLocation
                entityResolverConfigFile =
                    System.getProperty(CWD) +
                    File.separator +
                    "config" +
                    File.separator +
                    ENTITY_RESOLVER_CONFIG_FILE;

                // createEntityResolver checks readability itself, which this path needs because
                // the fallback file was never checked.
                retVal = createEntityResolver(entityResolverConfigFile);

            }
        }

        // check to see if we were able to retrieve a an Entity Resolver
        // from the global config file
        if ( m_ConfiguredEntityResolver == null ) {
            // init default entity resolver with a file from the classpath.
            initDefault();
        }

        // True only when this call built the resolver from a file; a resolver loaded from the
        // classpath still gives false.
        return retVal;
    }

    private static boolean createEntityResolver(
        String entityResolverConfigFile) {

        boolean retVal = false;

        // check to see if the entity resolver config file can be found
        if ( new File(entityResolverConfigFile).canRead() ) {

            m_ConfiguredEntityResolver =
                new ConfiguredEntityResolver(entityResolverConfigFile);

            XMLMessages.finerCreatedEntityResolver(entityResolverConfigFile);

            retVal = true;
        }

        return retVal;

    }

    /**
     * Null until init() or initDefault() has built a resolver.
     */
    public static ConfiguredEntityResolver getConfiguredEntityResolver() {
        return m_ConfiguredEntityResolver;
    }

    /**
     * Initialize the Default Entity Resolver from
     * META-INF/entity-resolver-config.xml, looked up through the context
     * class loader and then through the main class loader.
     *
     * @return   true if the Entity Resolver was configured or false.
     */
    public static synchronized boolean initDefault() {

        boolean retVal = false;

        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        // ClassLoader.getResource names take no leading slash.
        String resource = "META-INF/" + ENTITY_RESOLVER_CONFIG_FILE;

        URL configFile = loader.getResource(resource);

        if ( configFile == null ) {

            // The main loader is tried only when the context loader finds nothing.
            if ( ClassLoaderQuery.getMainLoader() != null ) {

                configFile =
                    ClassLoaderQuery.getMainLoader().getResource(resource);
            }
        }

        if ( configFile != null ) {

            InputStream is = null;

            try {

                is = configFile.openStream();

                if ( is != null ) {

                    // Called directly, this replaces any existing resolver, unlike init().
                    m_ConfiguredEntityResolver =
                        new ConfiguredEntityResolver(
                            BasicEntityResolver.parse(
                                is,
                                configFile.toExternalForm()));

                    retVal = true;

                    XMLMessages.finerCreatedEntityResolverFromClasspath(
                        configFile.toExternalForm());
                }
            }
            catch (IOException xException) {
                // Read and parse failures are only logged; any previous resolver stays and false
                // is returned.
                XMLMessages.configIOEInEntityResolverConfig(configFile, xException);
            }
            catch (SAXException xException) {
                XMLMessages.configSAXEInEntityResolverConfig(configFile, xException);
            }
            finally {
                if ( is != null ) {
                    try {
                        is.close();
                    }
                    catch (IOException xException) {
                        // A close failure is only logged and does not change the result.
                        XMLMessages.finestIOEClosingEntityResolverConfigStream(xException, configFile);
                    }
                }
            }
        }

        return retVal;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Private Data
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The configured entity resolver.
     */
    private static volatile ConfiguredEntityResolver m_ConfiguredEntityResolver = null;

}
