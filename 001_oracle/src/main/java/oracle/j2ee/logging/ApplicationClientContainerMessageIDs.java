/*
 * Declares the message keys for the application client container's log output. Each key is a
 * constant string annotated with MessageInfo, which gives its severity and marks it as published.
 * The codes run without gaps from ACC-00001 to ACC-00011 under one prefix. Only the SEVERE entries
 * add a category, cause and action text, while the WARNING entries give just severity and publish.
 */
package oracle.j2ee.logging;

import oracle.annotation.logging.Category;
import oracle.annotation.logging.MessageInfo;
import oracle.annotation.logging.Publish;
import oracle.annotation.logging.Severity;

/**
 * Interface fields are implicitly public static final, so the bare String constants and the fully
 * modified last one are declared the same way.
 */
public interface ApplicationClientContainerMessageIDs {
    
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
    String KEY_APP_CLIENT_MISSING_DESCRIPTOR = "J2EE ACC-00001";
    
    /**
     * The key string is the identifier a log reader sees, so changing it breaks any match on the
     * old code. The cause and action here describe a start without the required parameters.
     */
    @MessageInfo(severity=Severity.SEVERE, publish=Publish.YES, category=Category.DEPLOYMENT, cause="Application Client container was started without passing the proper parameters", action="Please restart the application client container, using the parameters required.")
    String KEY_APP_CLIENT_SHOW_USAGE = "J2EE ACC-00002";
   
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
    String KEY_APP_CLIENT_ERROR_ON_JAR_OPEN ="J2EE ACC-00003";

    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
    String KEY_APP_CLIENT_MISSING_MAIN_CLASS ="J2EE ACC-00004";

    @MessageInfo(severity=Severity.SEVERE, publish=Publish.YES, category=Category.DEPLOYMENT, cause="An exception was thrown when the Application Client Container attempted to invoke the client jar's main method.", action="Please verify that the main method exists for the application client specified in the manifest.")
    String KEY_APP_CLIENT_ERROR_ON_MAIN_INVOCATION ="J2EE ACC-00005";

    @MessageInfo(severity=Severity.SEVERE, publish=Publish.YES, category=Category.DEPLOYMENT, cause="A main method was not found in the class specified in the application client's manifest.", action="Please verify that a public static void main method exists on this application client.")
    String KEY_APP_CLIENT_MAIN_METHOD_NOT_FOUND ="J2EE ACC-00006";

    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
    String KEY_APP_CLIENT_ANNOTATION_PARSING_NOT_AVAILABLE ="J2EE ACC-00007";

    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
    String KEY_APP_CLIENT_ERROR_DURING_ANNOTATION_PARSING ="J2EE ACC-00008";

    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
    String KEY_APP_CLIENT_NO_J2EE_REFERENCES_FOUND ="J2EE ACC-00009";
    
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
    String KEY_APP_CLIENT_CACHE_ADD_ERROR ="J2EE ACC-00010";
    
    /**
     * The explicit public static final on this entry changes nothing compared with the entries
     * above it. The next free code is ACC-00012.
     */
    @MessageInfo(severity=Severity.WARNING, publish=Publish.YES)
    public static final String KEY_APP_CLIENT_NON_STATIC_POST_CONSTRUCT = "J2EE ACC-00011";
    
}
