/*
 * Reads dependency-injection annotations from a class model (ClassInfo, FieldInfo, MethodInfo) and
 * turns them into reference entries in a J2EEContextConfigDelegate: EJB references, resource and
 * resource-environment references, environment entries, destination references, persistence unit
 * and context references, and injected-object references. parse handles class-level annotations
 * first (superclasses before subclasses), then annotated instance fields, then annotated instance
 * methods, and only warns about annotated static members. parseStaticInjection does the same for
 * static members and sets isStaticInjectionParsing so that persistence annotations on static
 * targets are rejected. Field and setter annotations attach an InjectionTarget to the reference
 * they create or reuse. Web service annotations go to a helper loaded by reflection, and
 * @InjectedObject types are parsed recursively into descriptors kept in the shared
 * InjectedObjectContainer.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.PersistenceContextReference;
import com.dorbevel.server.ejb.deployment.PersistenceUnitReference;

import java.net.MalformedURLException;
import java.net.URL;

import javax.annotation.Resource;
import javax.ejb.EJBException;
import javax.persistence.PersistenceContextType;

import oracle.j2ee.deployment.AnnotationParsingMessages;
import oracle.j2ee.ws.server.deployment.WebServiceDeploymentHelper;
import oracle.oc4j.configuration.J2EEContextConfigDelegate;
import oracle.oc4j.deployment.AnnotationInfo;
import oracle.oc4j.deployment.ClassInfo;
import oracle.oc4j.deployment.ClassWrapperInfoImpl;
import oracle.oc4j.deployment.FieldInfo;
import oracle.oc4j.deployment.MethodInfo;

/**
 * Holds one mutable flag between calls, set only while parseStaticInjection runs, so one instance
 * should not run a static and a non-static parse at the same moment.
 */
public class J2EEContextAnnotationParser {
    /**
     * Fully qualified annotation names, passed to getAnnotation as strings. Each plural form
     * (EJBs, Resources, PersistenceUnits, ...) is a container whose "value" property is read as an
     * array of the matching singular annotations.
     */
    public static final String EJB_ANNOTATION_NAME_STR = "javax.ejb.EJB";
    public static final String EJBS_ANNOTATION_NAME_STR = "javax.ejb.EJBs";
    public static final String RESOURCE_ANNOTATION_NAME_STR = "javax.annotation.Resource";
    public static final String RESOURCES_ANNOTATION_NAME_STR = "javax.annotation.Resources";
    public static final String PERSISTENCE_UNIT_ANNOTATION_NAME_STR = "javax.persistence.PersistenceUnit";
    public static final String PERSISTENCE_UNITS_ANNOTATION_NAME_STR = "javax.persistence.PersistenceUnits";
    public static final String PERSISTENCE_CONTEXT_ANNOTATION_NAME_STR = "javax.persistence.PersistenceContext";
    public static final String PERSISTENCE_CONTEXTS_ANNOTATION_NAME_STR = "javax.persistence.PersistenceContexts";
    public static final String WEBSERVICE_REF_ANNOTATION_NAME_STR = "javax.xml.ws.WebServiceRef";
    /**
     * CallbackRef and AsyncWebService are not interpreted here; they are only detected and then
     * handed to the web service deployment helper.
     */
    public static final String CALLBACK_REF_ANNOTATION_NAME_STR = "oracle.webservices.annotations.async.CallbackRef";
    public static final String ASYNC_WEBSERVICE_ANNOTATION_NAME_STR = "oracle.webservices.annotations.async.AsyncWebService";
    public static final String WEBSERVICE_REFS_ANNOTATION_NAME_STR = "javax.xml.ws.WebServiceRefs";
    public static final String EJB_REF_MAPPING_ANNOTATION_NAME_STR = "oracle.j2ee.annotation.ejb.EJBRefMapping";
    public static final String EJB_REF_MAPPINGS_ANNOTATION_NAME_STR = "oracle.j2ee.annotation.ejb.EJBRefMappings";
    public static final String INJECTED_OBJECTS_ANNOTATION_NAME_STR = "oracle.j2ee.annotation.InjectedObjects";
    public static final String INJECTED_OBJECT_ANNOTATION_NAME_STR = "oracle.j2ee.annotation.InjectedObject";

    /**
     * Used only when a raw Class is passed in, to build or fetch its ClassInfo wrapper;
     * ClassInfo-based callers bypass it.
     */
    AnnotationManager annotationMgr;
    boolean isStaticInjectionParsing = false;

    /**
     * Each parser built this way has its own annotation manager, so wrappers it creates are not
     * shared with parsers given a different manager.
     */
    public J2EEContextAnnotationParser() {
        this.annotationMgr = new AnnotationManager();
    }

    /**
     * Lets several parsers share one manager, and with it any wrappers that getOrCreateWrapper has
     * already produced.
     */
    public J2EEContextAnnotationParser(AnnotationManager annotMgr) {
        this.annotationMgr = annotMgr;
    }

    public void parse(J2EEContextConfigDelegate config, Class baseClass, InjectedObjectContainer container)
            throws InstantiationException {
        // Converts the Class to a ClassInfo wrapper and delegates, so the ClassInfo overload is
        // the single place where the parsing logic lives.
        parse(config, ClassWrapperInfoImpl.getOrCreateWrapper(baseClass, this.annotationMgr), container);
    }

    public void parse(J2EEContextConfigDelegate config, ClassInfo baseClass, InjectedObjectContainer container)
            throws InstantiationException {

        //handle all the class-level resource references
        parseClassLevelAnnotations(config, baseClass, container);

        //parse the annotated fields
        for (FieldInfo field : baseClass.getAnnotatedFields()) {
            //@EJB, @Resource, @PersistenceUnit, @PersistenceContext, @WebServiceRef, @EJBRefMapping
            parseInjectedField(config, field, container);
        }

        // For most annotation kinds each annotated method must be a one-argument setter;
        // createInjectionTarget throws InstantiationException otherwise, which aborts the whole
        // parse.
        for (MethodInfo method : baseClass.getAnnotatedMethods()) {
            //@EJB, @Resource, @PersistenceUnit, @PersistenceContext, @WebServiceRef
            parseInjectedMethod(config, method, container);
        }

        //give warning if some static field, methods are annotated
        String staticTargets = null;

        // Static targets are only collected for a warning here, never parsed. Each entry is
        // preceded by four spaces and a line break, e.g. two members A and B give "    \nA
        // \nB", listing each on its own line.
        for (FieldInfo field : baseClass.getAnnotatedStaticFields()) {
            staticTargets = (staticTargets == null ? "" : staticTargets) + "    \n" + field.shortToString();
        }

        for (MethodInfo method : baseClass.getAnnotatedStaticMethods()) {
            staticTargets = (staticTargets == null ? "" : staticTargets) + "    \n" + method.shortToString();
        }

        // staticTargets stays null when no static member is annotated, so the warning is emitted
        // only when at least one exists; the leading true marks the offending targets as static.
        if (staticTargets != null) {
            AnnotationParsingMessages
                    .warningAnnotationDefinedOnUnpexctedTarget(true, baseClass.getName(), staticTargets);
        }
    }

    public void parseStaticInjection(J2EEContextConfigDelegate config, Class baseClass, InjectedObjectContainer container)
            throws InstantiationException {
        // Same Class-to-ClassInfo conversion as parse, reusing this parser's annotation manager.
        parseStaticInjection(config, ClassWrapperInfoImpl.getOrCreateWrapper(baseClass, this.annotationMgr), container);
    }

    public void parseStaticInjection(J2EEContextConfigDelegate config, ClassInfo baseClass,
            InjectedObjectContainer container) throws InstantiationException {
        // Must be set before any member is parsed, because the static checks in parseInjectedField
        // and parseInjectedMethod read it during the loops below.
        this.isStaticInjectionParsing = true;
        // The try/finally guarantees the flag is cleared even when a rejected annotation throws,
        // so a later parse call on this instance is not treated as static.
        try {
            //handle all the class-level resource references
            parseClassLevelAnnotations(config, baseClass, container);

            //parse the annotated static fields
            for (FieldInfo field : baseClass.getAnnotatedStaticFields()) {
                //@EJB, @Resource, @PersistenceUnit, @PersistenceContext, @WebServiceRef, @EJBRefMapping
                parseInjectedField(config, field, container);
            }

            for (MethodInfo method : baseClass.getAnnotatedStaticMethods()) {
                //@EJB, @Resource, @PersistenceUnit, @PersistenceContext, @WebServiceRef
                parseInjectedMethod(config, method, container);
            }

            //give warning if some non-static field, methods are annotated
            String nonStaticTargets = null;

            // Instance members are ignored in this mode and only listed for the warning, with the
            // same four-space and line-break formatting as in parse.
            for (FieldInfo field : baseClass.getAnnotatedFields()) {
                nonStaticTargets = (nonStaticTargets == null ? "" : nonStaticTargets) + "    \n" + field.shortToString();
            }

            for (MethodInfo method : baseClass.getAnnotatedMethods()) {
                nonStaticTargets = (nonStaticTargets == null ? "" : nonStaticTargets) + "    \n" + method.shortToString();
            }

            // false tells the warning that the unexpected targets are non-static ones.
            if (nonStaticTargets != null)
                AnnotationParsingMessages
                        .warningAnnotationDefinedOnUnpexctedTarget(false, baseClass.getName(), nonStaticTargets);
        } finally {
            // Restores normal mode; without this, later instance parsing would reject persistence
            // annotations on ordinary fields.
            this.isStaticInjectionParsing = false;
        }
    }

    protected void parseClassLevelAnnotations(J2EEContextConfigDelegate config, ClassInfo cls,
            InjectedObjectContainer container) throws InstantiationException {
        //recursively handle all its superclasses first
        if (!valueIsEmpty(cls.getSuperclass())) {
            parseClassLevelAnnotations(config, cls.getSuperclass(), container);
        }

        // Reused for each check below; the checks are independent ifs, not an else-if chain, so
        // one class may carry any combination of these annotations.
        AnnotationInfo annot;

        //@EJB
        if ((annot = cls.getAnnotation(EJB_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJB_ANNOTATION_NAME_STR);
            parseClassLevelEJB(config, annot, cls);
        }

        //@EJBRefMapping
        if ((annot = cls.getAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR);
            parseClassLevelEJBRefMapping(config, annot, cls);
        }

        //@EJBs
        if ((annot = cls.getAnnotation(EJBS_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBS_ANNOTATION_NAME_STR);
            // The container's "value" is an Object[] whose elements are AnnotationInfo instances;
            // each is handled exactly like a standalone @EJB on the class.
            for (Object ejb : (Object[]) annot.getProperty("value")) {
                parseClassLevelEJB(config, (AnnotationInfo) ejb, cls);
            }
        }

        //@EJBRefMappings
        if ((annot = cls.getAnnotation(EJB_REF_MAPPINGS_ANNOTATION_NAME_STR)) != null) {
            // Runs after @EJBs, so these mappings may refer to any name declared by @EJB or @EJBs
            // on this class or its superclasses.
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJB_REF_MAPPINGS_ANNOTATION_NAME_STR);
            for (Object ejbRefMapping : (Object[]) annot.getProperty("value")) {
                parseClassLevelEJBRefMapping(config, (AnnotationInfo) ejbRefMapping, cls);
            }
        }

        //@Resource
        if ((annot = cls.getAnnotation(RESOURCE_ANNOTATION_NAME_STR)) != null) {
            // Class-level @Resource must name both a name and a type, because there is no field or
            // setter from which to derive either.
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(RESOURCE_ANNOTATION_NAME_STR);
            parseClassLevelResource(config, annot, cls);
        }

        //@Resources
        if ((annot = cls.getAnnotation(RESOURCES_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(RESOURCES_ANNOTATION_NAME_STR);
            for (Object resource : (Object[]) annot.getProperty("value")) {
                parseClassLevelResource(config, (AnnotationInfo) resource, cls);
            }
        }

        //@PersistenceUnit
        if ((annot = cls.getAnnotation(PERSISTENCE_UNIT_ANNOTATION_NAME_STR)) != null) {
            // Class-level persistence units must carry a name; the unit name is optional.
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(PERSISTENCE_UNIT_ANNOTATION_NAME_STR);
            parseClassLevelPersistenceUnit(config, annot, cls);
        }

        //@PersistenceUnits
        if ((annot = cls.getAnnotation(PERSISTENCE_UNITS_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(PERSISTENCE_UNITS_ANNOTATION_NAME_STR);
            for (Object persisUnit : (Object[]) annot.getProperty("value")) {
                parseClassLevelPersistenceUnit(config, (AnnotationInfo) persisUnit, cls);
            }
        }

        //@PersistenceContext
        if ((annot = cls.getAnnotation(PERSISTENCE_CONTEXT_ANNOTATION_NAME_STR)) != null) {
            // Class-level persistence contexts carry no injection target; only the reference
            // itself is recorded.
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(PERSISTENCE_CONTEXT_ANNOTATION_NAME_STR);
            parseClassLevelPersistenceContext(config, annot, cls);
        }

        //@PersistenceContexts
        if ((annot = cls.getAnnotation(PERSISTENCE_CONTEXTS_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(PERSISTENCE_CONTEXTS_ANNOTATION_NAME_STR);
            for (Object persisContext : (Object[]) annot.getProperty("value")) {
                parseClassLevelPersistenceContext(config, (AnnotationInfo) persisContext, cls);
            }
        }

        //@AsyncWebService, parsed before @WebServiceRef
        if ((annot = cls.getAnnotation(ASYNC_WEBSERVICE_ANNOTATION_NAME_STR)) != null) {
            // The helper instance is created by reflection for this call only.
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(ASYNC_WEBSERVICE_ANNOTATION_NAME_STR);
            getDeploymentHelper().parseClassLevelAsyncWebService(config, annot, cls);
        }

        //@WebServiceRef
        if ((annot = cls.getAnnotation(WEBSERVICE_REF_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(WEBSERVICE_REF_ANNOTATION_NAME_STR);
            // Parsing the WebServiceRef is entirely up to the helper; this class only detects the
            // annotation.
            getDeploymentHelper().parseClassLevelWebServiceRef(config, annot, cls);
        }

        //@WebServiceRefs
        if ((annot = cls.getAnnotation(WEBSERVICE_REFS_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(WEBSERVICE_REFS_ANNOTATION_NAME_STR);
            getDeploymentHelper().parseClassLevelWebServiceRefs(config, annot, cls);
        }

        //@InjectedObject
        if ((annot = cls.getAnnotation(INJECTED_OBJECT_ANNOTATION_NAME_STR)) != null) {
            // May recursively parse the class named by the annotation's type into its own
            // descriptor in the container.
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(INJECTED_OBJECT_ANNOTATION_NAME_STR);
            parseClassLevelInjectedObject(config, annot, cls, container);
        }

        //@InjectedObjects
        if ((annot = cls.getAnnotation(INJECTED_OBJECTS_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(INJECTED_OBJECTS_ANNOTATION_NAME_STR);
            // Each element goes through the same checks as a single @InjectedObject, so a
            // duplicate name inside the container array throws.
            for (Object injectedObject : (Object[]) annot.getProperty("value")) {
                parseClassLevelInjectedObject(config, (AnnotationInfo) injectedObject, cls, container);
            }
        }
    }

    public void parseInjectedField(J2EEContextConfigDelegate config, FieldInfo field, InjectedObjectContainer container)
            throws InstantiationException {
        AnnotationInfo annot;

        //@EJB
        if ((annot = field.getAnnotation(EJB_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingFieldLevelAnnotation(EJB_ANNOTATION_NAME_STR, field.getName());
            // The mapping is read now so that its name can serve as the fallback reference name
            // when the @EJB itself has none.
            AnnotationInfo ejbRefMappingAnnot = field.getAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR);
            // The field's declared type becomes the EJB interface when neither beanInterface nor
            // beanName is given.
            parseInjectedEJB(config, annot, ejbRefMappingAnnot, field.getDeclaringClass(), field.getType(),
                    createInjectionTarget(field));

            // Runs after parseInjectedEJB so that the reference it targets is already registered
            // under the resolved name.
            if (ejbRefMappingAnnot != null) {
                AnnotationParsingMessages.finestParsingFieldLevelAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR, field
                        .getName());
                // A second InjectionField is built for the same field; the mapping step only uses
                // it for the default name, not to register another target.
                parseInjectedEJBRefMapping(config, annot, ejbRefMappingAnnot, field.getDeclaringClass(), field
                        .getType(), createInjectionTarget(field));
            }
        }
        //@Resource
        else if ((annot = field.getAnnotation(RESOURCE_ANNOTATION_NAME_STR)) != null) {
            // Field name and type provide the defaults for the resource name and type when the
            // annotation leaves them out.
            AnnotationParsingMessages.finestParsingFieldLevelAnnotation(RESOURCE_ANNOTATION_NAME_STR, field.getName());
            parseInjectedResource(config, annot, field.getDeclaringClass(), field.getType(), createInjectionTarget(field));
        }
        //@PersistenceUnit
        else if ((annot = field.getAnnotation(PERSISTENCE_UNIT_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingFieldLevelAnnotation(PERSISTENCE_UNIT_ANNOTATION_NAME_STR, field
                    .getName());
            // Unlike @PersistenceContext, this branch does not consult the static-parsing flag.
            parseInjectedPersistenceUnit(config, annot, createInjectionTarget(field));
        }
        //@PersistenceContext
        else if ((annot = field.getAnnotation(PERSISTENCE_CONTEXT_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingFieldLevelAnnotation(PERSISTENCE_CONTEXT_ANNOTATION_NAME_STR, field
                    .getName());
            // Persistence contexts cannot be injected into static fields; raising the exception
            // ends parseStaticInjection and the finally block resets the flag.
            if (this.isStaticInjectionParsing) {
                throw new InstantiationException("@PersistenceContext is not allowed to inject to application client static field '" + field
                        .getName() + "' of " + field.getDeclaringClass().getName());
            }
            parseInjectedPersistenceContext(config, annot, createInjectionTarget(field));
        }
        //@CallbackRef
        // In this order: @CallbackRef --> @WebServiceRef,
        else if ((annot = field.getAnnotation(CALLBACK_REF_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingFieldLevelAnnotation(CALLBACK_REF_ANNOTATION_NAME_STR, field.getName());
            // CallbackRef is tested before WebServiceRef, so a field carrying both is handed to
            // the helper only as a callback reference.
            getDeploymentHelper().parseInjectedCallbackRef(config, annot, field);
        }
        //@WebServiceRef
        else if ((annot = field.getAnnotation(WEBSERVICE_REF_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingFieldLevelAnnotation(WEBSERVICE_REF_ANNOTATION_NAME_STR, field
                    .getName());
            // The helper receives the FieldInfo itself instead of an InjectionTarget built here.
            getDeploymentHelper().parseInjectedWebServiceRef(config, annot, field);
        }
        //@EJBRefMapping
        else if ((annot = field.getAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingFieldLevelAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR, field
                    .getName());
            // Passing null for the @EJB annotation tells parseInjectedEJBRefMapping to create the
            // reference itself instead of expecting an existing one.
            parseInjectedEJBRefMapping(config, null, annot, field.getDeclaringClass(), field.getType(), createInjectionTarget(field));
        }
        //@InjectedObject
        else if ((annot = field.getAnnotation(INJECTED_OBJECT_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingFieldLevelAnnotation(INJECTED_OBJECT_ANNOTATION_NAME_STR, field
                    .getName());
            // The declaring class supplies the ClassInfoManager used to resolve the field type
            // when the annotation's type is left at its default.
            parseInjectedObjectReference(config, annot, createInjectionTarget(field), container, field
                    .getDeclaringClass());
        }
    }

    private static boolean valueIsURL(String wsdlUri) {
        try {
            new URL(wsdlUri);
        } catch (MalformedURLException ex) {
            return false;
        }
        return true;
    }

    /**
     * Same precedence scheme as parseInjectedField but without a CallbackRef branch; setter type
     * information comes from the first parameter, and createInjectionTarget enforces the setter
     * shape.
     */
    public void parseInjectedMethod(J2EEContextConfigDelegate config, MethodInfo method,
            InjectedObjectContainer container) throws InstantiationException {
        AnnotationInfo annot;

        if ((annot = method.getAnnotation(EJB_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJB_ANNOTATION_NAME_STR, method.getName());
            AnnotationInfo ejbRefMappingAnnot = null;

            // The mapping is looked up twice; only a non-null result is kept, so
            // ejbRefMappingAnnot stays null when absent.
            if (method.getAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR) != null) {
                ejbRefMappingAnnot = method.getAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR);
            }

            // Creating the target first validates that the method is a one-argument setter, so the
            // [0] index below always refers to the sole parameter.
            InjectionTarget target = createInjectionTarget(method);
            // The setter's parameter type plays the role that the field type plays for field
            // injection.
            parseInjectedEJB(config, annot, ejbRefMappingAnnot, method.getDeclaringClass(), method.getParameterTypes()[0], target);

            if (ejbRefMappingAnnot != null) {
                AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR, method
                        .getName());
                // A fresh InjectionMethod is built only to supply the default reference name when
                // neither annotation sets one.
                parseInjectedEJBRefMapping(config, annot, ejbRefMappingAnnot, method.getDeclaringClass(), method
                        .getParameterTypes()[0], createInjectionTarget(method));
            }
        } else if ((annot = method.getAnnotation(RESOURCE_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(RESOURCE_ANNOTATION_NAME_STR, method.getName());
            // Built before the parameter lookup, so a non-setter fails with the setter error
            // rather than an index error.
            InjectionTarget target = createInjectionTarget(method);
            parseInjectedResource(config, annot, method.getDeclaringClass(), method.getParameterTypes()[0], target);
        }
        //@PersistenceUnit
        else if ((annot = method.getAnnotation(PERSISTENCE_UNIT_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(PERSISTENCE_UNIT_ANNOTATION_NAME_STR, method
                    .getName());
            // Static setters may not receive persistence units, and the next branch applies the
            // same rule to persistence contexts.
            if (this.isStaticInjectionParsing) {
                throw new InstantiationException("@PersistenceUnit  is not allowed to inject to application client static method '" + method
                        .getName() + "' of " + method.getDeclaringClass().getName());
            }
            parseInjectedPersistenceUnit(config, annot, createInjectionTarget(method));
        }
        //@PersistenceContext
        else if ((annot = method.getAnnotation(PERSISTENCE_CONTEXT_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(PERSISTENCE_CONTEXT_ANNOTATION_NAME_STR,
                    method.getName());
            if (this.isStaticInjectionParsing) {
                throw new InstantiationException("@PersistenceContext  is not allowed to inject to application client static method '" + method
                        .getName() + "' of " + method.getDeclaringClass().getName());
            }
            parseInjectedPersistenceContext(config, annot, createInjectionTarget(method));
        }
        //@WebServiceRef
        else if ((annot = method.getAnnotation(WEBSERVICE_REF_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(WEBSERVICE_REF_ANNOTATION_NAME_STR, method
                    .getName());
            // As with fields, the helper receives the method itself and builds any target on its
            // own.
            getDeploymentHelper().parseInjectedWebServiceRef(config, annot, method);
        }
        //@EJBRefMapping
        else if ((annot = method.getAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJB_REF_MAPPING_ANNOTATION_NAME_STR, method
                    .getName());
            InjectionTarget target = createInjectionTarget(method);
            // The null @EJB argument makes the mapping register the reference using the setter's
            // parameter type as the interface.
            parseInjectedEJBRefMapping(config, null, annot, method.getDeclaringClass(), method.getParameterTypes()[0], target);
        }
        //@InjectedObject
        else if ((annot = method.getAnnotation(INJECTED_OBJECT_ANNOTATION_NAME_STR)) != null) {
            AnnotationParsingMessages.finestParsingFieldLevelAnnotation(INJECTED_OBJECT_ANNOTATION_NAME_STR, method
                    .getName());
            // The setter's declaring class provides the class-info lookup used to resolve a
            // defaulted type.
            parseInjectedObjectReference(config, annot, createInjectionTarget(method), container, method
                    .getDeclaringClass());
        }
    }

    //----------------------------------------------------------------------------
    // EJBReference
    //----------------------------------------------------------------------------

    protected void parseClassLevelEJB(J2EEContextConfigDelegate config, AnnotationInfo ejbAnnot, ClassInfo cls)
            throws InstantiationException {
        // Class-level @EJB needs an explicit name because no member exists to derive a default
        // name from.
        String refName = ejbAnnot.getStringProperty("name");
        if (valueIsEmpty(refName)) {
            throw new InstantiationException("@EJB annotation at class-level of " + cls.getName() + " " +
                    "must specify a name.");
        }

        // Read as a class name, so an unset beanInterface (Object) counts as empty in
        // valueClassNameIsEmpty.
        String beanInfName = ejbAnnot.getClassNameProperty("beanInterface");
        //if both the beanInterface and beanName are empty, throw exception
        if (valueClassNameIsEmpty(beanInfName)
                &&
                valueIsEmpty(ejbAnnot.getStringProperty("beanName"))) {
            // At least one way of identifying the bean must be given: e.g. beanInterface left at
            // Object and beanName "" throws, while beanName "Cart" alone is accepted.
            throw new InstantiationException("@EJB annotation at class-level of " + cls.getName() + " " +
                    "must specify a beanInterface or beanName.");
        }

        // Duplicates at class level are reported with the unchecked EJBException rather than
        // InstantiationException, so callers catching only the checked exception will not see it.
        if (config.getEJBReference(refName) != null) {
            throw new EJBException("@EJB annotation at class-level of " + cls.getName() + " " +
                    "specifies the name '" + refName + "' is already used.");
        }

        //create the EJBReference object and add it to the ComponentContext
        addEJBReference(config, ejbAnnot.getStringProperty("beanName"), null, refName, ejbAnnot
                .getStringProperty("mappedName"), beanInfName);
    }

    /**
     * Applies mapping attributes to an already registered class-level or superclass reference; it
     * never creates one.
     */
    protected void parseClassLevelEJBRefMapping(J2EEContextConfigDelegate config, AnnotationInfo ejbRefMappingAnnot,
            ClassInfo cls) throws InstantiationException {
        String refName = ejbRefMappingAnnot.getStringProperty("name");
        if (valueIsEmpty(refName)) {
            throw new InstantiationException("@EJBRefMapping annotation at class-level of " + cls.getName() + " " +
                    "must specify a name.");
        }

        //the ejb-ref to be updated must already exist
        EJBReference ejbReference = config.getEJBReference(refName);

        if (ejbReference != null) {
            // Only non-empty mapping attributes overwrite values on the existing reference.
            updateEJBReference(ejbRefMappingAnnot, ejbReference);
        } else {
            throw new InstantiationException("@EJBRefMapping annotation at class-level of " + cls.getName() +
                    ", ejb reference " + refName + " does not exist.");
        }
    }

    /**
     * Builds a reference from plain strings, adds it to config unconditionally and returns it so
     * callers can attach targets or a reference class.
     */
    public static EJBReference addEJBReference(J2EEContextConfigDelegate config, String beanName,
            String description, String refName, String mappedName, String interfaceName) {
        EJBReference ejbRef = new EJBReference(refName, false, true);

        // The same interface name is stored as both home and remote name; a null or Object
        // interface leaves both unset.
        if (!valueClassNameIsEmpty(interfaceName)) {
            ejbRef.setHomeName(interfaceName);
            ejbRef.setRemoteName(interfaceName);
        }

        // Empty strings are treated like null, so "" for beanName, description or mappedName
        // leaves the matching property unset.
        if (!valueIsEmpty(beanName))
            ejbRef.setEJBLink(beanName);

        if (!valueIsEmpty(description))
            ejbRef.setDescription(description);

        if (!valueIsEmpty(mappedName))
            ejbRef.setLocation(mappedName);

        // No duplicate check happens here; callers check for an existing name before calling.
        config.addEJBReference(ejbRef);

        return ejbRef;
    }

    protected void parseInjectedEJB(J2EEContextConfigDelegate config, AnnotationInfo ejbAnnot,
            AnnotationInfo ejbRefMappingAnnot, ClassInfo srcCls, ClassInfo targetCls, InjectionTarget target)
            throws InstantiationException {
        //1. determine the jndi name.
        String refName = ejbAnnot.getStringProperty("name");
        if (valueIsEmpty(refName) && ejbRefMappingAnnot != null) {
            refName = ejbRefMappingAnnot.getStringProperty("name");
        }

        // beanInterface is read as a ClassInfo here, whereas the class-level path reads it as a
        // class-name string.
        parseInjectedEJBHelper(config, refName, ejbAnnot.getClassInfoProperty("beanInterface"), ejbAnnot
                .getStringProperty("beanName"), null, ejbAnnot.getStringProperty("mappedName"), srcCls, targetCls, target);
    }

    /**
     * Resolves the name and interface, then reuses or creates the reference, sets its reference
     * class and attaches the target; the returned reference is what the mapping step updates.
     */
    protected EJBReference parseInjectedEJBHelper(J2EEContextConfigDelegate config, String name,
            ClassInfo beanInterface, String beanName, String description, String mappedName, ClassInfo srcCls,
            ClassInfo targetCls, InjectionTarget target) throws InstantiationException {
        String refName = name;
        if (valueIsEmpty(refName)) {
            // e.g. an unnamed @EJB on field cart of class Shop receives whatever default name the
            // InjectionField computes.
            refName = target.getDefaultRefName();
        }

        String intfClass = null;

        //2. determine the interface class
        // Without beanInterface and beanName, the injection target's type is used.
        if (valueIsEmpty(beanInterface))
            if (valueIsEmpty(beanName))
                intfClass = target.getResourceType();
            else
                intfClass = null;
        else {
            // valueIsEmpty(ClassInfo) treats Object as empty, so only a real interface reaches
            // this line.
            intfClass = beanInterface.getName();
        }

        //3. create an ejb-ref based on the name if doesn't exist,
        // throw exception if the name exists but the type doesn't match
        EJBReference ejbRef = config.getEJBReference(refName);
        // Several targets may share one reference by using the same name; each later target is
        // checked against the first declaration instead of producing a new entry.
        if (ejbRef != null) {
            // The check is skipped when the existing reference has an EJB link or when no
            // interface could be determined (beanName only), because then there is nothing
            // comparable.
            if (null != intfClass && null == ejbRef.getLink()) {
                // Home name is preferred when present; e.g. existing home name "a.CartHome"
                // against an injected type "a.Cart" throws the mismatch exception.
                String oldRefName = ejbRef.getRemoteName();
                if (ejbRef.getHomeName() != null)
                    oldRefName = ejbRef.getHomeName();

                if (!intfClass.equals(oldRefName))
                    throw new InstantiationException("Injected field/property " +
                            target.getTargetName() + "'s type ( " +
                            intfClass + ")" + "does not match " +
                            "the declared @EJB type (" + oldRefName + ")");
            }
        }
        // create and add the ejb reference
        else {
            // Here intfClass is null only when beanName alone identified the bean, so no home or
            // remote name is recorded.
            ejbRef = J2EEContextAnnotationParser.addEJBReference(config, beanName, description, refName, mappedName, intfClass);
        }

        // When only beanName was given, the injection target's own type still becomes the
        // reference class.
        ejbRef.setReferenceClass((intfClass == null) ? target.getResourceType() : intfClass);

        //4. add injection target
        ejbRef.addInjectionTarget(target);
        // Returned so parseInjectedEJBRefMapping can apply mapping values to exactly the reference
        // the target was attached to.
        return ejbRef;
    }

    // -- @EJBRefMapping methods ---

    // Applies the @EJBRefMapping values to the ejb-ref of the same name.
    protected void parseInjectedEJBRefMapping(J2EEContextConfigDelegate config, AnnotationInfo ejbAnnot,
            AnnotationInfo ejbRefMappingAnnot, ClassInfo srcCls, ClassInfo targetCls, InjectionTarget target)
            throws InstantiationException {
        // A mapping alone acts as an @EJB with no interface and no bean name, so the helper falls
        // back to the target's type; the "" arguments are treated as empty and set nothing.
        if (ejbAnnot == null) {
            EJBReference ejbRef = parseInjectedEJBHelper(config, ejbRefMappingAnnot
                    .getStringProperty("name"), null, "", "", "", srcCls, targetCls, target);
            // The reference returned already has this target attached, so only the mapping
            // attributes remain to be applied.
            J2EEContextAnnotationParser.updateEJBReference(ejbRefMappingAnnot, ejbRef);
        } else {// we have the @EJB as well
            // Both names are read so they can be checked for agreement and so the first non-empty
            // one picks the reference.
            String ejbRefName = ejbAnnot.getStringProperty("name");
            String ejbRefMappingName = ejbRefMappingAnnot.getStringProperty("name");

            // When both exist, the ejb reference name must be identical.
            if (!(valueIsEmpty(ejbRefName) || valueIsEmpty(ejbRefMappingName)) && !ejbRefName.equals(ejbRefMappingName))
                throw new InstantiationException("@EJBRefMapping injected at " + srcCls.getName() + ", ejb reference " + ejbRefMappingName + " does not match the ejb reference name of @EJB injected at the same field, " + ejbRefName);

            // Precedence: @EJB name, then mapping name, then the target's default, the same order
            // parseInjectedEJB used, so the lookup finds the entry that call registered.
            String refName = null;
            if (!valueIsEmpty(ejbRefName))
                refName = ejbRefName;
            else if (!valueIsEmpty(ejbRefMappingName))
                refName = ejbRefMappingName;
            else
                refName = target.getDefaultRefName();

            // Locate the ejb reference
            EJBReference ejbRef = config.getEJBReference(refName);

            // The ejb reference must have been registered due to the discovery of the @EJB
            if (ejbRef != null) {
                // Mapping values overwrite location, remote-server flag and JNDI properties file
                // on the shared reference, affecting every target bound to that name.
                J2EEContextAnnotationParser.updateEJBReference(ejbRefMappingAnnot, ejbRef);
            } else {
                // With the field and setter paths this branch runs right after parseInjectedEJB,
                // so reaching it means the names did not resolve to the same entry.
                throw new InstantiationException("@EJBRefMapping injected at " + srcCls.getName() + ", ejb reference " + refName + " does not exist.");
            }
        }
    }

    //-----------------------------------------------------------------------------
    //-- @InjectedObject methods ---
    //-----------------------------------------------------------------------------

    protected void parseClassLevelInjectedObject(J2EEContextConfigDelegate config, AnnotationInfo injectedObject,
            ClassInfo cls, InjectedObjectContainer container) throws InstantiationException {

        // Both name and type are required at class level, since no field type can supply a
        // default.
        String refName = injectedObject.getStringProperty("name");
        if (valueIsEmpty(refName)) {
            throw new InstantiationException("@InjectedObject annotation at class-level of " + cls.getName() + " " +
                    "must specify a name.");
        }

        // valueIsEmpty(ClassInfo) rejects both a missing type and the default Object type.
        ClassInfo refType = injectedObject.getClassInfoProperty("type");
        if (valueIsEmpty(refType)) {
            throw new InstantiationException("@InjectedObject annotation at class-level of " + cls.getName() + " " +
                    "must specify a type.");
        }

        // A second class-level declaration of the same name throws instead of being silently
        // merged.
        if (null != config.getInjectedObjectReference(refName)) {
            throw new InstantiationException("@InjectedObject annotation at class-level of " + cls.getName() + " " +
                    "specifies the name '" + refName + "' is already used.");
        }

        //create the InjectedObjectReference object and add it to the ComponentContext
        addInjectedObjectReference(config, refName, refType, container, cls);
    }

    /**
     * Registers an injected-object reference for a field or setter and attaches the target; the
     * referenced type is parsed into a descriptor on first use.
     */
    protected void parseInjectedObjectReference(J2EEContextConfigDelegate config, AnnotationInfo injectedObject,
            InjectionTarget target, InjectedObjectContainer container, ClassInfo cls) throws InstantiationException {

        // The type property is optional; a null or Object value means the injection target's type
        // is used instead.
        ClassInfo resourceType = injectedObject.getClassInfoProperty("type");
        // resourceType and resouceTypeName are kept in step so the descriptor and the reference
        // class name describe the same type.
        String resouceTypeName = (null == resourceType) ? null : resourceType.getName();

        //the InjectedObject type will be the type of field or type specific by "type" if it is not Object type
        if (valueClassNameIsEmpty(resouceTypeName)) {
            // The target's type name is resolved back to a ClassInfo through the declaring class's
            // manager so that it can be parsed recursively.
            resouceTypeName = target.getResourceType();
            resourceType = cls.getClassInfoManager().getClassInfo(resouceTypeName);
        }

        // An unnamed annotation uses the target's default name, so two unnamed targets only share
        // a reference if their default names are equal.
        String resourceName = injectedObject.getStringProperty("name");
        if (valueIsEmpty(resourceName))
            resourceName = target.getDefaultRefName();

        // When the name already exists, the earlier reference is returned and its type is kept,
        // but the class name below and the extra target are still applied to it.
        InjectableReference ref = addInjectedObjectReference(config, resourceName, resourceType, container, cls);

        //create and fill the resource reference object
        ref.setReferenceClass(resouceTypeName);

        //add injection target
        ref.addInjectionTarget(target);
    }

    //----------------------------------------------------------------------------
    // utilities
    //----------------------------------------------------------------------------
    // The method translates the <@EJBRefMapping> annotation to the <ejb-ref> element.
    // Override happens if the element had the same ref name.
    public static void updateEJBReference(AnnotationInfo ejbRefMappingAnnot, EJBReference ejbReference) {
        // Optional properties: location, remoteServerRef, jndiPropertiesFile
        String value = ejbRefMappingAnnot.getStringProperty("location");
        // Each optional attribute overrides only when non-empty; an empty string keeps whatever
        // the reference already had.
        if (!valueIsEmpty(value))
            ejbReference.setLocation(value);

        value = ejbRefMappingAnnot.getStringProperty("remoteServerRef");
        // Boolean.valueOf yields true only for "true" in any letter case, so e.g. "yes" stores
        // false.
        if (!valueIsEmpty(value))
            ejbReference.setRemoteServerRef(java.lang.Boolean.valueOf(value));

        value = ejbRefMappingAnnot.getStringProperty("jndiPropertiesFile");
        // Stored as given; the file is not opened or checked here.
        if (!valueIsEmpty(value))
            ejbReference.setJndiPropertiesFile(value);
    }

    //----------------------------------------------------------------------------
    // PersistenceContextReference
    //----------------------------------------------------------------------------

    protected void parseClassLevelPersistenceContext(J2EEContextConfigDelegate config, AnnotationInfo pcAnnot,
            ClassInfo cls) throws InstantiationException {
        //1. determine the jndi name. Required properties
        String resourceName = pcAnnot.getStringProperty("name");
        // Class-level persistence contexts must be named; unit name, type and properties are
        // optional.
        if (valueIsEmpty(resourceName)) {
            throw new InstantiationException("@PersistenceContext annotation at class-level of " + cls.getName() + " " +
                    "must specify a name.");
        }

        /*
        unitName - Specifies the name of the persistence unit.
        String unitName
        Optional

        type - Specifies the type of persistence context.
        PersistenceContextType type
        Optional

        properties - Specifies properties to be passed to the persistence provider when creating the entity manager.
        PersistenceProperty[] properties
        Optional
         */

        //create the PersistenceContextReference object and add it to ComponentContext
        addPersistenceContextReference(config, resourceName, pcAnnot.getStringProperty("unitName"), (PersistenceContextType) pcAnnot
                .getProperty("type"), (Object[]) pcAnnot.getProperty("properties"));
    }

    /**
     * Creates and adds a new reference each call without looking up an existing one of the same
     * name, and returns it so injection callers can add a target.
     */
    public static PersistenceContextReference addPersistenceContextReference(J2EEContextConfigDelegate config,
            String refName, String unitName, PersistenceContextType type, Object[] props) {
        PersistenceContextReference ref = new PersistenceContextReference(refName);

        if (!valueIsEmpty(unitName))
            ref.setUnitName(unitName);

        // Only EXTENDED is recorded; a null or TRANSACTION type leaves the unit type at whatever
        // PersistenceContextReference starts with.
        if (type == PersistenceContextType.EXTENDED)
            ref.setUnitType("Extended");

        // properties is null when the annotation value was not supplied, in which case no
        // properties are added.
        if (props != null) {
            //add each name-value pair to the reference
            for (Object info : props) {
                // Each array element is a nested property annotation read through its "name" and
                // "value" members.
                AnnotationInfo persistProperty = (AnnotationInfo) info;

                ref.addProperty(persistProperty.getStringProperty("name"), persistProperty
                        .getStringProperty("value"));
            }
        }

        config.addPersistenceContextReference(ref);
        return ref;
    }

    /**
     * Uses the target's default name when none is given and sets the target's type as the
     * reference class.
     */
    protected void parseInjectedPersistenceContext(J2EEContextConfigDelegate config, AnnotationInfo pcAnnot,
            InjectionTarget target) {
        String refName = pcAnnot.getStringProperty("name");
        if (valueIsEmpty(refName)) {
            refName = target.getDefaultRefName();
        }
        //create the PersistenceContextReference object and add it to the ComponentContext
        PersistenceContextReference ref = addPersistenceContextReference(config, refName, pcAnnot
                .getStringProperty("unitName"), (PersistenceContextType) pcAnnot.getProperty("type"), (Object[]) pcAnnot
                .getProperty("properties"));

        // The class comes from the field or setter type, not from the annotation.
        ref.setReferenceClass(target.getResourceType());

        //add injection target
        ref.addInjectionTarget(target);
    }

    //----------------------------------------------------------------------------
    // PersistenceUnitReference
    //----------------------------------------------------------------------------

    protected void parseInjectedPersistenceUnit(J2EEContextConfigDelegate config, AnnotationInfo puAnnot,
            InjectionTarget target) {
        // Same naming fallback as persistence contexts, and likewise no lookup of an existing
        // reference before adding a new one.
        String refName = puAnnot.getStringProperty("name");
        if (valueIsEmpty(refName)) {
            refName = target.getDefaultRefName();
        }
        //create the PersistenceUnitReference object and add it to the ComponentContext
        PersistenceUnitReference ref = addPersistenceUnitReference(config, refName, puAnnot.getStringProperty("unitName"));

        // Reference class taken from the injection target's declared type.
        ref.setReferenceClass(target.getResourceType());

        //add injection target
        ref.addInjectionTarget(target);
    }

    /**
     * Registers a named persistence unit with no injection target or reference class.
     */
    protected void parseClassLevelPersistenceUnit(J2EEContextConfigDelegate config, AnnotationInfo puAnnot,
            ClassInfo cls) throws InstantiationException {
        String resourceName = puAnnot.getStringProperty("name");
        if (valueIsEmpty(resourceName)) {
            throw new InstantiationException("@PersistenceUnit annotation at class-level of " + cls.getName() + " " +
                    "must specify a name.");
        }

        // The returned reference is not needed at class level, so it is dropped.
        addPersistenceUnitReference(config, resourceName, puAnnot.getStringProperty("unitName"));
    }

    /**
     * An empty unit name leaves the unit name unset; the reference is always added to config.
     */
    public static PersistenceUnitReference addPersistenceUnitReference(J2EEContextConfigDelegate config,
            String refName, String unitName) {
        PersistenceUnitReference ref = new PersistenceUnitReference(refName);

        if (!valueIsEmpty(unitName))
            ref.setUnitName(unitName);

        config.addPersistenceUnitReference(ref);

        return ref;
    }

    //----------------------------------------------------------------------------
    // ResourceEnvironmentReference
    // ResourceReference
    // MessageDestinationReference
    // EnvironmentEntry
    //----------------------------------------------------------------------------

    protected void parseInjectedResource(J2EEContextConfigDelegate config, AnnotationInfo resourceAnnot,
            ClassInfo srcCls, ClassInfo targetCls, InjectionTarget target) throws InstantiationException {
        //resource name
        String resourceName = resourceAnnot.getStringProperty("name");
        // The resource name defaults to the target's default reference name.
        if (valueIsEmpty(resourceName)) {
            resourceName = target.getDefaultRefName();
        }

        //type
        String resourceType = resourceAnnot.getClassNameProperty("type");
        // Type Object (the annotation default) or missing means the field or setter type decides
        // which kind of reference is created.
        if (valueClassNameIsEmpty(resourceType))
            resourceType = target.getResourceType();

        //'shareable' defaults to true
        boolean shareable = (resourceAnnot.getBooleanProperty("shareable")==null) ? true : resourceAnnot.getBooleanProperty("shareable").booleanValue();
        //create the InjectableReference object and add it to the ComponentContext
        InjectableReference ref = addResourceReference(config, resourceName, resourceAnnot
                .getStringProperty("mappedName"), resourceType, (Resource.AuthenticationType) resourceAnnot
                .getProperty("authenticationType"), shareable, resourceAnnot.getStringProperty("description"), target);

        //create and fill the resource reference object
        ref.setReferenceClass(com.dorbevel.util.ClassUtils.getNonPrimitiveName(resourceType));

        //add injection target
        ref.addInjectionTarget(target);
    }

    /**
     * Class-level variant: validates, then registers a reference with no target and discards the
     * result.
     */
    protected void parseClassLevelResource(J2EEContextConfigDelegate config, AnnotationInfo resourceAnnot,
            ClassInfo cls) throws InstantiationException {
        String resourceName = resourceAnnot.getStringProperty("name");
        String resourceType = resourceAnnot.getClassNameProperty("type");
        // Both checks run after reading, so a missing name is reported before a missing type.
        if (valueIsEmpty(resourceName)) {
            throw new InstantiationException("@Resource annotation at class-level of " + cls.getName() + " " +
                    "must specify a name.");
        }

        if (valueClassNameIsEmpty(resourceType)) {
            throw new InstantiationException("@Resource annotation at class-level of " + cls.getName() + " " +
                    "must specify a type.");
        }

        // Check to make sure that the name/type combination doesn't
        // correspond to one of the "special" dependencies
        // that are never satisfied by a "resource reference".
        if (isInternalDependencyRef(resourceType))
            throw new InstantiationException("@Resource with type " + resourceType + " " +
                "can only be defined at the field or method level.");

        //'shareable' defaults to true
        boolean shareable = (resourceAnnot.getBooleanProperty("shareable")==null) ? true : resourceAnnot.getBooleanProperty("shareable").booleanValue();

        //create the InjectableReference object and add it to the ComponentContext
        addResourceReference(config, resourceName, resourceAnnot.getStringProperty("mappedName"), resourceType,
                (Resource.AuthenticationType) resourceAnnot.getProperty("authenticationType"),shareable, resourceAnnot
                        .getStringProperty("description"), null);
    }
    
    /**
     * Exact, case-sensitive match against five container-supplied types; any other name, including
     * subclasses of these, returns false.
     */
    private boolean isInternalDependencyRef(String refType)
    {
    	if (refType.equals("javax.transaction.UserTransaction") ||
    	  	refType.equals("javax.ejb.EJBContext") ||
    	  	refType.equals("javax.ejb.SessionContext") ||
    	  	refType.equals("javax.ejb.EntityContext") ||
    	  	refType.equals("javax.ejb.MessageDrivenContext"))
    		return true;
    	else
    		return false;
    }

    public static InjectableReference addResourceReference(J2EEContextConfigDelegate config, String resourceName,
            String mappedName, String resourceType, Resource.AuthenticationType authType, boolean shareable, String description,
            InjectionTarget target) throws InstantiationException {
        InjectableReference ref = null;

        //2. determine and create the resource reference.
        //2a. determine if resource is of EnvironmentEntry type
        //resource names can be xml-primitive type as well as java-primitive type
        String envEntryType = com.dorbevel.util.ClassUtils.getNonPrimitiveName(resourceType);

        // The normalized name is matched against nine wrapper types; anything else falls through
        // to the resource kinds below.
        if (envEntryType.equals("java.lang.Boolean") ||
                envEntryType.equals("java.lang.String") ||
                envEntryType.equals("java.lang.Integer") ||
                envEntryType.equals("java.lang.Double") ||
                envEntryType.equals("java.lang.Byte") ||
                envEntryType.equals("java.lang.Short") ||
                envEntryType.equals("java.lang.Long") ||
                envEntryType.equals("java.lang.Character") ||
                envEntryType.equals("java.lang.Float")) {
            // Environment entries are looked up in their own namespace, so the same name can also
            // exist as a resource reference.
            EnvironmentEntry envEntry = config.getEnvironmentEntry(resourceName);

            if (envEntry == null) {
                // Created without a value; only name and type are known from the annotation.
                envEntry = new EnvironmentEntry(resourceName, null, envEntryType, null);
                config.addEnvironmentEntry(envEntry);
            } else {
                // target is null on the class-level path, which selects the class-level wording of
                // the mismatch error.
                validateMatchingResourceType("@Resource", envEntry, envEntryType, target);
            }

            // Set on both new and reused entries, so the last annotation processed decides the
            // description.
            envEntry.setDescription(description);
            ref = envEntry;
        }

        //2b. create the appropriate Resource object based on type
        else {

            // These comparisons use the raw resourceType, not the normalized envEntryType used
            // above.
            if (resourceType.equals("javax.sql.DataSource") || // Message Driven Bean can also has a dataSource defined.
                    resourceType.equals("javax.jms.ConnectionFactory") ||
                    resourceType.equals("javax.jms.QueueConnectionFactory") ||
                    resourceType.equals("javax.jms.TopicConnectionFactory") ||
                    resourceType.equals("javax.resource.cci.ConnectionFactory") ||
                    resourceType.equals("javax.mail.Session") || resourceType.equals("java.net.URL") ||
                    resourceType.equals("org.omg.CORBA.ORB") ||
                    resourceType.equals("javax.xml.ws.WebServiceContext")) {
                ResourceReference resRef = config.getResourceReference(resourceName);

                if (resRef == null) {
                    // Container authentication unless the annotation asks otherwise
                    boolean containerAuth =
                            authType == null || authType == Resource.AuthenticationType.CONTAINER;

                    // Authentication is container unless APPLICATION is requested; shareable is
                    // applied only when the reference is first created, later annotations do not
                    // change it.
                    resRef = new ResourceReference(resourceName, resourceType, containerAuth, shareable);

                    config.addResourceReference(resRef);
                } else {
                    validateMatchingResourceType("@Resource", resRef, resourceType, target);
                }

                // Description and non-empty mappedName are applied on every call, so a reused
                // reference takes the values of the latest annotation.
                resRef.setDescription(description);
                if (!valueIsEmpty(mappedName))
                    resRef.setLocation(mappedName);

                ref = resRef;
            } else if (resourceType.equals("javax.persistence.EntityManager")) {
                PersistenceContextReference resRef = config.getPersistenceContextReference(resourceName);

                // An EntityManager declared with @Resource becomes a persistence context reference
                // with an empty unit name; description is set only when it is created.
                if (resRef == null) {
                    resRef = new PersistenceContextReference(resourceName);
                    resRef.setUnitName("");
                    resRef.setDescription(description);
                    config.addPersistenceContextReference(resRef);
                } else {
                    validateMatchingResourceType("@Resource", resRef, resourceType, target);
                }
                
                ref = resRef;
            } else if (resourceType.equals("javax.persistence.EntityManagerFactory")) {
                // An EntityManagerFactory becomes a persistence unit reference, set up the same
                // way as the EntityManager case.
                PersistenceUnitReference resRef = config.getPersistenceUnitReference(resourceName);

                if (resRef == null) {
                    resRef = new PersistenceUnitReference(resourceName);
                    resRef.setUnitName("");
                    resRef.setDescription(description);
                    config.addPersistenceUnitReference(resRef);
                } else {
                    validateMatchingResourceType("@Resource", resRef, resourceType, target);
                }
                
                ref = resRef;
            } else if (resourceType.equals("javax.jms.Queue") || resourceType.equals("javax.jms.Topic")) {
                // Unlike resource references, location and description of a destination are set
                // only at creation, so a reused destination keeps its first values.
                DestinationReference desRef = config.getDestinationReference(resourceName);

                if (desRef == null) {
                    desRef = new DestinationReference(resourceName, resourceType, null, null);
                    desRef.setDescription(description);

                    if (!valueIsEmpty(mappedName))
                        desRef.setLocation(mappedName);

                    // Usage is always recorded as ConsumesProduces, since the annotation cannot
                    // say how the destination is used.
                    desRef.setUsage("ConsumesProduces");
                    config.addDestinationReference(desRef);
                } else {
                    validateMatchingResourceType("@Resource", desRef, resourceType, target);
                }

                ref = desRef;
            } else // other types of resources
            {
                // Any type not matched above becomes a resource environment reference, with
                // description and location updated as for resource references.
                ResourceEnvironmentReference resRef = config.getResourceEnvironmentReference(resourceName);

                if (resRef == null) {
                    resRef = new ResourceEnvironmentReference(resourceName, resourceType);
                    config.addResourceEnvironmentReference(resRef);
                } else {
                    validateMatchingResourceType("@Resource", resRef, resourceType, target);
                }

                resRef.setDescription(description);
                if (!valueIsEmpty(mappedName))
                    resRef.setLocation(mappedName);

                ref = resRef;
            }
        }
        // Every branch assigns ref, so callers can use the returned value without a null check.
        return ref;
    }

    //-----------------------------------------------------------------------------
    //-- @InjectedObject methods ---
    //-----------------------------------------------------------------------------
    protected InjectableReference addInjectedObjectReference(J2EEContextConfigDelegate config, String resourceName,
            ClassInfo resourceType, InjectedObjectContainer container, ClassInfo cls) throws InstantiationException {

        // The descriptor is registered before its class is parsed, so cyclic types stop: when A's
        // parse reaches B and B refers back to A, A's descriptor is already present and is not
        // parsed again.
        if (resourceType != null &&
            container.getInjectedObjectConfigDescriptors().get(resourceType.getName()) == null) {
            InjectedObjectConfigDescriptor configDescriptor =
                    new InjectedObjectConfigDescriptor(resourceType.getName());
            container.addInjectedObjectConfigDescriptor(configDescriptor);

            // Parses the referenced type into the descriptor's own delegate, sharing this parser
            // and container, so its references stay separate from the current config.
            parse(configDescriptor.getDelegate(), resourceType, container);
        }

        // Only the name is compared; an existing reference with a different type is returned
        // unchanged.
        InjectedObjectReference ref = config.getInjectedObjectReference(resourceName);

        // if both the existed ref and to be parsed ref have the same name, we ignore the later one
        if (null == ref) {
            ref = new InjectedObjectReference(resourceName, resourceType.getName());
            config.addInjectedObjectReference(ref);
        }

        return ref;
    }

    /**
     * Unlike addInjectedObjectReference, the descriptor is added to the container only after its
     * class has been parsed, then returned to the caller.
     */
    public static InjectedObjectConfigDescriptor buildInjectedObjectConfigDescriptor(ClassInfo injectedObjectClass,
            J2EEContextAnnotationParser utilParser, InjectedObjectContainer container)
            throws InstantiationException {
        InjectedObjectConfigDescriptor desc = new InjectedObjectConfigDescriptor(injectedObjectClass.getName());

        utilParser.parse(desc.getDelegate(), injectedObjectClass, container);

        container.addInjectedObjectConfigDescriptor(desc);
        return desc;
    }


    /**
     * Exact string comparison of class names, so different spellings of one type, e.g. int and
     * java.lang.Integer, do not match.
     */
    public static void validateMatchingResourceType(String annotation, InjectableReference ref, String resourceType,
            InjectionTarget target) throws InstantiationException {
        if (!ref.getReferenceClass().equals(resourceType)) {
            // A null target means the reference came from a class-level annotation, and the
            // message names the reference instead of a field or property.
            if (null == target)
                throw new InstantiationException(annotation + " for class-level with name '" + ref.getName() + "' and type '" + resourceType +
                        "' does not match the type '" + ref.getReferenceClass() + "' of an existing reference");
            else
                throw new InstantiationException(annotation + " for injection field or setter property of with name '" + target.getTargetName() + "'" +
                        " does not have the declared type that matches '" + ref.getReferenceClass() + "' of an existing reference");
        }

    }

    //----------------------------------------------------------------------------
    // string util
    //----------------------------------------------------------------------------

    public static boolean valueIsEmpty(String value) {
        // Only null and "" count as empty; whitespace such as " " is a real value.
        return ((value == null) || (value.equals("")));
    }

    public static boolean valueClassNameIsEmpty(String value) {
        // Annotation class members such as Resource.type default to Object.class, so Object is
        // read as "not specified".
        return ((value == null) || "java.lang.Object".equals(value));
    }

    public AnnotationManager getAnnotationManager() {
        return this.annotationMgr;
    }

    /**
     * Returns the property name for a one-argument setter: e.g. "setDataSource" gives
     * "dataSource", "setup" gives "up", and "setURL" gives "uRL".
     */
    public static String validateInjectionSetter(MethodInfo method) throws InstantiationException {
        String methodName = method.getName();

        // The name must be "set" followed by at least one character, the property name.
        if (!methodName.startsWith("set") || methodName.length() < 4) {
            // "set" alone is refused because no property name would remain after the prefix.
            throw new InstantiationException("Setter injection being applied to non-setter method: " + methodName);
        }
        // Exactly one parameter is needed, because its type becomes the injected type.
        if (method.getParameterTypes().length != 1) {
            throw new InstantiationException("Setter injection being applied to setter method: " + methodName +
                    "with wrong number of arguments: " +
                    method.getParameterTypes().length +
                    ".  Should be 1.");
        }

        // property name: setter name without "set", first letter lower-cased
        return String.valueOf(methodName.charAt(3)).toLowerCase() + methodName.substring(4);
    }

    /**
     * Records declaring class, field name and field type; no validation is needed for fields.
     */
    public static InjectionTarget createInjectionTarget(FieldInfo field) {
        return new InjectionField(field.getDeclaringClass().getName(),
                field.getName(),
                field.getType().getName());
    }

    /**
     * Validation happens first, so only a well-formed setter reaches the [0] parameter lookup.
     */
    public static InjectionTarget createInjectionTarget(MethodInfo method) throws InstantiationException {
        String propertyName = validateInjectionSetter(method);
        return new InjectionMethod(method.getDeclaringClass().getName(),
                propertyName,
                method.getParameterTypes()[0].getName());
    }

    /**
     * Loaded by reflection with a new instance on each call, so this class compiles only against
     * the helper interface.
     */
    private static WebServiceDeploymentHelper getDeploymentHelper() {
        try {
            return (WebServiceDeploymentHelper) Class.forName("oracle.j2ee.ws.server.deployment.WebServiceDeploymentHelperImpl").
                    newInstance();
        } catch (Exception e) {
            // Any failure to load or instantiate, checked or not, becomes an unchecked
            // RuntimeException carrying the original exception's text.
            throw new RuntimeException("Unable to get deployment helper: " + e);
        }
    }

    /**
     * A ClassInfo counts as empty when absent or when it stands for java.lang.Object.
     */
    public static boolean valueIsEmpty(ClassInfo cls) {
        return cls == null ? true : valueClassNameIsEmpty(cls.getName());
    }
}
