/*
 * Logs persistence-container events through one shared logger created with a message bundle. Each
 * method passes a fixed message key plus its arguments as log parameters, so the readable text
 * comes from the bundle and not from this class. The level is fixed per method: FINE for most
 * lifecycle steps, FINER for the three persistence-context methods, and WARNING for unbinding
 * failures and already-closed factories.
 */
package oracle.oc4j.persistence;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingUtils;
import oracle.oc4j.persistence.i18n.PersistenceMessageBundle;

/**
 * Class for logging messages.
 * All messages in this class are logged to the
 * category "oracle.j2ee.persistence".
 */
public class PersistenceMessages {
  /**
   * Created once when the class loads and used by every method. The category name and the bundle
   * class are fixed here.
   */
  private static Logger m_logger = CustomerLogger.getLogger(
    "oracle.j2ee.persistence", PersistenceMessageBundle.class.getName());

  public static void fineInitializingPersistenceUnitManager(
      String contextId) {
    m_logger.log(Level.FINE,
                "J2EE JPA-00001",
                new Object[] { contextId });
  }

  public static void fineParsingPersistenceXml(String contextId,
                                               String root) {
    m_logger.log(Level.FINE,
                "J2EE JPA-00002",
                new Object[] { contextId, root });
  }

  public static void fineInitializingEntityManagerFactory(String contextId,
                                                          String emfName,
                                                          String persistenceProvider) {
    m_logger.log(Level.FINE,
                "J2EE JPA-00003",
                new Object[] { contextId, emfName, persistenceProvider });
  }

  public static void fineDestroyingPersistenceUnitManager(String unitName) {
    m_logger.log(Level.FINE,
                 "J2EE JPA-00004",
                 new Object[] { unitName });
  }

  public static void fineClosingEntityManagerFactory(String unitName,
                                                     String provider) {
    m_logger.log(Level.FINE,
                 "J2EE JPA-00005",
                 new Object[] { unitName, provider });
  }

  public static void finerBindingEntityManagerFactory(String contextId,
                                                      String emfName,
                                                      String jndiName) {
    m_logger.log(Level.FINE,
                 "J2EE JPA-00007",
                 new Object[] { contextId, emfName, jndiName });
  }

  public static void finerPPMCreatedPC(String unitName,
                                       Object pceCtx) {
    // The persistence-context object is passed as a raw parameter and turned into text only if a
    // handler formats the record.
    m_logger.log(Level.FINER,
                 "J2EE JPA-00008",
                 new Object[] { unitName, pceCtx });
  }

  public static void finerPPMClosePC(String unitName,
                                     Object pceCtx) {
    m_logger.log(Level.FINER,
                 "J2EE JPA-00009",
                 new Object[] { unitName, pceCtx });
  }

  public static void finerPPMPropagatePC(String unitName,
                                         Object pceCtx) {
    m_logger.log(Level.FINER,
                 "J2EE JPA-00010",
                 new Object[] { unitName, pceCtx });
  }

  public static void warningUnbindingEMF(String contextId,
                                         String jndiName,
                                         Exception e) {
    // The message record is logged first, then the logger and the exception go to LoggingUtils for
    // the stack trace, so a single warning can produce two log calls.
    m_logger.log(Level.WARNING,
                 "J2EE JPA-00011",
                 new Object[] { contextId, jndiName });
    LoggingUtils.logWarningStackTrace(m_logger, e);
  }

  public static void fineUsingWebInfPersistenceXml(String contextId, String rootLocation) {
    m_logger.log(Level.FINE,
                 "J2EE JPA-00012",
                 new Object[] { contextId, rootLocation });
  }

  public static void fineCreatingDefaultPersistenceUnit(String contextId) {
    m_logger.log(Level.FINE,
                 "J2EE JPA-00013",
                 new Object[] { contextId });
  }

  public static void warningEMFAlreadyClosed(String contextId, String jndiName) {
    // Unlike warningUnbindingEMF, this warning has no exception, so only the message is logged.
    m_logger.log(Level.WARNING,
                 "J2EE JPA-00014",
                 new Object[] { contextId, jndiName });
  }
}
