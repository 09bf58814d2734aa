/*
 * Holds one persistence-context-ref: its name, persistence unit name, context type, optional
 * properties and mapped name, plus the injection targets handled by the superclass. The XML
 * constructor sets the reference class to the EntityManager class name and then runs parseXML.
 * parseXML reads each child element and, at the end, rejects a missing or empty name. writeXML
 * writes the same fields back in the same element layout, and writeTag drops null values.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.deployment.InjectableReference;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PersistenceContextReference extends InjectableReference
                                          implements XMLizable, Serializable
{
    public final static String PERSISTENCE_CTX_CLASS_NAME =
          "javax.persistence.EntityManager";
    public static final String TRANSACTION = "Transaction";
    public static final String EXTENDED = "Extended";
    public static final String PERSISTENCE_CTX_REF_TAG =
                                        "persistence-context-ref";
    private static final String DESCRIPTION_TAG = "description";
    public static final String PERSISTENCE_CTX_REF_NAME_TAG =
                                               "persistence-context-ref-name";
    private static final String PERSISTENCE_UNIT_NAME_TAG =
                                          "persistence-unit-name";
    private static final String PERSISTENCE_CTX_TYPE_TAG =
                                          "persistence-context-type";
    private static final String PERSISTENCE_PROPERTY_TAG =
                                          "persistence-property";
    private static final String PROPERTY_NAME_TAG = "name";
    private static final String PROPERTY_VALUE_TAG = "value";
    private static final String MAPPED_NAME_TAG = "mapped-name";

    /**
     * Used only to warn that a mapped-name element was read.
     */
    private static Logger m_logger =
                TraceLogger.getLogger(PersistenceContextReference.class);

    /**
     * Defaults to "", so writeXML writes an empty persistence-unit-name element unless this is set
     * to null.
     */
    private String                  unitName = "";
    private String                  location;
    /**
     * Changed only by setUnitType or by a persistence-context-type element.
     */
    private String                  unitType = TRANSACTION; // default
    /**
     * Created by the first addProperty call and null until then, which getProperties and writeXML
     * depend on.
     */
    private Map<String, Object>     properties;


    public PersistenceContextReference(String name)
    {
        // The name goes through the superclass; the XML constructor takes it from the
        // persistence-context-ref-name element instead.
        super(name);
        setReferenceClass(PERSISTENCE_CTX_CLASS_NAME);
    }

    /**
     * The xml constructor
     *
     * @param node The base XML node to get information from
     * @exception InstantiationException
     *                If there is an error reading the configuration file
     */
    public PersistenceContextReference(Node node)
           throws InstantiationException {
        // Set before parsing, so the reference class is in place whatever parseXML reads.
        setReferenceClass(PERSISTENCE_CTX_CLASS_NAME);
        parseXML(node);
    }

    public String getUnitName()
    {
        return unitName;
    }

    public void setUnitName(String name)
    {
        this.unitName = name;
    }

    /**
     * The type of the persistence context, either "Transaction" or "Extended"
     * @return unit type: either TRANSACTION (default) or EXTENDED
     */
    public String getUnitType()
    {
        return unitType;
    }

    public void setUnitType(String unitType)
    {
        this.unitType = unitType;
    }

    /**
     * The Map of properties configured for this
     * persistence context. If no properties are present an
     * empty map is returned.
     *
     * @return persistence property map
     */
    public Map getProperties()
    {
        // Returning the shared Collections.EMPTY_MAP instance lets writeXML detect the
        // no-properties case by identity.
        if(properties == null)
            return Collections.EMPTY_MAP;

        return properties;
    }

    /**
     * Add a property to this unit definition
     * @param name Property name
     * @param value Property value
     */
    public void addProperty(String name, String value)
    {
        if(properties == null)
            properties = new HashMap<String, Object>();

        // A repeated name replaces the earlier value.
        properties.put(name, value);
    }

    /**
     * Read the XML information for an persistence-context-ref
     *
     * @param parent The XML information that defines the reference
     * @exception InstantiationException
     *                If there is an error reading the configuration file
     */

    public void parseXML(Node parent) throws InstantiationException {
        NodeList nodes = parent.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
             Node node = nodes.item(i);
             String nodeName = node.getNodeName();


             if (XMLUtils.isCommentOrID(nodeName))
                 continue;
             // Read for every child, including persistence-property elements, which use their
             // nested elements instead.
             String value = XMLUtils.getStringValue(node);
             if (nodeName.equals(PERSISTENCE_CTX_REF_NAME_TAG))
                   this.setName(value);
             else if (nodeName.equals(DESCRIPTION_TAG))
                   this.setDescription(value);
             else if(nodeName.equals(PERSISTENCE_UNIT_NAME_TAG))
                   setUnitName(value);
             else if(nodeName.equals(PERSISTENCE_CTX_TYPE_TAG)) {
                 // Matching ignores case and stores the canonical constant, so "EXTENDED" or
                 // "extended" becomes "Extended"; any other value throws.
                 if(value.equalsIgnoreCase(TRANSACTION)) {
                     setUnitType(TRANSACTION);
                 } else if(value.equalsIgnoreCase(EXTENDED)) {
                     setUnitType(EXTENDED);
                 } else {
                     throw new InstantiationException("Unknown <" + PERSISTENCE_CTX_TYPE_TAG +
                                                      "> value: " + value);
                 }
             }
             else if(nodeName.equals(PERSISTENCE_PROPERTY_TAG)) {
                 // Name and value come from the nested name and value elements; a later property
                 // with the same name wins.
                 addProperty(XMLUtils.getSubnodeValue(node, PROPERTY_NAME_TAG),
                             XMLUtils.getSubnodeValue(node, PROPERTY_VALUE_TAG));
             } else if (nodeName.equals(MAPPED_NAME_TAG)) {
                 // Logged as unused, but still stored so that writeXML writes it back.
                 m_logger.warning(MAPPED_NAME_TAG + " is not used in the server");
                 setLocation(value);
             }
             else if (!parseInjectionTarget(node)) {
                    // Reached only for tags that the superclass also does not accept as injection
                    // targets.
                    throw new InstantiationException("Unknown <"+PERSISTENCE_CTX_REF_TAG+
                                                     "> subtag: "+ nodeName);
             }
        }
        // Checked after the loop, so the name element may appear anywhere among the children; an
        // empty name fails just like a missing one.
        if ((this.getName() == null) || (this.getName().equals(""))) {
             throw new InstantiationException("<" + PERSISTENCE_CTX_REF_TAG +
                                               "> tag with missing <" +PERSISTENCE_CTX_REF_NAME_TAG +
                                               "> subtag");
        }
    }

    public void writeXML(PrintWriter out, String indention) {
        /*open tag*/
        out.println(indention + "<" + PERSISTENCE_CTX_REF_TAG + ">");
        /*description*/
        writeTag(DESCRIPTION_TAG, this.getDescription(), out, indention);
        /*name*/
        writeTag(PERSISTENCE_CTX_REF_NAME_TAG, this.getName(), out, indention);
        /*unit name*/
        writeTag(PERSISTENCE_UNIT_NAME_TAG, this.getUnitName(), out, indention);
        /*persistence context type*/
        writeTag(PERSISTENCE_CTX_TYPE_TAG, this.getUnitType(), out, indention);
        /*properties*/
        Map propMap = this.getProperties();
        // True only once addProperty has run, because without it getProperties returns the
        // EMPTY_MAP instance itself.
        if(propMap != Collections.EMPTY_MAP) {
            // Each property gets its own persistence-property element, in HashMap iteration
            // order.
            Iterator iter = propMap.keySet().iterator();
            while(iter.hasNext()) {
                String name = (String)iter.next();
                // Every value stored through addProperty is a String.
                String value = (String)propMap.get(name);
                out.println(indention + "\t<" + PERSISTENCE_PROPERTY_TAG + ">");
                // Passing indention plus a tab, together with the tab writeTag adds, nests the
                // pair two levels deeper.
                writeTag(PROPERTY_NAME_TAG, name, out, indention + "\t");
                writeTag(PROPERTY_VALUE_TAG, value, out, indention + "\t");
                out.println(indention + "\t</" + PERSISTENCE_PROPERTY_TAG + ">");
            }
        }
        /*location*/
        writeTag(MAPPED_NAME_TAG, this.getLocation(), out, indention);
        /*injection target*/
        writeInjectableXML(out, indention + "\t");
        /*close tag*/
        out.println(indention + "</" + PERSISTENCE_CTX_REF_TAG + ">");
    }

    /**
     * Null values produce no element; values are XML-encoded and indented one tab past the given
     * indention.
     */
    protected void writeTag(String tagName, String tagValue, PrintWriter out, String indention) {
        if(tagValue != null) {
            out.println(indention + "\t<" + tagName + ">" + XMLUtils.encode(tagValue)
                            + "</" + tagName + ">");
        }
    }

    public String toString()
    {
        // Shows only the unit name.
        return new StringBuffer().append("PersistenceUnit: ")
                                 .append(getUnitName())
                                 .toString();
    }

    /**
     * Sets the mapped name
     */
    private void setLocation(String location) {
        // Private, so location is set only by a mapped-name element in parseXML.
        this.location = location;
    }

    private String getLocation() {
        return this.location;
    }
}
