/*
 * Holds an application client's descriptors. init parses XML bytes, keeping a standard document as
 * root or applying a proprietary one at once; parseDeploymentDescriptor later walks root's
 * children. Child elements the config delegate recognizes become its references; callback-handler,
 * post-construct, icon and pre-destroy are handled here, and any other tag fails. The proprietary
 * pass finds references by name in the delegate, so it must follow parseDeploymentDescriptor;
 * mappings for unknown names are ignored. The reference getters all forward to the same delegate.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;
import oracle.oc4j.configuration.J2EEContextDescriptor;
import oracle.oc4j.persistence.PersistenceContainer;
import oracle.oc4j.persistence.PersistenceUnitManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The deployment descriptor of an application client: the references of META-INF/application-client.xml
 * (and of the annotations of its main class), its callback handler and post-construct methods, and the
 * locations, env-entry values and mail sessions of its proprietary descriptor.
 */
public class ApplicationClientArchive extends AbstractDescribable
  implements J2EEContextDescriptor, PersistenceContainer
{
  /**
   * Holds every parsed reference; DependencyManager reads them through getConfigDelegate.
   */
  private final J2EEContextConfigDelegate configDelegate = new J2EEContextConfigDelegate(this);
  private final List<LifeCycleCallback> postConstructCallbacks = new ArrayList<LifeCycleCallback>();
  private final List<MailSessionInfo> mailSessions = new ArrayList<MailSessionInfo>();
  /**
   * Set by a non-proprietary init; isMetaDataComplete and parseDeploymentDescriptor need it first.
   */
  private Element root;
  private String callbackHandler;
  private PersistenceUnitManager persistenceUnitManager;

  public ApplicationClientArchive(String name)
  {
    super(name);
  }

  /**
   * Reads a descriptor. The standard one is kept for parseDeploymentDescriptor; a proprietary one
   * (proprietary true) is applied at once to the references already parsed.
   */
  public void init(byte[] data, int offset, int length, boolean proprietary)
    throws InstantiationException, IOException, SAXException
  {
    // Only the bytes from offset to offset plus length are parsed, as one document.
    Element element = XMLUtils.getDocument(new InputSource(new ByteArrayInputStream(data, offset, length)),
                                           null, null, false).getDocumentElement();
    if (proprietary)
      parseProprietary(element);
    else
      root = element;
  }

  /**
   * True when the descriptor says the annotations of the client are not to be read.
   */
  public boolean isMetaDataComplete()
  {
    // An absent attribute is not "true", so an unmarked descriptor counts as incomplete and the
    // annotations are read.
    return "true".equals(root.getAttribute("metadata-complete"));
  }

  public void parseDeploymentDescriptor() throws InstantiationException
  {
    NodeList children = root.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String name = child.getNodeName();
      // Skips text, comments and other non-element nodes, and any element the delegate has already
      // taken as a reference; parseNode is tried before the tags below.
      if (child.getNodeType() != Node.ELEMENT_NODE || configDelegate.parseNode(child))
        continue;
      // A later callback-handler element replaces an earlier one, while each post-construct
      // element adds a callback in document order.
      if (name.equals("callback-handler"))
        callbackHandler = XMLUtils.getStringValue(child);
      else if (name.equals("post-construct"))
        postConstructCallbacks.add(new LifeCycleCallback(XMLUtils.getSubnodeValue(child, "lifecycle-callback-class"),
                                                         XMLUtils.getSubnodeValue(child, "lifecycle-callback-method")));
      else if (!name.equals("icon") && !name.equals("pre-destroy"))
        throw new InstantiationException("Unknown application-client tag: " + name);
    }
  }

  /**
   * The mappings of orion-application-client.xml: locations of the EJB, resource, resource
   * environment and message destination references, env-entry values and mail sessions.
   */
  private void parseProprietary(Element element) throws InstantiationException
  {
    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;
      String tag = child.getNodeName();
      // Both attributes are read for every tag, even where unused, such as for a mail-session's
      // name.
      String name = XMLUtils.getNodeAttribute(child, "name");
      String location = XMLUtils.getNodeAttribute(child, "location");
      if (tag.equals("ejb-ref-mapping"))
      {
        // A mapping whose name matches no parsed reference changes nothing and raises no error.
        EJBReference reference = configDelegate.getEJBReference(name);
        if (reference != null)
          reference.parseOrionXML(child);
      }
      else if (tag.equals("resource-ref-mapping"))
      {
        ResourceReference reference = configDelegate.getResourceReference(name);
        if (reference != null)
          reference.parseOrionXML(child);
      }
      else if (tag.equals("resource-env-ref-mapping"))
      {
        ResourceEnvironmentReference reference = configDelegate.getResourceEnvironmentReference(name);
        // For resource environment and message destination references, only the location attribute
        // is taken.
        if (reference != null)
          reference.setLocation(location);
      }
      else if (tag.equals("message-destination-ref-mapping"))
      {
        DestinationReference reference = configDelegate.getDestinationReference(name);
        if (reference != null)
          reference.setLocation(location);
      }
      else if (tag.equals("env-entry-mapping"))
      {
        EnvironmentEntry entry = configDelegate.getEnvironmentEntry(name);
        // The value comes from the mapping element itself, not from an attribute.
        if (entry != null)
          entry.setValue(XMLUtils.getStringValue(child));
      }
      else if (tag.equals("mail-session"))
      {
        Properties properties = new Properties();
        NodeList props = child.getChildNodes();
        for (int j = 0; j < props.getLength(); j++)
        {
          Node prop = props.item(j);
          // Only property children count; each one's name and value come from its attributes.
          if (prop.getNodeName().equals("property"))
            properties.setProperty(XMLUtils.getNodeAttribute(prop, "name"), XMLUtils.getNodeAttribute(prop, "value"));
        }
        // Every mail-session element adds an entry, even one with no properties.
        mailSessions.add(new MailSessionInfo(location, properties));
      }
    }
  }

  public J2EEContextConfigDelegate getConfigDelegate()
  {
    return configDelegate;
  }

  public String getCallbackHandler()
  {
    return callbackHandler;
  }

  public List<LifeCycleCallback> getXMLPostConstructCallbacks()
  {
    // The list itself is returned, so a caller sees later additions and its own changes alter the
    // archive.
    return postConstructCallbacks;
  }

  public List<MailSessionInfo> getMailSessions()
  {
    return mailSessions;
  }

  public PersistenceUnitManager getPersistenceUnitManager()
  {
    // null until setPersistenceUnitManager is called.
    return persistenceUnitManager;
  }

  public void setPersistenceUnitManager(PersistenceUnitManager persistenceUnitManager)
  {
    this.persistenceUnitManager = persistenceUnitManager;
  }

  public List getEnvironmentEntries()
  {
    return configDelegate.getEnvironmentEntries();
  }

  public List getEJBReferences()
  {
    return configDelegate.getEJBReferences();
  }

  public List getResourceReferences()
  {
    return configDelegate.getResourceReferences();
  }

  public List getResourceEnvironmentReferences()
  {
    return configDelegate.getResourceEnvironmentReferences();
  }

  public List getDestinationReferences()
  {
    return configDelegate.getDestinationReferences();
  }

  public List getServiceReferences()
  {
    return configDelegate.getServiceReferences();
  }

  public List getPersistenceUnitReferences()
  {
    return configDelegate.getPersistenceUnitReferences();
  }

  public List getPersistenceContextReferences()
  {
    return configDelegate.getPersistenceContextReferences();
  }

  /**
   * A post-construct method of the descriptor; a missing class name means the main class.
   */
  public static class LifeCycleCallback
  {
    private final String className;
    private final String methodName;

    public LifeCycleCallback(String className, String methodName)
    {
      this.className = className;
      this.methodName = methodName;
    }

    public String getClassName()
    {
      return className;
    }

    public String getMethodName()
    {
      return methodName;
    }
  }
}
