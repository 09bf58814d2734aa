/*
 * Turns each application client container event into a call on one shared AnnotatedLogger. Each
 * method names its fixed ACC ID and passes along any throwable and parameter it was given. The
 * logger is built once when the class loads and is bound to the "oracle.j2ee.appclient" logger and
 * to ApplicationClientContainerMessageBundle, which holds the texts for these IDs.
 */
package oracle.j2ee.appclient;

import oracle.j2ee.util.AnnotatedLogger;
import oracle.j2ee.util.CustomerLogger;

/**
 * Message Bundle:      ApplicationClientContainerMessageBundle
 */

public class ApplicationClientContainerMessages
{
   /**
    * Static and shared: every method in the class logs through this single instance.
    */
   private static AnnotatedLogger m_logger = new AnnotatedLogger (CustomerLogger.getLogger ("oracle.j2ee.appclient", ApplicationClientContainerMessageBundle.class.getName()));

   public static void missingDeploymentDescriptor (Throwable throwable)
   {
      m_logger.logWithThrowable ("J2EE ACC-00001", throwable);
   }

   /**
    * Logs the same ID as the overload above, but without a throwable.
    */
   public static void missingDeploymentDescriptor ()
   {
     m_logger.log ("J2EE ACC-00001"); 
   }

   public static void showUsage ()
   {
	   // ACC-00002 has no placeholder, so null is passed for the parameters.
	   m_logger.logAndEchoToConsole("J2EE ACC-00002", null);
   }
   
   public static void errorOnClientJarOpen (Throwable t)
   {
	   m_logger.logWithThrowable("J2EE ACC-00003", t);
   }
  
   public static void missingMainClass (Throwable t)
   {
	   m_logger.logWithThrowable("J2EE ACC-00004", t);	  
   }
   
   public static void errorOnMainMethodInvocation (String methodName, Throwable t)
   {
	   // Fills the {0} of ACC-00005, which names the main method in the text.
	   Object[] params = {methodName};
	   m_logger.logWithThrowable("J2EE ACC-00005", t, params);
   }
   
   public static void mainMethodNotFound (Throwable t)
   {
	   m_logger.logWithThrowable("J2EE ACC-00006", t);
   }
   
   public static void annotationParsingNotAvailable ()
   {
	   m_logger.log("J2EE ACC-00007");
   }
   
   public static void exceptionDuringAnnotationParsing (Throwable t)
   {
	   m_logger.logWithThrowable("J2EE ACC-00008", t);
   }
   
   public static void noJ2EEReferencesFound ()
   {
	   m_logger.log("J2EE ACC-00009");
   }
   
   public static void exceptionDuringCacheAdd (Throwable t)
   {
	   m_logger.logWithThrowable("J2EE ACC-00010", t);
   }
   
   public static void nonStaticPostConstructMethodFound (String methodName)
   {
	   Object[] params = {methodName};
	   m_logger.log("J2EE ACC-00011", params);
   }

}
