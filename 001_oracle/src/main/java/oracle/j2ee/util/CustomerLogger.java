/*
 * Holds the fixed logger names used across the server and hands out loggers through a single
 * CustomerLoggerFactory built at class initialization. The factory is given ALL_LOGGER_NAMES and
 * the level prefix. loadAllLoggers walks the same list to register each listed logger up front:
 * web services names go through ExecutionContextLogger and the rest through java.util.logging.
 * getLogger passes each request and its resource bundle name to the factory. Several declared
 * names are absent from the list, so loadAllLoggers never touches them.
 */
package oracle.j2ee.util;

import java.util.logging.Logger;

/*
 * Central access point for the customer loggers, so that the rest of
 * the code does not deal with the logging subsystem directly.
 */

public class CustomerLogger
{
    
    /**
     * Names are dot-separated, so java.util.logging treats CONNECTOR_COMMON_LOGGER_NAME as a child
     * of CONNECTOR_LOGGER_NAME, and the child inherits the parent's level when it has no level of
     * its own.
     */
    public static final String CLUSTERING_LOGGER_NAME = "oracle.j2ee.cluster";
    public static final String CONNECTION_POOLING_LOGGER_NAME = 
                               "oracle.j2ee.connection.pooling";
    public static final String CONNECTOR_LOGGER_NAME = "oracle.j2ee.connector"; 
    public static final String CONNECTOR_COMMON_LOGGER_NAME = 
                               "oracle.j2ee.connector.common";    
    public static final String CONNECTOR_DEPLOYMENT_LOGGER_NAME = 
                               "oracle.j2ee.connector.deployment";    
    public static final String CONNECTOR_MESSAGE_INFLOW_LOGGER_NAME = 
                               "oracle.j2ee.connector.messageinflow";    
    public static final String CONNECTOR_SECURITY_LOGGER_NAME = 
                               "oracle.j2ee.connector.security";    
    public static final String CONNECTOR_TRANSACTION_LOGGER_NAME = 
                               "oracle.j2ee.connector.transaction";    
    public static final String CONNECTOR_WORK_LOGGER_NAME = 
                               "oracle.j2ee.connector.work";        
    public static final String DATASOURCE_LOGGER_NAME = "oracle.j2ee.datasource";
    public static final String DEPLOYMENT_LOGGER_NAME = 
                               "oracle.j2ee.deployment";
    public static final String ANNOTATION_LOGGER_NAME = 
                               "oracle.j2ee.deployment.annotation";
    public static final String PERSISTENCE_LOGGER_NAME = 
                               "oracle.j2ee.persistence";
    public static final String EJB_ANNOTATION_LOGGER_NAME = 
                               "oracle.j2ee.deployment.annotation.ejb";
    public static final String EJB_COMPILATION_LOGGER_NAME =
                               "oracle.j2ee.ejb.compilation";
    public static final String EJB_DATABASE_LOGGER_NAME =
                               "oracle.j2ee.ejb.database";
    public static final String EJB_DEPLOYMENT_LOGGER_NAME =
                               "oracle.j2ee.ejb.deployment";
    public static final String EJB_LIFECYCLE_LOGGER_NAME =
                               "oracle.j2ee.ejb.lifecycle";
    public static final String EJB_POOLING_LOGGER_NAME =
                               "oracle.j2ee.ejb.pooling";
    public static final String EJB_RUNTIME_LOGGER_NAME =
                               "oracle.j2ee.ejb.runtime";
    public static final String EJB_TRANSACTION_LOGGER_NAME =
                               "oracle.j2ee.ejb.transaction";    
    /**
     * This name and EJB_INTERCEPTOR_LOGGER_NAME below it are not in ALL_LOGGER_NAMES, so
     * loadAllLoggers does not register them and the factory constructor is not given them.
     */
    public static final String EJB_TIMER_LOGGER_NAME =
                               "oracle.j2ee.ejb.timer";        
    public static final String EJB_INTERCEPTOR_LOGGER_NAME =
                               "oracle.j2ee.ejb.interceptor";     
    /**
     * Its prefix differs from the names around it, so a level set on their common parent does not
     * reach this logger.
     */
    public static final String CONTAINER_SERVICE_LOGGER_NAME =
                               "oracle.ias.container";
    public static final String EJB_IIOP_LOGGER_NAME =
                               "oracle.j2ee.ejb.iiop";
    public static final String HTTP_LOGGER_NAME = "oracle.j2ee.http";
    public static final String JMS_LOGGER_NAME = "oracle.j2ee.jms";    
    public static final String JNDI_LOGGER_NAME = "oracle.j2ee.jndi";
    /**
     * Not in ALL_LOGGER_NAMES, so loadAllLoggers skips it, although it is a child of
     * JNDI_LOGGER_NAME and can inherit that logger's level.
     */
    public static final String JNDI_LDAP_LOGGER_NAME = "oracle.j2ee.jndi.ldap";
    public static final String JSP_LOGGER_NAME = "oracle.j2ee.jsp";
    public static final String RMI_LOGGER_NAME = "oracle.j2ee.rmi";
    public static final String RMI_TRANSPORT_LOGGER_NAME = "oracle.j2ee.rmi.transport";
    /**
     * Used by RMIInterceptorMessages through getLogger during that class's initialization, but not
     * in ALL_LOGGER_NAMES, so loadAllLoggers never registers it.
     */
    public static final String RMI_INTERCEPTOR_LOGGER_NAME = "oracle.j2ee.rmi.interceptor";
    public static final String APPCLIENT_LOGGER_NAME =
                               "oracle.j2ee.appclient";
    public static final String RUNTIME_LOGGER_NAME =
                               "oracle.j2ee.runtime";
    /**
     * The extra final segment makes this logger a child of the shorter security name rather than
     * that name itself; levels set on the parent reach it only when it has none of its own.
     */
    public static final String SECURITY_LOGGER_NAME = "oracle.j2ee.security.oc4j";
    public static final String SERVLET_LOGGER_NAME = "oracle.j2ee.servlet";
    public static final String TRANSACTION_LOGGER_NAME = "oracle.j2ee.transaction";
    /**
     * A child of TRANSACTION_LOGGER_NAME, so it inherits that level unless configured separately;
     * both are in ALL_LOGGER_NAMES.
     */
    public static final String TRANSACTION_EXCEPTIONS_LOGGER_NAME = "oracle.j2ee.transaction.exceptions";    
    public static final String WEBSERVICES_LOGGER_NAME =
                               "oracle.webservices";
    /**
     * The only web services name missing from ALL_LOGGER_NAMES, so loadAllLoggers does not route
     * it through ExecutionContextLogger.
     */
    public static final String WEBSERVICES_DEPLOYMENT_LOGGER_NAME =
                               "oracle.webservices.deployment";    
    public static final String WEBSERVICES_RUNTIME_LOGGER_NAME =
                               "oracle.webservices.runtime";
    public static final String WEBSERVICES_SERVICE_LOGGER_NAME =
                               "oracle.webservices.service";
    public static final String WEBSERVICES_CLIENT_LOGGER_NAME =
                               "oracle.webservices.client";
    public static final String WEBSERVICES_WSDL_LOGGER_NAME =
                               "oracle.webservices.orawsdl";
    public static final String WEBSERVICES_SAAJ_LOGGER_NAME =
                               "oracle.webservices.saaj";
    public static final String WEBSERVICES_WSIF_LOGGER_NAME =
                               "oracle.webservices.wsif";
    public static final String WEBSERVICES_SECURITY_LOGGER_NAME =
                               "oracle.webservices.security"; 

    public static final String WEBSERVICES_RELIABILITY_LOGGER_NAME =
                               "oracle.webservices.reliability"; 
    public static final String WEBSERVICES_REGISTRY_LOGGER_NAME ="oracle.webservices.registry";
    public static final String XML_LOGGER_NAME = "oracle.j2ee.xml";
    
    // CORBA:
    public static final String CORBA_LOGGER_NAME = "oracle.j2ee.corba";
    public static final String CORBA_IIOP_LOGGER_NAME = "oracle.j2ee.corba.iiop";
    public static final String CORBA_SECURITY_LOGGER_NAME = "oracle.j2ee.corba.security";
    public static final String CORBA_NAMING_LOGGER_NAME = "oracle.j2ee.corba.naming";
    
    // JSR-88:
    public static final String JSR88_DEPLOYMENT_LOGGER_NAME = "oracle.j2ee.deployment.jsr88";
  
    // big list of all default logger names, to ensure we preload all logger configurations
    private final static String[] ALL_LOGGER_NAMES =
        new String[] { CLUSTERING_LOGGER_NAME,
                       CONTAINER_SERVICE_LOGGER_NAME,
                       CONNECTION_POOLING_LOGGER_NAME,
                       CONNECTOR_LOGGER_NAME,
                       CONNECTOR_COMMON_LOGGER_NAME,
                       CONNECTOR_DEPLOYMENT_LOGGER_NAME,
                       CONNECTOR_MESSAGE_INFLOW_LOGGER_NAME,
                       CONNECTOR_SECURITY_LOGGER_NAME,
                       CONNECTOR_TRANSACTION_LOGGER_NAME,
                       CONNECTOR_WORK_LOGGER_NAME,
                       DATASOURCE_LOGGER_NAME,
                       DEPLOYMENT_LOGGER_NAME,
                       EJB_ANNOTATION_LOGGER_NAME,
                       EJB_COMPILATION_LOGGER_NAME,
                       EJB_DATABASE_LOGGER_NAME,
                       EJB_DEPLOYMENT_LOGGER_NAME,
                       EJB_LIFECYCLE_LOGGER_NAME,
                       EJB_POOLING_LOGGER_NAME,
                       EJB_RUNTIME_LOGGER_NAME,
                       EJB_TRANSACTION_LOGGER_NAME,
                       EJB_IIOP_LOGGER_NAME,
                       JSP_LOGGER_NAME,
                       PERSISTENCE_LOGGER_NAME,
                       ANNOTATION_LOGGER_NAME,
                       HTTP_LOGGER_NAME,
                       JMS_LOGGER_NAME,
                       JNDI_LOGGER_NAME,
                       RMI_LOGGER_NAME,
                       RMI_TRANSPORT_LOGGER_NAME,
                       APPCLIENT_LOGGER_NAME,
                       RUNTIME_LOGGER_NAME,
                       SECURITY_LOGGER_NAME,
                       SERVLET_LOGGER_NAME,
                       TRANSACTION_LOGGER_NAME,
                       TRANSACTION_EXCEPTIONS_LOGGER_NAME,
                       XML_LOGGER_NAME,
                       CORBA_LOGGER_NAME,
                       CORBA_IIOP_LOGGER_NAME,
                       CORBA_SECURITY_LOGGER_NAME,
                       CORBA_NAMING_LOGGER_NAME,
                       WEBSERVICES_LOGGER_NAME,
                       WEBSERVICES_RUNTIME_LOGGER_NAME,
                       WEBSERVICES_SERVICE_LOGGER_NAME,
                       WEBSERVICES_CLIENT_LOGGER_NAME,
                       WEBSERVICES_WSDL_LOGGER_NAME,
                       WEBSERVICES_SAAJ_LOGGER_NAME,
                       WEBSERVICES_WSIF_LOGGER_NAME,
                       WEBSERVICES_SECURITY_LOGGER_NAME,
                       WEBSERVICES_RELIABILITY_LOGGER_NAME,
                       WEBSERVICES_REGISTRY_LOGGER_NAME,
                       JSR88_DEPLOYMENT_LOGGER_NAME
                             };

    /**
     * Static fields initialize in textual order, so ALL_LOGGER_NAMES must stay above m_factory.
     * The array is not a compile-time constant, so if it were moved below, the factory constructor
     * would receive null. This prefix, a String constant, is passed only to that constructor.
     */
    private final static String LOGGER_LEVEL_PREFIX = "oracle.j2ee.logging";
       
    /**
     * Factory that creates the customer loggers with their resource bundles.
     */
    private static CustomerLoggerFactory m_factory =
            new CustomerLoggerFactory(ALL_LOGGER_NAMES,LOGGER_LEVEL_PREFIX);

    /**
     * Preloads all default Logger objects so their levels can be 
     * set explicitly from the logging configuration.
     * Web services loggers are obtained through ExecutionContextLogger.
     */
    public static void loadAllLoggers () {        
      // The loop has no braces, so the if/else is its whole body; a statement added after it
      // without braces would run once, after the loop. Every WEBSERVICES name in the list matches
      // the startsWith prefix and takes the first branch; all other entries, including the CORBA
      // and JSR-88 names, take the second.
      for (String loggerName : ALL_LOGGER_NAMES)        
        if(loggerName.startsWith("oracle.webservices")){
            ExecutionContextLogger.getLogger(loggerName);
        }else{
            // Creates the logger and registers it with the LogManager if it does not exist yet,
            // which applies any level configured for that name; the returned object is discarded.
            Logger.getLogger(loggerName);
        }
          
    }

    /**
     * Gets a logger from the logger factory.
     */
    public static Logger getLogger(String loggerName, String resourceBundleName)
    {
      // Each call goes to the shared factory. The caller's bundle name, such as
      // RMIInterceptorMessageBundle's class name, is passed through unchanged.
      return m_factory.getLogger(loggerName, resourceBundleName);
    }
      
}
