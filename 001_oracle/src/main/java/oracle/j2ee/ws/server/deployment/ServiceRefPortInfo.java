/*
 * Holds the settings for one port of a web service reference. They are read from two XML shapes: a
 * standard port-component-ref element through the Node constructor, and a proprietary port-info
 * element through parseProprietaryNode. writeXML prints them back out as port-info XML. Call and
 * stub properties are kept as sets of Map.Entry name/value pairs. Runtime and operations children
 * are deep-cloned under one synthetic "port" element, and policy-reference elements are
 * deep-cloned into a list. postInit should run after parsing and after
 * setServiceReferenceDescriptor, because its check depends on that descriptor.
 */
package oracle.j2ee.ws.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceRefPortInfo implements XMLizable {

    /**
     * Owning descriptor; while it is null, postInit skips the missing-interface check.
     */
    private ServiceReferenceDescriptor serviceReferenceDescriptor;
    /**
     * Created lazily by appendToWsmConfig as a "port" element that holds clones of runtime and
     * operations elements in the order they were parsed.
     */
    private Element wsmConfig;
    /**
     * Opaque value that is only stored and returned here.
     */
    private Object m_runtimeData;
    /**
     * Stays null until the first policy reference is added; hasPolicyReference and hasWsmConfig
     * treat null and empty the same way.
     */
    private List<Element> policyReferences;

    // wsdl-port QName
    private QName wsdlPort;

    // Call and stub properties
    private Set callProperties = new HashSet();
    /**
     * Sets of Map.Entry pairs; one entry per name is kept by the add methods, not by the set
     * itself, and iteration order in writeXML and toString follows the HashSet, not insertion.
     */
    private Set stubProperties = new HashSet();

    // Other tags
    private String portComponentLinkName;
    private String serviceEndpointInterfaceName; // required for non-JAX-WS references
    /**
     * Null until enable-mtom or mtom-support is parsed or setMTOMEnabled is called.
     */
    private Boolean mtomEnabled;
    // true once MTOM has been set explicitly
    private boolean mtomUserSet;
    /**
     * Only assigned from the threshold attribute of mtom-support; it is never cleared.
     */
    private Integer mtomThreshold;

    /**
     * Fields are left at their defaults and filled later through setters.
     */
    ServiceRefPortInfo() {
    }

    /**
     * Visits only the direct children of the standard element, skipping those
     * XMLUtils.isCommentOrID flags; names parseNode does not know are ignored.
     */
    ServiceRefPortInfo(Node parent) throws InstantiationException {
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            String nodeName = child.getNodeName();
            if (!XMLUtils.isCommentOrID(nodeName))
                parseNode(nodeName, child);
        }
    }

    public ServiceReferenceDescriptor getServiceReferenceDescriptor() {
        return serviceReferenceDescriptor;
    }

    public void setServiceReferenceDescriptor(ServiceReferenceDescriptor serviceReferenceDescriptor) {
        this.serviceReferenceDescriptor = serviceReferenceDescriptor;
    }

    /**
     * Fails only when no interface was parsed or set and the owning descriptor is present and
     * reports non-JAX-WS; a null descriptor passes.
     */
    public void postInit() throws InstantiationException {
        if (getServiceEndpointInterface() == null) {
            if (serviceReferenceDescriptor != null && !serviceReferenceDescriptor.isJaxws()) {
                // service-endpoint-interface is required for non-JAX-WS references.
                throw new InstantiationException("service-endpoint-interface tag is missing from port-component-ref group ");
            }

        }
    }

    /**
     * Boolean.valueOf gives true only for "true" in any case, so "yes" or an empty value gives
     * false, and either way MTOM counts as set by the user.
     */
    private void parseNode(String name, Node child) {
        if (name.equals("service-endpoint-interface")) {
            setServiceEndpointInterface(XMLUtils.getStringValue(child));
        } else if (name.equals("port-component-link")) {
            portComponentLinkName = XMLUtils.getStringValue(child);
        } else if (name.equals("enable-mtom")) {
            String tmp = XMLUtils.getStringValue(child);
            setMTOMEnabled(Boolean.valueOf(tmp));
        }
    }

    /**
     * Service-endpoint-interface and mtom-support here overwrite any values taken from the
     * standard element, so when both are parsed the later call wins.
     */
    void parseProprietaryNode(Node parent) {
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            String nodeName = child.getNodeName();
            if (!XMLUtils.isCommentOrID(nodeName)) {
                if (nodeName.equals("wsdl-port")) {
                    // QName maps a null namespace to the empty namespace, but a null localpart
                    // makes the QName constructor throw IllegalArgumentException.
                    setWsdlPort(new QName(XMLUtils.getNodeAttribute(child, "namespaceURI"),
                                          XMLUtils.getNodeAttribute(child, "localpart")));
                } else if (nodeName.equals("service-endpoint-interface")) {
                    setServiceEndpointInterface(XMLUtils.getStringValue(child));
                } else if (nodeName.equals("call-property")) {
                    parseProperty("call-property", child);
                } else if (nodeName.equals("stub-property")) {
                    parseProperty("stub-property", child);
                } else if (nodeName.equals("runtime")) {
                    // Runtime and operations elements both go into the same wsmConfig in document
                    // order, and writeXML prints them back in that order.
                    appendToWsmConfig(child);
                } else if (nodeName.equals("operations")) {
                    appendToWsmConfig(child);
                } else if (nodeName.equals("policy-references")) {
                    // keep copies of the policy-reference elements
                    NodeList policy_list =
                        ((org.w3c.dom.Element)child).getElementsByTagName("policy-reference");
                    for (int j = 0; j < policy_list.getLength(); j++) {
                        addPolicyReference((Element)policy_list.item(j).cloneNode(true));
                    }
                } else if (nodeName.equals("mtom-support")) {
                    String tmp = XMLUtils.getStringValue(child);
                    setMTOMEnabled(Boolean.valueOf(tmp));
                    // The threshold is parsed apart from the enabled text; for example threshold="
                    // 2048 " trims to 2048, while "abc" leaves any earlier threshold in place.
                    tmp = XMLUtils.getNodeAttribute(child, "threshold");
                    if (tmp != null && tmp.length() > 0) {
                        try {
                            mtomThreshold = Integer.valueOf(tmp.trim());
                        } catch (NumberFormatException e) {
                            // leave the threshold unset
                        }
                    }
                }
            }
        }
    }

    private void addPolicyReference(Element element) {
        if (policyReferences == null)
            policyReferences = new ArrayList<Element>();
        policyReferences.add(element);
    }
    
    public List<Element> getPolicyReferences() {
      return policyReferences;
    }

    public void setPolicyReferences(List<Element> policies) {
      policyReferences = policies;
    }

    public boolean hasPolicyReference() {
      if ((policyReferences != null) && (policyReferences.size() > 0))
        return true;
      else return false;
    }
    
    /**
     * The wrapper comes from the child's own document, so appendChild accepts the clones without a
     * wrong-document error; the wrapper is never attached to that document's tree.
     */
    private void appendToWsmConfig(Node child) {
        if (wsmConfig == null) {
            wsmConfig = child.getOwnerDocument().createElement("port");
        }
        wsmConfig.appendChild(child.cloneNode(true));
    }

    /**
     * Remembers the latest name and emits a pair at each value element; for example name a, value
     * 1, value 2 ends as a=2 because the add methods replace by key, and a value that comes before
     * any name is stored under a null name.
     */
    private void parseProperty(String node, Node parent) {
        NodeList nl = parent.getChildNodes();
        String name = null;
        String value = null;
        for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            String nodeName = child.getNodeName();
            if (!XMLUtils.isCommentOrID(nodeName)) {
                if (nodeName.equals("name")) {
                    name = XMLUtils.getStringValue(child);
                } else if (nodeName.equals("value")) {
                    value = XMLUtils.getStringValue(child);
                    // A one-entry HashMap is used only to get a Map.Entry whose value can be
                    // changed in place later.
                    Map nvPair = new HashMap();
                    nvPair.put(name, value);
                    if (node.equals("call-property"))
                        addCallProperty((Map.Entry)nvPair.entrySet().iterator().next());
                    else if (node.equals("stub-property"))
                        addStubProperty((Map.Entry)nvPair.entrySet().iterator().next());
                }
            }
        }
    }

    /**
     * Prints only when there are stub or call properties, a wsm config or policy references; a
     * port with just a wsdl-port or interface prints nothing, and the port-component-link is never
     * written.
     */
    public void writeXML(PrintWriter pw, String indent) {
        if (!stubProperties.isEmpty() ||
            !callProperties.isEmpty() ||
            hasWsmConfig()) {
            pw.println(indent + "<port-info>");
            if (hasWsdlPort())
                pw.println(indent + "\t<wsdl-port namespaceURI=\"" +
                                        XMLUtils.encode(getWsdlPort().getNamespaceURI()) +
                                        "\"" + " localpart=\"" +
                                        XMLUtils.encode(getWsdlPort().getLocalPart()) +
                                        "\"/>");
            if (hasServiceEndpointInterface())
                pw.println(indent + "\t<service-endpoint-interface>" +
                                        getServiceEndpointInterface() +
                                        "</service-endpoint-interface>");
            // Needs both an explicit set and a non-null value, so setMTOMEnabled(null) writes no
            // mtom-support element.
            if (isMtomUserSet() && getMTOMEnabled() != null) {
                String mtomstr = getMTOMEnabled().booleanValue() ? "true" : "false";
                if (mtomThreshold != null) {
                    pw.println(indent + "\t<mtom-support threshold=\"" +
                               mtomThreshold.toString() + "\">" + mtomstr + "</mtom-support>");
                } else {
                    pw.println(indent + "\t<mtom-support>" + mtomstr + "</mtom-support>");
                }
            }
            if (stubProperties != null) {
                Iterator iter = stubProperties.iterator();
                while (iter.hasNext()) {
                    pw.println(indent + "\t<stub-property>");
                    Map.Entry nvPair = (Map.Entry)iter.next();
                    pw.println(indent + "\t\t<name>" +
                                        XMLUtils.encode((String)nvPair.getKey()) +
                                        "</name>");
                    pw.println(indent + "\t\t<value>" +
                                        XMLUtils.encode((String)nvPair.getValue()) +
                                        "</value>");
                    pw.println(indent + "\t</stub-property>");
                }
            }
            if (callProperties != null) {
                Iterator iter = callProperties.iterator();
                while (iter.hasNext()) {
                    pw.println(indent + "\t<call-property>");
                    Map.Entry nvPair = (Map.Entry)iter.next();
                    pw.println(indent + "\t\t<name>" +
                                        XMLUtils.encode((String)nvPair.getKey()) +
                                        "</name>");
                    pw.println(indent + "\t\t<value>" +
                                        XMLUtils.encode((String)nvPair.getValue()) +
                                        "</value>");
                    pw.println(indent + "\t</call-property>");
                }
            }
            if (policyReferences != null) {
                Iterator<Element> eles = policyReferences.iterator();
                pw.println(indent + "\t<policy-references>");
                while (eles.hasNext()) {
                  Element element = eles.next();
                    // Policy elements are indented by a fixed four tabs whatever indent was passed
                    // in.
                    printElement(element, pw, 4);
                }
                pw.println(indent + "\t</policy-references>");
            }
            
            // Only the element children of the synthetic "port" wrapper are printed, not the
            // wrapper itself.
            if (this.wsmConfig != null) {
              NodeList child = this.wsmConfig.getChildNodes();
              for (int i = 0; i < child.getLength(); i++) {
                Node node = child.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                  printElement((org.w3c.dom.Element)node, pw, 4);
                }
              }
            }
            // Neither property set is ever reassigned from its initializer, so this closing tag is
            // printed every time the opening tag is.
            if (hasWsdlPort() || stubProperties != null || callProperties != null)
                pw.println(indent + "</port-info>");
        }
    }

    /**
     * Prints an element recursively with i tabs of indent; for example <a x="1">hi</a> at i=2
     * prints two tabs, then <a x="1">hi</a> and a newline. When an element has element children,
     * its text nodes, including whitespace, are dropped and each child goes on its own line one
     * tab deeper. Other node types such as comments or CDATA are skipped, and an element with no
     * children at all prints as <a/>.
     */
    private void printElement(Element node, PrintWriter pw, int i) {
        String tab = "";
        int level = i;
        while (level > 0) {
            tab += "\t";
            level--;
        }
        pw.print(tab + "<" + node.getTagName());
        NamedNodeMap attr = node.getAttributes();
        for (int m = 0; m < attr.getLength(); m++) {
            pw.print(" ");
            pw.print(attr.item(m).getNodeName() + "=\"" + XMLUtils.encode(attr.item(m).getNodeValue()) + "\"");
        }
        if (node.hasChildNodes()) {
            pw.print(">");
            boolean hasElementChild = false;
            NodeList list = node.getChildNodes();
            for (int p = 0; p < list.getLength(); p++) {
                if (list.item(p).getNodeType() == Node.ELEMENT_NODE)
                    hasElementChild = true;
            }
            if (hasElementChild)
                pw.print("\n");
            for (int k = 0; k < list.getLength(); k++) {
                Node child = list.item(k);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    printElement((Element)child, pw, i + 1);
                } else if(child.getNodeType() == Node.TEXT_NODE) {
                    if(!hasElementChild) {
                        pw.print(XMLUtils.encode(child.getNodeValue()));
                    }
                }
            }
            // The closing tag is indented only when the children were printed on their own lines;
            // inline text keeps it on the same line.
            pw.println((hasElementChild ? tab : "") + "</" + node.getTagName() + ">");
        }
        else {
            pw.print("/>\n");
        }
    }

    public Object getRuntimeData() {
        return m_runtimeData;
    }

    public void setRuntimeData(Object runtimeData) {
        m_runtimeData = runtimeData;
    }

    public boolean hasWsmConfig() {
        // Policy references alone are enough to make writeXML print a port-info element.
        return (wsmConfig != null) || (policyReferences != null && !policyReferences.isEmpty());
    }

    public Element getWsmConfig() {
        return wsmConfig;
    }

    public void setWsmConfig(Element wsmConfig) {
        this.wsmConfig = wsmConfig;
    }

    public boolean hasServiceEndpointInterface() {
        return (serviceEndpointInterfaceName != null);
    }

    public void setServiceEndpointInterface(String sei) {
        serviceEndpointInterfaceName = sei;
    }

    public String getServiceEndpointInterface() {
        return serviceEndpointInterfaceName;
    }

    public boolean hasPortComponentLinkName() {
        return (portComponentLinkName != null);
    }

    public String getPortComponentLinkName() {
        return portComponentLinkName;
    }

    public boolean hasWsdlPort() {
        return (wsdlPort != null);
    }

    public void setWsdlPort(QName wsdlPort) {
        this.wsdlPort = wsdlPort;
    }

    public QName getWsdlPort() {
        return wsdlPort;
    }

    public Set getStubProperties() {
        return stubProperties;
    }

    public boolean hasStubProperty(String name) {
        return getStubPropertyValue(name) != null;
    }

    /**
     * Linear search that returns the first entry matching by name; a null result means either no
     * entry or a null value, so hasStubProperty is false for a name stored with a null value.
     */
    public String getStubPropertyValue(String name) {
        String property = null;
        Iterator iter = stubProperties.iterator();

        while (iter.hasNext()) {
            Map.Entry nvPair = (Map.Entry)iter.next();
            if (nvPair.getKey().equals(name)) {
                property = (String)nvPair.getValue();
                break;
            }
        }

        return property;
    }

    public Map.Entry getStubPropertyByName(String name) {
        Map.Entry property = null;
        Iterator iter = stubProperties.iterator();

        while (iter.hasNext()) {
            Map.Entry nvPair = (Map.Entry)iter.next();
            if (nvPair.getKey().equals(name)) {
                property = nvPair;
                break;
            }
        }

        return property;
    }

    /**
     * An existing entry with the same name is changed in place and the passed entry is not stored;
     * for example, adding a=2 over a=1 leaves the original entry in the set, now reading 2.
     */
    public void addStubProperty(Map.Entry nvPair) {
        Map.Entry prop = getStubPropertyByName((String)nvPair.getKey());
        if (prop != null) {
            prop.setValue(nvPair.getValue());
        } else {
            stubProperties.add(nvPair);
        }
    }

    /**
     * The lookup is by name, but removal uses the Set's equality on the passed entry, so a passed
     * entry whose value differs from the stored one removes nothing.
     */
    public void removeStubProperty(Map.Entry nvPair) {
        Map.Entry prop = getStubPropertyByName((String)nvPair.getKey());
        if (prop != null) {
            stubProperties.remove(nvPair);
        }
    }

    /**
     * Wraps the pair in a one-entry HashMap to get a mutable entry, then applies the same
     * replace-by-name rule.
     */
    public void addStubProperty(String name, String value) {
        Map nvPair = new HashMap();
        nvPair.put(name, value);
        addStubProperty((Map.Entry)nvPair.entrySet().iterator().next());
    }

    public Set getCallProperties() {
        return callProperties;
    }

    /**
     * Unlike hasStubProperty, this tests that an entry with this name exists, so a stored null
     * value still counts.
     */
    public boolean hasCallProperty(String name) {
        return (getCallPropertyByName(name) != null);
    }

    public Map.Entry getCallPropertyByName(String name) {
        Map.Entry property = null;
        Iterator iter = callProperties.iterator();

        while (iter.hasNext()) {
            Map.Entry nvPair = (Map.Entry)iter.next();
            if (nvPair.getKey().equals(name)) {
                property = nvPair;
                break;
            }
        }

        return property;
    }

    public void addCallProperty(Map.Entry nvPair) {
        Map.Entry prop = getCallPropertyByName((String)nvPair.getKey());
        if (prop != null) {
            prop.setValue(nvPair.getValue());
        } else {
            callProperties.add(nvPair);
        }
    }

    public void removeCallProperty(Map.Entry nvPair) {
        Map.Entry prop = getCallPropertyByName((String)nvPair.getKey());
        if (prop != null) {
            callProperties.remove(nvPair);
        }
    }

    /**
     * Debug text, one line per field or property; policy references show only their attributes,
     * and nothing is XML-encoded.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n[debug]\t\t SEI               = " + serviceEndpointInterfaceName);
        sb.append("\n[debug]\t\t portComponentLink = " + portComponentLinkName);
        if (wsdlPort != null)
            sb.append("\n[debug]\t\t wsdl-port         = " + wsdlPort);

        Iterator itr = callProperties.iterator();
        while (itr.hasNext()) {
            Map.Entry nvPair = (Map.Entry)itr.next();
            sb.append("\n[debug]\t\t Call props : name =" + nvPair.getKey() +
                          ":value =" + nvPair.getValue());
        }

        itr = stubProperties.iterator();
        while (itr.hasNext()) {
            Map.Entry nvPair = (Map.Entry)itr.next();
            sb.append("\n[debug]\t\t Stub props : name =" + nvPair.getKey() +
                          ":value =" + nvPair.getValue());
        }
        if (policyReferences != null) {
            Iterator<Element> itr2 = policyReferences.iterator();
            while (itr2.hasNext()) {
                Element policy = itr2.next();
                sb.append("\n[debug]\t\t policy reference  :");
                NamedNodeMap attr = policy.getAttributes();
                for (int m = 0; m < attr.getLength(); m++) {
                    sb.append(" ");
                    sb.append(attr.item(m).getNodeName() + "=\"" + attr.item(m).getNodeValue() + "\"");
                }
            }
        }
        return sb.toString();
    }

    public Boolean getMTOMEnabled() {
        return mtomEnabled;
    }

    /**
     * Any call, including one with null, marks MTOM as set by the user, which writeXML checks
     * before printing mtom-support.
     */
    public void setMTOMEnabled(Boolean mtomEnabled) {
        this.mtomEnabled = mtomEnabled;
        mtomUserSet = true;
    }

    public boolean isMtomUserSet() {
        return mtomUserSet;
    }

    public Integer getMtomThreshold() {
        return mtomThreshold;
    }

}
