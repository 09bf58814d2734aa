/*
 * Declares the work the deployment code hands off for web service pieces. It loads type mappings
 * and handlers from DOM nodes as untyped objects and writes a type mapping back out. It also turns
 * annotation data found on classes, fields and methods into service references, async web services
 * or callback references within a J2EE context configuration.
 */
package oracle.j2ee.ws.server.deployment;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;
import oracle.oc4j.deployment.AnnotationInfo;
import oracle.oc4j.deployment.ClassInfo;
import oracle.oc4j.deployment.FieldInfo;
import oracle.oc4j.deployment.MethodInfo;

import org.w3c.dom.Node;

public interface WebServiceDeploymentHelper{

    Object loadTypeMappings(Node node);
    
    void writeTypeMapping(PrintWriter pw, Object typeMapping) throws IOException;
    
    Object loadHandler(Node node);
    
    void parseClassLevelWebServiceRef(J2EEContextConfigDelegate config, AnnotationInfo ai, ClassInfo ci)
                                      throws InstantiationException;
    
    /**
     * The field form returns the resulting ServiceReferenceDescriptor, while the method form below
     * returns nothing.
     */
    ServiceReferenceDescriptor parseInjectedWebServiceRef(J2EEContextConfigDelegate config, AnnotationInfo ai, FieldInfo propertyField)
                               throws InstantiationException;

    void parseInjectedWebServiceRef(J2EEContextConfigDelegate config, AnnotationInfo ai, MethodInfo propertyMethod)
                               throws InstantiationException;
    
    void parseClassLevelWebServiceRefs(J2EEContextConfigDelegate config, AnnotationInfo ai, ClassInfo ci)
                                      throws InstantiationException;
    
    void parseClassLevelAsyncWebService(J2EEContextConfigDelegate config, AnnotationInfo ai, ClassInfo ci)
            throws InstantiationException;

    void parseInjectedCallbackRef(J2EEContextConfigDelegate config, AnnotationInfo ai, FieldInfo propertyField)
                                      throws InstantiationException;

}
