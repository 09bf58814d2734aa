/*
 * Logs general deployment events through one java.util.logging Logger bound to
 * DeploymentMessageBundle. Each method passes a fixed DEP ID, a fixed Level, and its values as the
 * placeholder array. Some methods check isLoggable before logging, so the array and any
 * getAbsolutePath call are skipped when the level is off; the others log straight away and leave
 * the level test to Logger. warningDuplicateConnectorName and getDeploymentFailedExceptionMessage
 * return text, and both go through LoggingUtils with this logger.
 */
package oracle.j2ee.deployment;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.annotation.logging.Category;
import oracle.annotation.logging.MessageInfo;
import oracle.annotation.logging.Severity;
import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingUtils;

public class DeploymentMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.deployment",
                                                            DeploymentMessageBundle.class.getName());
  
  public static boolean isLoggable(Level level)
  { return m_logger.isLoggable(level); }

  public static void warningApplicationConfigHasNoMatchingEntry(String tagName, String value)
  {
    m_logger.log( Level.WARNING, "J2EE DEP-00001",
                  new Object[] {tagName, value} );                  
  }

  public static void warningDuplicateServletMapping(String value1, String value2)
  {
    m_logger.log( Level.WARNING, "J2EE DEP-00002",
                  new Object[] { value1, value2 });
  }
  
  /**
   * Returns the String that LoggingUtils.logAndReturnMessage produces for DEP-00003, with the
   * connector name as {0} and the application name as {1}.
   */
  public static String warningDuplicateConnectorName(String connectorName, String appName)
  {
    return LoggingUtils.logAndReturnMessage(m_logger, Level.WARNING, "J2EE DEP-00003",
                                            new Object[] {connectorName, appName});    
  }
  
  /**
   * The caller builds the array. DEP-00004 and DEP-00006 expect the attribute name or path as {0}
   * and a directory ending in a separator as {1}.
   */
  public static void warningInvalidOjspInitAttrName(Object[] params)
  {
    if (isLoggable(Level.WARNING))
    {
      m_logger.log( Level.WARNING, "J2EE DEP-00004",
              params);
    }
  }

  public static void warningInvalidOjspInitTaglibLocation(Object[] params)
  {
    if (isLoggable(Level.WARNING))
    {
      m_logger.log( Level.WARNING, "J2EE DEP-00006",
              params);
    }
  }
  
  public static void fineOverrideReference(String name)
  {
    if (isLoggable(Level.FINE))
    {
      m_logger.log(Level.FINE, "J2EE DEP-00005",
                   new Object[] { name });
    }
  }

  /**
   * archive is only dereferenced inside the INFO check, so a null archive throws
   * NullPointerException only when INFO is enabled.
   */
  public static void infoUnjarringArchive(File archive, String dirName) {
    if (isLoggable(Level.INFO)) {
      m_logger.log(Level.INFO, "J2EE DEP-00101", 
                   new Object[] {archive.getAbsolutePath(), dirName});                   
    }
  }
  
  public static void infoAutoUnpackingStarting(File archiveFile) {
    if (isLoggable(Level.INFO)) {
      m_logger.log(Level.INFO, "J2EE DEP-00102", 
                   new Object[] {archiveFile.getAbsolutePath()});                   
    }
  }

  public static void infoAutoUnpackingComplete(File archiveFile) {
    if (isLoggable(Level.INFO)) {
      m_logger.log(Level.INFO, "J2EE DEP-00103", 
                   new Object[] {archiveFile.getAbsolutePath()});                   
    }
  }

  /**
   * The annotation records ID, severity and category beside the method, while the call itself
   * passes Level.SEVERE explicitly.
   */
  @MessageInfo (id="J2EE DEP-00007", severity=Severity.SEVERE, category=Category.DEPLOYMENT )
  public static void logDeploymentFailedMessage (String applicationName, String webModuleName)
  {m_logger.log(Level.SEVERE, "J2EE DEP-00007", new Object[] { applicationName, webModuleName } );}

  /**
   * The platform line separator fills {2}. With reason "x", the text therefore ends "failed to
   * deploy. ", then a new line, then "Reason: x".
   */
  @MessageInfo (id="J2EE DEP-00008", severity=Severity.SEVERE, category=Category.DEPLOYMENT )
  public static String getDeploymentFailedExceptionMessage (String applicationName, String webModuleName, String reason)
  {return LoggingUtils.getMessage(m_logger, "J2EE DEP-00008", new Object[] { applicationName, webModuleName, System.getProperty("line.separator"), reason } );}  
}
