/*
 * Supplies the text for each application client container log ID as a table of ID and message,
 * handed out through getContents. The IDs are the ones ApplicationClientContainerMessages passes
 * to its logger, so a key renamed here must be renamed there too. Texts with placeholders such as
 * {0} are filled from the parameter array that the logging call supplies.
 */
package oracle.j2ee.appclient;

import oracle.j2ee.logging.ApplicationClientContainerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Log message texts for the application client container.
 */
public class ApplicationClientContainerMessageBundle extends LogMessageBundle  implements ApplicationClientContainerMessageIDs{
	/**
	 * Each row is {ID, text}, and a text split over several lines is joined with + at compile time
	 * into one constant. Texts that carry a {0} placeholder write an apostrophe as '', which is
	 * the form java.text.MessageFormat needs for a literal quote. Texts without placeholders, such
	 * as ACC-00004, keep a single apostrophe.
	 */
	static final private Object[][] CONTENTS = {
        {
    		"J2EE ACC-00001",
			"Application client deployment descriptor not found in this archive.  Application deployment will continue."
		},
		
		{
			"J2EE ACC-00002",
			"Wrong argument to oc4jclient.jar. The usage is as below:\n\njava -jar oc4jclient.jar <path to application client jar>"
		},
			
		{
			"J2EE ACC-00003",
			"The Application Client Container encountered an error when trying to open the client archive."
		},
		
		{
			"J2EE ACC-00004",
			"The Application Client Container could not load the main class specified in this client archive.  " +
			"Please verify that the client jar's manifest contains the correct class name, and that this class is packaged in the client jar.  "
		},
		
		{
			"J2EE ACC-00005",
			"An exception was thrown when the Application Client Container attempted to invoke the client jar''s main method.  " +
			"Please verify that the main method {0} exists on this class."
		},
		
		{
			"J2EE ACC-00006",
			"A main method was not found in the class specified in the application client's manifest.  " +
			"Please verify that the main method exists on this class. "
		},
		
		{
			"J2EE ACC-00007",
			"The Application Client Container has not been started with JDK 1.5, annotation parsing will be skipped"
		},
		
		{
			"J2EE ACC-00008",
			"Exception during Annotation Parsing.  " +
			"Injection points specified using annotations may not be available.  "
		},
		
		{
			"J2EE ACC-00009",
			"Neither application-client.xml nor a set of annotations have been defined on this application client.  " +
			"This means that no J2EE references are defined for this client.  "
		},
		
		{
			"J2EE ACC-00010",
			"An exception was thrown while calling Context.getEnvironment().  " +
			"This context will not be cached by the application client"
		},
		
		{
			"J2EE ACC-00011",
			"The Application Client Container detected a non-static method that was annotated with @PostConstruct.  " +
			"The J2EE specification requires that the @PostConstruct annotation be used for static methods only.  " +
			"Deployment of the application client will continue, but this non-static method \"{0}\" will not be invoked.  "
		}

	};


    /**
     * Returns the shared static array itself, not a copy.
     */
    protected Object[][] getContents(){
    	return CONTENTS;
    }

}
