/*
 * Adapts a parsed persistence unit configuration to the JPA PersistenceUnitInfo contract that a
 * persistence provider reads when it builds a container entity manager factory. After
 * construction, initialize must run before the data source, class loader and root getters return
 * anything but null, and before the jar URL list has entries. It resolves data sources through the
 * module's JNDI application context, fills in a default target-server property and turns jar file
 * names into URLs. Most other getters read straight from the configuration. Transformer
 * registration and temporary class loaders go to the class loader adapter, which destroy releases.
 */
package oracle.oc4j.persistence;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.util.EJBProperties;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.persistence.spi.ClassTransformer;
import javax.persistence.spi.PersistenceUnitInfo;
import javax.persistence.spi.PersistenceUnitTransactionType;
import javax.sql.DataSource;

import oracle.oc4j.persistence.config.PersistenceUnitConfig;

public class PersistenceUnitInfoImpl implements PersistenceUnitInfo {

    /**
     * Short aliases accepted in place of a provider class name; convertAliasToClassName maps each
     * pair to the full class name declared after it.
     */
    protected static final String TL_ESSENTIALS_ALIAS1 = "essentials";
    protected static final String TL_ESSENTIALS_ALIAS2 = "toplink-essentials";
    protected static final String TL_ESSENTIALS_PERSISTENCE_PROVIDER_CLASS_NAME = "oracle.toplink.essentials.PersistenceProvider";

    protected static final String TOPLINK_ALIAS1 = "toplink";
    protected static final String TOPLINK_ALIAS2 = "oracle-toplink";
    protected static final String TOPLINK_PERSISTENCE_PROVIDER_CLASS_NAME = "oracle.toplink.PersistenceProvider";
    
    /**
     * Provider property that initialize fills with the caller's default server platform when the
     * unit's configuration leaves it unset.
     */
    private static final String TARGET_SERVER_PROPERTY_NAME = "toplink.target-server";
    
    protected static final String DEFAULT_PERSISTENCE_UNIT_NAME = "default";

    /**
     * Cache of the resolved default provider class name, shared by every instance;
     * getDefaultPersistenceProviderClassName fills it on first use and nothing resets it.
     */
    protected static String defaultPersistenceProviderClassName;
    
    private PersistenceUnitConfig persistenceUnitConfig;
    private DataSource jtaDataSource;
    private DataSource nonJtaDataSource;
    
    private URL persistentRootUrl;
    private List<URL> jarFileUrls = new ArrayList<URL>(1);
    
    private ClassLoader classLoader;
    private ClassLoaderAdapter classLoaderAdapter;

    /**
     * The default is resolved only once: the "javax.persistence.provider" system property wins,
     * otherwise the EJB properties default is used, and the result is passed through alias
     * conversion. For example, with the system property set to the TOPLINK_ALIAS2 string, the
     * cached value becomes TOPLINK_PERSISTENCE_PROVIDER_CLASS_NAME. A later change to the property
     * has no effect because the cache is already non-null.
     */
    protected static String getDefaultPersistenceProviderClassName() {
        if (defaultPersistenceProviderClassName == null) {
            defaultPersistenceProviderClassName = System.getProperty("javax.persistence.provider");
            if (defaultPersistenceProviderClassName == null) {
                defaultPersistenceProviderClassName = EJBProperties.getDefaultPersistenceProvider();
            }
            defaultPersistenceProviderClassName = convertAliasToClassName(defaultPersistenceProviderClassName);
        }
        return defaultPersistenceProviderClassName;
    }

    /**
     * Matches exactly and case-sensitively against the two alias pairs; any other string,
     * including a full class name, is returned unchanged.
     */
    private static String convertAliasToClassName(String alias) {
        if (alias.equals(TOPLINK_ALIAS1) || alias.equals(TOPLINK_ALIAS2)) {
            return TOPLINK_PERSISTENCE_PROVIDER_CLASS_NAME;
        }
        else if (alias.equals(TL_ESSENTIALS_ALIAS1) || alias.equals(TL_ESSENTIALS_ALIAS2)) {
            return TL_ESSENTIALS_PERSISTENCE_PROVIDER_CLASS_NAME;
        } else {
            return alias;
        }
    }
    
    /**
     * Only stores the configuration and adapter; the data sources, root URL, jar URLs and class
     * loader stay unset until initialize runs.
     */
    public PersistenceUnitInfoImpl(PersistenceUnitConfig config, ClassLoaderAdapter adapter) {
        this.persistenceUnitConfig = config;
        this.classLoaderAdapter = adapter;
    }

    /**
     * The module class loader is handed to the adapter first, so later transformer and
     * temporary-loader calls work against it. The target-server default is written into the
     * configuration's own Properties object, so the provider created afterwards sees it through
     * getProperties.
     */
    public void initialize(PersistenceModule module, URL rootUrl, String defaultServerPlatform) {
        this.persistentRootUrl = rootUrl;
        this.classLoader = module.getClassLoader();
        this.classLoaderAdapter.setModuleClassLoader(this.classLoader);
        if (!getProperties().containsKey(TARGET_SERVER_PROPERTY_NAME)) {
            getProperties().put(TARGET_SERVER_PROPERTY_NAME, defaultServerPlatform);
        }
        
        // Each data source is chosen by precedence: the configuration element first, then a
        // property from the unit's properties or the system properties, then, for JTA only, the
        // module's default data source name. Whichever name is found is looked up in the module's
        // application context.
        String dsName;
        
        if (getConfig().getJtaDataSource() != null) {
            jtaDataSource = getDataSource(module, getConfig().getJtaDataSource());
        } else {
            dsName = getPropertyValue("javax.persistence.jtaDataSource");
            if (dsName != null) {
                jtaDataSource = getDataSource(module, dsName);
            } else if (module.getDefaultDataSourceName() != null) {
                jtaDataSource = getDataSource(module, module.getDefaultDataSourceName());
            }
        }
        if (getConfig().getNonJtaDataSource() != null) {
            nonJtaDataSource = getDataSource(module, getConfig().getNonJtaDataSource());
        } else {
            dsName = getPropertyValue("javax.persistence.nonJtaDataSource");
            if (dsName != null) {
                nonJtaDataSource = getDataSource(module, dsName);
            } else {
                // With neither a configuration element nor a property, the non-JTA source reuses
                // whatever JTA source was resolved, which may still be null.
                nonJtaDataSource = jtaDataSource;
            }
        }
        
        for (String jarFileName : getConfig().getJarFileNames()) {    
            try {
                // A root that resolves to a directory on disk has its jar names resolved against
                // its parent directory; any other root resolves them against the root URL itself.
                // For example, root "file:/app/lib/mod.jar" with name "other.jar" gives
                // "file:/app/lib/other.jar", while a root directory /app/mod yields base /app and
                // so "file:/app/other.jar".
                Context ctx = ContextUtils.getContext(rootUrl, true);
                File rootFile = ContextUtils.getFile(ctx, true);
                URL url;
            
                if (rootFile != null && rootFile.isDirectory()) {
                    url = rootFile.getParentFile().toURL();
                } else {
                    url = rootUrl;
                }
                jarFileUrls.add(new URL(url, jarFileName));
            }
            catch (MalformedURLException e) {
                // URL and I/O failures are both rethrown unchecked with the module id, jar name
                // and root URL, so one bad jar name aborts initialization.
                throw PersistenceException.exceptionCreatingJarFileUrl(module.getContextId(), jarFileName, rootUrl.toString(), e);
            }
            catch (IOException ie) {
                throw PersistenceException.exceptionCreatingJarFileUrl(module.getContextId(), jarFileName, rootUrl.toString(), ie);
            }
        }
        
    }

    /**
     * The unit's properties take precedence over a system property of the same name; the result is
     * null only when neither defines it.
     */
    private String getPropertyValue(String propertyName) {
        String value = getConfig().getProperties().getProperty(propertyName);
        if (value == null) {
            value = System.getProperty(propertyName);
        }
        return value;
    }

    /**
     * A naming failure becomes a PersistenceException carrying the module id and data source name;
     * the object found is cast to DataSource without a check.
     */
    private DataSource getDataSource(PersistenceModule module, String dsName) {
        try {
            return (DataSource)module.getApplicationContext().lookup(dsName);
        }
        catch (NamingException e) {
            throw PersistenceException.unableToResolveDataSource(module.getContextId(), dsName, e);
        }
    }
    
    /**
     * Releases the adapter; createPersistenceUnit calls this once factory creation has finished or
     * failed.
     */
    public void destroy() {
        this.classLoaderAdapter.destroy();
    }

    private PersistenceUnitConfig getConfig() {
        return this.persistenceUnitConfig;
    }
    
    /**
     * A unit configured without a name is reported as "default", which is also the key under which
     * the manager stores it.
     */
    public String getPersistenceUnitName() {
        if (getConfig().getPersistenceUnitName() == null) {
            return DEFAULT_PERSISTENCE_UNIT_NAME;
        }
        return getConfig().getPersistenceUnitName();
    }

    public String getDescription() {
        return getConfig().getDescription();
    }

    /**
     * A configured name is alias-converted on every call; without one, the cached shared default
     * applies.
     */
    public String getPersistenceProviderClassName() {
        if (getConfig().getPersistenceProviderClassName() == null) {
            return getDefaultPersistenceProviderClassName();
        }
        return convertAliasToClassName(getConfig().getPersistenceProviderClassName());
    }

    /**
     * Only the exact string "RESOURCE_LOCAL" selects resource-local transactions; any other value,
     * including a lowercase spelling, yields JTA.
     */
    public PersistenceUnitTransactionType getTransactionType() {
        if (getConfig().getTransactionType().equals("RESOURCE_LOCAL")) {
            return PersistenceUnitTransactionType.RESOURCE_LOCAL;    
        }
        return PersistenceUnitTransactionType.JTA;
    }

    public DataSource getJtaDataSource() {
        return this.jtaDataSource;
    }

    /**
     * Falls back to the JTA source when no non-JTA source was resolved, so both getters can return
     * the same object.
     */
    public DataSource getNonJtaDataSource() {
        if (this.nonJtaDataSource == null) {
            return getJtaDataSource();
        }
        return this.nonJtaDataSource;
    }

    public List<String> getMappingFileNames() {
        return getConfig().getMappingFileNames();
    }

    /**
     * Returns the live list that initialize fills, which is empty before it runs.
     */
    public List<URL> getJarFileUrls() {
        return this.jarFileUrls;
    }

    public URL getPersistenceUnitRootUrl() {
        return this.persistentRootUrl;
    }

    public List<String> getManagedClassNames() {
        return getConfig().getManagedClassNames();
    }

    public boolean excludeUnlistedClasses() {
        return getConfig().excludeUnlistedClasses();
    }
    
    /**
     * This is the same Properties object the configuration holds, so changes made through it, like
     * the target-server default, stay in the configuration.
     */
    public Properties getProperties() {
        return getConfig().getProperties();
    }

    /**
     * Null until initialize copies the module class loader.
     */
    public ClassLoader getClassLoader() {
        return this.classLoader;
    }

    /**
     * Transformers go to the adapter, which initialize has given the module class loader.
     */
    public void addTransformer(ClassTransformer transformer) {
        this.classLoaderAdapter.addTransformer(transformer);
    }

    public ClassLoader getNewTempClassLoader() {
        return classLoaderAdapter.getTemporaryClassLoader();
    }
}
