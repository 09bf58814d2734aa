/*
 * Collects the naming-context declarations of one describable deployment component and writes them
 * back out as XML. There are ten lists: environment entries, message destinations, and EJB,
 * resource, resource-environment, destination, service, persistence unit, persistence context and
 * injected object references. parseNode and parseInjectedObjectRefNode take one DOM element at a
 * time and route it by element name to an addOrOverride helper. That helper either appends a newly
 * parsed object or re-parses the already listed object with the same name. Most add and remove
 * calls report changes as property change events on the owning AbstractDescribable, which also
 * keeps the display name and description.
 */
package oracle.oc4j.configuration;

import com.dorbevel.server.deployment.DestinationReference;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.InjectedObjectReference;
import com.dorbevel.server.deployment.MessageDestination;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.PersistenceContextReference;
import com.dorbevel.server.ejb.deployment.PersistenceUnitReference;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.j2ee.deployment.DeploymentMessages;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

import org.w3c.dom.Node;

/**
 * Every list field stays null until its first add. Getters hide this by returning
 * Collections.EMPTY_LIST and name lookups return null, so callers never receive a null list.
 */
public class J2EEContextConfigDelegate implements J2EEContextDescriptor {
	/**
	 * Owner that receives display name and description from parseNode, answers getName and
	 * getDisplayName, and fires every property change event sent here; each notifying add
	 * dereferences it, so it must not be null.
	 */
	private AbstractDescribable m_describable;

	/**
	 * Each list holds objects of one kind in insertion order, which is also their output order;
	 * the plain add methods do not check names, so duplicates can occur.
	 */
	private List m_environmentEntries;

	private List m_ejbReferences;

	private List m_resourceReferences;

	private List m_resourceEnvironmentReferences;

	private List m_destinationReferences;

	private List m_serviceReferences;

	private List m_persistenceUnitReferences;

	private List m_persistenceContextReferences;

	private List m_injectedObjectReferences;

	private List m_messageDestinations;

	public J2EEContextConfigDelegate(AbstractDescribable describable) {
		m_describable = describable;
	}

	/**
	 * Creates the list on first use, appends, then fires with a null old value and the entry as
	 * new value, so listeners tell an add from a remove by which side is null.
	 */
	public synchronized void addEnvironmentEntry(EnvironmentEntry entry) {
		if (m_environmentEntries == null) {
			m_environmentEntries = new ArrayList();
		}
		m_environmentEntries.add(entry);
		m_describable.firePropertyChangeEvent("environmentEntries", null, entry);
	}

	/**
	 * pos must index an existing element of a list that has been created by an earlier add; the
	 * element List.remove returns becomes the event's old value.
	 */
	public synchronized void removeEnvironmentEntry(int pos) {
		m_describable.firePropertyChangeEvent("environmentEntries", m_environmentEntries.remove(pos), null);
	}

	/**
	 * Removes the first element equal to reference, then fires with reference as old value and
	 * null as new value.
	 */
	public synchronized void removeEnvironmentEntry(EnvironmentEntry reference) {
		if (m_environmentEntries == null) {
			return;
		}
		m_environmentEntries.remove(reference);
		m_describable.firePropertyChangeEvent("environmentEntries", reference, null);
	}

	/**
	 * Returns the live list, not a copy, so later adds show up in it and changes made through it
	 * fire no events; before the first add it is the shared immutable empty list, whose add throws
	 * UnsupportedOperationException.
	 */
	public synchronized List getEnvironmentEntries() {
		if (m_environmentEntries == null) {
			return Collections.EMPTY_LIST;
		}
		return m_environmentEntries;
	}

	/**
	 * Linear scan returning the first entry whose getName equals name; a null name never matches
	 * because equals(null) is false.
	 */
	public synchronized EnvironmentEntry getEnvironmentEntry(String name) {
		if (m_environmentEntries == null) {
			return null;
		}
		for (Iterator iterator = m_environmentEntries.iterator(); iterator.hasNext();) {
			EnvironmentEntry entry = (EnvironmentEntry) iterator.next();
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Same lazy-create, append and notify sequence as addEnvironmentEntry, under the property name
	 * ejbReferences.
	 */
	public synchronized void addEJBReference(EJBReference reference) {
		if (m_ejbReferences == null) {
			m_ejbReferences = new ArrayList();
		}
		m_ejbReferences.add(reference);
		m_describable.firePropertyChangeEvent("ejbReferences", null, reference);
	}

	public synchronized void removeEJBReference(EJBReference reference) {
		if (m_ejbReferences == null) {
			return;
		}
		// Fires only when List.remove reports that an element equal to reference was found and
		// removed.
		if (m_ejbReferences.remove(reference)) {
			m_describable.firePropertyChangeEvent("ejbReferences", reference, null);
		}
	}

	public synchronized List getEJBReferences() {
		if (m_ejbReferences == null) {
			return Collections.EMPTY_LIST;
		}
		return m_ejbReferences;
	}

	/**
	 * addOrOverrideEJBReference uses this lookup for both ejb-ref and ejb-local-ref elements, so
	 * the two element kinds share one name space.
	 */
	public synchronized EJBReference getEJBReference(String name) {
		if (m_ejbReferences == null) {
			return null;
		}
		for (Iterator iterator = m_ejbReferences.iterator(); iterator.hasNext();) {
			EJBReference reference = (EJBReference) iterator.next();
			if (reference.getName().equals(name)) {
				return reference;
			}
		}
		return null;
	}

	/**
	 * Resource references follow the same pattern, notified as resourceReferences.
	 */
	public synchronized void addResourceReference(ResourceReference resourceReference) {
		if (m_resourceReferences == null) {
			m_resourceReferences = new ArrayList();
		}
		m_resourceReferences.add(resourceReference);
		m_describable.firePropertyChangeEvent("resourceReferences", null, resourceReference);
	}

	public synchronized void removeResourceReference(ResourceReference reference) {
		if (m_resourceReferences == null) {
			return;
		}
		m_resourceReferences.remove(reference);
		m_describable.firePropertyChangeEvent("resourceReferences", reference, null);
	}

	public synchronized List getResourceReferences() {
		if (m_resourceReferences == null) {
			return Collections.EMPTY_LIST;
		}
		return m_resourceReferences;
	}

	/**
	 * addOrOverrideResourceReference looks up the res-ref-name child value here.
	 */
	public synchronized ResourceReference getResourceReference(String name) {
		if (m_resourceReferences == null) {
			return null;
		}
		for (Iterator iterator = m_resourceReferences.iterator(); iterator.hasNext();) {
			ResourceReference reference = (ResourceReference) iterator.next();
			if (reference.getName().equals(name)) {
				return reference;
			}
		}
		return null;
	}

	/**
	 * Notified as resourceEnvironmentReferences; looked up by resource-env-ref-name during
	 * parsing.
	 */
	public synchronized void addResourceEnvironmentReference(ResourceEnvironmentReference resourceEnvironmentReference) {
		if (m_resourceEnvironmentReferences == null) {
			m_resourceEnvironmentReferences = new ArrayList();
		}
		m_resourceEnvironmentReferences.add(resourceEnvironmentReference);
		m_describable.firePropertyChangeEvent("resourceEnvironmentReferences", null, resourceEnvironmentReference);
	}

	public synchronized void removeResourceEnvironmentReference(ResourceEnvironmentReference reference) {
		if (m_resourceEnvironmentReferences == null) {
			return;
		}
		m_resourceEnvironmentReferences.remove(reference);
		m_describable.firePropertyChangeEvent("resourceEnvironmentReferences", reference, null);
	}

	public synchronized List getResourceEnvironmentReferences() {
		if (m_resourceEnvironmentReferences == null) {
			return Collections.EMPTY_LIST;
		}
		return m_resourceEnvironmentReferences;
	}

	public synchronized ResourceEnvironmentReference getResourceEnvironmentReference(String name) {
		if (m_resourceEnvironmentReferences == null) {
			return null;
		}
		for (Iterator iterator = m_resourceEnvironmentReferences.iterator(); iterator.hasNext();) {
			ResourceEnvironmentReference reference = (ResourceEnvironmentReference) iterator.next();
			if (reference.getName().equals(name)) {
				return reference;
			}
		}
		return null;
	}

	/**
	 * Notified as destinationReferences; looked up by message-destination-ref-name during parsing.
	 */
	public synchronized void addDestinationReference(DestinationReference destinationReference) {
		if (m_destinationReferences == null) {
			m_destinationReferences = new ArrayList();
		}
		m_destinationReferences.add(destinationReference);
		m_describable.firePropertyChangeEvent("destinationReferences", null, destinationReference);
	}

	public synchronized void removeDestinationReference(DestinationReference reference) {
		if (m_destinationReferences == null) {
			return;
		}
		m_destinationReferences.remove(reference);
		m_describable.firePropertyChangeEvent("destinationReferences", reference, null);
	}

	public synchronized List getDestinationReferences() {
		if (m_destinationReferences == null) {
			return Collections.EMPTY_LIST;
		}
		return m_destinationReferences;
	}

	public synchronized DestinationReference getDestinationReference(String name) {
		if (m_destinationReferences == null) {
			return null;
		}
		for (Iterator iterator = m_destinationReferences.iterator(); iterator.hasNext();) {
			DestinationReference reference = (DestinationReference) iterator.next();
			if (reference.getName().equals(name)) {
				return reference;
			}
		}
		return null;
	}

	/**
	 * Kept and notified like the reference lists, under the property name messageDestinations, and
	 * looked up by message-destination-name.
	 */
	public synchronized void addMessageDestination(MessageDestination destination) {
		if (m_messageDestinations == null) {
			m_messageDestinations = new ArrayList();
		}
		m_messageDestinations.add(destination);
		m_describable.firePropertyChangeEvent("messageDestinations", null, destination);
	}

	public synchronized void removeMessageDestination(MessageDestination destination) {
		if (m_messageDestinations == null) {
			return;
		}
		m_messageDestinations.remove(destination);
		m_describable.firePropertyChangeEvent("messageDestinations", destination, null);
	}

	public synchronized List getMessageDestinations() {
		if (m_messageDestinations == null) {
			return Collections.EMPTY_LIST;
		}
		return m_messageDestinations;
	}

	public synchronized MessageDestination getMessageDestination(String name) {
		if (m_messageDestinations == null) {
			return null;
		}
		for (Iterator iterator = m_messageDestinations.iterator(); iterator.hasNext();) {
			MessageDestination destination = (MessageDestination) iterator.next();
			if (destination.getName().equals(name)) {
				return destination;
			}
		}
		return null;
	}

	public synchronized void addServiceReference(ServiceReferenceDescriptor serviceReference) {
		if (m_serviceReferences == null) {
			m_serviceReferences = new ArrayList();
		}
		// Links the descriptor back to this delegate before listing it, so it is already attached
		// when listeners get the event; addReferences also comes through here, which links service
		// references taken from another delegate to this one.
		serviceReference.setJ2eeContextConfig(this);
		m_serviceReferences.add(serviceReference);
		m_describable.firePropertyChangeEvent("serviceReferences", null, serviceReference);
	}

	public synchronized void removeServiceReference(ServiceReferenceDescriptor reference) {
		if (m_serviceReferences == null) {
			return;
		}
		m_serviceReferences.remove(reference);
		m_describable.firePropertyChangeEvent("serviceReferences", reference, null);
	}

	public synchronized List getServiceReferences() {
		if (m_serviceReferences == null) {
			return Collections.EMPTY_LIST;
		}
		return m_serviceReferences;
	}

	/**
	 * addOrOverrideServiceReferenceDescriptor uses this lookup with the service-ref-name child
	 * value.
	 */
	public synchronized ServiceReferenceDescriptor getServiceReference(String name) {
		if (m_serviceReferences == null) {
			return null;
		}
		for (Iterator iterator = m_serviceReferences.iterator(); iterator.hasNext();) {
			ServiceReferenceDescriptor reference = (ServiceReferenceDescriptor) iterator.next();
			if (reference.getName().equals(name)) {
				return reference;
			}
		}
		return null;
	}

	public synchronized void addPersistenceUnitReference(PersistenceUnitReference entry) {
		if (m_persistenceUnitReferences == null) {
			m_persistenceUnitReferences = new ArrayList();
		}
		m_persistenceUnitReferences.add(entry);
		// No change notification for persistence unit references
	}

	public synchronized void removePersistenceUnitReference(PersistenceUnitReference reference) {
		if (m_persistenceUnitReferences == null) {
			return;
		}
		m_persistenceUnitReferences.remove(reference);
		// No change notification for persistence unit references
	}

	public synchronized List getPersistenceUnitReferences() {
		if (m_persistenceUnitReferences == null) {
			return Collections.EMPTY_LIST;
		}
		return m_persistenceUnitReferences;
	}

	public synchronized PersistenceUnitReference getPersistenceUnitReference(String name) {
		if (m_persistenceUnitReferences == null) {
			return null;
		}
		for (Iterator iterator = m_persistenceUnitReferences.iterator(); iterator.hasNext();) {
			PersistenceUnitReference entry = (PersistenceUnitReference) iterator.next();
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Like persistence unit references, persistence context references are listed and removed
	 * without any property change event.
	 */
	public synchronized void addPersistenceContextReference(PersistenceContextReference entry) {
		if (m_persistenceContextReferences == null) {
			m_persistenceContextReferences = new ArrayList();
		}
		m_persistenceContextReferences.add(entry);
	}

	public synchronized void removePersistenceContextReference(PersistenceContextReference reference) {
		if (m_persistenceContextReferences == null) {
			return;
		}
		m_persistenceContextReferences.remove(reference);
	}

	public synchronized List getPersistenceContextReferences() {
		if (m_persistenceContextReferences == null) {
			return Collections.EMPTY_LIST;
		}
		return m_persistenceContextReferences;
	}

	public synchronized PersistenceContextReference getPersistenceContextReference(String name) {
		if (m_persistenceContextReferences == null) {
			return null;
		}
		for (Iterator iterator = m_persistenceContextReferences.iterator(); iterator.hasNext();) {
			PersistenceContextReference entry = (PersistenceContextReference) iterator.next();
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Injected object references are filled only through addInjectedObjectReference, reached from
	 * addOrOverrideInjectedObjectRefNode and addReferences.
	 */
	public synchronized List getInjectedObjectReferences() {
		if (m_injectedObjectReferences == null) {
			return Collections.EMPTY_LIST;
		}
		return m_injectedObjectReferences;
	}

	public synchronized InjectedObjectReference getInjectedObjectReference(String name) {
		if (m_injectedObjectReferences == null) {
			return null;
		}
		for (Iterator iterator = m_injectedObjectReferences.iterator(); iterator.hasNext();) {
			InjectedObjectReference entry = (InjectedObjectReference) iterator.next();
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Injected object references fire no property change event on add or remove.
	 */
	public synchronized void addInjectedObjectReference(InjectedObjectReference reference) {
		if (m_injectedObjectReferences == null) {
			m_injectedObjectReferences = new ArrayList();
		}
		m_injectedObjectReferences.add(reference);
	}

	public synchronized void removeInjectedObjectReference(InjectedObjectReference reference) {
		if (m_injectedObjectReferences == null) {
			return;
		}
		m_injectedObjectReferences.remove(reference);
	}

	/**
	 * Routes one DOM element by node name: display-name and description go straight to the owner,
	 * and each reference element goes to its addOrOverride helper. Any other element,
	 * injected-object-ref included, returns false and changes nothing, so the caller can handle
	 * it. This method takes no lock itself; locking happens inside the get and add methods it
	 * reaches.
	 */
	public boolean parseNode(Node node) throws InstantiationException {
		boolean recognized = true;
		String name = node.getNodeName();
		if (name.equals("display-name")) {
			m_describable.setDisplayName(XMLUtils.getStringValue(node));
		} else if (name.equals("description")) {
			m_describable.setDescription(XMLUtils.getStringValue(node));
		} else if (name.equals("env-entry")) {
			addOrOverrideEnvironmentEntry(node);
		} else if (name.equals("ejb-ref")) {
			// ejb-ref and ejb-local-ref share one helper; only the isLocal flag passed on to
			// EJBReference differs.
			addOrOverrideEJBReference(node, false);
		} else if (name.equals("ejb-local-ref")) {
			addOrOverrideEJBReference(node, true);
		} else if (name.equals("resource-ref")) {
			addOrOverrideResourceReference(node);
		} else if (name.equals("resource-env-ref")) {
			addOrOverrideResourceEnvironmentReference(node);
		} else if (name.equals("message-destination-ref")) {
			addOrOverrideDestinationReference(node);
		} else if (name.equals("message-destination")) {
			addOrOverrideMessageDestination(node);
		} else if (name.equals("service-ref")) {
			addOrOverrideServiceReferenceDescriptor(node);
		} else if (name.equals("persistence-unit-ref")) {
			addOrOverridePersistenceUnitReference(node);
		} else if (name.equals("persistence-context-ref")) {
			addOrOverridePersistenceContextReference(node);
		} else {
			recognized = false;
		}
		return recognized;
	}

	// Each addOrOverride method re-parses an existing reference of the same name
	// instead of adding a duplicate.
	private void addOrOverridePersistenceContextReference(Node node) throws InstantiationException {
		// If the name child is absent, no lookup is made and a new reference is added. Example: a
		// second element named jpa/ctx finds the first, re-parses it in place and logs an
		// override, so the list size stays one.
		String name = XMLUtils.getSubnodeValue(node, "persistence-context-ref-name");
		PersistenceContextReference contextRef = null;
		if (name != null) {
			contextRef = getPersistenceContextReference(name);
		}
		if (contextRef == null) {
			addPersistenceContextReference(new PersistenceContextReference(node));
		} else {
			// Re-parsing mutates the object already in the list, so it keeps its original position
			// in the list and in the XML output.
			contextRef.parseXML(node);
			logMessage(name);
		}
	}

	private void addOrOverridePersistenceUnitReference(Node node) throws InstantiationException {
		// Keyed on the persistence-unit-ref-name child; same lookup-then-add-or-re-parse rule as
		// above.
		String name = XMLUtils.getSubnodeValue(node, "persistence-unit-ref-name");
		PersistenceUnitReference unitRef = null;
		if (name != null) {
			unitRef = getPersistenceUnitReference(name);
		}
		if (unitRef == null) {
			addPersistenceUnitReference(new PersistenceUnitReference(node));
		} else {
			unitRef.parseXML(node);
			logMessage(name);
		}
	}

	private void addOrOverrideResourceReference(Node node) throws InstantiationException {
		String name = XMLUtils.getSubnodeValue(node, "res-ref-name");
		ResourceReference resRef = null;
		if (name != null) {
			resRef = getResourceReference(name);
		}
		if (resRef == null) {
			addResourceReference(new ResourceReference(node));
		} else {
			// Overriding changes the listed object through parseXML instead of calling add, so no
			// resourceReferences event is fired for an override.
			resRef.parseXML(node);
			logMessage(name);
		}
	}

	private void addOrOverrideEJBReference(Node node, boolean isLocal) throws InstantiationException {
		// An override passes the new element's isLocal flag to parseXML, so a later ejb-local-ref
		// can re-parse an entry first created from an ejb-ref of the same name.
		String name = XMLUtils.getSubnodeValue(node, "ejb-ref-name");
		EJBReference ejbRef = null;
		if (name != null) {
			ejbRef = getEJBReference(name);
		}
		if (ejbRef == null) {
			addEJBReference(new EJBReference(node, isLocal));
		} else {
			ejbRef.parseXML(node, isLocal);
			logMessage(name);
		}
	}

	private void addOrOverrideEnvironmentEntry(Node node) throws InstantiationException {
		// Keyed on env-entry-name; a first occurrence goes through addEnvironmentEntry and fires
		// its event, while a repeat only re-parses and logs.
		String name = XMLUtils.getSubnodeValue(node, "env-entry-name");
		EnvironmentEntry envRef = null;
		if (name != null) {
			envRef = getEnvironmentEntry(name);
		}
		if (envRef == null) {
			addEnvironmentEntry(new EnvironmentEntry(node));
		} else {
			envRef.parseXML(node);
			logMessage(name);
		}
	}

	private void addOrOverrideResourceEnvironmentReference(Node node) throws InstantiationException {
		String name = XMLUtils.getSubnodeValue(node, "resource-env-ref-name");
		ResourceEnvironmentReference resEnvRef = null;
		if (name != null) {
			resEnvRef = getResourceEnvironmentReference(name);
		}
		if (resEnvRef == null) {
			addResourceEnvironmentReference(new ResourceEnvironmentReference(node));
		} else {
			resEnvRef.parseXML(node);
			logMessage(name);
		}
	}

	private void addOrOverrideDestinationReference(Node node) throws InstantiationException {
		String name = XMLUtils.getSubnodeValue(node, "message-destination-ref-name");
		DestinationReference desRef = null;
		if (name != null) {
			desRef = getDestinationReference(name);
		}
		if (desRef == null) {
			addDestinationReference(new DestinationReference(node));
		} else {
			desRef.parseXML(node);
			logMessage(name);
		}
	}

	private void addOrOverrideMessageDestination(Node node) throws InstantiationException {
		String name = XMLUtils.getSubnodeValue(node, "message-destination-name");
		MessageDestination des = null;
		if (name != null) {
			des = getMessageDestination(name);
		}
		if (des == null) {
			addMessageDestination(new MessageDestination(node));
		} else {
			des.parseXML(node);
			logMessage(name);
		}
	}

	private void addOrOverrideServiceReferenceDescriptor(Node node) throws InstantiationException {
		// Every new descriptor goes through addServiceReference and so gets
		// setJ2eeContextConfig(this); an overridden one was already linked when first added.
		String name = XMLUtils.getSubnodeValue(node, "service-ref-name");
		ServiceReferenceDescriptor serviceRef = null;
		if (name != null) {
			serviceRef = getServiceReference(name);
		}
		if (serviceRef == null) {
			addServiceReference(new ServiceReferenceDescriptor(node));
		} else {
			serviceRef.parseXML(node);
			logMessage(name);
		}
	}

	/**
	 * Separate entry point for injected-object-ref elements, which parseNode does not recognize;
	 * returns true only for that node name.
	 */
	public boolean parseInjectedObjectRefNode(Node node) throws InstantiationException {
		boolean recognized = true;
		String name = node.getNodeName();
		if (name.equals("injected-object-ref")) {
			addOrOverrideInjectedObjectRefNode(node);
		} else {
			recognized = false;
		}
		return recognized;
	}

	/**
	 * Public, unlike the other helpers, so callers can pass an injected-object-ref element
	 * directly; keyed on the injected-object-ref-name child.
	 */
	public void addOrOverrideInjectedObjectRefNode(Node node) throws InstantiationException {
		String name = XMLUtils.getSubnodeValue(node, "injected-object-ref-name");
		InjectedObjectReference ref = null;
		if (name != null) {
			ref = getInjectedObjectReference(name);
		}
		if (ref == null) {
			addInjectedObjectReference(new InjectedObjectReference(node));
		} else {
			ref.parseXML(node);
			logMessage(name);
		}
	}

	/**
	 * Reports a name-matched override through DeploymentMessages; called only on the re-parse
	 * path, never when a new object is added.
	 */
	private void logMessage(final String name) {
		DeploymentMessages.fineOverrideReference(name);
	}

	/**
	 * Nulls the fields instead of emptying the lists, so lists returned earlier by the getters
	 * keep their contents while the getters return the empty list again; no events are fired.
	 */
	public void clear() {
		m_environmentEntries = null;
		m_ejbReferences = null;
		m_resourceReferences = null;
		m_resourceEnvironmentReferences = null;
		m_destinationReferences = null;
		m_serviceReferences = null;
		m_persistenceUnitReferences = null;
		m_persistenceContextReferences = null;
		m_messageDestinations = null;
	}

	/**
	 * Display name and name come from the owner; this delegate stores neither.
	 */
	public String getDisplayName() {
		return m_describable.getDisplayName();
	}

	public String getName() {
		return m_describable.getName();
	}

	/**
	 * Goes through the getters, so lists never created count as empty, and returns false at the
	 * first non-empty list it checks.
	 */
	public boolean isEmpty() {
		if (!getDestinationReferences().isEmpty()) {
			return false;
		}
		if (!getMessageDestinations().isEmpty()) {
			return false;
		}
		if (!getEJBReferences().isEmpty()) {
			return false;
		}
		if (!getEnvironmentEntries().isEmpty()) {
			return false;
		}
		if (!getPersistenceContextReferences().isEmpty()) {
			return false;
		}
		if (!getPersistenceUnitReferences().isEmpty()) {
			return false;
		}
		if (!getResourceEnvironmentReferences().isEmpty()) {
			return false;
		}
		if (!getResourceReferences().isEmpty()) {
			return false;
		}
		if (!getServiceReferences().isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Appends each object of config by reference through the normal add methods, so notifying
	 * kinds fire one event per object and service references are linked to this delegate. No name
	 * matching is done, so a name already present here ends up listed twice. Holds this lock while
	 * each getter on config takes config's lock.
	 */
	public synchronized void addReferences(J2EEContextConfigDelegate config) {
		for (Iterator iter = config.getDestinationReferences().iterator(); iter.hasNext();) {
			addDestinationReference((DestinationReference) iter.next());
		}
		for (Iterator iter = config.getMessageDestinations().iterator(); iter.hasNext();) {
			addMessageDestination((MessageDestination) iter.next());
		}
		for (Iterator iter = config.getEJBReferences().iterator(); iter.hasNext();) {
			addEJBReference((EJBReference) iter.next());
		}
		for (Iterator iter = config.getEnvironmentEntries().iterator(); iter.hasNext();) {
			addEnvironmentEntry((EnvironmentEntry) iter.next());
		}
		for (Iterator iter = config.getPersistenceContextReferences().iterator(); iter.hasNext();) {
			addPersistenceContextReference((PersistenceContextReference) iter.next());
		}
		for (Iterator iter = config.getPersistenceUnitReferences().iterator(); iter.hasNext();) {
			addPersistenceUnitReference((PersistenceUnitReference) iter.next());
		}
		for (Iterator iter = config.getResourceEnvironmentReferences().iterator(); iter.hasNext();) {
			addResourceEnvironmentReference((ResourceEnvironmentReference) iter.next());
		}
		for (Iterator iter = config.getResourceReferences().iterator(); iter.hasNext();) {
			addResourceReference((ResourceReference) iter.next());
		}
		for (Iterator iter = config.getServiceReferences().iterator(); iter.hasNext();) {
			addServiceReference((ServiceReferenceDescriptor) iter.next());
		}
		for (Iterator iter = config.getInjectedObjectReferences().iterator(); iter.hasNext();) {
			addInjectedObjectReference((InjectedObjectReference) iter.next());
		}
	}

	/**
	 * Writes the kinds in a fixed order, environment entries first and persistence unit references
	 * last, each one tab deeper than indentation; for example an indentation of one tab gives two.
	 */
	public void writeReferencesToXML(PrintWriter out, String indentation) throws IOException {
		XMLUtils.writeAll(getEnvironmentEntries(), out, indentation + "\t");

		XMLUtils.writeAll(getEJBReferences(), out, indentation + "\t");

		XMLUtils.writeAll(getServiceReferences(), out, indentation + "\t");

		XMLUtils.writeAll(getResourceReferences(), out, indentation + "\t");

		XMLUtils.writeAll(getResourceEnvironmentReferences(), out, indentation + "\t");

		XMLUtils.writeAll(getDestinationReferences(), out, indentation + "\t");

		XMLUtils.writeAll(getMessageDestinations(), out, indentation + "\t");

		XMLUtils.writeAll(getPersistenceContextReferences(), out, indentation + "\t");

		XMLUtils.writeAll(getPersistenceUnitReferences(), out, indentation + "\t");
	}
}
