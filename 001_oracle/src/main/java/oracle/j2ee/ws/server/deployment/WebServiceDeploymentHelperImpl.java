package oracle.j2ee.ws.server.deployment;

import com.dorbevel.server.deployment.InjectionTarget;
import com.dorbevel.server.deployment.J2EEContextAnnotationParser;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;
import oracle.oc4j.deployment.AnnotationInfo;
import oracle.oc4j.deployment.ClassInfo;
import oracle.oc4j.deployment.FieldInfo;
import oracle.oc4j.deployment.MethodInfo;

import org.w3c.dom.Node;

/**
 * Turns @WebServiceRef and @WebServiceRefs (javax.xml.ws) into the service-refs an
 * application-client.xml would declare: the name (class name, slash and field or property name
 * when empty), the service class (value, else type, else the injected type), wsdlLocation as the
 * wsdl-file and mappedName as the mapped-name. Type mappings and handlers are kept as the elements
 * they were read from.
 */
public class WebServiceDeploymentHelperImpl implements WebServiceDeploymentHelper {

    public Object loadTypeMappings(Node node) {
        return node.cloneNode(true);
    }

    public void writeTypeMapping(PrintWriter pw, Object typeMapping) throws IOException {
        try {
            pw.print(XMLUtils.createXMLString((Node) typeMapping, false));
        } catch (Exception e) {
            throw new IOException("Unable to write type mapping: " + e);
        }
    }

    public Object loadHandler(Node node) {
        return node.cloneNode(true);
    }

    public void parseClassLevelWebServiceRef(J2EEContextConfigDelegate config, AnnotationInfo ai, ClassInfo ci)
            throws InstantiationException {
        // A class-level reference has no target to take a name or a type from.
        if (J2EEContextAnnotationParser.valueIsEmpty(ai.getStringProperty("name"))) {
            throw new InstantiationException("@WebServiceRef annotation at class-level of " + ci.getName() + " " +
                    "must specify a name.");
        }
        if (getServiceClass(ai) == null &&
                J2EEContextAnnotationParser.valueClassNameIsEmpty(ai.getClassNameProperty("type"))) {
            throw new InstantiationException("@WebServiceRef annotation at class-level of " + ci.getName() + " " +
                    "must specify a value or type.");
        }
        addServiceReference(config, ai, null);
    }

    public ServiceReferenceDescriptor parseInjectedWebServiceRef(J2EEContextConfigDelegate config,
            AnnotationInfo ai, FieldInfo propertyField) throws InstantiationException {
        return addServiceReference(config, ai, J2EEContextAnnotationParser.createInjectionTarget(propertyField));
    }

    public void parseInjectedWebServiceRef(J2EEContextConfigDelegate config, AnnotationInfo ai,
            MethodInfo propertyMethod) throws InstantiationException {
        addServiceReference(config, ai, J2EEContextAnnotationParser.createInjectionTarget(propertyMethod));
    }

    public void parseClassLevelWebServiceRefs(J2EEContextConfigDelegate config, AnnotationInfo ai, ClassInfo ci)
            throws InstantiationException {
        for (Object ref : (Object[]) ai.getProperty("value")) {
            parseClassLevelWebServiceRef(config, (AnnotationInfo) ref, ci);
        }
    }

    /**
     * The async web service annotation marks a service endpoint; an endpoint puts nothing in
     * java:comp/env, so there is nothing to register.
     */
    public void parseClassLevelAsyncWebService(J2EEContextConfigDelegate config, AnnotationInfo ai, ClassInfo ci) {
    }

    /**
     * A callback reference stands in place of the field's @WebServiceRef and is read as one.
     */
    public void parseInjectedCallbackRef(J2EEContextConfigDelegate config, AnnotationInfo ai, FieldInfo propertyField)
            throws InstantiationException {
        parseInjectedWebServiceRef(config, ai, propertyField);
    }

    /**
     * A name already registered is reused (its service class must match) and gets the target.
     * A null target means a class-level annotation.
     */
    private static ServiceReferenceDescriptor addServiceReference(J2EEContextConfigDelegate config, AnnotationInfo ai,
            InjectionTarget target) throws InstantiationException {
        String refName = ai.getStringProperty("name");
        if (J2EEContextAnnotationParser.valueIsEmpty(refName)) {
            refName = target.getDefaultRefName();
        }

        String serviceInterface = getServiceClass(ai);
        if (serviceInterface == null) {
            serviceInterface = ai.getClassNameProperty("type");
        }
        if (J2EEContextAnnotationParser.valueClassNameIsEmpty(serviceInterface)) {
            serviceInterface = target.getResourceType();
        }

        ServiceReferenceDescriptor ref = config.getServiceReference(refName);
        if (ref == null) {
            String wsdlFile = ai.getStringProperty("wsdlLocation");
            String mappedName = ai.getStringProperty("mappedName");
            ref = new ServiceReferenceDescriptor(refName, serviceInterface,
                    J2EEContextAnnotationParser.valueIsEmpty(wsdlFile) ? null : wsdlFile,
                    J2EEContextAnnotationParser.valueIsEmpty(mappedName) ? null : mappedName);
            config.addServiceReference(ref);
        } else {
            J2EEContextAnnotationParser.validateMatchingResourceType("@WebServiceRef", ref, serviceInterface, target);
        }

        if (target != null) {
            ref.addInjectionTarget(target);
        }
        return ref;
    }

    /**
     * The value element, or null when it holds its default (javax.xml.ws.Service; Object in
     * JAX-WS 2.0): the injected type is then the service class.
     */
    private static String getServiceClass(AnnotationInfo ai) {
        String value = ai.getClassNameProperty("value");
        return J2EEContextAnnotationParser.valueClassNameIsEmpty(value) || "javax.xml.ws.Service".equals(value) ? null : value;
    }
}
