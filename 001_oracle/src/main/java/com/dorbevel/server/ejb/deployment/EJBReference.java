/*
 * Holds one EJB reference from a deployment descriptor, either remote (ejb-ref) or local
 * (ejb-local-ref), and converts it between three XML forms. The XML constructor runs parseXML.
 * parseXML records the local flag, passes each child element to parseNode, and then runs
 * validateEJBReferences over the collected fields. parseOrionXML separately reads the
 * server-specific mapping attributes. writeXML, writeWebApp24XML and writeOrionXML write the
 * standard, web app 2.4 and orion-ejb-jar forms from the same fields. The fields home and
 * componentInterface hold both the remote and the local interface names; the local flag alone
 * decides which tag names are read, accepted and written.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.deployment.InjectableReference;
import com.dorbevel.server.http.deployment.WebApp24Descriptor;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Internal representation of EJB references. Simply a structure that keeps
 * internal data for references.
 *
 */
public class EJBReference extends InjectableReference
    implements XMLizable, Comparable, Cloneable, Serializable, WebApp24Descriptor{
    private static final long serialVersionUID = -8563304147979290465L;

    /**
     * home may also be called local-home.
     */
    private String      home;

    /**
     * remote may also be called local.
     */
    private String      componentInterface;
    /**
     * Only "Entity" or "Session" when read from XML; setType stores any string unchecked.
     */
    private String      type;
    private String      link;
    /**
     * The mapped-name or orion location value; written as the location attribute and as the
     * mapped-name element.
     */
    private String      location;
    /**
     * Selects the ejb-local-ref or ejb-ref tag set for parsing, writing and toString, and decides
     * where compareTo places this reference.
     */
    private boolean     local;
    private boolean     endpoint;
    /**
     * When true, parseNode clears whichever of home and componentInterface duplicates the value
     * just read from XML.
     */
    private boolean     createdByAnnotation;
    /**
     * Read and written only through the orion form; when false, writeOrionXML writes neither this
     * nor jndiPropertiesFile.
     */
    private boolean     remoteServerRef;
    /**
     * Kept when parseOrionXML finds no jndi-properties-file attribute.
     */
    private String      jndiPropertiesFile = "jndi.properties";
    public static final int VERSION_11_1_0_1 = 1;
    /**
     * Public, and copied by clone; nothing shown here reads it.
     */
    public int  		serverVersion = EJBReference.VERSION_11_1_0_1;

    /**
     * Constructor for runtime creation of an ejb-ref
     * param local is for local reference
     * param createdByAnnotation is for injection reference
     */
    public EJBReference(String name, boolean local, boolean createdByAnnotation) {
        // Sets no home, interface or link, and validateEJBReferences is not run on this path.
        this.local = local;
        setName(name);
        this.createdByAnnotation = createdByAnnotation;
    }

    /**
     * The xml constructor: derives all of the information about this reference
     * from the xml file.
     *
     * @param parent The base XML node to get information from
     * @throws InstantiationException If there is an error reading the
     *         configuration file
     */
    public EJBReference(Node parent, boolean local)
        throws InstantiationException {
        // parseXML runs before createdByAnnotation is assigned, so during this parse the flag
        // still has its default false and no duplicate clearing happens.
        parseXML(parent, local);
        // created by xml
        this.createdByAnnotation = false;
    }

    /**
     * Read the XML information for an ejb-ref or ejb-local-ref
     *
     * @param parent The XML information that defines the reference
     * @throws InstantiationException If there is an error reading the
     *         configuration file
     */
    public void parseXML(Node parent, boolean local)
        throws InstantiationException {
        // Must be set before the loop, because parseNode checks the field, not this parameter, to
        // accept home/remote or local-home/local.
        this.local = local;

        NodeList nodes = parent.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String name = node.getNodeName();

            // Children flagged by XMLUtils.isCommentOrID are skipped; every other child must be
            // recognised by parseNode or it throws.
            if (XMLUtils.isCommentOrID(name))
                continue;

            parseNode(name, node);
        }

        // Runs once after all children are read, so the order of elements in the XML does not
        // affect these checks.
        validateEJBReferences();
    }

    protected void parseNode(String name, Node node)
        throws InstantiationException {

        // Tag names are matched exactly. A tag no branch matches goes to the superclass
        // parseInjectionTarget, and a tag that parser also rejects throws
        // InvalidEJBAssemblyException.
        if (name.equals("description"))
            setDescription(XMLUtils.getStringValue(node));
        else if (name.equals("ejb-ref-name"))
            setName(XMLUtils.getStringValue(node));
        else if (name.equals("ejb-ref-type")) {
            String s = XMLUtils.getStringValue(node);

            // Case-sensitive, so "session" is rejected; interning makes the stored value the same
            // instance as the string literal.
            if (s.equals("Entity") || s.equals("Session")) {
                this.type = s.intern();
            } else {
                throw new InvalidEJBAssemblyException("Illegal ejb-ref-type value, ("
                                                      + s
                                                      + ") legal values are Entity and Session",
                                                      null);
            }
        }

        else if (name.equals("home")) {
            // The accepted tags depend on local: remote refs take home and remote, local refs take
            // local-home and local, and the wrong pair throws.
            if(local) {
                throw new InvalidEJBAssemblyException(
                        "'home' is not a valid subtag for an ejb-local-ref, use 'local-home' instead",
                        null);
            } else {
                this.home = XMLUtils.getStringValue(node);
                // if the ref. was created by an annotation remainder is removed
                if (createdByAnnotation) {
                    // Example: if an annotation-created reference already has componentInterface
                    // "a.Foo" and the XML supplies home "a.Foo", componentInterface is cleared, so
                    // validateEJBReferences does not reject equal home and remote values.
                    resetComponentInterface();
                }
            }
        }
        else if (name.equals("remote")) {
            if(local) {
                throw new InvalidEJBAssemblyException(
                        "'remote' is not a valid subtag for an ejb-local-ref, use 'local' instead",
                        null);
            } else {
                this.componentInterface = XMLUtils.getStringValue(node);
                // if the ref. was created by an annotation remainder is removed
                if (createdByAnnotation) {
                    // Mirror case: a remote value equal to the current home clears home instead.
                    resetHome();
                }
            }
        }
        else if (name.equals("local-home")) {
            if(!local) {
                throw new InvalidEJBAssemblyException(
                        "'local-home' is not a valid subtag for an ejb-ref, use 'home' instead or switch to using an ejb-local-ref if you want a local reference",
                        null);
            } else {
              this.home = XMLUtils.getStringValue(node);
              // if the ref. was created by an annotation remainder is removed
              if (createdByAnnotation) {
                  resetComponentInterface();
              }
            }
        } else if (name.equals("local")) {
            if(!local) {
                throw new InvalidEJBAssemblyException(
                        "'local' is not a valid subtag for an ejb-ref, use 'remote' instead or switch to using an ejb-local-ref if you want a local reference",
                        null);
            } else {
               this.componentInterface = XMLUtils.getStringValue(node);
               // if the ref. was created by an annotation remainder is removed
               if (createdByAnnotation) {
                  resetHome();
               }
            }
        }

        else if (name.equals("ejb-link"))
            this.link = XMLUtils.getStringValue(node);

        else if (name.equals("mapped-name")) {
            String mapped = XMLUtils.getStringValue(node);
            // An empty mapped-name leaves any earlier location unchanged.
            if (mapped.length() > 0)
                setLocation(mapped);
        } else if (!parseInjectionTarget(node))
            throw new InvalidEJBAssemblyException("Unknown ejb-reference subtag: "
                                                  + name, null);
    }

    /**
     * Unlike setRemote, this setter fires a property change event with the old and new value;
     * setHomeName, setType and setEJBLink do the same, while setHome, setRemote and setLocation
     * fire nothing.
     */
    public void setRemoteName(String remoteName) {
        String oldRemoteName = this.componentInterface;
        this.componentInterface = remoteName;
        firePropertyChangeEvent("remoteName", oldRemoteName, remoteName);
    }

    public void setHomeName(String homeName) {
        String oldHomeName = this.home;
        this.home = homeName;
        firePropertyChangeEvent("homeName", oldHomeName, homeName);
    }

    /**
     * Returns the same field as getEJBLink.
     */
    public String getLink() {
        return link;
    }

    public void setType(String type) {
        String oldType = this.type;
        this.type = type;
        firePropertyChangeEvent("type", oldType, type);
    }

    public void setEJBLink(String linkName) {
        String oldLinkName = this.link;
        this.link = linkName;
        firePropertyChangeEvent("link", oldLinkName, linkName);
    }

    /**
     * Writes the EJBReference data in the orion-ejb-jar.xml file format
     *
     * @param out The print that gets written into.
     */
    public void writeOrionXML(PrintWriter out, String indention) {
        // Writes one self-closing ejb-ref-mapping element; the name and location attributes appear
        // only when non-null and are XML-encoded.
        out.print(indention + "<ejb-ref-mapping");
        if (getName() != null)
            out.print(" name=\"" + XMLUtils.encode(getName()) + "\"");
        if (this.location != null)
            out.print(" location=\"" + XMLUtils.encode(this.location) + "\"");
        // remote server ejb refs
        if (isRemoteServerRef()) {
            // The remote-server attributes are written only when remoteServerRef is true, so false
            // is written as an absent attribute, which parseOrionXML reads back as false.
            out.print(" remote-server-ref=\"" + XMLUtils.encode(Boolean.toString(isRemoteServerRef())) + "\"");
            if (this.jndiPropertiesFile != null)
                out.print(" jndi-properties-file=\"" + XMLUtils.encode(this.jndiPropertiesFile) + "\"");
        }
        out.println(" />");
    }

	/**
     * Loads the EJBReference data from the orion-ejb-jar.xml file format
     *
     */
    public void parseOrionXML(Node parent) throws InstantiationException {
    	// location is replaced by whatever the attribute lookup returns, overwriting a value taken
    	// earlier from mapped-name; remoteServerRef becomes true only when getBooleanNodeAttribute
    	// returns exactly 1.
    	this.location = XMLUtils.getNodeAttribute(parent, "location");
    	// remote server ejb refs
    	// default for local/remote ref is false
    	this.remoteServerRef = XMLUtils.getBooleanNodeAttribute(parent, "remote-server-ref") == 1;
    	// A missing attribute keeps the current file name, initially "jndi.properties".
    	String val = XMLUtils.getNodeAttribute(parent, "jndi-properties-file");
    	if (val != null)
    		this.jndiPropertiesFile = val;
    }

    /**
     * Write the EJBReference back to the deployment descriptor
     *
     * @param out The print that gets written into.
     */
    public void writeXML(PrintWriter out, String indention) {
        // Element names follow the local flag, so parseXML accepts the output when it is reparsed
        // with the same flag.
        if (local)
            out.println(indention + "<ejb-local-ref>");
        else
            out.println(indention + "<ejb-ref>");
        if (getDescription() != null)
            out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
        if (getName() != null)
            out.println(indention + "\t<ejb-ref-name>" + XMLUtils.encode(getName()) + "</ejb-ref-name>");
        if (type != null)
            out.println(indention + "\t<ejb-ref-type>" + type + "</ejb-ref-type>");
        //pick up correct tag if either local/non-local
        if (home != null && !home.equals(componentInterface)) {
            // home is skipped when it equals componentInterface. For example, home and remote both
            // "a.Foo" produce only a remote or local element, so the reparsed reference passes the
            // equal-values check in validateEJBReferences.
            if (local)
                out.println(indention + "\t<local-home>" + XMLUtils.encode(home) + "</local-home>");
            else
                out.println(indention + "\t<home>" + XMLUtils.encode(home) + "</home>");
        }
        if (componentInterface != null) {
        // use local if target is local
        if (local)
            out.println(indention + "\t<local>" + XMLUtils.encode(componentInterface) + "</local>");
        else
            out.println(indention + "\t<remote>" + XMLUtils.encode(componentInterface) + "</remote>");
        }
        if (link != null)
            out.println(indention + "\t<ejb-link>" + XMLUtils.encode(link) + "</ejb-link>");
        // mapped-name and the injection targets are written by superclass methods, one tab deeper
        // than the reference element.
        writeMappedName(out, indention +"\t", this.location);

        this.writeInjectableXML(out, indention + "\t");

        if (local)
            out.println(indention + "</ejb-local-ref>");
        else
            out.println(indention + "</ejb-ref>");
     }

    /**
     * Write the EJBReference back in the web app 2.4 descriptor format
     *
     * @param out The print that gets written into.
     */
    public void writeWebApp24XML(PrintWriter out, String indention) {
        // Unlike writeXML, this form writes home even when it equals componentInterface, and it
        // writes no mapped-name or injection targets.
        if (local)
            out.println(indention + "<ejb-local-ref>");
        else
            out.println(indention + "<ejb-ref>");
        if (getDescription() != null)
            out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
        if (getName() != null)
            out.println(indention + "\t<ejb-ref-name>" + XMLUtils.encode(getName()) + "</ejb-ref-name>");
        if (type != null)
            out.println(indention + "\t<ejb-ref-type>" + type + "</ejb-ref-type>");
        if (home != null) {
            if (local)
                out.println(indention + "\t<local-home>" + XMLUtils.encode(home) + "</local-home>");
            else
                out.println(indention + "\t<home>" + XMLUtils.encode(home) + "</home>");
        }
        if (componentInterface != null) {
            if (local)
                out.println(indention + "\t<local>" + XMLUtils.encode(componentInterface) + "</local>");
            else
                out.println(indention + "\t<remote>" + XMLUtils.encode(componentInterface) + "</remote>");
        }
        if (link != null)
            out.println(indention + "\t<ejb-link>" + XMLUtils.encode(link) + "</ejb-link>");
        if (local)
          out.println(indention + "</ejb-local-ref>");
        else
          out.println(indention + "</ejb-ref>");
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Get the remote (component interface) name
     *
     * @return The remote name
     */
    public String getRemoteName() {
        return componentInterface;
    }

    public String getHomeName() {
        return home;
    }

    public String getEJBLink() {
        return link;
    }

    public String getType() {
        return this.type;
    }

    public boolean isLocal() {
        return this.local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isEndpoint() {
        return endpoint;
    }

    public void setEndpoint(boolean endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Compare this EJB to another one by name
     */
    public int compareTo(Object obj) {
        // Any object that is not an EJBReference makes this reference sort first.
        if (!(obj instanceof EJBReference)) {
            return -1;
        }

        // A non-local reference sorts before a local one: non-local compared with local gives -1,
        // and local compared with non-local gives 1. References with the same flag are ordered by
        // String.compareTo on their names.
        EJBReference ref = (EJBReference) obj;

        // local refs are first
        if (ref.local && !local)
            return -1;

        if (!ref.local && local)
            return 1;

        // Both names must be non-null here, since getName is dereferenced and passed to compareTo.
        return getName().compareTo(ref.getName());
    }

    public Object clone() {
        // Built through the runtime constructor so that name, local and createdByAnnotation carry
        // over; the other fields are copied one by one.
        EJBReference clone = new EJBReference(getName(), isLocal(), createdByAnnotation);
        clone.home = this.home;
        clone.componentInterface = this.componentInterface;
        // getReferenceClass prefers home, then componentInterface, so the clone's superclass
        // reference class becomes that interface name when either is set.
        clone.setReferenceClass(this.getReferenceClass());
        clone.type = this.type;
        clone.link = this.link;
        clone.location = this.location;
        clone.remoteServerRef = this.remoteServerRef;
        clone.jndiPropertiesFile = this.jndiPropertiesFile;
        clone.setDescription(this.getDescription());
        clone.endpoint = this.endpoint;
        clone.serverVersion = this.serverVersion;
        return clone;
    }

    /**
     * Same field as getHomeName, but setHome fires no property change event.
     */
    public String getHome() {
        return home;
    }
    public void setHome(String home) {
        this.home = home;
    }

    public String getRemote() {
        return componentInterface;
    }
    public void setRemote(String remote) {
        this.componentInterface = remote;
    }

    /**
     * Reference class from remote/home - or super for annotations.
     */
    public String getReferenceClass() {
        // Example: home "a.FooHome" and componentInterface "a.Foo" give "a.FooHome"; with home
        // null the result is "a.Foo"; with both null the superclass value is returned.
        if (home != null) {
          return home;
        } else if (componentInterface != null) {
          return componentInterface;
        } else {
          return super.getReferenceClass();
        }
    }

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The local branch uses the local-home and local labels; only the remote branch adds
		// remote-server-ref and jndi-properties-file. Null fields print as "null".
		if (local) {
			buf.append("ejb-local-ref: ");
			buf.append("\n");
			buf.append("  description: ");
			buf.append(getDescription());
			buf.append("\n");
			buf.append("  ejb-ref-name: ");
			buf.append(getName());
			buf.append("\n");
			buf.append("  ejb-ref-type: ");
			buf.append(getType());
			buf.append("\n");
			buf.append("  local-home: ");
			buf.append(getHome());
			buf.append("\n");
			buf.append("  local: ");
			buf.append(getRemoteName());
			buf.append("\n");
			buf.append("  ejb-link: ");
			buf.append(getLink());
			buf.append("\n");
			buf.append("  ejb-ref-mapping: ");
			buf.append(location);
			buf.append("\n");
		} else {
			buf.append("ejb-ref: ");
			buf.append("\n");
			buf.append("  description: ");
			buf.append(getDescription());
			buf.append("\n");
			buf.append("  ejb-ref-name: ");
			buf.append(getName());
			buf.append("\n");
			buf.append("  ejb-ref-type: ");
			buf.append(getType());
			buf.append("\n");
			buf.append("  home: ");
			buf.append(getHome());
			buf.append("\n");
			buf.append("  remote: ");
			buf.append(getRemoteName());
			buf.append("\n");
			buf.append("  ejb-link: ");
			buf.append(getLink());
			buf.append("\n");
			buf.append("  ejb-ref-mapping: ");
			buf.append(location);
			buf.append("\n");
			buf.append("  remote-server-ref: ");
			buf.append(remoteServerRef);
			buf.append("\n");
			buf.append("  jndi-properties-file: ");
			buf.append(jndiPropertiesFile);
			buf.append("\n");
		}
		return buf.toString();
	}

	public boolean isCreatedByAnnotation() {
		return createdByAnnotation;
	}

	public boolean isRemoteServerRef() {
		return remoteServerRef;
	}

	public void setRemoteServerRef(boolean remoteServerRef) {
		this.remoteServerRef = remoteServerRef;
	}

	public String getJndiPropertiesFile() {
		return jndiPropertiesFile;
	}

	public void setJndiPropertiesFile(String jndiPropertiesFile) {
		this.jndiPropertiesFile = jndiPropertiesFile;
	}

    /**
     * Called only from parseXML, after all children are read. The first failure message embeds
     * this reference's toString output.
     */
    private void validateEJBReferences()
        throws InstantiationException {
        /**
         * home, componentInterface and link cannot all be null
         */
        if((home == null) && (componentInterface == null) &&
           (getLink() == null)) {
            throw new InvalidEJBAssemblyException("No home or interface specified for ejb-ref: "
                                                  + this, null);
        }
        /**
         * name cannot be empty/null
         */
        if((getName() == null) || (getName().equals(""))) {
            throw new InvalidEJBAssemblyException("ejb-ref tag with missing (empty) ejb-ref-name tag.",
                                                  null);
        }

        // home cannot be same as remote
        if((home != null) && home.equals(componentInterface)) {
            throw new InvalidEJBAssemblyException("ejb-ref tag '"
                                                  + getName()
                                        + "' had equal home and remote tag values (is impossible).",
                  null);
        }
        // disallow ejb-link with missing (empty) value
        if((link != null) && (link.equals(""))) {
            throw new InvalidEJBAssemblyException("ejb-link defined with missing (empty) value for ejb-ref '"
                                                  + getName() + "'", null);
        }
    }

    /**
     * Annotation reference can either have home or remote with the same
     * value but not both <- resets home.
     */
    private void resetHome() {
        // Clears home only when it duplicates componentInterface; a different or null home is
        // kept.
        if (home != null && home.equals(componentInterface)) {
            home = null;
        }
    }

    /**
     * Annotation reference can either have remote or home with the same
     * value but not both <- resets remote.
     */
    private void resetComponentInterface() {
        // Clears componentInterface only when it equals home, leaving home as the single stored
        // interface name.
        if (componentInterface != null && componentInterface.equals(home)) {
            componentInterface = null;
        }
    }

}
