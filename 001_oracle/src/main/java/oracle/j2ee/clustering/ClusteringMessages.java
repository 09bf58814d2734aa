/*
 * Wraps each clustering event in a static method that logs a fixed CLSTR ID through one
 * AnnotatedLogger. Each method turns its arguments into the Object array that fills that ID's
 * placeholders. The logger is created once at class load under the name "oracle.j2ee.cluster",
 * with ClusteringMessageBundle as its text source. No Level is passed in any call, so the level
 * each message is logged at is left to AnnotatedLogger. isLoggable lets callers ask by message ID.
 */
package oracle.j2ee.clustering;

import java.io.Serializable;

import oracle.j2ee.util.AnnotatedLogger;
import oracle.j2ee.util.CustomerLogger;

public class ClusteringMessages
{
  /**
   * Shared by every method in the class, and no method replaces it.
   */
  private static AnnotatedLogger m_annotatedLogger = new AnnotatedLogger( 
     CustomerLogger.getLogger("oracle.j2ee.cluster",
			      ClusteringMessageBundle.class.getName()));

  public static void warningInOpmnGetServers(String host, int port, Throwable reason)
  { m_annotatedLogger.logWithThrowable( "J2EE CLSTR-00001", reason, new Object[]{host, ""+port}); }

  public static void severeErrorDuringEQAGetServers(Throwable reason)
  { m_annotatedLogger.logWithThrowable( "J2EE CLSTR-00018", reason); }

  public static void severeEmptyListReturnedFromEQAGetServers(String protocol, String instance, String applicationName)
  { m_annotatedLogger.log( "J2EE CLSTR-00019", new Object[]{protocol,instance,applicationName}); }

  public static void finerLogException(Throwable reason)
  { m_annotatedLogger.logWithThrowable( "J2EE CLSTR-00002", reason); }

  public static void fineClusterConfig(Object config)
  { m_annotatedLogger.log( "J2EE CLSTR-00003", new Object[]{config}); }

  public static void infoSessionManagerStarted(String sessionType, String groupName)
  { m_annotatedLogger.log( "J2EE CLSTR-00004", new Object[]{sessionType,groupName}); }

  public static void fineHttpSessionCreatedWithId(String id)
  { m_annotatedLogger.log( "J2EE CLSTR-00005", new Object[]{id}); }

  /**
   * The long id is passed as its decimal text for the same reason as the port. The
   * persistence-created and EJB-updated methods below do the same.
   */
  public static void fineEjbSessionCreatedWithId(long id)
  { m_annotatedLogger.log( "J2EE CLSTR-00006", new Object[]{Long.toString(id)}); }

  public static void finePersistenceSessionCreatedWithId(long id)
  { m_annotatedLogger.log( "J2EE CLSTR-00007", new Object[]{Long.toString(id)}); }

  public static void finestHttpSessionUpdatedWithId(String id)
  { m_annotatedLogger.log( "J2EE CLSTR-00008", new Object[]{id}); }

  public static void finestEjbSessionUpdatedWithId(long id)
  { m_annotatedLogger.log( "J2EE CLSTR-00009", new Object[]{Long.toString(id)}); }

  /**
   * Serializable ids are passed as the object itself, so how they print depends on how that object
   * is formatted.
   */
  public static void fineHttpSessionFailover(Serializable id)
  { m_annotatedLogger.log( "J2EE CLSTR-00010", new Object[]{id}); }

  public static void fineEjbSessionFailover(Serializable id)
  { m_annotatedLogger.log( "J2EE CLSTR-00011", new Object[]{id}); }

  public static void fineInvalidateEjbSession(Serializable id)
  { m_annotatedLogger.log( "J2EE CLSTR-00013", new Object[]{id}); }

  public static void fineInvalidateHttpSession(String id)
  { m_annotatedLogger.log( "J2EE CLSTR-00012", new Object[]{id}); }

  public static void finestSessionPersistedWithId(Serializable id)
  { m_annotatedLogger.log( "J2EE CLSTR-00014", new Object[]{id}); }

  public static void finePersistentSessionRetrieval(Serializable id)
  { m_annotatedLogger.log( "J2EE CLSTR-00015", new Object[]{id}); }

  public static void fineORMIPeerInfo(String peers)
  { m_annotatedLogger.log( "J2EE CLSTR-00016", new Object[]{peers}); }

  public static void fineSecureORMIPeerInfo(String peers)
  { m_annotatedLogger.log( "J2EE CLSTR-00017", new Object[]{peers}); }

  /**
   * Takes a message ID rather than a Level, unlike the isLoggable methods of the deployment
   * message classes.
   */
  public static boolean isLoggable(String messageID)
  { return m_annotatedLogger.isLoggable(messageID); }

}
