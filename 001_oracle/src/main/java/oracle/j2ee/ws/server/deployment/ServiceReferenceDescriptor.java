/*
 * Holds one service-ref, filled either by parseXML from a deployment-descriptor element or, for
 * annotations, by the package-private constructor, and written back as a service-ref element by
 * writeXML. parseXML reads the subtags it knows into fields and hands any other tag to
 * parseInjectionTarget. It then requires a name and post-initializes the ports only after every
 * child has been read. isJaxws is derived from whether a JAX-RPC mapping file was given.
 */
package oracle.j2ee.ws.server.deployment;

import com.dorbevel.server.deployment.InjectableReference;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A service-ref: a name bound to a web service client of the service interface.
 */
public class ServiceReferenceDescriptor extends InjectableReference implements XMLizable
{
  private J2EEContextConfigDelegate j2eeContextConfig;
  private String serviceInterface;
  private String wsdlFile;
  private String jaxrpcMappingFile;
  private String location;
  /**
   * Filled only by parseXML; the annotation constructor leaves it empty, so such a descriptor
   * writes no port-component-ref elements.
   */
  private List<ServiceRefPortInfo> ports = new ArrayList<ServiceRefPortInfo>();

  public ServiceReferenceDescriptor(Node node) throws InstantiationException
  {
    parseXML(node);
  }

  /**
   * A service-ref declared by an annotation: a JAX-WS one (no JAX-RPC mapping), without ports.
   */
  ServiceReferenceDescriptor(String name, String serviceInterface, String wsdlFile, String location)
  {
    super(name);
    this.serviceInterface = serviceInterface;
    // The reference class is kept equal to the service interface, as the service-interface branch
    // of parseXML does.
    setReferenceClass(serviceInterface);
    this.wsdlFile = wsdlFile;
    this.location = location;
  }

  /**
   * Subtags other than the ones read here (service-qname, handler, ...) are left to the web
   * service runtime.
   */
  public void parseXML(Node node) throws InstantiationException
  {
    NodeList list = node.getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
    {
      Node child = list.item(i);
      String name = child.getNodeName();
      // Comment and id nodes are skipped before their string value is taken.
      if (XMLUtils.isCommentOrID(name))
        continue;
      String content = XMLUtils.getStringValue(child);
      // An empty mapped-name leaves location unchanged, and an unrecognized tag falls through to
      // parseInjectionTarget.
      if (name.equals("service-ref-name"))
        setName(content);
      else if (name.equals("description"))
        setDescription(content);
      else if (name.equals("service-interface"))
      {
        serviceInterface = content;
        setReferenceClass(content);
      }
      else if (name.equals("wsdl-file"))
        wsdlFile = content;
      else if (name.equals("jaxrpc-mapping-file"))
        jaxrpcMappingFile = content;
      else if (name.equals("mapped-name") && content.length() > 0)
        location = content;
      else if (name.equals("port-component-ref"))
      {
        ServiceRefPortInfo port = new ServiceRefPortInfo(child);
        // Each port keeps a link back to this descriptor.
        port.setServiceReferenceDescriptor(this);
        ports.add(port);
      }
      else
        parseInjectionTarget(child);
    }
    // The check comes after the loop because service-ref-name may appear anywhere among the
    // children.
    if (getName() == null)
      throw new InstantiationException("service-ref tag with missing service-ref-name subtag");
    // Runs only once all children are read and the name is present, so a missing name leaves every
    // port without postInit.
    for (ServiceRefPortInfo port : ports)
      port.postInit();
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<service-ref>");
    XMLUtils.writeTag("description", getDescription(), out, indent);
    XMLUtils.writeTag("service-ref-name", getName(), out, indent);
    XMLUtils.writeTag("service-interface", serviceInterface, out, indent);
    XMLUtils.writeTag("wsdl-file", wsdlFile, out, indent);
    XMLUtils.writeTag("jaxrpc-mapping-file", jaxrpcMappingFile, out, indent);
    for (ServiceRefPortInfo port : ports)
    {
      out.println(indent + "\t<port-component-ref>");
      XMLUtils.writeTag("service-endpoint-interface", port.getServiceEndpointInterface(), out, indent + "\t");
      // A null MTOM flag stays null rather than becoming the text "null".
      XMLUtils.writeTag("enable-mtom", Objects.toString(port.getMTOMEnabled(), null), out, indent + "\t");
      XMLUtils.writeTag("port-component-link", port.getPortComponentLinkName(), out, indent + "\t");
      out.println(indent + "\t</port-component-ref>");
    }
    writeMappedName(out, indent + "\t", location);
    writeInjectableXML(out, indent + "\t");
    out.println(indent + "</service-ref>");
  }

  public String getServiceInterface()
  {
    return serviceInterface;
  }

  /**
   * A service-ref without a JAX-RPC mapping file is a JAX-WS one.
   */
  public boolean isJaxws()
  {
    // The annotation constructor never sets the mapping file, so annotation-declared references
    // always report true.
    return jaxrpcMappingFile == null;
  }

  public void setJ2eeContextConfig(J2EEContextConfigDelegate j2eeContextConfig)
  {
    this.j2eeContextConfig = j2eeContextConfig;
  }
}
