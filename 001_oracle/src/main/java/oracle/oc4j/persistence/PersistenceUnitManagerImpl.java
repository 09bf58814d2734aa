/*
 * Creates a persistence unit for each configuration found under each persistence root of a module,
 * and keeps the units in a map keyed by name. Lookups by plain or '#'-qualified names are resolved
 * across a tree of managers linked by parent and children. Subclasses supply the server platform,
 * the class loader adapter and the concrete unit type. The expected order is
 * enableDefaultPersistenceUnit (optional), then initialize, then lookups, then destroy, which
 * closes each entity manager factory and clears the module reference.
 */
package oracle.oc4j.persistence;

import com.dorbevel.naming.ContextUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.persistence.EntityManagerFactory;
import javax.persistence.spi.PersistenceProvider;
import javax.persistence.spi.PersistenceUnitInfo;

import oracle.oc4j.persistence.config.PersistenceConfig;
import oracle.oc4j.persistence.config.PersistenceUnitConfig;
import oracle.oc4j.persistence.config.PersistenceUnitInfoXMLFactory;

public abstract class PersistenceUnitManagerImpl implements PersistenceUnitManager {

    /**
     * Parent and children form the tree that lookups walk; a child adds itself to its parent's
     * children in the constructor.
     */
    protected PersistenceUnitManagerImpl parent;
    protected Collection<PersistenceUnitManager> children;
    
    /**
     * Units are keyed by their reported name, and createPersistenceUnit rejects a second unit with
     * the same name in one manager.
     */
    private Map<String,PersistenceUnit> persistenceUnits;
    private PersistenceModule persistenceModule;
    /**
     * Off by default; a root without a persistence.xml gets an unnamed default unit only when this
     * is set before initialize.
     */
    private boolean enableDefaultPersistenceUnit;
    
    public PersistenceUnitManagerImpl(PersistenceModule module, PersistenceUnitManager parent) {
        this.children = new ArrayList<PersistenceUnitManager>();
        this.persistenceUnits = new HashMap<String, PersistenceUnit>(1);
        this.enableDefaultPersistenceUnit = false;
        // The parent must be a PersistenceUnitManagerImpl or null, because the cast throws
        // ClassCastException for any other implementation.
        this.parent = (PersistenceUnitManagerImpl)parent;
        this.persistenceModule = module;
        if (parent != null) {
            this.parent.children.add(this);
        }
    }    
    
    public void initialize() {
        PersistenceMessages.fineInitializingPersistenceUnitManager(getPersistenceModule().getContextId());
        Map<String,Context> roots = getPersistenceModule().getPersistenceRoots();
        PersistenceConfig config = null;

        // Each root is processed on its own; its URL is passed to each unit's initialize and used
        // to compute the unit's relative path.
        for (String rootLocation : roots.keySet()) {
            Context persistenceRoot = roots.get(rootLocation);
            URL rootUrl = convertRootToURL(persistenceRoot);

            // Parse the persistence.xml file, or fall back to a default unit when enabled
            byte[] persistenceXml = getPersistenceModule().getPersistenceXml(persistenceRoot, rootLocation);
            if (persistenceXml != null) {
                PersistenceMessages.fineParsingPersistenceXml(getPersistenceModule().getContextId(), rootUrl.toString());
                config = PersistenceUnitInfoXMLFactory.getInstance().parsePersistenceXML(getPersistenceModule().getContextId(), persistenceXml);
            } else if (isDefaultPersistenceUnitEnabled()){
                // The empty unit configuration has no name, so the unit is registered as
                // "default".
                config = new PersistenceConfig();
                config.addPersitenceUnitConfig(new PersistenceUnitConfig());
                PersistenceMessages.fineCreatingDefaultPersistenceUnit(getPersistenceModule().getContextId());
            }
            if(config != null) {
                for (PersistenceUnitConfig unitConfig : config.getPersitenceUnitConfigs()) {
                    createPersistenceUnit(rootUrl, unitConfig);
                }   
                // Reset so that a later root with no persistence.xml, while the default is
                // disabled, does not recreate the previous root's units.
                config = null;
            }
        }
    }
    
    public void destroy() {
        PersistenceMessages.fineDestroyingPersistenceUnitManager(getPersistenceModule().getContextId());
        // Closes each factory but leaves the unit map populated.
        for (Iterator i = getPersistenceUnits().entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            PersistenceUnit unit =  ((PersistenceUnit) entry.getValue());
            destroyPersistenceUnit(unit);
        }
        // Cleared only after the loop because destroyPersistenceUnit needs the module's context id
        // for its messages.
        this.persistenceModule = null;
    }
    
    /**
     * A factory that is already closed is not closed again; only a warning is logged, so destroy
     * tolerates factories closed elsewhere.
     */
    protected void destroyPersistenceUnit(PersistenceUnit unit) {
        PersistenceMessages.fineClosingEntityManagerFactory(getPersistenceModule().getContextId(), unit.getName());
        if (unit.getEntityManagerFactory().isOpen()) {
            unit.getEntityManagerFactory().close();
        } else {
            PersistenceMessages.warningEMFAlreadyClosed(getPersistenceModule().getContextId(), unit.getName());
        }
    }

    protected Map<String, PersistenceUnit> getPersistenceUnits() {
        return persistenceUnits;
    }
    

    /**
     * The unit name is read before initialize, so a duplicate name throws before any data source
     * lookup or provider loading. Initialization, factory creation and registration run in that
     * order, and the map gains an entry only after the factory and unit have been created, so a
     * failure leaves no entry behind.
     */
    private void createPersistenceUnit(URL rootUrl, PersistenceUnitConfig config) {
    
        PersistenceModule module = getPersistenceModule();
        
        // Get the persistence unit information
        PersistenceUnitInfoImpl persistenceUnitInfoImpl = new PersistenceUnitInfoImpl(config, this.createClassLoaderAdapter());
        String unitName = persistenceUnitInfoImpl.getPersistenceUnitName();

        PersistenceMessages.fineInitializingEntityManagerFactory(module.getContextId(), unitName, config.getPersistenceProviderClassName());
        
        if (getPersistenceUnits().get(unitName) != null) {
            throw PersistenceException.multiplePersistenceUnitsWithSameName(module.getContextId(), unitName);
        }
        
        try {
        
            persistenceUnitInfoImpl.initialize(this.getPersistenceModule(), rootUrl, getDefaultServerPlatform());
            
            // Create the entity manager factory
            EntityManagerFactory emf = createContainerEntityManagerFactory(persistenceUnitInfoImpl);
            
            // Add the entity manager factory to our persistence unit map
            getPersistenceUnits().put(unitName, createPersistenceUnitImpl(unitName, module.getRelativePersistenceUnitPath(rootUrl), emf));
        
        } finally {
            // Always release the class loader adapter, even if an exception is thrown
            persistenceUnitInfoImpl.destroy();
        }
    }

    protected abstract String getDefaultServerPlatform();
    
    protected abstract ClassLoaderAdapter createClassLoaderAdapter();
    
    protected abstract PersistenceUnit createPersistenceUnitImpl(String unitName, String relativePath, EntityManagerFactory emf);
    

    /**
     * Wraps an I/O failure while converting the root context to a URL in a PersistenceException
     * that names the module and root.
     */
    private URL convertRootToURL(Context persistenceRoot) {
        try {
            return ContextUtils.getURL(persistenceRoot, true);
        } catch (IOException e) {
            throw PersistenceException.exceptionCreatingPersistenceUnitRoot(getPersistenceModule().getContextId(),
                    persistenceRoot.toString(), e);
        }
    }
    
    /**
     * Loads the provider class by name through the module class loader and creates an instance
     * with its no-argument constructor. It then asks that instance for a container factory with no
     * extra properties. Any failure, including a class that is not a PersistenceProvider, becomes
     * a PersistenceException.
     */
    private EntityManagerFactory createContainerEntityManagerFactory(PersistenceUnitInfo info) {
        try {
            return ((PersistenceProvider)Class.forName(info.getPersistenceProviderClassName(), false, getPersistenceModule().getClassLoader()).newInstance()).createContainerEntityManagerFactory(info, null);
        } catch (Exception e) {
            throw PersistenceException.exceptionCreatingEntityManagerFactory(getPersistenceModule().getContextId(), info.getPersistenceProviderClassName(), info.getPersistenceUnitName(), e);
        }
    }
    
    protected PersistenceModule getPersistenceModule() {
        return this.persistenceModule;
    }
    
    /**
     * A name that resolves to nothing, including a blank name when no unit exists anywhere up the
     * tree, throws instead of returning null.
     */
    public PersistenceUnit getPersistenceUnit(String unitName) {
        PersistenceUnit unit = internalGetPersistenceUnit(unitName);
        if ( unit == null ) {
            throw PersistenceException.unknownPersistenceUnit(getPersistenceModule().getContextId(), unitName);
        }
        return unit;
    }
    
    /**
     * Dispatches on the shape of the name: null or blank selects the default unit, any '#' marks a
     * qualified name, and anything else is a plain name. Both non-blank cases trim surrounding
     * spaces first, so " orders " looks up "orders".
     */
    private PersistenceUnit internalGetPersistenceUnit(String unitName) {
        
        // If the unitName is null or empty, return the default
        if (unitName == null || unitName.trim().equals("")) {
            return getDefaultPersistenceUnit();
        }

        // If the unitName contains a # we may have a fully qualified name
        if (unitName.indexOf('#') != -1) {
            return getQualifiedPersistenceUnit(unitName.trim());
        }
        return getNamedPersistenceUnit(unitName.trim());
    }
    
    /**
     * Moves to the parent only while this manager has no units. With exactly one unit that unit is
     * returned, and with two or more the name is ambiguous and a PersistenceException is thrown.
     * With no units and no parent the result is null.
     */
    private PersistenceUnit getDefaultPersistenceUnit() {

        // If there are no persistence units but there is a parent, ask the parent
        if (getPersistenceUnits().isEmpty() && (parent != null)) {
            return parent.getDefaultPersistenceUnit();
        }
        
        // If there is only one persistence unit, return it
        if (getPersistenceUnits().size() == 1) {
            return getPersistenceUnits().values().iterator().next();
        }
        
         // If there are multiple persistence units, we don't know which one to return, fail
        if (getPersistenceUnits().size() > 1) { 
            throw PersistenceException.missingPersistenceUnitName(getPersistenceModule().getContextId());
        }
        
        // Otherwise return null
        return null;
    }
    
    /**
     * Searches this manager and then each ancestor in turn, so a unit in a nearer manager hides
     * one with the same name higher up.
     */
    private PersistenceUnit getNamedPersistenceUnit(String unitName) {
        PersistenceUnit unit = getPersistenceUnits().get(unitName);

        if (unit != null || parent == null) {
            return unit;
        }
        return parent.getNamedPersistenceUnit(unitName);
    }
    
    /**
     * Qualified names are always resolved from the root manager, reached by recursing up the
     * parents.
     */
    private PersistenceUnit getQualifiedPersistenceUnit(String unitName) {
        // If we aren't the parent, invoke this method on the parent persistence unit manager
        if (parent != null) {
            return parent.getQualifiedPersistenceUnit(unitName);
        }
        
        // If the name starts with ../ drop the first three characters
        String trimmedUnitName = unitName;
        // Only one leading "../" is removed, and the split is at the first '#';
        // "../lib/a.jar#orders" gives prefix "lib/a.jar" and name "orders".
        if (unitName.startsWith("../")) {
            trimmedUnitName = unitName.substring(3);
        }
        
        int hashIndex = trimmedUnitName.indexOf('#');
        String prefix = trimmedUnitName.substring(0, hashIndex);
        String name = trimmedUnitName.substring(hashIndex + 1);

        // An empty prefix refers to this persistence unit manager
        if (prefix.equals("")) {
            // An empty prefix, as in "#orders", resolves "orders" in the root manager by the plain
            // or default path.
            return internalGetPersistenceUnit(name);
        }
                
        // If the prefix is meant for one of the children, return the persistence unit
        for (PersistenceUnitManager child : children) {
            // Only the root's direct children are asked, in registration order; the first non-null
            // answer wins, and the root itself is tried only after them.
            PersistenceUnit unit = ((PersistenceUnitManagerImpl)child).internalGetQualifiedPersistenceUnit(prefix, name);        
            if (unit != null) {
                return unit;
            }
        }
        
        // Otherwise, invoke this method internally
        return internalGetQualifiedPersistenceUnit(prefix, name);
    }
    
    /**
     * A prefix equal to this module's path resolves the name inside this manager, with the usual
     * default and parent fallbacks. Otherwise, a unit must exist here under that name and have a
     * relative path equal to the prefix.
     */
    private PersistenceUnit internalGetQualifiedPersistenceUnit(String unitPrefix, String unitName) {
        // If this is the correct persistence module obtain the persistence unit
        if (unitPrefix.equals(getPersistenceModule().getPath())) {
            return internalGetPersistenceUnit(unitName);
        } 
        PersistenceUnit unit = getPersistenceUnits().get(unitName);
        if (unit != null && unitPrefix.equals(unit.getRelativePath())) {
            return unit;
        }
        
        // An empty name whose prefix matches any unit's relative path returns this manager's
        // default unit, which throws if the manager holds more than one unit.
        if (unitName.equals("")) {
            // We don't know which persistence unit we would get (if none match or more than 1)
            // so we don't worry about it, just get the default
            unit = null;
            for (PersistenceUnit pu : getPersistenceUnits().values()) {
                if (pu.getRelativePath().equals(unitPrefix)) {
                    return getDefaultPersistenceUnit();
                }
            }
        }
        
        return null;
    }
        
    /**
     * Affects only roots processed by a later initialize call.
     */
    public void enableDefaultPersistenceUnit(boolean enable) {
        this.enableDefaultPersistenceUnit = enable;
    }
    
    private boolean isDefaultPersistenceUnitEnabled() {
        return this.enableDefaultPersistenceUnit;
    }
    
}
