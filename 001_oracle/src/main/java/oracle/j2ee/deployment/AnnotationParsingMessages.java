/*
 * Logs the steps of annotation parsing during deployment, from the start of a module down to
 * single fields and methods. All messages go through one java.util.logging Logger bound to
 * AnnotationParsingMessageBundle. Each method checks its level first, so when that level is off no
 * parameter array is built. The level is fixed per message: mostly FINE to FINEST, with INFO for
 * ignored attributes and WARNING for misplaced injection annotations. isLoggable exposes the same
 * check to callers.
 */
package oracle.j2ee.deployment;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

public class AnnotationParsingMessages
{
  /**
   * Named "oracle.j2ee.deployment.annotation", separate from the "oracle.j2ee.deployment" logger
   * of DeploymentMessages, so its level can be set on its own.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.deployment.annotation", 
                                                            AnnotationParsingMessageBundle.class.getName());

  
  public static void fineBeginParsingAnnotations(String moduleName)
  {
    if(isLoggable(Level.FINE))
    {
      m_logger.log(Level.FINE, "J2EE DEP-01001",
                   new Object[] {moduleName});      
    }
  }
  
  public static void finestInspectingClass(String clsName)
  {
    if(isLoggable(Level.FINEST))
    {
      m_logger.log(Level.FINEST, "J2EE DEP-01002",
                   new Object[] {clsName});      
    }
  }

  public static void finerFoundAnnotatedClass(String clsName)
  {
    if(isLoggable(Level.FINER))
    {
      m_logger.log(Level.FINER, "J2EE DEP-01003",
                   new Object[] {clsName});      
    }
    
  }  
  
  public static void fineParsingAnnotatedClass(String clsName, String annot)
  {
    if(isLoggable(Level.FINE))
    {
      m_logger.log(Level.FINE, "J2EE DEP-01004",
                   new Object[] {clsName, annot});
    }
  }

  /**
   * Shares its name with the overload above but takes no annotation argument. It logs DEP-01005,
   * whose text has only the class placeholder.
   */
  public static void fineParsingAnnotatedClass(String clsName)
  {
    if(isLoggable(Level.FINE))
    {
      m_logger.log(Level.FINE, "J2EE DEP-01005",
                   new Object[] {clsName});
    }
  }
  
  public static void finestParsingClassLevelAnnotation(String annotName)
  {
    if(isLoggable(Level.FINEST))
    {
      m_logger.log(Level.FINEST, "J2EE DEP-01006",
                   new Object[] {annotName});      
    }
  }
  
  public static void finestParsingFieldLevelAnnotation(String annotName, String field)
  {
    if(isLoggable(Level.FINEST))
    {
      m_logger.log(Level.FINEST, "J2EE DEP-01007",
                   new Object[] {annotName, field});      
    }
  }

  public static void finestParsingMethodLevelAnnotation(String annotName, String method)
  {
    if(isLoggable(Level.FINEST))
    {
      m_logger.log(Level.FINEST, "J2EE DEP-01008",
                   new Object[] {annotName, method});      
    }
  }

  public static void infoIgnoredAnnotationAttribute(String attribute, String annotation, String declaringClass)
  {
    if(isLoggable(Level.INFO))
    {
      m_logger.log(Level.INFO, "J2EE DEP-01009",
                   new Object[] { attribute, annotation, declaringClass});
    }
  }

  /**
   * The flag chooses the ID: true logs DEP-01021 for static targets and false logs DEP-01022 for
   * non-static ones. Both use the class name as {0} and targetNames as {1}. Both are skipped
   * entirely when WARNING is off.
   */
  public static void warningAnnotationDefinedOnUnpexctedTarget(boolean unexpectedStaticTarget, String className, String targetNames)
  {
    if(isLoggable(Level.WARNING))
    {
      if(unexpectedStaticTarget)
      {
        m_logger.log(Level.WARNING, "J2EE DEP-01021",
                   new Object[] {className, targetNames});
      }
      else
      {
        m_logger.log(Level.WARNING, "J2EE DEP-01022",
                new Object[] {className, targetNames});
      }
    }
  }

  /**
   * Delegates straight to Logger.isLoggable, the same test each method above makes before logging.
   */
  public static boolean isLoggable(Level level)
  { return m_logger.isLoggable(level); }
  
}
