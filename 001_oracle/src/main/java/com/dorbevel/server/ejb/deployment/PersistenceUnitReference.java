/*
 * Holds one persistence-unit-ref: its name, persistence unit name, mapped name, and the injection
 * targets parsed by the superclass. The XML constructor sets the reference class to the
 * EntityManagerFactory class name and then runs parseXML. parseXML reads each child element and
 * rejects a missing or empty name. writeXML writes the fields back, and writeTag skips null
 * values.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.deployment.InjectableReference;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PersistenceUnitReference extends InjectableReference
                                      implements XMLizable, Serializable
{
    public final static String PERSISTENCE_UNIT_CLASS_NAME =
          "javax.persistence.EntityManagerFactory";
    public static final String PERSISTENCE_UNIT_REF_TAG =
                                          "persistence-unit-ref";
    private static final String DESCRIPTION_TAG = "description";
    public static final String PERSISTENCE_UNIT_REF_NAME_TAG =
                                           "persistence-unit-ref-name";
    private static final String PERSISTENCE_UNIT_NAME_TAG =
                                         "persistence-unit-name";
    private static final String MAPPED_NAME_TAG = "mapped-name";

    private static Logger m_logger =
                TraceLogger.getLogger(PersistenceUnitReference.class);
    /**
     * Defaults to "", so writeXML always writes a persistence-unit-name element unless this is set
     * to null.
     */
    private String                  unitName = "";
    private String              location;


    public PersistenceUnitReference(String name)
    {
        // The XML constructor instead takes the name from the persistence-unit-ref-name element.
        super(name);
        setReferenceClass(PERSISTENCE_UNIT_CLASS_NAME);
    }

    /**
     * The xml constructor
     *
     * @param node The base XML node to get information from
     * @exception InstantiationException
     *                If there is an error reading the configuration file
     */
    public PersistenceUnitReference(Node node)
           throws InstantiationException {
        setReferenceClass(PERSISTENCE_UNIT_CLASS_NAME);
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
     * Read the XML information for an persistence-unit-ref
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
             // Read for every child before its tag is matched.
             String value = XMLUtils.getStringValue(node);
             // Tags not matched here go to the superclass injection-target parser; a tag it also
             // rejects throws InstantiationException.
             if (nodeName.equals(PERSISTENCE_UNIT_REF_NAME_TAG))
               this.setName(value);
             else if (nodeName.equals(DESCRIPTION_TAG))
               this.setDescription(value);
             else if(nodeName.equals(PERSISTENCE_UNIT_NAME_TAG))
               setUnitName(value);
             else if (nodeName.equals(MAPPED_NAME_TAG)) {
              // Stored despite the warning, so that writeXML writes the mapped-name back.
              setLocation(value);
              m_logger.warning(MAPPED_NAME_TAG + " is not used in the server");
             }
             else if (!parseInjectionTarget(node))
                    throw new InstantiationException("Unknown <"+PERSISTENCE_UNIT_REF_TAG+
                                                                "> subtag: "+ nodeName);
        }
        // Checked after every child is read, so element order does not matter; an empty name fails
        // as well as a missing one.
        if ((this.getName() == null) || (this.getName().equals(""))) {
             throw new InstantiationException("<" + PERSISTENCE_UNIT_REF_TAG +
                                               "> tag with missing <" +
                                               PERSISTENCE_UNIT_REF_NAME_TAG +
                                               "> subtag");
        }
    }

    public void writeXML(PrintWriter out, String indention) {
        /*open tag*/
        out.println(indention + "<" + PERSISTENCE_UNIT_REF_TAG + ">");
        /*description*/
        writeTag(DESCRIPTION_TAG, this.getDescription(), out, indention);
        /*name*/
        writeTag(PERSISTENCE_UNIT_REF_NAME_TAG, this.getName(), out, indention);
        /*unit name*/
        writeTag(PERSISTENCE_UNIT_NAME_TAG, this.getUnitName(), out, indention);
        /*location*/
        writeTag(MAPPED_NAME_TAG, this.getLocation(), out, indention);
        /*injection target*/
        writeInjectableXML(out, indention + "\t");
        /*close tag*/
        out.println(indention + "</" + PERSISTENCE_UNIT_REF_TAG + ">");
    }

    /**
     * Null values produce no element, so description and mapped-name appear only when set; the
     * value is XML-encoded and indented one tab past indention.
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
        // Private, so location can come only from a mapped-name element read by parseXML.
        this.location = location;
    }
    private String getLocation() {
        return this.location;
    }
}
